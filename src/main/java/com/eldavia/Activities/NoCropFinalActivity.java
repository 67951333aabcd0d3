/*
 * Shows the image from the "bitmap" extra and offers two paths: sharing it to Instagram with a
 * read grant, or returning to a home screen chosen from the stored user location. The same URI is
 * used for both display and sharing.
 */
package com.eldavia.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.ProfileSharedPreferencesManager;

/**
 * Last step of the no-crop post: shows the saved square image (extra "bitmap", its content URI),
 * shares it to Instagram, or goes back to the home screen.
 */
public class NoCropFinalActivity extends AppCompatActivity {

    public Uri imageUri;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_crop_final);
        imageUri = Uri.parse(getIntent().getStringExtra("bitmap"));
        ((ImageView) findViewById(R.id.image_result)).setImageURI(imageUri);
        findViewById(R.id.image_share).setOnClickListener(v -> shareOnInstagram());
        findViewById(R.id.image_home).setOnClickListener(v -> {
            // the same home screen the splash screen opens
            boolean india = "IN".equals(new ProfileSharedPreferencesManager(this).getUserLocation());
            // A location of "IN" opens MainScreenActivity; any other value, including none, opens
            // MainActivity.
            Intent home = new Intent(this, india ? MainScreenActivity.class : MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a home instance already in the back stack and drops
            // the screens above it, instead of stacking a new copy.
            home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(home);
            finish();
        });
    }

    private void shareOnInstagram() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The image travels both as data and as EXTRA_STREAM, and the grant flag lets Instagram
        // read this app's content URI.
        shareIntent.setDataAndType(imageUri, "image/png");
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com")));
        }
    }
}
