/*
 * Shows a row of effect names given as string resource ids, with one highlighted as selected.
 * selected holds the resource id of the chosen effect. Highlighting compares that resolved string
 * with a TextView's current text, so the match is by text and not by position. On a tap the
 * adapter updates selected, repaints the newly chosen and the previously chosen views, and then
 * notifies OnEffectListener, which can read getSelected.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;

public class CreativeCaptionAdapter extends RecyclerView.Adapter<CreativeCaptionAdapter.CreativeCaptionViewHolder> {

    public int[] categories;
    /**
     * The default holds until position 0 is first bound; from then on the first category takes its
     * place.
     */
    public int selected = R.string.caption_reverse;
    /**
     * selectedText is the view of the current choice and previous is the view of the choice before
     * it; both are kept so that both can be repainted after a tap.
     */
    public TextView selectedText, previous;
    public Context mContext;

    public OnEffectListener mOnEffectListener;

    public interface OnEffectListener {
        void onEffectChange();
    }

    public CreativeCaptionAdapter(Context context, int[] categories, OnEffectListener onEffectListener) {
        this.mContext = context;
        this.categories = categories;
        this.mOnEffectListener = onEffectListener;
    }

    /**
     * A static entry point for restyling a TextView against this adapter's current selection.
     */
    public static void applyBackground(CreativeCaptionAdapter adapter, TextView textView) {
        adapter.setBackground(textView);
    }

    public int getSelected() {
        return selected;
    }

    /**
     * A matching text gets the oval background with white text; anything else gets the white oval
     * with black text. Two categories with the same string would both be highlighted.
     */
    private void setBackground(TextView textView) {
        if (textView != null && mContext.getString(selected).equals(textView.getText().toString())) {
            textView.setBackgroundResource(R.drawable.oval);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.oval_white);
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        }
    }

    @Override
    @NonNull
    public CreativeCaptionAdapter.CreativeCaptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_creative_caption, parent, false);
        return new CreativeCaptionAdapter.CreativeCaptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CreativeCaptionViewHolder holder, int position) {
        holder.captionText.setText(categories[position]);
        // This seeds the selection only once, because selectedText is non-null afterwards.
        if (position == 0 && selectedText == null) {
            selectedText = holder.captionText;
            selected = categories[position];
        }
        // Repainting on each bind keeps recycled views in step with selected.
        setBackground(holder.captionText);
        holder.captionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so a recycled holder picks the category it
                // shows now.
                selected = categories[holder.getAdapterPosition()];
                previous = selectedText;
                selectedText = holder.captionText;
                setBackground(selectedText);
                // previous no longer matches selected, so it turns white. If the same view is
                // tapped twice, previous and selectedText are one view, which still matches and
                // stays highlighted.
                setBackground(previous);
                // The listener is called after both repaints and after selected is updated, so
                // getSelected already returns the new choice.
                mOnEffectListener.onEffectChange();
            }
        });
    }


    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.length;
    }

    public class CreativeCaptionViewHolder extends RecyclerView.ViewHolder {

        public TextView captionText;

        public CreativeCaptionViewHolder(@NonNull View itemView) {
            super(itemView);
            captionText = itemView.findViewById(R.id.text);
        }
    }
}
