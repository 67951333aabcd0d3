/*
 * Displays template images as selectable rows in a RecyclerView, each showing a preview bitmap, a
 * caption and a premium marker. Items arrive through addImage or addImageList, which append to the
 * list and redraw every row. selectedPosition records the one highlighted row, and select changes
 * it and redraws everything. Taps do not change the selection here: the Holder passes the item and
 * its position to the registered listener, which may then call select.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.interfaces.OnTop9TemplateSelectionListener;
import com.eldavia.model.Top9TemplateImage;

import java.util.ArrayList;

public class Top9TemplateImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<Top9TemplateImage> list;
    public OnTop9TemplateSelectionListener onTop9TemplateSelectionListener;
    /**
     * -1 means no row is highlighted, because no adapter position is negative.
     */
    public int selectedPosition = -1;

    public Top9TemplateImageAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    /**
     * Returns the adapter so several adds can be chained, and each add triggers a full redraw.
     */
    public Top9TemplateImageAdapter addImage(Top9TemplateImage image) {
        this.list.add(image);
        notifyDataSetChanged();
        return this;
    }

    public void addImageList(ArrayList<Top9TemplateImage> image) {
        this.list.addAll(image);
        notifyDataSetChanged();
    }

    /**
     * Hands out the adapter's own list, so changes made through it are not followed by a redraw
     * call.
     */
    public ArrayList<Top9TemplateImage> getItemList() {
        return list;
    }

    public void addOnSelectionListener(OnTop9TemplateSelectionListener onTop9TemplateSelectionListener) {
        this.onTop9TemplateSelectionListener = onTop9TemplateSelectionListener;
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Top9TemplateImage image = list.get(position);

        if (holder instanceof Top9TemplateImageAdapter.Holder) {
            Holder h = (Holder) holder;
            // Both branches set the frame, typeface and colour because a recycled holder keeps
            // whatever its last item left. For example, after select(3) row 3 shows the frame in
            // bold active colour, and every other row is reset to plain.
            if (selectedPosition == position) {
                h.selectionFrame.setVisibility(View.VISIBLE);
                h.textView.setTextColor(context.getResources().getColor(R.color.top_nine_template_active_text_color));
                h.textView.setTypeface(null, Typeface.BOLD);
            } else {
                h.selectionFrame.setVisibility(View.GONE);
                h.textView.setTypeface(null, Typeface.NORMAL);
                h.textView.setTextColor(context.getResources().getColor(R.color.nonhighlighted_socialmedia));
            }
            // Set both ways for the same recycling reason.
            if (image.isPremium()) {
                h.premiumText.setVisibility(View.VISIBLE);
            } else {
                h.premiumText.setVisibility(View.GONE);
            }
            h.preview.setImageBitmap(image.getBitmap());
            h.textView.setText(image.getText());
        } else {
            HolderNone h = (HolderNone) holder;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
            h.itemView.setLayoutParams(params);
            h.itemView.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_top9_template, parent, false);
        return new Holder(view);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView preview;
        public ImageView selectionFrame, premiumText;

        public TextView textView;

        public Holder(View view) {
            super(view);
            preview = view.findViewById(R.id.preview);
            textView = view.findViewById(R.id.text);
            selectionFrame = view.findViewById(R.id.selection_frame);
            premiumText = view.findViewById(R.id.premium_text);
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            // The layout position is read at tap time rather than captured at bind, so it matches
            // the row as drawn now. The listener must be registered before any row is tapped.
            int p = getLayoutPosition();
            onTop9TemplateSelectionListener.onClick(list.get(p), view, p);
        }
    }

    public class HolderNone extends RecyclerView.ViewHolder {

        protected HolderNone() {
            super(null);
        }
    }


    public void clearList() {
        this.list.clear();
    }

    public void select(int position) {
        // Any value below 100 is accepted, including -1, which clears the highlight. A value of
        // 100 or more leaves the selection unchanged and skips the redraw.
        if (position < 100) {
            this.selectedPosition = position;
            notifyDataSetChanged();
        }
    }
}
