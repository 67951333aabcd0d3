/*
 * Builds a square post image from one picked photo. The photo is fitted inside a square canvas
 * whose side equals its longer edge, and the leftover area is filled with a chosen palette color,
 * a blurred and stretched copy of the photo, or a background picture that is drawn once. Pictures
 * arrive through onActivityResult: request 5 comes from the gallery or the launching intent, 3000
 * from the crop screen and 1000 for a background. That handler sets image, width and height,
 * refreshes blurredBitmap and calls processImage. Each control changes shared fields such as
 * selectedColor, isBlur or a seek bar's progress and then calls processImage, which redraws bitmap
 * through generateBitmap and clears savedImageUri. The finish button saves bitmap on a disk thread
 * the first time, and later taps share the saved file until the next redraw.
 */
package com.eldavia.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.system.ErrnoException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ColorPaletteAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Util.BlurBuilder;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Registered with ColorPaletteAdapter as its OnColorSelected listener, so palette taps land in
 * onSelected with a position that indexes colors.
 */
public class ImageEditing extends AppCompatActivity implements ColorPaletteAdapter.OnColorSelected {
    public static final String TAG = ImageEditing.class.getSimpleName();

    /**
     * Multiplied by the step count passed to scaleImage, so step 3 grows each side by 30 px.
     */
    public static final int WIDTH_SCALE_RATIO = 10;
    public static final int HEIGHT_SCALE_RATIO = 10;

    /**
     * Size of the output canvas. onActivityResult sets both values to the loaded image's longer
     * edge, so the canvas is square after every load; for example, a 1200x1800 image gives an
     * 1800x1800 canvas.
     */
    public int width = 1080;
    public int height = 1080;
    /**
     * Working photo as returned by Utils.resizeImage with 2400x2400 bounds, or as loaded from the
     * crop result. It is null until a load succeeds, and processImage draws nothing while it is
     * null.
     */
    public Bitmap image;
    public ImageView editableImage;
    public Toolbar toolbar;
    public ImageView blurIcon, bgColorIcon;
    public RecyclerView mRecyclerView;
    public LinearLayout noCropBlur, noCropLetterBox, noCropBgColor, noCropImagePicker, noCropCropping;
    public TextView selectAnImage, letterBoxPercent;
    public Button uploadButton, finishButton;
    public FrameLayout imageEditable;
    public LinearLayout bottomLayout;
    public View defaultView;
    public SeekBar seekBarLetterbox, seekBarBlur;
    public Uri imageUri;
    /**
     * Palette handed to ColorPaletteAdapter; onSelected indexes it with the adapter position, so
     * both must use this same array.
     */
    public int[] colors;
    public ColorPaletteAdapter mColorPaletteAdapter;
    /**
     * Last composed output, shown in editableImage and written to disk by saveBitmap.
     */
    public Bitmap bitmap;
    /**
     * Fill that generateBitmap paints under the photo when isBlur is false.
     */
    public int selectedColor;
    public MenuItem menuItem;
    /**
     * Content URI of the last saved file. A non-null value means the current bitmap is already on
     * disk, so the finish button shares it instead of saving again. processImage resets it on
     * every redraw.
     */
    public Uri savedImageUri;
    public AppExecutors appExecutors = new AppExecutors();
    /**
     * Chooses between the color fill and the blurred backdrop in generateBitmap; only the blur
     * option sets it to true.
     */
    public boolean isBlur = false;
    /**
     * Background picture for a single draw: drawImageBackground paints it once and then sets it to
     * null, so later redraws fall back to the color fill.
     */
    public Bitmap mBackgroundImage;
    /**
     * Picked URI stored when a storage permission request is started; onRequestPermissionsResult
     * only checks it for null.
     */
    public Uri mCropImageUri;

    /**
     * Blurred copy of image, stretched to the canvas size and drawn as the backdrop when isBlur is
     * true. It is rebuilt on each load and each time the blur seek bar is released.
     */
    public Bitmap blurredBitmap;
    public ScaleGestureDetector mScaleGestureDetector;
    public float mScaleFactor = 1.f;

    /**
     * Dims all five option rows. Each option handler calls this first and then restores full
     * opacity on its own row, so only the active option looks selected.
     */
    private void disableIconForLayoutSelection() {
        noCropBgColor.setAlpha(0.6f);
        noCropBlur.setAlpha(0.6f);
        noCropLetterBox.setAlpha(0.6f);
        noCropImagePicker.setAlpha(0.6f);
        noCropCropping.setAlpha(0.6f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imge_editing);

        SubscriptionSharedPreferencesManager subscriptionSharedPreferencesManager = new SubscriptionSharedPreferencesManager(getApplicationContext());

        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences pref = getSharedPreferences(getString(R.string.FeaturesCountPrefs), 0);
        SharedPreferences.Editor editor = pref.edit();
        int userModuleCount = pref.getInt(getString(R.string.UserModuleCount), 0);

        // Free-use gate. With no remaining count and no subscription, the premium screen opens and
        // this activity finishes. A non-subscriber who still has a count spends one use per
        // opening, and subscribers never touch the counter.
        if (userModuleCount <= 0 && !subscriptionSharedPreferencesManager.isSubscribed()) {
            Intent intent = new Intent(ImageEditing.this, PremiumPurchaseActivity.class);
            // Tells the premium screen which module sent the user there.
            intent.putExtra("className", ImageEditing.class.getSimpleName());
            startActivity(intent);
            finish();
        } else if (!subscriptionSharedPreferencesManager.isSubscribed()) {
            editor.putInt(getString(R.string.UserModuleCount), userModuleCount - 1);
            editor.apply();
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both the toolbar's home arrow and this navigation click go through onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        editableImage = findViewById(R.id.editable_image);
        blurIcon = findViewById(R.id.blur);
        mRecyclerView = findViewById(R.id.recyclerView);
        bgColorIcon = findViewById(R.id.background_color);
        noCropBlur = findViewById(R.id.no_crop_blur);
        ImageView letterBox = findViewById(R.id.letterBox);
        noCropLetterBox = findViewById(R.id.no_crop_letterbox);
        noCropBgColor = findViewById(R.id.no_crop_bgcolor);
        noCropCropping = findViewById(R.id.no_crop_cropping);
        noCropImagePicker = findViewById(R.id.no_crop_image_picker);

        letterBoxPercent = findViewById(R.id.textView);
        // Editing controls start hidden; a successful pick in onActivityResult reveals
        // imageEditable and bottomLayout.
        letterBoxPercent.setVisibility(View.INVISIBLE);
        seekBarLetterbox = findViewById(R.id.letterbox_seekbar);
        seekBarLetterbox.setVisibility(View.INVISIBLE);
        // SRC_IN tints the seek bar track in place, keeping its shape and replacing its color.
        seekBarLetterbox.getProgressDrawable().setColorFilter(getResources()
                .getColor(R.color.glitch_effect_text_default_color), android.graphics.PorterDuff.Mode.SRC_IN);

        seekBarBlur = findViewById(R.id.blur_seekbar);
        seekBarBlur.setVisibility(View.INVISIBLE);
        seekBarBlur.getProgressDrawable().setColorFilter(getResources()
                .getColor(R.color.glitch_effect_text_default_color), android.graphics.PorterDuff.Mode.SRC_IN);


        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayout.setVisibility(View.INVISIBLE);
        imageEditable = findViewById(R.id.image_editable);
        imageEditable.setVisibility(View.INVISIBLE);
        uploadButton = findViewById(R.id.upload_button);
        defaultView = findViewById(R.id.activity_crop_post_default);
        selectAnImage = findViewById(R.id.select_an_image_text);
        selectAnImage.setText(getString(R.string.no_crop_info));
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("no_crop_post").putCustomAttribute("clicked", "upload_image"));
                openGallery();
            }
        });

        // Palette swatches scroll in a single horizontal row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        blurIcon.setImageResource(R.drawable.no_crop_blur);
        colors = new int[]{0xffffffff, 0xffffffff, 0xffe15141, 0xffd63964, 0xff8f36aa,
                0xff6041b0,
                0xff4153ae,
                0xff4696ec,
                0xff48a8ed,
                0xff52b9d0,
                0xff419388,
                0xff67ab5b,
                0xff97c05c,
                0xffd0d959,
                0xfffcea60,
                0xfff6c244,
                0xfff19b38,
                0xffec6237,
                0xff74564a,
                0xff9e9e9e,
                0xff657c89,
                0xff000000,
        };

        // Fill used before any palette tap.
        selectedColor = colors[0];

        // The activity serves both as the adapter's context and as its selection listener.
        mColorPaletteAdapter = new ColorPaletteAdapter(this, colors, this);
        mRecyclerView.setAdapter(mColorPaletteAdapter);
        mRecyclerView.setVisibility(View.INVISIBLE);

        bgColorIcon.setImageResource(R.drawable.no_crop_color_bucket);
        // Switches to color fill. It resets the color to the first palette entry, shows the
        // palette, hides both seek bars and clears the letterbox amount before redrawing.
        noCropBgColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("no_crop_post").putCustomAttribute("clicked", "bg_color"));
                applyCroppedImage();
                disableIconForLayoutSelection();
                noCropBgColor.setAlpha(1);
                isBlur = false;
                selectedColor = colors[0];
                mRecyclerView.setVisibility(View.VISIBLE);
                seekBarLetterbox.setVisibility(View.INVISIBLE);
                letterBoxPercent.setVisibility(View.INVISIBLE);
                seekBarBlur.setVisibility(View.INVISIBLE);
                seekBarLetterbox.setProgress(0);
                processImage();
            }
        });

        // Switches to the blurred backdrop. The blur bar becomes visible, the letterbox amount is
        // cleared, and processImage draws blurredBitmap behind the photo.
        noCropBlur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("no_crop_post").putCustomAttribute("clicked", "blur"));
                applyCroppedImage();
                disableIconForLayoutSelection();
                noCropBlur.setAlpha(1);
                seekBarLetterbox.setVisibility(View.INVISIBLE);
                letterBoxPercent.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                seekBarBlur.setVisibility(View.VISIBLE);
                isBlur = true;
                seekBarLetterbox.setProgress(0);
                processImage();
            }
        });

        // Letterbox mode keeps the current letterbox progress instead of clearing it, uses the
        // first palette color as the border fill and redraws at once.
        noCropLetterBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCroppedImage();
                disableIconForLayoutSelection();
                noCropLetterBox.setAlpha(1);
                seekBarLetterbox.setVisibility(View.VISIBLE);
                letterBoxPercent.setVisibility(View.VISIBLE);
                seekBarBlur.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);
                isBlur = false;
                selectedColor = colors[0];
                processImage();
            }
        });

        // Cropping does not redraw here. It starts the crop screen with the current URI, and the
        // crop result comes back through request code 3000. With no image loaded, the tap only
        // changes which row is highlighted.
        noCropCropping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("no_crop_post").putCustomAttribute("clicked", "crop"));
                disableIconForLayoutSelection();
                noCropCropping.setAlpha(1);
                seekBarLetterbox.setVisibility(View.INVISIBLE);
                letterBoxPercent.setVisibility(View.INVISIBLE);
                seekBarBlur.setVisibility(View.INVISIBLE);
                mRecyclerView.setVisibility(View.INVISIBLE);

                if (imageUri != null) {
                    Intent intent = new Intent(ImageEditing.this, CropActivity.class);
                    intent.putExtra("imageUri", imageUri.toString());
                    startActivityForResult(intent, 3000);
                }
            }
        });

        finishButton = findViewById(R.id.finishButton);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("no_crop_post").putCustomAttribute("clicked", "finish"));
                // The first tap after a redraw saves the image and opens the final screen with the
                // saved URI. A later tap with no redraw in between skips saving and shares the
                // stored URI.
                if (savedImageUri == null) {
                    Toast.makeText(ImageEditing.this, ImageEditing.this.getString(R.string.please_wait_saving_image), Toast.LENGTH_LONG).show();
                    appExecutors.diskIO().execute(new Runnable() {
                        @Override
                        public void run() {
                            // saveBitmap runs on the disk executor, which keeps the file write off
                            // the main thread. It returns null on failure; then no screen opens
                            // and savedImageUri stays null, so the next tap tries to save again.
                            savedImageUri = saveBitmap(bitmap);

                            if (savedImageUri != null) {
                                Intent intent = new Intent(ImageEditing.this, NoCropFinalActivity.class);
                                intent.putExtra("bitmap", savedImageUri.toString());
                                startActivity(intent);
                            }
                        }
                    });


                } else {
                    openInsta(savedImageUri);
                }
            }
        });


        // The percentage label updates while dragging, but the image is recomposed only when the
        // thumb is released, so each drag costs one generateBitmap.
        seekBarLetterbox.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // generateBitmap uses the progress as a percentage of the width.
                letterBoxPercent.setText(i + "%");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                processImage();
            }
        });

        seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The blur must be rebuilt before processImage, because generateBitmap only draws
                // the existing blurredBitmap.
                generateBlurredBitmap();
                processImage();
            }
        });

        // Start with no letterbox and blur level 2, which falls inside the 1 to 25 range that
        // generateBlurredBitmap accepts.
        seekBarLetterbox.setProgress(0);
        seekBarBlur.setProgress(2);

        disableIconForLayoutSelection();

        // an image picked on the home screen comes as the intent's data
        if (getIntent().getData() != null) {
            // Runs the gallery path with a made-up request 5 result carrying the launching
            // intent's URI, so an image opened from outside goes through the same load and redraw
            // steps.
            onActivityResult(5, Activity.RESULT_OK, new Intent().setData(getIntent().getData()));
        }
    }

    private void applyCroppedImage() {
        //todo : apply cropping
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add-file item stays hidden until an image loads; the pick branch of onActivityResult
        // makes it visible, and from then on it reopens the gallery. The undo item is always
        // hidden here.
        getMenuInflater().inflate(R.menu.menu_color_picker, menu);
        menuItem = menu.findItem(R.id.file_add);
        menu.findItem(R.id.undo_effect).setVisible(false);
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.file_add) {
            openGallery();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSelected(int pos) {
        // pos indexes colors directly, then the frame is recomposed with the new fill.
        selectedColor = colors[pos];
        processImage();
    }

    /**
     * Request code 5 sends the result to the main image branch of onActivityResult.
     */
    public void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 5);
    }

    /**
     * Request code 1000 sends the result to the background branch, which reads a "bitmap" string
     * extra rather than the intent's data URI.
     */
    public void openGalleryForBackground() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickPhoto.setType("image/*");
        startActivityForResult(pickPhoto, 1000);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // handle result of pick image chooser
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                Uri imageUri = Uri.parse(bundle.getString("bitmap"));
                try {
                    mBackgroundImage = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    processImage();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;

        } else if (resultCode == Activity.RESULT_OK && requestCode == 5 && intent != null && intent.getData() != null) {
            imageUri = getPickImageResultUri(intent);

            // For API >= 23 we need to check specifically that we have permissions to read external storage,
            // but we don't know if we need to for the URI so the simplest is to try open the stream and see if we get error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED &&
                    isUriRequiresPermissions(imageUri)) {

                // request permissions and handle the result in onRequestPermissionsResult()
                mCropImageUri = imageUri;
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }

            defaultView.setVisibility(View.GONE);
            seekBarLetterbox.setVisibility(View.INVISIBLE);
            seekBarBlur.setVisibility(View.INVISIBLE);
            imageEditable.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            if (menuItem != null)
                menuItem.setVisible(true);

            // imageUri is reset to the intent's own data. This is the URI that gets loaded and
            // later passed to the crop screen.
            imageUri = intent.getData();
            try {
                image = Utils.getOriginalBitmap(ImageEditing.this, imageUri);
                image = Utils.resizeImage(image, 2400, 2400);
            } catch (RuntimeException e) {
                // Only a RuntimeException whose message contains the too_large text becomes a
                // dialog; any other is rethrown. After the dialog, image keeps its previous value,
                // so an earlier photo is redrawn, or the error toast appears if there was none.
                if (e.getMessage().contains(getString(R.string.too_large))) {
                    showAlert();
                } else {
                    throw e;
                }
            }

        }

        // Crop result: the file named by the "bitmap" extra replaces image. If loading fails,
        // image keeps its old value.
        if (resultCode == Activity.RESULT_OK && requestCode == 3000) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                Uri imageUri = Uri.parse(bundle.getString("bitmap"));
                try {
                    image = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        // Reached for every result except a successful background pick, including cancelled ones.
        // With no image yet it shows an error toast; otherwise it resizes the canvas and redraws.
        if (image == null) {
            Toast.makeText(ImageEditing.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
            return;
        }

        // The square side is the longer edge. For example, a 1600x900 image gives width = height =
        // 1600.
        if (image.getWidth() < image.getHeight()) {
            height = image.getHeight();
            width = height;
        } else {
            width = image.getWidth();
            height = width;
        }

        // The blur copy depends on both image and the new canvas size, so it is rebuilt before the
        // redraw.
        generateBlurredBitmap();
        processImage();

    }

    /**
     * Skipped while finishing, so no dialog is attached to an activity that is going away.
     */
    private void showAlert() {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("")
                .setMessage(getString(R.string.image_too_large))
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    /**
     * Treats the result as a camera capture when data has no URI or its action is the capture
     * action, and then returns the fixed cache-file URI. Otherwise it returns the picked URI.
     */
    public Uri getPickImageResultUri(Intent data) {
        boolean isCamera = true;
        if (data != null && data.getData() != null) {
            String action = data.getAction();
            isCamera = action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        return isCamera ? getCaptureImageOutputUri() : data.getData();
    }

    /**
     * Probes by opening the stream: success means no permission is needed. A FileNotFoundException
     * caused by an ErrnoException counts as a permission denial and returns true, and every other
     * failure returns false.
     */
    public boolean isUriRequiresPermissions(Uri uri) {
        try {
            ContentResolver resolver = getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            stream.close();
            return false;
        } catch (FileNotFoundException e) {
            if (e.getCause() instanceof ErrnoException) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Uses one fixed file name in the external cache directory, so each capture overwrites the
     * last. Returns null when that directory is unavailable.
     */
    private Uri getCaptureImageOutputUri() {
        Uri outputFileUri = null;
        File externalCacheDir = getExternalCacheDir();
        if (externalCacheDir != null) {
            outputFileUri = Uri.fromFile(new File(externalCacheDir.getPath(), "pickImageResult.jpeg"));
        }
        return outputFileUri;
    }

    private void setRoundedCorners(int radius) {
        if (image != null) {
            this.bitmap = getRoundedCornerBitmap(image, radius);
            editableImage.setImageBitmap(this.bitmap);
        }
    }

    /**
     * Casts the drawable to BitmapDrawable, so the view must hold a bitmap. For example,
     * boundBoxInDp 2 on a 1080x1080 bitmap gives 1100x1100.
     */
    public void scaleImage(ImageView view, int boundBoxInDp) {
        Drawable drawing = view.getDrawable();
        Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

        // Get current dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Grow each side by the given step count times the scale ratio
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width + boundBoxInDp * WIDTH_SCALE_RATIO, height + boundBoxInDp * HEIGHT_SCALE_RATIO, true);

        // Apply the scaled bitmap
        view.setImageBitmap(scaledBitmap);
    }

    /**
     * First draws an opaque rounded rectangle, then draws the source with SRC_IN, so only pixels
     * inside the rectangle keep the source and the corners stay transparent. Only the mask color's
     * alpha affects the result.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return roundedBitmap;
    }

    /**
     * With a URI, it sends the URI to a fixed package and grants read permission on it; with null,
     * it just opens that package. If no matching activity exists, it opens a web page instead.
     */
    public void openInsta(Uri uri) {
        try {
            if (uri == null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.setDataAndType(uri, getContentResolver().getType(uri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setPackage("com.instagram.android");
                startActivity(shareIntent);
            }
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com")));
        }
    }

    private void processImage() {
        // Clearing the saved URI first makes the finish button save the new composition rather
        // than reuse the old file.
        savedImageUri = null;
        if (image != null) {
            bitmap = generateBitmap();
            editableImage.setImageBitmap(bitmap);
        }
    }

    private void generateBlurredBitmap() {
        // Blurs only for progress 1 to 25; outside that range blurredBitmap keeps its previous
        // value. The result is stretched without filtering to fill the whole canvas, so a
        // non-square image is distorted in the backdrop.
        if (seekBarBlur.getProgress() >= 1 && seekBarBlur.getProgress() <= 25) {
            blurredBitmap = BlurBuilder.blur(ImageEditing.this, image, seekBarBlur.getProgress());
            blurredBitmap = Bitmap.createScaledBitmap(blurredBitmap, width, height, false);
        }
    }

    /**
     * Composes one frame in layers on a fresh width x height canvas: the fill or background
     * picture first, then the optional blur layer, then the fitted and letterboxed photo centered
     * on top.
     */
    private Bitmap generateBitmap() {

        int backGroundColor = selectedColor;
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);

        // In blur mode the fill is skipped, because the blur layer covers the whole canvas.
        if (!isBlur) {
            canvas.drawColor(backGroundColor);
        }

        // The background picture goes over the fill but under the blur layer and the photo.
        drawImageBackground(canvas);

        int bh = image.getHeight();
        int bw = image.getWidth();

        int targetYOffset = 0;
        int targetXOffset = 0;
        int targetH = 0;
        int targetW = 0;

        // Fit rules: if the image is larger on both axes, the longer side is fitted; if it is
        // larger on one axis, that axis is fitted; if it is smaller on both, it is drawn at native
        // size. Because the canvas side equals the longer edge, a freshly sized image takes the
        // last case and fills one axis exactly; for example, 1600x900 on 1600 gets offsets 0 and
        // 350.
        if (bh > height && bw > width) {

            if (bh > bw) {
                // bh * height / bh reduces to height, so the taller side fills the canvas and the
                // width keeps the ratio. For example, 3000x4000 on a 2000 canvas gives 1500x2000
                // with a 250 px x offset.
                targetH = bh * height / bh;
                targetW = bw * height / bh;
                targetXOffset = (width - targetW) / 2;
                targetYOffset = 0;
            } else {
                targetH = bh * width / bw;
                targetW = bw * width / bw;
                targetYOffset = (height - targetH) / 2;
                targetXOffset = 0;

            }


        } else if (bh > height) {
            // Only the height exceeds the canvas: the height is fitted, the width scales by the
            // same ratio, and the image is centered horizontally.
            targetH = bh * height / bh;
            targetW = bw * height / bh;
            targetXOffset = (width - targetW) / 2;
            targetYOffset = 0;
        } else if (bw > width) {
            // Only the width exceeds the canvas: the width is fitted, the height scales by the
            // same ratio, and the image is centered vertically.
            targetH = bh * width / bw;
            targetW = bw * width / bw;
            targetYOffset = (height - targetH) / 2;
            targetXOffset = 0;
        } else {
            // The image fits, so it is drawn at native size and centered on both axes. Integer
            // division drops the odd pixel; for example, (1080 - 201) / 2 gives 439.
            targetH = bh;
            targetW = bw;
            targetYOffset = (height - targetH) / 2;
            targetXOffset = (width - targetW) / 2;
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        // The seek bar progress is a percentage of the canvas width, and it is taken from both
        // axes of the image. Example: progress 10 on a 1080 canvas gives 108, so the image is
        // drawn 108 px smaller on each axis and shifted 54 px right and down. Both axes use the
        // width-based amount, so a non-square image keeps an even border but its aspect ratio
        // changes slightly.
        // createScaledBitmap throws if a target size is zero and mirrors the image if it is
        // negative, so the letterbox amount stays below the smaller drawn side. Example: a
        // 1080x200 image on a 1080 canvas takes at most 199 px, however far the progress goes past
        // about 18 (18% of 1080 is 194).
        int letterboxPerc = Math.min(seekBarLetterbox.getProgress() * width / 100, Math.min(targetW, targetH) - 1);
        // Half the amount shifts the photo, so the shrink is split across both sides. With an odd
        // amount, the right and bottom get the extra pixel; for example, 109 gives 54 on the left
        // and 55 on the right.
        int halfWPerc = letterboxPerc / 2;

        targetXOffset += halfWPerc;
        targetYOffset += halfWPerc;
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(image, targetW - letterboxPerc, targetH - letterboxPerc, false);

        // blurredBitmap is drawn at the origin at its own size, which generateBlurredBitmap set to
        // the canvas size.
        if (isBlur)
            canvas.drawBitmap(blurredBitmap, 0, 0, paint);

        canvas.drawBitmap(resizedBitmap, targetXOffset, targetYOffset, paint);

        return background;
    }

    /**
     * Center-crops the background picture to a square from the middle of its longer side and
     * stretches it over the whole canvas. For example, 1200x800 uses source x from 200 to 1000.
     */
    private void drawImageBackground(Canvas canvas) {
        if (mBackgroundImage == null)
            return;

        final RectF destinationRect = new RectF(0.f, 0.f, canvas.getWidth(), canvas.getHeight());
        Rect sourceRect = null;
        int width = mBackgroundImage.getWidth();
        int height = mBackgroundImage.getHeight();

        if (width > height) {
            int delta = (width / 2) - (height / 2);

            sourceRect = new Rect(delta, 0, delta + height, height);
        } else {
            int delta = (height / 2) - (width / 2);

            sourceRect = new Rect(0, delta, width, delta + width);
        }

        Paint paint = new Paint();
        paint.setFilterBitmap(true);

        canvas.drawBitmap(mBackgroundImage, sourceRect, destinationRect, paint);

        mBackgroundImage = null;
    }

    /**
     * Writes a PNG named by the current time in milliseconds into a per-module folder under the
     * public DCIM directory and registers it with the gallery. It returns a FileProvider content
     * URI that other apps can be granted access to. Any exception is printed and null is returned.
     */
    private Uri saveBitmap(Bitmap bitmap) {
        OutputStream fOut = null;
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/" + getString(R.string.module_no_crop_post) + "/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File imageFile = new File(dir, System.currentTimeMillis() + ".png");
        // Because an existing file of the same name is deleted, two saves in the same millisecond
        // keep only the second.
        if (imageFile.exists()) {
            imageFile.delete();
        }

        try {
            imageFile.createNewFile();
            fOut = new FileOutputStream(imageFile);
            // The quality value 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush(); // Not really required
            fOut.close(); // do not forget to close the stream

            // This method runs on the disk executor, and toasts must be shown from the main
            // thread, so the toast is posted there.
            appExecutors.mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ImageEditing.this, getString(R.string.image_saved_successfully) + imageFile.getAbsolutePath(), Toast.LENGTH_LONG).show();
                }
            });
            Utils.addImageToGallery(imageFile.getAbsolutePath(), this);

            // The authority string must match a provider declared for the app, or getUriForFile
            // throws and the method returns null.
            return FileProvider.getUriForFile(this, "com.dageek.eldavia_android.provider", imageFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Shows the required-permission toast when no URI is pending, when there are no results,
        // or when the first result is not granted; a grant leads to no further action here.
        if (mCropImageUri == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.required_permission), Toast.LENGTH_LONG).show();
        }
    }

}
