/*
 * Shows link records in a RecyclerView whose rows can be reordered by dragging, working with
 * ItemMoveCallback through the ItemTouchHelperContract methods. A long press asks the
 * StartDragListener to begin a drag, and onRowMoved reorders the backing list as the row passes
 * others. onRowClear restores the row colour and hands the new order to
 * TapLinkHomeScreenActivity.updateLinkDatabase. A tap opens TaphereNewLinksActivity for the link's
 * id, with the result returned to that same activity, so it must be the Context the RecyclerView
 * lives in.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.TapLinkHomeScreenActivity;
import com.eldavia.Activities.TaphereNewLinksActivity;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Util.ItemMoveCallback;
import com.eldavia.Util.StartDragListener;
import com.eldavia.Util.TaphereUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaphereLinksAdapter extends RecyclerView.Adapter<TaphereLinksAdapter.MyViewHolder> implements ItemMoveCallback.ItemTouchHelperContract {

    /**
     * setList stores the caller's list itself, so drag moves reorder that list in place.
     */
    public List<TaphereLinksModel> list = new ArrayList<>();

    public final StartDragListener mStartDragListener;

    public TaphereLinksAdapter(StartDragListener startDragListener) {
        mStartDragListener = startDragListener;
    }

    /**
     * Set from the parent in onCreateViewHolder and null until the first row is created; clicks
     * and onRowClear cast it to TapLinkHomeScreenActivity.
     */
    public Context mContext;

    public void setList(List<TaphereLinksModel> masterList) {
        this.list = masterList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_links_list_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final TaphereLinksModel model = list.get(position);

        holder.title.setText(model.getTitle());

        if (model.getDescription() == null || model.getDescription().matches("")) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(model.getDescription());
        }

        if (model.getImage() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            File imageFile = TaphereUtils.getLinkImage(mContext, model.getImage());

            Picasso.with(mContext).load(imageFile).into(holder.imageView);
        } else {
            holder.imageView.setImageResource(android.R.color.transparent);
            holder.imageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, TaphereNewLinksActivity.class);
            intent.putExtra("linkId",model.getId());
            ((TapLinkHomeScreenActivity)mContext).startActivityForResult(intent,TapLinkHomeScreenActivity.LINK_CODE);
        });

        holder.itemView.setOnLongClickListener(v -> {
            mStartDragListener.requestDrag(holder);
            // Returning false leaves the long press unconsumed after the drag has been requested.
            return false;
        });
        holder.itemView.setTag(model);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        // Adjacent swaps shift the rows in between by one. Moving from 1 to 3 swaps (1,2) and then
        // (2,3), so the item from 1 lands at 3 while items 2 and 3 move up to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        // Reports the single move so the RecyclerView animates it and keeps tracking the dragged
        // row.
        notifyItemMoved(fromPosition, toPosition);

    }

    @Override
    public void onRowSelected(MyViewHolder myViewHolder) {
        // Grey marks the row being dragged until onRowClear restores it.
        myViewHolder.background.setBackgroundColor(Color.GRAY);
    }

    @Override
    public void onRowClear(MyViewHolder myViewHolder) {
        // Runs when the drag ends, so the database gets the final order once instead of at every
        // intermediate move.
        myViewHolder.background.setBackgroundColor(mContext.getResources().getColor(R.color.card_view_bg));
        ((TapLinkHomeScreenActivity)mContext).updateLinkDatabase(list);
    }


    /**
     * Static, so it holds no adapter reference; the bg view is the one recoloured while dragging.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, description;
        public ImageView imageView;
        public LinearLayout background;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.linkImage);
            background = itemView.findViewById(R.id.bg);
        }
    }
}
