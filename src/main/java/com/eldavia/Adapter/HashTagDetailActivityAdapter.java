/*
 * Lists the hashtags of one category as "#name" rows, each with a copy icon that puts the row's
 * displayed text on the clipboard. swapData replaces the list and redraws, and a null list shows
 * nothing. All rows share one Toast field, so each copy cancels the previous message before
 * showing its own, and quick repeated copies do not queue up toasts.
 */
package com.eldavia.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.HashTagModel;

import java.util.List;

public class HashTagDetailActivityAdapter extends RecyclerView.Adapter<HashTagDetailActivityAdapter.HashTagDetailViewHolder> {

    public Context mContext;
    public List<HashTagModel> mHashTagModels;
    /**
     * Last toast shown by any row; it is null until the first copy.
     */
    public Toast toast;

    public HashTagDetailActivityAdapter(Context context, List<HashTagModel> hashTagModels) {
        mContext = context;
        mHashTagModels = hashTagModels;
    }

    @Override
    public int getItemCount() {
        return mHashTagModels == null ? 0 : mHashTagModels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull HashTagDetailViewHolder holder, int position) {
        HashTagModel hashTagModel = mHashTagModels.get(position);
        holder.text.setText("#" + hashTagModel.getName());
    }

    @Override
    public @NonNull
    HashTagDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_caption, parent, false);
        return new HashTagDetailViewHolder(view);
    }

    public void swapData(List<HashTagModel> hashTagModels) {
        mHashTagModels = hashTagModels;
        notifyDataSetChanged();
    }

    public class HashTagDetailViewHolder extends RecyclerView.ViewHolder {
        public ImageView copy;
        public TextView text;

        public HashTagDetailViewHolder(View itemView) {
            super(itemView);
            copy = itemView.findViewById(R.id.copy);
            text = itemView.findViewById(R.id.text);
            copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // With no clipboard service the handler returns before the toast, so the user
                    // gets no message.
                    if (clipboard == null) return;
                    // Copies the text as displayed, including the "#" added in onBindViewHolder.
                    ClipData clip = ClipData.newPlainText("hashtag", text.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    if (toast != null) {
                        toast.cancel();
                    }
                    toast = Toast.makeText(mContext, mContext.getString(R.string.hashtag_copied), Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }
}
