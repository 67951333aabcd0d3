/*
 * Lists strings as tappable labels and reports a tapped label to a registered onTriggerListener as
 * an int. Each label must be a decimal integer string, because the click handler converts it with
 * Integer.parseInt.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.CustomTextView;
import com.eldavia.Util.onTriggerListener;

import java.util.List;

public class NoRecyclerAdapter extends RecyclerView.Adapter<NoRecyclerAdapter.ViewHolderImages> {

	public Context context;
	public List<String> categoriesModels;
	public onTriggerListener mOnTriggerListener;
	public NoRecyclerAdapter(Context context, List<String> categoriesModels) {

		this.context = context;
		this.categoriesModels = categoriesModels;
	}



	@Override
	public ViewHolderImages onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_noseries, parent, false);
		return new ViewHolderImages(view);
	}



	@Override
	public void onBindViewHolder(ViewHolderImages viewHolder, int position) {

         viewHolder.hashtagText.setText(categoriesModels.get(position));
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while no listener is set. The handler uses the position from
				// this bind, so the label "12" at position 0 triggers onTrigger(12).
				if(mOnTriggerListener!=null){
					mOnTriggerListener.onTrigger(Integer.parseInt(categoriesModels.get(position)));
				}
			}
		});


	}

	@Override
	public int getItemCount() {
		// The row count follows the list held by reference, so changes made by the caller show
		// after the caller notifies.
		return categoriesModels.size();
	}

	public class ViewHolderImages extends RecyclerView.ViewHolder{


		public CustomTextView hashtagText;
		public LinearLayout container;
		public ViewHolderImages(View itemView) {
			super(itemView);

			hashtagText = itemView.findViewById(R.id.hashtagText);
			container = itemView.findViewById(R.id.linearLayout);

		}
	}
	/**
	 * Sets the tap listener; row handlers read the field at click time, so it also applies to rows
	 * bound before this call.
	 */
	public void setOnDataChangeListener(onTriggerListener onDataChangeListener) {
		mOnTriggerListener = onDataChangeListener;
	}
}
