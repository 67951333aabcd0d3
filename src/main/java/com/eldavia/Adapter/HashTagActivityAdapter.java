/*
 * Shows hashtag categories as cards with a rounded image loaded by Picasso and the name shown
 * after "#". Tapping a card opens HashTagDetailActivity with the category's id and the displayed
 * name. swapData replaces the list and redraws, and a null list counts as empty.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eldavia.Activities.HashTagDetailActivity;
import com.eldavia.Util.CategoriesModel;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class HashTagActivityAdapter extends RecyclerView.Adapter<HashTagActivityAdapter.HashTagCategoryViewHolder> {

    public Context mContext;
    public List<CategoriesModel> mCategoriesModels;
    public Transformation mTransformation;

    public HashTagActivityAdapter(Context context, List<CategoriesModel> categoriesModels) {
        mContext = context;
        mCategoriesModels = categoriesModels;

        // One Transformation is built per adapter and shared by every bind: 10dp corners, a 1dp
        // white border, not oval.
        mTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.WHITE)
                .borderWidthDp(1)
                .cornerRadiusDp(10)
                .oval(false)
                .build();
    }

    @Override
    public int getItemCount() {
        return mCategoriesModels == null ? 0 : mCategoriesModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HashTagCategoryViewHolder holder, int position) {
        CategoriesModel categoriesModel = mCategoriesModels.get(position);
        // fit() makes Picasso resize the image to the ImageView's laid-out bounds before the
        // rounding is applied.
        Picasso.with(mContext).load(categoriesModel.getImage()).transform(mTransformation).fit().into(holder.image);
        // The "#" is part of the displayed text, so anything that later reads this view, such as
        // the click handler, gets it too.
        holder.category.setText("#" + categoriesModel.getName());
    }

    @Override
    public @NonNull
    HashTagCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_caption_hastag_categories, parent, false);
        return new HashTagCategoryViewHolder(view);
    }

    public void swapData(List<CategoriesModel> categoriesModels) {
        mCategoriesModels = categoriesModels;
        notifyDataSetChanged();
    }

    public class HashTagCategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView category;
        public TextView noOfItems;

        public HashTagCategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            category = itemView.findViewById(R.id.category);
            noOfItems = itemView.findViewById(R.id.no_of_items);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up at click time through getAdapterPosition, so it follows
                    // whatever list swapData last installed. The name is read from the text view
                    // instead, so it carries the leading "#".
                    int id = getOuterAdapter().mCategoriesModels.get(getAdapterPosition()).getId();
                    Intent intent = new Intent(mContext, HashTagDetailActivity.class);
                    intent.putExtra("hashtag_id", id);
                    intent.putExtra("hashtag_name", category.getText().toString());
                    mContext.startActivity(intent);
                }
            });
        }

        /**
         * Gives the listener a named reference to the enclosing adapter, whose mCategoriesModels
         * may have been replaced since this holder was created.
         */
        private HashTagActivityAdapter getOuterAdapter() {
            return HashTagActivityAdapter.this;
        }
    }
}
