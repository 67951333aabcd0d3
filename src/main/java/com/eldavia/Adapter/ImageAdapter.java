/*
 * Grid adapter over a list of bitmaps. Each cell shows its bitmap in a square of gridSize pixels
 * and is labeled with its place counted from the end: with five bitmaps, position 0 reads "5" and
 * position 4 reads "1". The four-argument constructor sets the activity used for inflation and the
 * bitmap list. The one-argument constructor leaves bm empty, so the grid has no cells.
 */
package com.eldavia.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dageek.eldavia_android.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    public Context mContext;
    public ArrayList<String> imagesPath;
    public ArrayList<Bitmap> bm = new ArrayList<>();
    public Activity activity;
    public int gridSize;


    public ImageAdapter(Context context) {
        mContext = context;
    }

    public ImageAdapter(Context context, Activity act, ArrayList<Bitmap> bitmapArrayList, int height) {
        mContext = context;
        activity = act;
        bm = bitmapArrayList;
        gridSize = height;
    }


    public int getCount() {
        return bm.size();
    }

    public Object getItem(int position) {
        return bm.get(position);
    }

    /**
     * Every item reports id 0.
     */
    public long getItemId(int position) {
        return 0;
    }

    public static class ViewHolder {
        public ImageView imgView;
        public TextView txtViewTitle;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = activity.getLayoutInflater();

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_single, null);
            holder.txtViewTitle = convertView.findViewById(R.id.grid_text);
            holder.imgView = convertView.findViewById(R.id.grid_image);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tiles are numbered in reverse order
        holder.txtViewTitle.setText(Integer.toString(bm.size() - position));
        holder.imgView.setImageBitmap(bm.get(position));
        // Both dimensions are forced to gridSize on every bind. requestLayout then makes a
        // recycled cell pick up the size.
        holder.imgView.getLayoutParams().height = gridSize;
        holder.imgView.getLayoutParams().width = gridSize;
        holder.imgView.requestLayout();
        return convertView;
    }

    /**
     * Row-major index for a grid three cells wide; column 1, row 2 gives 7.
     */
    private int getCellPosition(int column, int row) {
        return (row * 3) + column;
    }

}
