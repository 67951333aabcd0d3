/*
 * Loads the image once, either straight from the intent or after the gallery pick returns through
 * onActivityResult. After the holder has been laid out, it sizes the TouchImageView to the
 * selected ratio. The ratio list calls back setCropNo with a one-based number, which indexes
 * RATIOS and resizes the frame. Cropping maps the view's corners back to bitmap pixels and cuts
 * that rectangle out of the loaded bitmap. image stays null until a load succeeds, which keeps
 * crop() doing nothing until then.
 */
package com.eldavia.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.CropDetailAdapter;
import com.eldavia.Adapter.CropNo;
import com.eldavia.Util.TouchImageView;
import com.eldavia.Util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Crops an image to a chosen aspect ratio. The image is the extra "imageUri"; without it the
 * screen first lets the user pick one from the gallery. The user moves and zooms the image inside
 * the ratio's frame; Crop writes the framed part as a PNG in the cache and returns RESULT_OK with
 * the extra "bitmap", that file's URI.
 */
public class CropActivity extends AppCompatActivity implements CropNo {

    /**
     * Request code of the gallery pick; onActivityResult acts only on this code.
     */
    public static final int PICK_IMAGE_REQUEST = 1;
    /** Width and height of each ratio, in the order of RATIO_ICONS; crop number n is RATIOS[n - 1]. */
    public static final int[][] RATIOS = {{1, 1}, {4, 5}, {16, 9}};
    /**
     * Must have the same length and order as RATIOS, so that a tapped icon's position selects its
     * ratio.
     */
    public static final List<Integer> RATIO_ICONS = Arrays.asList(R.drawable.image_ratio_1_1,
            R.drawable.image_ratio_4_5, R.drawable.image_ratio_16_9);

    public FrameLayout cropHolder;
    public TouchImageView cropImage;
    public Bitmap image;
    /**
     * One-based, so the default 1 selects 1:1; only 1 to 3 index into RATIOS.
     */
    public int cropNo = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropHolder = findViewById(R.id.image_crop_holder);
        cropImage = findViewById(R.id.image_crop);
        RecyclerView ratios = findViewById(R.id.image_crop_ratios);
        ratios.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The activity is both the context and the CropNo listener, so ratio taps come back to
        // setCropNo.
        ratios.setAdapter(new CropDetailAdapter(this, RATIO_ICONS, this, false));
        findViewById(R.id.image_crop_done).setOnClickListener(v -> crop());

        String imageUri = getIntent().getStringExtra("imageUri");
        if (imageUri != null) {
            load(Uri.parse(imageUri));
        } else {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            // The picked image arrives in onActivityResult; until then image is null and Crop does
            // nothing.
            startActivityForResult(pick, PICK_IMAGE_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST) {
            // A cancelled or empty pick closes the screen, since there is nothing to crop.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                load(data.getData());
            } else {
                finish();
            }
        }
    }

    private void load(Uri uri) {
        try {
            // Any RuntimeException while loading shows a toast and finishes without setting a
            // result.
            image = Utils.getBitmap(this, uri, true);
        } catch (RuntimeException e) {
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        cropImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cropImage.setImageBitmap(image);
        // Posted so that applyRatio runs after layout; before that the holder's size can be 0, and
        // the frame would collapse to 1 by 1 pixel.
        cropHolder.post(this::applyRatio);
    }

    @Override
    public void setCropNo(int no) {
        cropNo = no;
        applyRatio();
    }

    /** Sizes the image's frame to the largest rectangle of the chosen ratio that fits the holder. */
    private void applyRatio() {
        // Example: a 1080x1200 holder with 16:9 gives scale min(1080/16 = 67.5, 1200/9 = 133.3) =
        // 67.5, so the frame is 1080x608 (607.5 rounded); 4:5 gives min(270, 240) = 240, so
        // 960x1200.
        int[] ratio = RATIOS[cropNo - 1];
        float scale = Math.min(cropHolder.getWidth() / (float) ratio[0], cropHolder.getHeight() / (float) ratio[1]);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cropImage.getLayoutParams();
        // Math.max keeps each side at least 1 pixel when the holder has not been measured yet.
        params.width = Math.max(1, Math.round(ratio[0] * scale));
        params.height = Math.max(1, Math.round(ratio[1] * scale));
        cropImage.setLayoutParams(params);
    }

    private void crop() {
        if (image == null) {
            return;
        }
        // Maps the view's top-left and bottom-right corners into bitmap coordinates, giving the
        // pixel rectangle that the frame currently shows.
        PointF topLeft = cropImage.transformCoordTouchToBitmap(0, 0, true);
        PointF bottomRight = cropImage.transformCoordTouchToBitmap(cropImage.getWidth(), cropImage.getHeight(), true);
        int x = Math.round(topLeft.x), y = Math.round(topLeft.y);
        // Each side is clamped to what remains of the bitmap past the start and to at least 1, so
        // createBitmap never gets a zero or out-of-range size. Example: width 1000, x 400, mapped
        // right edge 1010 gives min(600, 610) = 600.
        int width = Math.max(1, Math.min(image.getWidth() - x, Math.round(bottomRight.x) - x));
        int height = Math.max(1, Math.min(image.getHeight() - y, Math.round(bottomRight.y) - y));
        Bitmap cropped = Bitmap.createBitmap(image, x, y, width, height);

        // mkdirs does nothing when the folder already exists, and the millisecond timestamp gives
        // each crop its own file.
        File dir = new File(getCacheDir(), "images");
        dir.mkdirs();
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // On a write failure the screen stays open with the image loaded, so Crop can be tried
            // again.
            Toast.makeText(this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(Activity.RESULT_OK, new Intent().putExtra("bitmap", Uri.fromFile(file).toString()));
        finish();
    }
}
