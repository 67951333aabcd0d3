/*
 * Shows an image file whose path arrives in the "image" extra, with the "username" extra as its
 * title. It then offers to send the file to Instagram or add it to the gallery. Both buttons read
 * the same imagePath, and the screen closes early when no path was given.
 */
package com.eldavia.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.Utils;

import java.io.File;

/**
 * Last step of Top 9: shows the collage written by Top9TemplateActivity (extra "image", its path,
 * and "username"), shares it to Instagram or adds it to the gallery.
 */
public class Top9FinalActivity extends AppCompatActivity {

    /**
     * Filesystem path of the image to show, read once in onCreate and used by both the share and
     * save actions.
     */
    public String imagePath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top9_final);
        imagePath = getIntent().getStringExtra("image");
        ((TextView) findViewById(R.id.image_title)).setText(getIntent().getStringExtra("username"));
        // With no path, the screen shows an error toast and closes before any decode or button
        // wiring.
        if (imagePath == null) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image_result)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.image_share).setOnClickListener(v -> shareOnInstagram());
        findViewById(R.id.image_save).setOnClickListener(v -> {
            // Saving passes the same path to the gallery helper and then confirms with a toast.
            Utils.addImageToGallery(imagePath, this);
            Toast.makeText(this, getString(R.string.image_saved_successfully), Toast.LENGTH_SHORT).show();
        });
    }

    private void shareOnInstagram() {
        // The authority must match a FileProvider declared for this app; getUriForFile rejects
        // files outside its configured paths.
        Uri uri = FileProvider.getUriForFile(this, "com.dageek.eldavia_android.provider", new File(imagePath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The read grant lets the receiving app open the content URI without storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setDataAndType(uri, "image/jpeg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // Restricting the package sends the intent only to Instagram.
        shareIntent.setPackage("com.instagram.android");
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            // If Instagram is not installed, the Instagram website opens in a browser instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com")));
        }
    }
}
