/*
 * Shows a paged list of caption models in one of two modes fixed by isUsingApp. In app mode each
 * row shows caption text, and its copy button hands that row's model to an OnClickListener.
 * Otherwise each row is a hashtag card, and taps select at most one card at a time. The selection
 * is kept in three places that must stay in step: the model's selected flag,
 * mSelectedCaptionPosition, and the view holder that shows that position. Card colours are always
 * derived from the model's flag, so rebinding a recycled holder repaints it correctly.
 * getSelectedCaption reads the result back.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.CaptionModel;
import com.eldavia.Util.CustomTextView;

public class CaptionPagedListAdapter extends
        PagedListAdapter<CaptionModel, CaptionPagedListAdapter.CaptionViewHolder> {

    public Context mContext;
    /**
     * Rows count as the same item when their ids are equal by ==, and as unchanged when their
     * caption strings are equal. So a row with the same id but edited text is rebound in place
     * instead of being removed and inserted.
     */
    public static final DiffUtil.ItemCallback<CaptionModel> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<CaptionModel>() {
        @Override
        public boolean areItemsTheSame(CaptionModel oldItem, CaptionModel newItem) {
            return (oldItem.getId() == newItem.getId());
        }

        @Override
        public boolean areContentsTheSame(CaptionModel oldItem, CaptionModel newItem) {
            return (oldItem.getCaption()
                    .equals(newItem.getCaption()));
        }
    };

    /**
     * -1 means no hashtag is selected; the click handler and getSelectedCaption both test for it.
     */
    public int mSelectedCaptionPosition = -1;
    /**
     * Read when each holder is created and on each bind, so it decides both the layout and which
     * views the holder looks up; the one-argument constructor leaves it false, which is hashtag
     * mode.
     */
    public boolean isUsingApp = false;
    /**
     * View holder of the currently selected caption (hashtag)
     */
    public CaptionViewHolder mSelectedCaptionViewHolder;
    /**
     * Only the app-mode copy button calls this; the one-argument constructor leaves it null.
     */
    public OnClickListener mOnClickListener;

    public interface OnClickListener {
        void onClick(CaptionModel captionModel);
    }

    public CaptionPagedListAdapter(Context mContext) {
        super(DIFF_CALLBACK);
        this.mContext = mContext;
    }

    /**
     * Use this constructor for app mode, where rows need a listener for the copy button.
     */
    public CaptionPagedListAdapter(Context mContext, boolean isUsingApp,
                                   OnClickListener onClickListener) {
        super(DIFF_CALLBACK);
        this.mContext = mContext;
        this.isUsingApp = isUsingApp;
        this.mOnClickListener = onClickListener;
    }

    @Override
    @NonNull
    public CaptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                int viewType) {
        LayoutInflater inflater = LayoutInflater
                .from(parent.getContext());
        // The layout must match the ids the holder constructor looks up for the same mode.
        View view = inflater
                .inflate(isUsingApp ? R.layout.item_caption : R.layout.adapter_hashtag, parent, false);
        return new CaptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CaptionViewHolder holder,
                                 int position) {
        final CaptionModel captionModel = getItem(position);

        if (isUsingApp) {
            // rendering caption library
            holder.captionText.setText(captionModel
                    .getCaption());
        } else {
            // rendering hash tag library
            holder.hashtagText.setText(captionModel.getCaption());
            // Colours come from the model's selected flag, so a recycled card does not keep the
            // previous row's highlight.
            changeBackgroundOfSelectedHashTags(holder,position);
            // The selected hashtag's colours are later cleared through the holder now showing it.
            if (position == mSelectedCaptionPosition) {
                mSelectedCaptionViewHolder = holder;
            }

            // A new listener is attached on each bind and captures the position it was bound at.
            holder.cardItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There are three cases. Tapping the selected card deselects it. Tapping
                    // another card moves the selection. Tapping with nothing selected selects the
                    // tapped card. Example: with card 2 selected, tapping card 5 clears item 2's
                    // flag and repaints card 2's stored holder grey, then stores position 5 and
                    // its holder, sets item 5's flag and paints card 5 blue.
                    if (mSelectedCaptionPosition != -1 && mSelectedCaptionViewHolder != null) {
                        // a caption (hashtag) is already selected
                        if (mSelectedCaptionPosition == position) {
                            // deselecting selected caption (hashtag)
                            getItem(mSelectedCaptionPosition).setSelected(false);
                            // The flag is cleared first, so the repaint picks the default grey
                            // colours.
                            changeBackgroundOfSelected
                                    (CaptionPagedListAdapter.this,
                                            mSelectedCaptionViewHolder,
                                            mSelectedCaptionPosition);
                            // Both fields are reset together so the -1 check and the null-holder
                            // check agree.
                            mSelectedCaptionPosition = -1;
                            mSelectedCaptionViewHolder = null;
                        } else {
                            // selecting a different caption (hashtag)
                            getItem(mSelectedCaptionPosition).setSelected(false);
                            changeBackgroundOfSelected
                                    (CaptionPagedListAdapter.this,
                                            mSelectedCaptionViewHolder,
                                            mSelectedCaptionPosition);
                            // max selectable caption(hashtag) is 1
                            mSelectedCaptionPosition = position;
                            // The stored holder may later be recycled for another row; binding
                            // the selected position again stores the holder that then shows it.
                            mSelectedCaptionViewHolder = holder;
                            // The flag is set before repainting, because the colours are read from
                            // the flag.
                            getItem(mSelectedCaptionPosition).setSelected(true);
                            changeBackgroundOfSelected
                                    (CaptionPagedListAdapter.this,
                                            mSelectedCaptionViewHolder,
                                            mSelectedCaptionPosition);
                        }
                    } else {
                        // no selection done yet
                        // or all selected captions (hashtags) are cleared
                        getItem(position)
                                .setSelected(true);
                        // The holder and position are stored before the repaint, which reads them.
                        mSelectedCaptionViewHolder = holder;
                        mSelectedCaptionPosition = position;

                        changeBackgroundOfSelected
                                (CaptionPagedListAdapter.this,
                                        mSelectedCaptionViewHolder,
                                        mSelectedCaptionPosition);
                    }
                }
            });
        }

    }

    /**
     * A selected item gets a card colour of "#3F51B5" with white text. Any other item gets a light
     * grey card with black text. The position must be a valid index into the current paged list.
     */
    private void changeBackgroundOfSelectedHashTags(CaptionViewHolder holder,int position) {
        if ((getItem(position)
            .isSelected())) {
            // when the item is selected, 
            // its color is gonna toggle
            holder.cardItem
                    .setCardBackgroundColor(Color
                            .parseColor
                                    ("#3F51B5"));
            holder.hashtagText
                    .setTextColor(mContext
                            .getResources()
                            .getColor
                                    (R.color.white));
        } else {
            // set the default color
            holder.cardItem
                    .setCardBackgroundColor(Color.LTGRAY);
            holder.hashtagText
                        .setTextColor(mContext
                            .getResources()
                            .getColor
                                    (R.color.black));

        }
    }

    /**
     * A static wrapper that lets the anonymous click listener reach the private colouring method
     * through an explicit adapter reference.
     */
    public static void changeBackgroundOfSelected(CaptionPagedListAdapter captionListAdapter, CaptionViewHolder mSelectedCaptionViewHolder,
                                                   int mSelectedCaptionPosition) {
        captionListAdapter.changeBackgroundOfSelectedHashTags(mSelectedCaptionViewHolder,mSelectedCaptionPosition);
    }

    /**
     * Returns null when nothing is selected. Otherwise it returns the caption of the item at the
     * stored position in the current list.
     */
    public String getSelectedCaption() {
        return mSelectedCaptionPosition == -1 ? null : getItem(mSelectedCaptionPosition)
                .getCaption();
    }

    /**
     * Only the views for the active mode are looked up; the other mode's fields stay null.
     */
    public class CaptionViewHolder extends RecyclerView.ViewHolder {
        public TextView captionText;
        public CustomTextView hashtagText;
        public ImageView copyButton;
        public CardView cardItem;

        public CaptionViewHolder(View itemView) {
            super(itemView);

            if (!isUsingApp) {
                hashtagText = itemView.findViewById(R.id.hashtagText);
                cardItem = itemView.findViewById(R.id.cardItem);
            } else {
                captionText = itemView.findViewById(R.id.text);
                copyButton = itemView.findViewById(R.id.copy);

                // The listener reads the item at click time through getAdapterPosition, so it
                // forwards the model the row shows now.
                copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getOuterAdapter().mOnClickListener.onClick(getOuterAdapter().getItem(getAdapterPosition()));
                    }
                });
            }
        }

        /**
         * Gives the copy listener access to the enclosing adapter's listener and items.
         */
        final CaptionPagedListAdapter getOuterAdapter() {
            return CaptionPagedListAdapter.this;
        }
    }


}
