/*
 * RecyclerView adapter that shows each RepostWithPosts as a card inflated from item_insta_post.
 * onCreateViewHolder inflates the card and the holder looks up its child views once, then
 * onBindViewHolder hands the item at that position to the holder's bind. bind fills in the author
 * name and a shortened title, loads both images with Picasso and attaches a click listener. The
 * rounded transformation is built once in the constructor and shared by every holder, and swapData
 * replaces the whole list and forces every row to rebind.
 */
package com.eldavia.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eldavia.AppExecutors;
import com.eldavia.Database.AppDataBase;
import com.eldavia.listener.RepostClickListener;
import com.eldavia.repost.model.Repost;
import com.eldavia.repost.model.RepostWithPosts;
import com.eldavia.View.GboXImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class RepostAdapter extends
        RecyclerView.Adapter<RepostAdapter.RepostViewHolder> {
    /**
     * Built once and reused for every author image: 30dp rounded corners with a 1dp black border,
     * not an oval.
     */
    private Transformation mImageTransformation;

    public enum IMAGE_TYPE {
        POST_IMAGE,
        AUTHOR_IMAGE
    }

    private AppDataBase mAppDataBase;
    private Context mContext;
    /**
     * Held by reference and may be null, in which case getItemCount reports 0 rows.
     */
    private ArrayList<RepostWithPosts> repostWithPosts;
    private AppExecutors mAppExecutors;

    public RepostAdapter(Context context,
                                 ArrayList<RepostWithPosts> repostWithPosts, AppDataBase appDataBase,
                                 AppExecutors appExecutors) {
        this.mContext = context;
        this.repostWithPosts = repostWithPosts;
        this.mAppDataBase = appDataBase;
        this.mAppExecutors = appExecutors;
        this.mImageTransformation = new RoundedTransformationBuilder()
                .borderColor(Color.BLACK)
                .borderWidthDp(1)
                .cornerRadiusDp(30)
                .oval(false)
                .build();
    }

    /**
     * Position must lie in 0 to getItemCount() - 1, since ArrayList.get throws outside that range.
     */
    public RepostWithPosts getItem(int position) {
        return repostWithPosts.get(position);
    }

    @Override
    public int getItemCount() {
        return repostWithPosts == null ? 0 : repostWithPosts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RepostViewHolder repostViewHolder,
                                 int position) {
        repostViewHolder.bind(repostWithPosts.get(position));
    }

    @NonNull
    @Override
    public RepostViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
                                               int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing the
        // parent still gives the row its layout params.
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.item_insta_post, viewGroup, false);
        return new RepostViewHolder(view);
    }

    /**
     * Replaces the reference and signals a full data change, so all visible rows rebind; passing
     * null shows an empty list.
     */
    public void swapData(ArrayList<RepostWithPosts> repostWithPosts) {
        this.repostWithPosts = repostWithPosts;
        notifyDataSetChanged();
    }

    public class RepostViewHolder extends RecyclerView.ViewHolder {

        public GboXImageView postImage;
        public TextView authorName;
        public GboXImageView authorImage;
        public TextView postTitle;
        public RelativeLayout mViewBackground;
        public LinearLayout mViewForeground;

        public RepostViewHolder(View view) {
            super(view);

            postImage = view
                    .findViewById(R.id.post_image);
            authorImage = view
                    .findViewById(R.id.author_image);

            authorName = view.findViewById(R.id.author_name);
            postTitle = view
                    .findViewById(R.id.post_title);
            mViewBackground = view
                    .findViewById(R.id.view_background);
            mViewForeground = view
                    .findViewById(R.id.view_foreground);
        }

        public void bind(RepostWithPosts repostWithPosts) {
            Repost repost = repostWithPosts.getRepost();
            authorName.setText(repost.getAuthorName());

            String title = repost.getTitle();
            // Titles longer than 80 characters are cut and given "...": a 100-character title
            // becomes 83 characters, and an 80-character title is left unchanged.
            title = title.length() > 80 ? title.substring(0, 80) + "..."
                    : title;
            postTitle.setText(title);

            // Each bind starts a new load into the recycled view, and Picasso cancels any earlier
            // request still pending for that same target.
            Picasso.with(itemView.getContext())
                    .load(repost.getThumbnailUrl()).into(postImage);
            Picasso.with(itemView.getContext()).load(repost.getAuthorImageUrl())
                    .transform(mImageTransformation).into(authorImage);

            // A new listener is set on every bind with this holder and the current item, so a
            // recycled row always reports the item it last showed.
            itemView.setOnClickListener(new RepostClickListener(this, repostWithPosts));
        }

    }
}
