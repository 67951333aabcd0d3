package com.eldavia.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Fragments.FragmentHashTags;
import com.eldavia.Util.ApiCallInterface;
import com.eldavia.Util.DashboardAPIClient;

import org.jsoup.helper.StringUtil;

public class HashTagDetailActivity extends AppCompatActivity {
    public ApiCallInterface mApiCallInterface;
    public static final String HASHTAG_NAME = "hashtag_name";
    public static final String HASHTAG_CAT_ID = "hashtag_id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag_detail);

        Intent intent = getIntent();
        String tagName = intent.getStringExtra(HASHTAG_NAME);
        // Falls back to category id 1 when the intent has no category extra.
        int tagCategory = intent.getIntExtra(HASHTAG_CAT_ID, 1);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(tagName);
        }
        mApiCallInterface = DashboardAPIClient.getClient().create(ApiCallInterface.class);
        final FragmentHashTags fragment = new FragmentHashTags(mApiCallInterface, tagCategory);

        // After a recreation the fragment manager has already restored the old fragment, without
        // its client and category: it is replaced at once, before its view is made.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_holder, fragment)
                .commitNow();

        findViewById(R.id.chooseAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.chooseAllHashTags();
            }
        });

        findViewById(R.id.copyHashtags).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected tags are joined with single spaces, so ["a","b"] becomes "a b".
                String tags = StringUtil.join(fragment.getSelectedHashTags(), " ");
                int text;
                // An all-blank join counts as nothing selected and shows a toast instead of
                // copying.
                if (!tags.trim().isEmpty()) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Without a clipboard service the click does nothing, not even a toast.
                    if (clipboard == null) return;
                    ClipData clip = ClipData.newPlainText("hashtags", tags);
                    clipboard.setPrimaryClip(clip);
                    text = R.string.hashtag_copied;
                } else {
                    text = R.string.no_hashtag_selected;
                }
                Toast.makeText(HashTagDetailActivity.this, getString(text), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
