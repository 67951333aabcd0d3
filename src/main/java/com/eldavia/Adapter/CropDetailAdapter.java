/*
 * Shows crop choices either as numbers in text cells or as image resources. isSeamless fixes the
 * mode at construction, and onCreateViewHolder, MyViewHolder and onBindViewHolder each use it to
 * pick the layout, the view and the binding. A tap stores the position in selectedPosition,
 * reports position + 1 to the CropNo listener and rebinds every item. Only text mode shows which
 * item is selected, using inverted colors.
 */
package com.eldavia.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;

import java.util.List;

public class CropDetailAdapter extends RecyclerView.Adapter<CropDetailAdapter.MyViewHolder> {
    public List<Integer> albumList;
    /**
     * Holds only the view inflated last; each MyViewHolder keeps its own reference to its view.
     */
    public View itemView;
    public Activity context;
    public CropNo cropNoListener;
    /**
     * Starts at 2, so in text mode the third cell is highlighted before any tap, although the
     * listener hears nothing until a tap happens. For example, tapping position 0 calls
     * setCropNo(1).
     */
    public int selectedPosition = 2;
    public boolean isSeamless;

    public CropDetailAdapter(Activity context, List<Integer> albumList, CropNo cropNoListener, boolean isSeamless) {
        this.context = context;
        this.albumList = albumList;
        this.cropNoListener = cropNoListener;
        this.isSeamless = isSeamless;
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (isSeamless) {
            holder.seamlessText.setText(String.valueOf(albumList.get(position)));
            holder.seamlessText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time. Because every tap calls
                    // notifyDataSetChanged, all visible cells are rebound and get fresh listeners,
                    // so the old highlight is cleared.
                    selectedPosition = position;
                    cropNoListener.setCropNo(selectedPosition + 1);
                    notifyDataSetChanged();
                }
            });


            // Both branches set both colors because a recycled cell may still carry the colors of
            // the item it showed before.
            if (selectedPosition == position) {
                holder.seamlessText.setBackgroundColor(ContextCompat.getColor(context, R.color.black));
                holder.seamlessText.setTextColor(ContextCompat.getColor(context, R.color.white));
            } else {
                holder.seamlessText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                holder.seamlessText.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

        } else {
            holder.imageView.setImageResource(albumList.get(position));
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    cropNoListener.setCropNo(selectedPosition + 1);
                    notifyDataSetChanged();
                }
            });
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSeamless) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.crop_values_string, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.crop_values, parent, false);
        }

        return new MyViewHolder(itemView);
    }

    /**
     * Not static, so it can read isSeamless. It finds only the view for the current mode, and the
     * other field stays null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView seamlessText;

        public MyViewHolder(View view) {
            super(view);
            if (isSeamless) {
                seamlessText = view.findViewById(R.id.text);
            } else {
                imageView = view.findViewById(R.id.image);
            }
        }

    }


}
