/*
 * Shows a row of filter preview images from FilterPOJO resource ids and reports which one was
 * tapped to the listener given at construction. Each holder sets its click handler once, when it
 * is created, and bind only swaps the image.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.FilterPOJO;

import java.util.ArrayList;

public class LayoutFilterAdapter extends RecyclerView.Adapter<LayoutFilterAdapter.FilterViewHolder>{

    public Context mContext;
    public ArrayList<FilterPOJO> mItems;
    public OnFilterImageClickListener mOnFilterImageClickListener;

    /**
     * Receives the adapter position of the tapped filter, which indexes mItems.
     */
    public interface OnFilterImageClickListener {
        public void onFilterSelected(int position);
    }

    public LayoutFilterAdapter(Context context, ArrayList<FilterPOJO> filterPOJOS, OnFilterImageClickListener onImageClickListener) {
        this.mContext = context;
        this.mItems = filterPOJOS;
        this.mOnFilterImageClickListener = onImageClickListener;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder{

        public ImageView mImageView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.filter_image_view);
            // Set in the constructor rather than in bind, so one listener serves every item the
            // holder later shows.
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it follows moves. It is
                    // RecyclerView.NO_POSITION (-1) if the holder is no longer bound to an item.
                    mOnFilterImageClickListener.onFilterSelected(getAdapterPosition());

                }
            });
        }

        public void bind(FilterPOJO filterPOJO){
            mImageView.setImageResource(filterPOJO.getImageResource());
        }
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_layout_filters, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FilterViewHolder holder, int position) {
        holder.bind(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list shows no filters.
        return mItems == null ? 0 : mItems.size();
    }
}
