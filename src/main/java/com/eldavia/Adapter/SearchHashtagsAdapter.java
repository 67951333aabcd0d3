/*
 * Shows hashtag names as cards, and tapping a card toggles the selected flag on its HashTagModel.
 * Selection lives in the models rather than the views. onBindViewHolder recolours each card from
 * its model, and getSelectedItem reads the flags back. chooseAllHashTags sets every flag and
 * redraws all cards.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.CustomTextView;
import com.eldavia.Util.HashTagModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHashtagsAdapter extends RecyclerView.Adapter<SearchHashtagsAdapter.HashTagsViewHolder> {

	public Context context;
	public List<HashTagModel> hashTagModels;


	public SearchHashtagsAdapter(Context context, List<HashTagModel> hashTagModels) {

		this.context = context;
		this.hashTagModels = hashTagModels;
	}



	@Override
	public HashTagsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hashtag, parent, false);
		return new HashTagsViewHolder(view);
	}



	@Override
	public void onBindViewHolder(HashTagsViewHolder holder, int position) {

		holder.hashtagText.setText(hashTagModels.get(position).getName());
		// Colours come from the model on every bind, so recycled cards never keep another tag's
		// state.
		changeBackgroundOfSelectedHashTags(holder, position);

		// The tap flips the model's flag and recolours only this holder, without a notify call,
		// using the position captured at this bind.
		holder.cardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hashTagModels.get(position).setSelected(!hashTagModels.get(position).isSelected());
				refreshHashTagBackground(SearchHashtagsAdapter.this, holder, position);

			}
		});

	}

	@Override
	public int getItemCount() {
		return hashTagModels.size();
	}

	public class HashTagsViewHolder extends RecyclerView.ViewHolder{


		public CustomTextView hashtagText;
		public CardView cardView;
		public HashTagsViewHolder(View itemView) {
			super(itemView);

			hashtagText = itemView.findViewById(R.id.hashtagText);
			cardView = itemView.findViewById(R.id.cardItem);
		}
	}


	/**
	 * Static entry point that recolours one holder through the given adapter instance.
	 */
	static public void refreshHashTagBackground(
			SearchHashtagsAdapter hashTagAdapter, HashTagsViewHolder holder, int position) {
		hashTagAdapter.changeBackgroundOfSelectedHashTags(holder, position);
	}

	private void changeBackgroundOfSelectedHashTags(HashTagsViewHolder holder, int position) {
		// Selected cards get the accent background with white text; the others get light grey with
		// black text.
		if(hashTagModels.get(position).isSelected()){
			holder.cardView.setCardBackgroundColor(Color.parseColor("#3F51B5"));
			holder.hashtagText.setTextColor(context.getResources().getColor(R.color.white));
		}
		else {
			holder.cardView.setCardBackgroundColor(Color.LTGRAY);
			holder.hashtagText.setTextColor(context.getResources().getColor(R.color.black));
		}
	}

	public void chooseAllHashTags() {
		for ( HashTagModel hashTagData :
				hashTagModels ) {
			hashTagData.setSelected(true);
		}
		SearchHashtagsAdapter.this.notifyDataSetChanged();
	}

	/**
	 * Builds the result in list order and adds "#" to each selected name. For example, the names
	 * "food" and "travel" with only travel selected give ["#travel"]; with nothing selected the
	 * result is an empty list.
	 */
	public List<String> getSelectedItem() {
		List<String> selectedItems = new ArrayList<>();
		for (int i=0; i<hashTagModels.size(); i++) {
			if( hashTagModels.get(i).isSelected()){
				selectedItems.add("#"+hashTagModels.get(i).getName());
			}
		}

		return selectedItems;
	}

}
