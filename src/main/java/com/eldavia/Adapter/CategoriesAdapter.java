/*
 * Shows categories as cards with a Picasso-loaded image and a title, and opens
 * HashTagDetailActivity with the tapped category's id, name and image. A full copy of the list is
 * taken at construction and kept in searchList. filter rebuilds the displayed list from that copy
 * and redraws all rows.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.HashTagDetailActivity;
import com.eldavia.Util.CategoriesModel;
import com.eldavia.Util.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolderImages> {

    public Context context;
    public List<CategoriesModel> categoriesModels;
    /**
     * A snapshot of the list at construction; categories the caller adds later are not in it, so
     * filter cannot bring them back.
     */
    public List<CategoriesModel> searchList;

    public CategoriesAdapter(Context context, List<CategoriesModel> categoriesModels) {

        this.context = context;
        // The caller's own list is kept, and filter clears and refills it, so the caller sees it
        // change.
        this.categoriesModels = categoriesModels;
        searchList = new ArrayList<>();
        searchList.addAll(categoriesModels);
    }

    /**
     * Matches are case-insensitive substrings of the name, using the default locale. An empty
     * string restores the full list. Example: with "Sport" and "Travel" and a query of "TR", the
     * query becomes "tr" and only "travel" contains it.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        categoriesModels.clear();
        if (charText.length() == 0) {
            categoriesModels.addAll(searchList);
        } else {
            for (int i = 0; i < searchList.size(); i++) {
                if (searchList.get(i).getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    categoriesModels.add(searchList.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolderImages(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_category_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolderImages holder, final int position) {
        // Picasso loads the image asynchronously into the holder's ImageView.
        Picasso
                .with(context)
                .load(categoriesModels
                        .get(position)
                        .getImage())
                .into(holder.image);

        holder.titleText.setText(categoriesModels
                .get(position)
                .getName());

        // The listener captures the bind-time position and reads the displayed list when clicked;
        // the extra keys are taken from string resources.
        holder.cardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, HashTagDetailActivity.class);
                intent.putExtra(context.getString(R.string.id), categoriesModels.get(position)
                        .getId());
                intent.putExtra(context.getString(R.string.name), categoriesModels.get(position)
                        .getName());
                intent.putExtra(context.getString(R.string.image), categoriesModels.get(position)
                        .getImage());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the filtered list, not searchList.
        return categoriesModels.size();
    }

    public class ViewHolderImages extends RecyclerView.ViewHolder {
        public ImageView image;
        public CustomTextView titleText;
        public CardView cardItem;

        public ViewHolderImages(View itemView) {
            super(itemView);

            cardItem = itemView.findViewById(R.id.cardItem);
            image = itemView.findViewById(R.id.image);
            titleText = itemView.findViewById(R.id.text);

        }
    }
}
