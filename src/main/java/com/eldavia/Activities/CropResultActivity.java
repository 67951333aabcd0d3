/*
 * Builds one ImageView per non-null path and, in the same pass, a content URI through the app's
 * FileProvider authority, so tiles keeps the posting order. Share sends all those URIs in one
 * ACTION_SEND_MULTIPLE intent limited to the Instagram package, granting read access to them.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dageek.eldavia_android.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Last step of the swipe photo: shows the saved tiles (extra "Uri String", their paths in posting
 * order) side by side and shares them together to Instagram as one carousel post.
 */
public class CropResultActivity extends AppCompatActivity {

    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    public ArrayList<Uri> tiles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_result);
        LinearLayout tileRow = findViewById(R.id.image_tiles);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("Uri String");
        // Tiles get a 4:5 shape: the height is 5/8 of the screen width and the width is 4/5 of
        // that, half the screen. For example, 1080 px gives 540 by 675.
        int height = getResources().getDisplayMetrics().widthPixels * 5 / 8;
        if (paths != null) {
            for (String path : paths) {
                if (path == null) {
                    continue;
                }
                ImageView tile = new ImageView(this);
                tile.setImageBitmap(BitmapFactory.decodeFile(path));
                tile.setAdjustViewBounds(true);
                tileRow.addView(tile, new LinearLayout.LayoutParams(height * 4 / 5, height));
                // getUriForFile needs the path to lie under a folder the provider declares,
                // otherwise it throws IllegalArgumentException.
                tiles.add(FileProvider.getUriForFile(this, "com.dageek.eldavia_android.provider", new File(path)));
            }
        }
        findViewById(R.id.image_share).setOnClickListener(v -> shareOnInstagram());
    }

    private void shareOnInstagram() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, tiles);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setPackage(INSTAGRAM_PACKAGE);
        // Checking for a matching activity first shows a toast instead of startActivity throwing
        // ActivityNotFoundException when Instagram is missing.
        if (getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Toast.makeText(this, getString(R.string.gboxapi_not_installed), Toast.LENGTH_SHORT).show();
        } else {
            startActivity(shareIntent);
        }
    }
}
