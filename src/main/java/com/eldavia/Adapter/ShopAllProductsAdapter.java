package com.eldavia.Adapter;

import com.eldavia.model.ShopProductModel;

import java.util.List;

/**
 * Every product of the shop tab, in the vertical list, on the same cards as the featured ones.
 */
public class ShopAllProductsAdapter extends ShopExploreAdapter {

    public ShopAllProductsAdapter(List<ShopProductModel> products) {
        super(products);
    }
}
