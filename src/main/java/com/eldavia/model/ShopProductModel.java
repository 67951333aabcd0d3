package com.eldavia.model;

import com.google.gson.annotations.SerializedName;

/**
 * A product of "store/products", as a shop_explore_item card shows it. Prices are whole rupees.
 */
public class ShopProductModel {

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    @SerializedName("viewCount")
    private int viewCount;

    @SerializedName("rating")
    private float rating;

    @SerializedName("mrp")
    private int mrp;

    @SerializedName("price")
    private int price;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public int getViewCount() {
        return viewCount;
    }

    public float getRating() {
        return rating;
    }

    public int getMrp() {
        return mrp;
    }

    public int getPrice() {
        return price;
    }

    /**
     * The discount off the MRP in whole percent, rounded down; 0 when there is no MRP.
     */
    public int getOffPercent() {
        return mrp > 0 ? (mrp - price) * 100 / mrp : 0;
    }
}
