/*
 * The screen first spends a free use or checks for a subscription, then lets the user pick a
 * photo, which is loaded, resized and shown. Each press of apply replaces the held bitmap with a
 * glitched copy of it, so the effects stack. Save writes the current bitmap as a PNG and registers
 * it with the gallery. The apply and save buttons are enabled in onActivityResult after a photo
 * loads, and both read the image field it sets.
 */
package com.eldavia.GlitchModule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dageek.eldavia_android.R;
import com.eldavia.Activities.PremiumPurchaseActivity;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * Photo effects: the user picks a photo, applies the glitch effect (colour channels pulled apart
 * and a few bands of rows slid sideways) as often as liked, and saves the result as a PNG under
 * DCIM/<app name>/<module_photo_effects>/. Like the other modules, each visit takes one free use.
 */
public class GlitchActivity extends AppCompatActivity {

    public static final int PICK_IMAGE_REQUEST = 7;

    public ImageView preview;
    public Bitmap image;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glitch);

        SubscriptionSharedPreferencesManager subscription = new SubscriptionSharedPreferencesManager(getApplicationContext());
        SharedPreferences prefs = getSharedPreferences(getString(R.string.FeaturesCountPrefs), Context.MODE_PRIVATE);
        int userModuleCount = prefs.getInt(getString(R.string.UserModuleCount), 0);
        // With no uses left and no subscription, the purchase screen is opened with this class's
        // simple name and the activity finishes. The return skips the view setup below.
        if (userModuleCount <= 0 && !subscription.isSubscribed()) {
            Intent intent = new Intent(this, PremiumPurchaseActivity.class);
            intent.putExtra("className", GlitchActivity.class.getSimpleName());
            startActivity(intent);
            finish();
            return;
        } else if (!subscription.isSubscribed()) {
            // Only non-subscribers spend a use. onCreate runs again each time the activity is
            // recreated, and each run spends one.
            prefs.edit().putInt(getString(R.string.UserModuleCount), userModuleCount - 1).apply();
        }

        preview = findViewById(R.id.image_glitch_preview);
        findViewById(R.id.upload_button).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        });
        findViewById(R.id.image_glitch_apply).setOnClickListener(v -> {
            // The glitch works on the already glitched bitmap. Its seed depends only on the size,
            // which stays the same, so every press places the bands the same way.
            image = glitch(image);
            preview.setImageBitmap(image);
        });
        findViewById(R.id.image_glitch_save).setOnClickListener(v -> save());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            try {
                // A RuntimeException while loading shows a toast and leaves the earlier image and
                // button states as they were.
                image = Utils.resizeImage(Utils.getBitmap(this, data.getData(), true), 2048, 2048);
            } catch (RuntimeException e) {
                Toast.makeText(this, R.string.unable_to_process_image, Toast.LENGTH_SHORT).show();
                return;
            }
            preview.setImageBitmap(image);
            findViewById(R.id.image_glitch_apply).setEnabled(true);
            findViewById(R.id.image_glitch_save).setEnabled(true);
        }
    }

    /**
     * The red channel is taken from the pixel a fiftieth of the width to the right, the blue one
     * from as far to the left, and eight bands of rows, placed by a generator seeded with the size,
     * are slid sideways by up to twice that distance.
     */
    public static Bitmap glitch(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        // shift is a fiftieth of the width and at least 1: a 2048-wide image gives 2048 / 50 = 40
        // pixels.
        int shift = Math.max(1, width / 50);
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        source.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                // Red comes from x + shift and blue from x - shift, clamped to the row, so the
                // edge columns repeat the border pixel. Alpha and green stay from the pixel
                // itself.
                int red = in[row + Math.min(width - 1, x + shift)];
                int blue = in[row + Math.max(0, x - shift)];
                out[row + x] = (in[row + x] & 0xFF00FF00) | (red & 0x00FF0000) | (blue & 0x000000FF);
            }
        }
        Random random = new Random(width * 31L + height);
        // Each band is a thirtieth of the height, at least one row: 1536 rows give 51-row bands.
        int band = Math.max(1, height / 30);
        int[] line = new int[width];
        for (int i = 0; i < 8; i++) {
            int top = random.nextInt(height);
            // offset ranges from -2 * shift to 2 * shift inclusive: with shift 40, nextInt(161) -
            // 80 gives -80 to 80.
            int offset = random.nextInt(4 * shift + 1) - 2 * shift;
            // A band that starts near the bottom is cut at the last row. Overlapping bands slide
            // their shared rows twice.
            for (int y = top; y < Math.min(height, top + band); y++) {
                // The row is copied first because the slide reads from the same row it writes.
                System.arraycopy(out, y * width, line, 0, width);
                for (int x = 0; x < width; x++) {
                    // floorMod wraps pixels that leave one side back in at the other, including
                    // when x - offset is negative.
                    out[y * width + x] = line[Math.floorMod(x - offset, width)];
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private void save() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getString(R.string.app_name) + "/" + getString(R.string.module_photo_effects));
        // The result of mkdirs is ignored; if the directory is missing, opening the stream throws
        // an IOException, which shows the error toast.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after the PNG was written without an IOException.
        Utils.addImageToGallery(file.getAbsolutePath(), this);
        Toast.makeText(this, getString(R.string.image_saved_successfully) + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
    }
}
