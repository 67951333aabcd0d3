/*
 * onCreate builds the API client, shows the stored credit count and wires the pick and copy
 * buttons, then starts LoginActivity if nobody is signed in. onActivityResult routes by request
 * code: a failed login closes the screen, a successful one refreshes the credits from the profile,
 * and a picked image is shown and its URI string is sent for tags. Each successful tag reply
 * stores the new credits and replaces hashTagRenderer, which copyHashtags reads later.
 */
package com.eldavia.hashtags;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.HashTagRenderer;
import com.eldavia.Activities.LoginActivity;
import com.eldavia.Util.GboxApi;
import com.eldavia.Util.GboxApiKt;
import com.eldavia.Util.HashTagsModel;
import com.eldavia.Util.ProfileModel;
import com.eldavia.Util.ProfileSharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Best hashtags: the user picks a photo, generateHashtag answers the tags for it (more for a
 * subscriber) and the remaining credits; the tags are shown as removable rows through
 * HashTagRenderer, and Copy puts the tags left on the clipboard. Needs a signed-in user.
 */
public class HashtagsActivity extends AppCompatActivity {
    /**
     * These two codes tell the login result and the image pick apart in onActivityResult.
     */
    public static final int LOGIN_REQUEST_CODE = 1001;
    public static final int PICK_IMAGE_REQUEST_CODE = 1002;

    public GboxApi gboxApi;
    public ProfileSharedPreferencesManager profileManager;
    public ImageView image;
    public TextView creditsText;
    public LinearLayout tagsLayout;
    /**
     * Null until the first successful tag reply, and replaced by each later one.
     */
    public HashTagRenderer hashTagRenderer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hashtags);
        gboxApi = GboxApiKt.buildGboxApi(getApplicationContext(), this);
        profileManager = new ProfileSharedPreferencesManager(getApplicationContext());
        image = findViewById(R.id.hashtags_image);
        creditsText = findViewById(R.id.hashtags_credits);
        tagsLayout = findViewById(R.id.hashtags_list);
        // The stored count is shown at once, before any server reply; later replies overwrite it.
        showCredits(profileManager.getCREDITS());

        findViewById(R.id.hashtags_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
            }
        });
        findViewById(R.id.hashtags_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyHashtags();
            }
        });

        // The screen is already built when this check runs, so LoginActivity opens over it. This
        // class's canonical name is passed as MODULE_BY.
        if (!profileManager.isLoggedIn()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("MODULE_BY", HashtagsActivity.class.getCanonicalName());
            startActivityForResult(intent, LOGIN_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch must come before the next one, which treats any other login result as
        // success.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == LOGIN_REQUEST_CODE) {
            getProfile();
        } else if (requestCode == PICK_IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            Picasso.with(this).load(uri).into(image);
            // getHashTags is given the image's URI string, not the image's bytes.
            getHashTags(uri.toString());
        }
    }

    private void getHashTags(String imageUri) {
        // The subscription state is read again for each request, so a change made since onCreate
        // is used.
        boolean isPro = new SubscriptionSharedPreferencesManager(getApplicationContext()).isSubscribed();
        gboxApi.getHashTags(imageUri, isPro).enqueue(new Callback<HashTagsModel>() {
            @Override
            public void onResponse(Call<HashTagsModel> call, Response<HashTagsModel> response) {
                HashTagsModel body = response.body();
                // A reply that is not successful, or has an empty body, gets the same toast as a
                // network failure, and the earlier tags and credits stay in place.
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(HashtagsActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The count is saved through profileManager, which onCreate reads on the next
                // start.
                profileManager.putCREDITS(body.getCredits());
                showCredits(body.getCredits());
                // The renderer gets its own copy of the reply's list, and it replaces any earlier
                // renderer.
                hashTagRenderer = new HashTagRenderer(tagsLayout, new ArrayList<>(body.getHashtags()), HashtagsActivity.this);
            }

            @Override
            public void onFailure(Call<HashTagsModel> call, Throwable t) {
                Toast.makeText(HashtagsActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The signed-in profile's credits, saved and shown as the home screen refreshes them. */
    private void getProfile() {
        gboxApi.getProfile().enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                ProfileModel profileModel = response.body();
                // A missing body leaves the shown and stored credits as they were.
                if (profileModel != null) {
                    profileManager.putCREDITS(profileModel.getCredits());
                    showCredits(profileModel.getCredits());
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
            }
        });
    }

    private void showCredits(int credits) {
        creditsText.setText(getString(R.string.repost_credits_left, credits));
    }

    private void copyHashtags() {
        // Before any successful reply there is no renderer, and that counts as having no tags.
        List<String> tags = hashTagRenderer == null ? new ArrayList<String>() : hashTagRenderer.getTags();
        if (tags.isEmpty()) {
            Toast.makeText(this, R.string.no_hashtag_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String tag : tags) {
            // Tags are joined by single spaces, with a # added where it is missing: ["sun",
            // "#sea"] becomes "#sun #sea".
            text.append(text.length() == 0 ? "" : " ").append(tag.startsWith("#") ? tag : "#" + tag);
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("hashtags", text));
        Toast.makeText(this, R.string.hashtag_copied, Toast.LENGTH_SHORT).show();
    }
}
