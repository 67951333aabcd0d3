/*
 * Shows a row of colour swatches from an int array. Position 0 is a picker entry that starts
 * CropActivity for a result with request code 1000. Every other position reports its index to
 * OnColorSelected, and the caller looks the colour up itself.
 */
package com.eldavia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.CropActivity;

public class ColorPaletteAdapter extends RecyclerView.Adapter<ColorPaletteAdapter.ColorPaletteViewHolder> {
    public int[] colors;
    public Context mContext;
    public OnColorSelected mOnColorSelected;

    public ColorPaletteAdapter(Context context,
                               int[] colors, OnColorSelected onColorSelected) {
        this.mContext = context;
        this.colors = colors;
        this.mOnColorSelected = onColorSelected;
    }

    @Override
    @NonNull
    public ColorPaletteAdapter.ColorPaletteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_no_crop_color, parent,false);
        return new ColorPaletteViewHolder(view,mOnColorSelected);
    }

    @Override
    public void onBindViewHolder(@NonNull ColorPaletteAdapter.ColorPaletteViewHolder holder, int position) {
        // Position 0 shows the picker drawable on a transparent background, so colors[0] is never
        // drawn.
        if (position == 0) {
            holder.colorPicker.setBackgroundResource(android.R.color.transparent);
            holder.colorPicker.setImageResource(R.drawable.no_crop_image_picker);
        } else {
            // The image is cleared because a recycled position-0 holder would otherwise keep the
            // picker icon over the colour.
            holder.colorPicker.setImageDrawable(null);
            holder.colorPicker.setBackgroundColor(colors[position]);
        }
    }

    @Override
    public int getItemCount() {
        return colors == null ? 0 :  colors.length;
    }

    public class ColorPaletteViewHolder extends RecyclerView.ViewHolder {

        public ImageView colorPicker;

        public ColorPaletteViewHolder(View rowView, final OnColorSelected onColorSelected) {
            super(rowView);


            colorPicker = rowView.findViewById(R.id.color_view);
            // The position is read at click time, so a recycled holder reports the entry it shows
            // now.
            colorPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == 0) {
                        Context context = v.getContext();
                        // The view's context is cast to Activity, so the list must be hosted by an
                        // Activity; the result comes back to that Activity with request code 1000.
                        Intent intent = new Intent(context, CropActivity.class);
                        ((Activity) context).startActivityForResult(intent, 1000);
                    } else {
                        // Only the index is passed; the listener maps it to a colour itself.
                        onColorSelected.onSelected(getAdapterPosition());
                    }
                }
            });
        }
    }

    public interface OnColorSelected {
        void onSelected(int position);
    }
}
