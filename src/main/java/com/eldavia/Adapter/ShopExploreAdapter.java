/*
 * RecyclerView adapter that binds each ShopProductModel to a shop_explore_item card through view
 * binding. The list is held as given, so changes to it show only after the caller notifies the
 * adapter. Each bind fills in the name, views, rating, prices and discount, and loads the image
 * with Picasso.
 */
package com.eldavia.Adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.FormatCurrency;
import com.eldavia.eldavia_android.databinding.ShopExploreItemBinding;
import com.eldavia.model.ShopProductModel;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

/**
 * The featured products of the shop tab, one shop_explore_item card each.
 */
public class ShopExploreAdapter extends RecyclerView.Adapter<ShopExploreAdapter.ViewHolder> {

    public final List<ShopProductModel> products;

    public ShopExploreAdapter(List<ShopProductModel> products) {
        // A null list becomes an empty list, so getItemCount returns 0 instead of throwing.
        this.products = products == null ? Collections.emptyList() : products;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ShopExploreItemBinding binding;

        public ViewHolder(ShopExploreItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Each holder keeps its binding so binds reach the views without findViewById.
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ShopExploreItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShopProductModel product = products.get(position);
        ShopExploreItemBinding binding = holder.binding;
        // A fresh formatter is made on every bind, and both prices go through it.
        FormatCurrency formatCurrency = new FormatCurrency();
        binding.productName.setText(product.getName());
        binding.viewCount.setText(binding.getRoot().getContext().getString(R.string.start_shop_views, product.getViewCount()));
        binding.rating.setText(binding.getRoot().getContext().getString(R.string.start_shop_rating, product.getRating()));
        binding.price.setText(formatCurrency.formatPrice(product.getPrice()));
        binding.mrp.setText(formatCurrency.formatPrice(product.getMrp()));
        // OR-ing adds strike-through to the existing flags, so the MRP shows crossed out next to
        // the price.
        binding.mrp.setPaintFlags(binding.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        binding.offPercent.setText(binding.getRoot().getContext().getString(R.string.start_shop_off, product.getOffPercent()));
        // Picasso loads the image asynchronously into the card's ImageView.
        Picasso.with(binding.getRoot().getContext()).load(product.getImage()).into(binding.imageView);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
