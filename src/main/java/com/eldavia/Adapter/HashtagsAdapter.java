/*
 * Shows hashtags as selectable cards. Selection lives in each HashTagModel's selected flag, and
 * getSelectedItem collects the selected names in list order. A tap toggles an item, optionally
 * under a cap. noSeries is the cap and totalNo counts the selections made under it, and totalNos
 * sets both. When both are 0 there is no limit and nothing is counted.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.CustomTextView;
import com.eldavia.Util.HashTagModel;

import java.util.ArrayList;
import java.util.List;

public class HashtagsAdapter extends RecyclerView.Adapter<HashtagsAdapter.ViewHolderImages> {

    public List<HashTagModel> categoriesModels;
    public Context context;
    /**
     * Selections counted against noSeries. It changes only in the capped branches of the click
     * handler or through totalNos.
     */
    public int totalNo = 0;
    public int noSeries = 0;

    public HashtagsAdapter(Context context, List<HashTagModel> categoriesModels) {
        this.context = context;
        this.categoriesModels = categoriesModels;
    }

    @Override
    public int getItemCount() {
        return categoriesModels.size();
    }

    public List<String> getSelectedItem() {
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < categoriesModels.size(); i++) {
            if (categoriesModels.get(i).isSelected()) {
                strings.add(categoriesModels.get(i).getName());
            }
        }
        return strings;
    }

    @Override
    public void onBindViewHolder(final ViewHolderImages holder, final int position) {
        holder.hashtagText.setText(categoriesModels.get(position).getName());

        // Both branches set both colors because a recycled card may still carry the colors of its
        // previous item.
        if (categoriesModels.get(position).isSelected()) {
            holder.cardItem.setCardBackgroundColor(Color.parseColor("#3F51B5"));
            holder.hashtagText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            holder.cardItem.setCardBackgroundColor(Color.LTGRAY);
            holder.hashtagText.setTextColor(context.getResources().getColor(R.color.black));
        }
        holder.cardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlimited mode toggles without touching the counter. Selections made here are
                // not included in totalNo if a cap is set later through totalNos.
                if (totalNo == 0 && noSeries == 0) {
                    HashTagModel data;
                    data = categoriesModels.get(position);
                    if (!data.isSelected()) {
                        data.setSelected(true);
                    } else {
                        data.setSelected(false);
                    }
                    categoriesModels.set(position, data);
                    notifyDataSetChanged();

                } else if (totalNo < noSeries) {
                    HashTagModel data = categoriesModels.get(position);
                    if (!data.isSelected()) {
                        data.setSelected(true);
                        categoriesModels.set(position, data);
                        notifyDataSetChanged();
                        totalNo += 1;
                    } else {
                        data.setSelected(false);
                        categoriesModels.set(position, data);
                        totalNo -= 1;
                        notifyDataSetChanged();
                    }
                    // Writes back the values just updated; noSeries is unchanged.
                    totalNos(totalNo, noSeries);
                } else if (totalNo == noSeries) {
                    HashTagModel data = categoriesModels.get(position);
                    if (data.isSelected()) {
                        data.setSelected(false);
                        categoriesModels.set(position, data);
                        totalNo -= 1;
                        notifyDataSetChanged();
                        totalNos(totalNo, noSeries);
                    } else {
                        Toast.makeText(context, "You have reached max limit", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "You have reached max limit", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Sets the count and the cap together. For example, (0, 5) lets up to five items be selected.
     */
    public void totalNos(int totalNo, int noSeries) {
        this.totalNo = totalNo;
        this.noSeries = noSeries;
    }


    @Override
    public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_hashtag, parent, false);
        return new ViewHolderImages(v);
    }

    public class ViewHolderImages extends RecyclerView.ViewHolder {
        public CustomTextView hashtagText;
        public CardView cardItem;

        public ViewHolderImages(View itemView) {
            super(itemView);
            hashtagText = itemView.findViewById(R.id.hashtagText);
            cardItem = itemView.findViewById(R.id.cardItem);

        }
    }

}
