/*
 * Shows a list of caption models as rows with a text and a copy button that puts the row's caption
 * on the system clipboard and shows a toast. The list stays unset until swapData supplies one, and
 * until then the adapter reports zero rows. swapData replaces the whole list and redraws every
 * row. The copy listener is attached once per view holder and reads the row's position at click
 * time, so a recycled holder copies the caption it currently shows.
 */
package com.eldavia.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.CaptionModel;

import java.util.List;

public class CaptionDatabaseAdapter extends
        RecyclerView.Adapter<CaptionDatabaseAdapter.CaptionViewHolder> {

    /**
     * Null until swapData is called; getItemCount treats null as an empty list, so no row is bound
     * before data arrives.
     */
    public List<CaptionModel> mCaptionModels;
    public Context mContext;

    public CaptionDatabaseAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    @NonNull
    public CaptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        LayoutInflater inflater = LayoutInflater
                .from(parent.getContext());
        View view = inflater
                .inflate(R.layout.item_caption_swipe_delete, parent, false);
        return new CaptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CaptionViewHolder holder,
                                 int position) {
        // Only the text is bound here; the copy button's listener is set once in the holder
        // constructor.
        holder.captionText.setText(mCaptionModels.get(position)
                .getCaption());
    }


    /**
     * There is no bounds or null check, so the position must be valid for the current list.
     */
    public CaptionModel getItem(int position) {

        return mCaptionModels.get(position);
    }


    @Override
    public int getItemCount() {
        return mCaptionModels == null ? 0 : mCaptionModels.size();
    }

    /**
     * Stores the caller's list reference and rebinds every row with no diffing; passing null
     * empties the view.
     */
    public void swapData(List<CaptionModel> captionModels) {
        mCaptionModels = captionModels;
        notifyDataSetChanged();
    }

    public class CaptionViewHolder extends RecyclerView.ViewHolder {
        public TextView captionText;
        public ImageView copyButton;
        public LinearLayout mViewForeground;


        public CaptionViewHolder(View itemView) {
            super(itemView);

            captionText = itemView.findViewById(R.id.text);
            copyButton = itemView.findViewById(R.id.copy);
            mViewForeground = itemView.findViewById(R.id.view_foreground);

            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        // getAdapterPosition is read at click time rather than at bind time, so
                        // the copied caption belongs to the row the holder shows now; "caption" is
                        // the clip's label.
                        ClipData clip = ClipData
                                .newPlainText("caption", getOuterAdapter()
                                        .mCaptionModels
                                        .get(getAdapterPosition())
                                        .getCaption());
                        clipboard.setPrimaryClip(clip);
                    }
                    // The confirmation toast comes after the copy attempt.
                    Toast.makeText(mContext,mContext.getString(R.string.caption_copied),Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }

        /**
         * Gives the listener inside the holder access to the enclosing adapter's list.
         */
        final CaptionDatabaseAdapter getOuterAdapter() {
            return CaptionDatabaseAdapter.this;
        }
    }

}
