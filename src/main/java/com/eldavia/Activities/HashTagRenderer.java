/*
 * Fills a view group with one inflated row per tag, each with a cross button that removes both its
 * row and its tag. The constructor clears the group first and renders at once. The list it is
 * given is kept as the same reference and changed in place, so the caller's list shrinks as tags
 * are removed.
 */
package com.eldavia.Activities;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dageek.eldavia_android.R;

import java.util.List;

public class HashTagRenderer {
    public ViewGroup parentView;
    public final List<String> tags;
    public com.eldavia.hashtags.HashtagsActivity hashtagsActivity;

    public HashTagRenderer(ViewGroup parentView, List<String> tags, com.eldavia.hashtags.HashtagsActivity hashtagsActivity) {
        parentView.removeAllViews();
        this.parentView = parentView;
        this.tags = tags;
        Log.e("tagsSize",tags.size()+"");
        this.hashtagsActivity = hashtagsActivity;
        render();
    }

    private void render() {
        for (String s : tags) {
            LayoutInflater inflater = hashtagsActivity.getLayoutInflater();
            // Inflated with no root and then added with addView, so the group's default layout
            // params apply.
            View view = inflater.inflate(R.layout.activity_hashtag_item, null);
            TextView tagText = view.findViewById(R.id.text_view_tag);
            tagText.setText(s);
            ImageButton button=view.findViewById(R.id.image_view_cross);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cross button's direct parent must be the row that holds the tag text,
                    // because the tag to remove is read back from that row.
                    View hashTagView = (View) v.getParent();
                    TextView textView = hashTagView.findViewById(R.id.text_view_tag);
                    String s = textView.getText().toString();
                    parentView.removeView(hashTagView);
                    removeTag(s);
                }
            });
            parentView.addView(view);
        }
    }

    private void removeTag(String s) {
        // List.remove(Object) drops the first equal entry, so with duplicate tags the earliest
        // copy goes, whichever row's cross was pressed.
        tags.remove(s);
    }

    public List<String> getTags() {
        return tags;
    }
}
