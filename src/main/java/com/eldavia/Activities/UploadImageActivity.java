/*
 * Lets the user pick a gallery image and opens SplitActivity with the picked image's URI as the
 * intent data. The button starts the picker, and onActivityResult forwards the result only when
 * the pick succeeded.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;

/**
 * First step of the swipe photo: picks an image from the gallery and hands it to SplitActivity as
 * the intent's data.
 */
public class UploadImageActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the picker's result.
     */
    public static final int PICK_IMAGE_REQUEST = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        findViewById(R.id.upload_button).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Narrows the picker to images of any type.
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a URI starts nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Intent intent = new Intent(this, SplitActivity.class);
            intent.setData(data.getData());
            startActivity(intent);
        }
    }
}
