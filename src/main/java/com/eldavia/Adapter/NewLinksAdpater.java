/*
 * Shows link records as rows in a drag-and-drop list built on DragItemAdapter. Each item is a Pair
 * of a stable id and a TaphereLinksModel. The constructor hands the list and the grab handle id to
 * the base adapter. onCreateViewHolder records the parent's Context, which onBindViewHolder later
 * uses to load the link image with Picasso and to open the link editor. Tapping a row starts
 * TaphereNewLinksActivity for a result through the hosting TapLinkHomeScreenActivity.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.TapLinkHomeScreenActivity;
import com.eldavia.Activities.TaphereNewLinksActivity;
import com.eldavia.Database.TaphereLinksModel;
import com.eldavia.Util.TaphereUtils;
import com.squareup.picasso.Picasso;
import com.woxthebox.draglistview.DragItemAdapter;

import java.io.File;
import java.util.List;

public class NewLinksAdpater extends DragItemAdapter<Pair<Long, TaphereLinksModel>, NewLinksAdpater.ViewHolder> {

    /**
     * View id of the drag handle inside each row; ViewHolder passes it to the base holder so
     * dragging starts from that view.
     */
    public int mGrabHandleId;
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created; binding and the click handler both rely on it.
     */
    public Context mContext;


    public NewLinksAdpater(List<Pair<Long, TaphereLinksModel>> list, int mGrabHandleId, boolean dragOnLongPress) {

        super(dragOnLongPress);
        this.mGrabHandleId = mGrabHandleId;
        // Stable ids from getItemId let RecyclerView follow a row while it is dragged, so each
        // Pair.first must be unique within the list.
        setHasStableIds(true);
        setItemList(list);

    }

    @Override
    public NewLinksAdpater.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        mContext = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_links_list_item, parent, false);
        return new NewLinksAdpater.ViewHolder(view);
    }

    @Override
    public long getItemId(int position) {
        return this.mItemList.get(position).first;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final TaphereLinksModel model = this.mItemList.get(position).second;

        holder.title.setText(model.getTitle());

        // Null and empty descriptions both hide the view; matches("") is true only for the empty
        // string, so a description made of spaces is still shown.
        if (model.getDescription() == null || model.getDescription().matches("")) {
            holder.description.setVisibility(View.GONE);
        }else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(model.getDescription());
        }

        if (model.getImage() != null){
            holder.imageView.setVisibility(View.VISIBLE);
            File imageFile = TaphereUtils.getLinkImage(mContext,model.getImage());

            Picasso.with(mContext).load(imageFile).into(holder.imageView);
        }else{
            // Clearing the drawable stops a recycled holder from carrying the previous row's
            // picture if it becomes visible again.
            holder.imageView.setImageResource(android.R.color.transparent);
            holder.imageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TaphereNewLinksActivity.class);
                // The activity gets request code LINK_CODE back and the link id under "linkId";
                // both must match what TapLinkHomeScreenActivity expects.
                intent.putExtra("linkId",model.getId());
                ((TapLinkHomeScreenActivity)mContext).startActivityForResult(intent,TapLinkHomeScreenActivity.LINK_CODE);
            }
        });

        // The model is stored as the row's tag so code holding only the View can reach its link.
        holder.itemView.setTag(model);
    }

    public class ViewHolder extends DragItemAdapter<Pair<Long, TaphereLinksModel>, ViewHolder>.ViewHolder {
        public TextView title,description;
        public ImageView imageView;

        public ViewHolder(final View itemView) {
            // Reads mGrabHandleId from the enclosing adapter, which is why this holder is an
            // inner, non-static class.
            super(itemView, mGrabHandleId);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            imageView = itemView.findViewById(R.id.linkImage);
        }

        @Override
        public void onItemClicked(View view) {
            Toast.makeText(view.getContext(), "Item clicked", Toast.LENGTH_SHORT).show();
        }

        @Override
        public boolean onItemLongClicked(View view) {
            Toast.makeText(view.getContext(), "Item long clicked", Toast.LENGTH_SHORT).show();
            return true;
        }
    }
}
