/*
 * Lets the user load one photo, lay a rows-by-columns grid over it, cut the photo into one bitmap
 * per grid cell, save those pieces to the gallery and share a chosen piece to Instagram. Access is
 * gated in onCreate by a stored use counter unless the user is subscribed. The image comes from
 * the gallery picker or from a share or view intent, and is decoded off the UI thread. changeGrid
 * then sizes the TouchImageView to the MatrixGridLineView. onSplit crops each grid rect into
 * croppedBitmaps, which saveGridToGallery shows in a GridView. saveChoppedImageToGallary writes
 * the pieces and records their paths in mSavedImagesPath, and a cell tap shares the file at the
 * same index.
 */
package com.eldavia.Activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;
import com.dageek.eldavia_android.R;
import com.eldavia.Adapter.ImageAdapter;
import com.eldavia.AppExecutors;
import com.eldavia.Util.ItemOffsetDecoration;
import com.eldavia.Util.MatrixGridLineView;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.SubscriptionSharedPreferencesManager;
import com.eldavia.Util.TouchImageView;
import com.eldavia.Util.Utils;
import com.eldavia.Util.ViewWasTouchedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the grid line view as its ViewWasTouchedListener; onViewTouched is empty,
 * so touches on the grid cause nothing here.
 */
public class GridActivity extends AppCompatActivity implements ViewWasTouchedListener {
    public static final int PICK_IMAGE_REQUEST = 2;
    public static final boolean LIVE = true;
    public TouchImageView touchImageView;
    public MatrixGridLineView gridLineView;
    public Button uploadButton;
    public LinearLayout uploadPage;
    /**
     * Static, so its value is shared by every instance and survives this activity; onSplit sets it
     * true before cutting and false when a cell cannot be cut.
     */
    public static boolean isTouchGrid = false;

    public ImageAdapter imageAdapter;
    public static final int REQUEST_EXTERNAL_STORAGE = 2;
    /**
     * Holds one piece per grid rect, in the order of gridLineView.getRects(); onSplit clears and
     * refills it, and the GridView adapter and the save step both read it.
     */
    public ArrayList<Bitmap> croppedBitmaps = new ArrayList<Bitmap>();
    public AppExecutors mAppExecutors;
    public GridView gridView;
    public RelativeLayout splitLayout;
    public Toolbar toolbar;
    public ImageButton mFilter1, mFilter2, mFilter3, mFilter4, mFilter5;
    /**
     * The decoded source image; it stays null until processImageUri succeeds, and changeGrid
     * re-sets it on the image view only when it is present.
     */
    public Bitmap loadedBitmap;
    /**
     * Default grid shape used on first layout and after each image load; the filter buttons pass
     * literal sizes to applyGrid and do not change these fields.
     */
    public int numColumns;
    public int numRows;
    public Uri selectedImage;

    /**
     * Absolute paths of the saved pieces, index-aligned with croppedBitmaps; null until the user
     * saves, and a cell tap only shares when the two lists have the same size.
     */
    public ArrayList<String> mSavedImagesPath;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.grid_main);

        SubscriptionSharedPreferencesManager sharedPreferencesManager
                = new SubscriptionSharedPreferencesManager(getApplicationContext());

        // The counter of remaining free uses is kept in a private preferences file. A
        // non-subscriber with 2 left is stored back with 1. With 0 or fewer, the premium purchase
        // screen is opened and this activity is finished. Subscribers never touch the counter.
        SharedPreferences userPreference = getSharedPreferences(getString(R.string.FeaturesCountPrefs),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreference.edit();

        int userModuleCount = userPreference.getInt(getString(R.string.UserModuleCount), 0);
        Log.e("gridAct"," isSubscribed = "+ sharedPreferencesManager.isSubscribed());

        if (userModuleCount <= 0 && !sharedPreferencesManager.isSubscribed()) {
            Intent intent = new Intent(GridActivity.this, PremiumPurchaseActivity.class);
            intent.putExtra("className", GridActivity.class.getSimpleName());
            startActivity(intent);
            finish();
        } else if (!sharedPreferencesManager.isSubscribed()) {
            editor.putInt(getString(R.string.UserModuleCount), userModuleCount - 1);
            editor.apply();
        }
        mAppExecutors = new AppExecutors();
        gridView = findViewById(R.id.grid);
        splitLayout = findViewById(R.id.splitLayout);
        // The result grid stays hidden and the split area invisible until an image loads, so only
        // the upload page shows at first.
        gridView.setVisibility(View.GONE);
        splitLayout.setVisibility(View.INVISIBLE);
        toolbar = findViewById(R.id.toolbar);
        // Field numbers do not follow the view ids: mFilter1 is image3 and mFilter3 is image1,
        // matching the icons and grid shapes set on them below.
        mFilter1 = findViewById(R.id.image3);
        mFilter2 = findViewById(R.id.image2);
        mFilter3 = findViewById(R.id.image1);
        mFilter4 = findViewById(R.id.image4);
        mFilter5 = findViewById(R.id.image5);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        SharedPreferencesManager sharedPreferencesManager1 =new SharedPreferencesManager(getApplicationContext());
        // Picks the dark or light icon set for the five grid-shape buttons from the stored
        // dark-mode flag.
        if(sharedPreferencesManager1.getDARKMODE()){

            mFilter1.setImageDrawable(getDrawable(R.drawable.image3_dark));
            mFilter2.setImageDrawable(getDrawable(R.drawable.image2_dark));
            mFilter3.setImageDrawable(getDrawable(R.drawable.image1_dark));
            mFilter4.setImageDrawable(getDrawable(R.drawable.image4_dark));
            mFilter5.setImageDrawable(getDrawable(R.drawable.image5_dark));

        }else{

            mFilter1.setImageDrawable(getDrawable(R.drawable.grid_icon_3));
            mFilter2.setImageDrawable(getDrawable(R.drawable.grid_icon_2));
            mFilter3.setImageDrawable(getDrawable(R.drawable.grid_icon_1));
            mFilter4.setImageDrawable(getDrawable(R.drawable.grid_icon_4));
            mFilter5.setImageDrawable(getDrawable(R.drawable.grid_icon_5));

        }
        uploadButton = findViewById(R.id.upload_button);
        uploadPage = findViewById(R.id.upload_page).findViewById(R.id.upload_page);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "upload_image"));

                openGallery();
            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // we always start with 3 rows and 3 columns
        numRows = 3;
        numColumns = 3;

        touchImageView = findViewById(R.id.touchIV);
        gridLineView = findViewById(R.id.gridLines);
        gridLineView.setWasTouchedListener(this);
        gridLineView.setStrokeWidth(4);
        // Runs once after the first layout pass, because it removes itself straight away. The grid
        // view has a real size by then, so gridHeight and the first 3 by 3 grid use measured
        // values.
        gridLineView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        gridLineView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (LIVE) {
                            MatrixGridLineView.gridHeight = gridLineView.getGridHeight();
                        }

                        Point point = new Point();
                        getWindowManager().getDefaultDisplay().getSize(point);
                        int x = point.x;
                        int y = point.y;
                        if (x == 0 || y == 0) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                        }

                        applyGrid(GridActivity.this, numRows, numColumns);
                    }
                }
        );

        // Each shape button logs an analytics event and reshapes the grid with fixed row and
        // column counts; the tag names the shape, e.g. filter_3_1 applies 1 row by 3 columns.
        mFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "filter_3_1"));

                applyGrid(GridActivity.this, 1, 3);

            }
        });

        mFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "filter_3_2"));

                applyGrid(GridActivity.this, 2, 3);

            }
        });

        mFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "filter_3_3"));

                applyGrid(GridActivity.this, 3, 3);

            }
        });

        mFilter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "filter_1_3"));
                applyGrid(GridActivity.this, 3, 1);

            }
        });

        mFilter5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("nine_grid").putCustomAttribute("clicked", "filter_2_3"));
                applyGrid(GridActivity.this, 3, 2);

            }
        });

        // Posted so it runs after layout, when the holder has a size; the holder is made square
        // and centred along its longer side. For width 1080 and height 1400 it becomes 1080 high
        // with a bottom margin of (1400-1080)/2 = 160.
        final RelativeLayout gridHolder = findViewById(R.id.gridholder);
        gridHolder.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridHolder.getLayoutParams();
                if (gridHolder.getWidth() < gridHolder.getHeight()) {
                    layoutParams.height = gridHolder.getWidth();
                    layoutParams.bottomMargin = (gridHolder.getHeight() - gridHolder.getWidth()) / 2;
                } else if (gridHolder.getWidth() > gridHolder.getHeight()) {
                    layoutParams.width = gridHolder.getHeight();
                    layoutParams.leftMargin = (gridHolder.getWidth() - gridHolder.getHeight()) / 2;
                } else {
                    layoutParams.height = gridHolder.getWidth();
                }
                gridHolder.setLayoutParams(layoutParams);
                gridHolder.postInvalidate();

            }
        });

        final Intent intent = getIntent();
        final String action = intent.getAction();
        final String type = intent.getType();
        // An image shared in with ACTION_SEND arrives as the EXTRA_STREAM Uri and is used only
        // when the MIME type starts with image/; any other intent that carries a data Uri is
        // loaded from that Uri.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                final Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    processImageUri(imageUri);
                }
            }
        } else if (intent.getData() != null) {
            // an image picked on the home screen comes as the intent's data
            processImageUri(intent.getData());
        }

    }

    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the requested
     * size. For a 4000x3000 image and 1000x1000 requested, the halves are 2000 and 1500: step 1
     * passes, so the value becomes 2; step 2 gives 1000 and 750, and 750 fails, so 2 is returned.
     * It stays 1 when the image already fits.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Reshapes the grid and makes the image view exactly the grid's width and height, so the photo
     * is cropped to fill the same area the grid lines cover. Re-setting loadedBitmap makes the
     * view fit the image again to the new size. Until an image is loaded, only the grid lines
     * change.
     */
    private void changeGrid(int rows, int columns) {
        gridLineView.setNumberOfRows(rows);
        gridLineView.setNumberOfColumns(columns);
        gridLineView.invalidate();
        gridLineView.requestLayout();
        // The static MatrixGridLineView.gridHeight is refreshed on every grid change so other code
        // reading it sees the current layout.
        MatrixGridLineView.gridHeight = gridLineView.getGridHeight();
        RelativeLayout.LayoutParams gridImageViewParams = (RelativeLayout.LayoutParams) touchImageView.getLayoutParams();
        gridImageViewParams.height = gridLineView.getGridHeight();
        gridImageViewParams.width = gridLineView.getGridWidth();

        touchImageView.setLayoutParams(gridImageViewParams);
        touchImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if (loadedBitmap != null) {
            touchImageView.setImageBitmap(loadedBitmap);
        }
    }

    /**
     * Static entry point that forwards to the instance's getCroppedImage; it returns null when the
     * cell lies outside the image.
     */
    public static Bitmap cropBitmap(GridActivity gridActivity, Bitmap bitmap, Rect rect) {

        return gridActivity.getCroppedImage(bitmap, rect);
    }

    /**
     * Decodes the file at path with the computed sample size and the 16-bit RGB_565 format, which
     * stores two bytes per pixel instead of four. The bounds-only options object is not passed to
     * any decode before its sizes are read.
     */
    private Bitmap decodeSampledBitmapFromInputStream(Context context, String path, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


        final BitmapFactory.Options finaloptions = new BitmapFactory.Options();
        finaloptions.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        finaloptions.inPurgeable = true;
        finaloptions.inJustDecodeBounds = false;
        finaloptions.inPreferredConfig = Bitmap.Config.RGB_565;
        finaloptions.inDither = true;

        return BitmapFactory.decodeFile(path, finaloptions);

    }

    /**
     * Resolves a content Uri to a file path in two lookups. The first column of the first row is
     * read, and the text after its last colon is taken as a MediaStore id; when there is no colon,
     * lastIndexOf gives -1 and the whole string is kept. That id is then looked up in external
     * images for its DATA column. It returns null when either query gives no row.
     */
    public String getImageFilePath(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String image_id = cursor.getString(0);
            image_id = image_id.substring(image_id.lastIndexOf(":") + 1);
            cursor.close();

            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media._ID + " = ? ", new String[]{image_id}, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                cursor.close();
                return path;
            }
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick normally returns no data, and this null check drops it; resultCode
        // itself is not examined.
        if (requestCode == PICK_IMAGE_REQUEST && data != null) {
            Uri imageUri = data.getData();
            processImageUri(imageUri);
        }
    }

    /**
     * Decodes on the disk executor so large images do not block the UI, then switches to the UI
     * thread to touch views. A RuntimeException whose message contains the too_large string
     * becomes the image-too-large message, and any other becomes the generic one. On success the
     * upload page is swapped for the split area and the grid is reapplied with numRows and
     * numColumns.
     */
    private void processImageUri(final Uri imageUri) {
        mAppExecutors.diskIO().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap b = null;
                String error = "";
                try {
                    b = Utils.getBitmap(GridActivity.this, imageUri, true);

                } catch (RuntimeException e) {
                    if (e.getMessage().contains(getString(R.string.too_large))) {
                        error = GridActivity.this.getString(R.string.image_too_large);
                    } else {
                        error = GridActivity.this.getString(R.string.unable_to_process_image);
                    }
                }

                // Copied into final locals so the inner UI Runnable can capture the outcome of the
                // try block.
                final Bitmap bitmap = b;
                final String error2 = error;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            splitLayout.setVisibility(View.VISIBLE);
                            uploadPage.setVisibility(View.GONE);
                            loadedBitmap = bitmap;
                            applyGrid(GridActivity.this, numRows, numColumns);
                        } else {
                            displayAlert(GridActivity.this, error2);
                        }
                    }
                });
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static forwarder to showAlert, which only shows the dialog while the activity is not
     * finishing.
     */
    public static void displayAlert(GridActivity gridActivity, String error) {
        gridActivity.showAlert(error);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes results on to PermissionHelper, which onSplit's goWithPermission request relies
        // on to reach its listener.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Shows the save button at once, then asks for storage read and write permission before
     * cutting. Each grid rect is mapped into the displayed bitmap, cut, and scaled to that cell's
     * size in view pixels. A cell that cannot be cut shows the cannot-split dialog and is left
     * out, so croppedBitmaps can end up shorter than the rect list. saveGrid runs in every case
     * once permission is granted, showing whatever pieces were made.
     */
    public void onSplit(View view) {
        Button saveButton = findViewById(R.id.save_button);
        saveButton.setVisibility(View.VISIBLE);
        PermissionHelper.Builder.goWithPermission(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionHelper.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                isTouchGrid = true;
                gridLineView.invalidate();
                // The bitmap comes from the image view's current drawable, which changeGrid set
                // from loadedBitmap.
                if (touchImageView != null && ((BitmapDrawable) touchImageView.getDrawable()) != null && ((BitmapDrawable) touchImageView.getDrawable()).getBitmap() != null) {
                    Bitmap bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
                    if (bitmap != null) {

                        ArrayList<Rect> rects = gridLineView.getRects();
                        croppedBitmaps.clear();
                        for (int i = 0; i < rects.size(); i++) {
                            Bitmap croppedBitmap = GridActivity.cropBitmap(GridActivity.this, bitmap, rects.get(i));

                            Bitmap newBitmap = null;
                            if (croppedBitmap != null) {
                                newBitmap = Bitmap.createScaledBitmap(croppedBitmap, rects.get(i).width(), rects.get(i).height(), false);
                            }

                            if (newBitmap != null) {
                                croppedBitmaps.add(newBitmap);
                            } else {
                                if (!isFinishing()) {
                                    new AlertDialog.Builder(GridActivity.this)
                                            .setTitle(getString(R.string.cannot_split))
                                            .setMessage(getString(R.string.photo_must_cover_entire_without_white))
                                            .setPositiveButton("OK", null).setCancelable(true).show();
                                    isTouchGrid = false;
                                }
                            }
                        }

                    }
                }
                saveGrid(GridActivity.this);

            }

            @Override
            public void onPermissionDenied() {

            }
        }).start();
    }

    /**
     * The result comes back through onActivityResult under PICK_IMAGE_REQUEST.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Static forwarders for saving and reshaping that call the matching private instance methods.
     */
    public static void saveGrid(GridActivity gridActivity) {
        gridActivity.saveGridToGallery();
    }

    public static void applyGrid(GridActivity gridActivity, int numRows, int numColumns) {
        gridActivity.changeGrid(numRows, numColumns);
    }

    @Override
    public void onViewTouched(int touchedPos) {
    }

    /**
     * Converts the cell's view corners into bitmap pixels through the TouchImageView, so zoom and
     * pan are taken into account. The top edge moves down one pixel while the bottom stays put; a
     * top of 100 and bottom of 400 gives yloc 101 and h 299. The method returns null when the
     * region would start before the bitmap or run past its width or height, for example when the
     * photo does not cover the whole cell.
     */
    private Bitmap getCroppedImage(Bitmap source, Rect gridRect) {
        // map the grid cell corners from view coordinates to bitmap coordinates
        PointF leftTopRect = touchImageView.transformCoordTouchToBitmap(gridRect.left, gridRect.top, false);
        PointF rightBottomRect = touchImageView.transformCoordTouchToBitmap(gridRect.right, gridRect.bottom, false);
        int w = (int) rightBottomRect.x - (int) leftTopRect.x;
        // the top edge is shifted down by one pixel
        int h = (int) rightBottomRect.y - ((int) leftTopRect.y + 1);

        int xloc = (int) leftTopRect.x;
        int yloc = (int) leftTopRect.y + 1;


        if (xloc >= 0 &&
                yloc >= 0 &&
                (xloc + w) <= source.getWidth() &&
                (yloc + h) <= source.getHeight()) {
            return Bitmap.createBitmap(source, xloc, yloc, w, h);
        } else {
            return null;
        }
    }

    /**
     * Writes the bitmap as images/image.png in the app cache, overwriting any earlier copy, then
     * hands that name to sendImage.
     */
    private void saveCroppedImage(Bitmap bitmap) {
        try {
            File cachePath = new File(getCacheDir(), "images");
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            sendImage("/image.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the split area with a GridView of the cut pieces that has as many columns as the
     * grid, each item sized to the grid's cell width. Tapping an item shares the saved file at the
     * same index, so pieces must be saved first.
     */
    private void saveGridToGallery() {
        imageAdapter = new ImageAdapter(this, this,
                croppedBitmaps, gridLineView.getCellWidth());

        gridView.setAdapter(imageAdapter);
        gridView.setNumColumns(gridLineView.getNumberOfColumns());
        gridView.setVisibility(View.VISIBLE);
        splitLayout.setVisibility(View.GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Items without the grid_text view are ignored.
                TextView midpointTv = view.findViewById(R.id.grid_text);
                if (midpointTv == null) {
                    return;
                }

                if (mSavedImagesPath == null
                        || mSavedImagesPath.size() == 0
                        || mSavedImagesPath.size() != croppedBitmaps.size()) {
                    //here we have croppedBitmaps but still we do not have saved images
                    //have to save images first.
                    Toast.makeText(GridActivity.this, R.string.save_the_images_first, Toast.LENGTH_SHORT).show();
                } else {
                    shareOnInstagram(new File(mSavedImagesPath.get(position)));
                }
            }
        });
    }

    /**
     * Writes a PNG into a folder under the public DCIM directory named after the app, creating the
     * folder and replacing any file with the same name. PNG is lossless, so the quality value of
     * 100 has no effect. It returns the absolute path on success. It returns null if any step
     * throws, and the stream is closed in both cases.
     */
    private String saveImage(Bitmap bitmap, String fileName) {
        File mediaFile = null;

        //build the gallery folder path and create it if needed
        String extStorageDirectory = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/9 Grid/";
        File myDir = new File(extStorageDirectory);
        myDir.mkdirs();
        mediaFile = new File(myDir, fileName);
        if (mediaFile.exists())
            mediaFile.delete();


        FileOutputStream out = null;
        try {
            mediaFile.createNewFile();
            out = new FileOutputStream(mediaFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Utils.addImageToGallery(mediaFile.getAbsolutePath(), this);
            return mediaFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Shows the message in a dialog with an empty title and an OK button that just closes it;
     * nothing is shown once the activity is finishing.
     */
    private void showAlert(String error) {
        // check to make sure activity still exists before showing alert
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage(error)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    }

    /**
     * Turns the cached file into a content Uri through FileProvider and grants read access with
     * the intent. FileProvider requires that authority to be declared with a path that covers the
     * cache images folder, or getUriForFile throws. If the Instagram package is installed the
     * intent goes straight to it; otherwise the system chooser is shown.
     */
    private void sendImage(String file) {
        boolean isInstagramInstalled = false;
        Uri uri = null;

        File newFile = new File(new File(getCacheDir(), "images"), file);
        uri = FileProvider.getUriForFile(
                GridActivity.this,
                "com.icoderz.nocropstory",
                newFile);

        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo("com.instagram.android",
                    PackageManager.GET_ACTIVITIES);
            isInstagramInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstagramInstalled = false;
        }

        if (uri != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sendIntent.setDataAndType(uri, getContentResolver().getType(uri));
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

            if (isInstagramInstalled) {
                sendIntent.setPackage("com.instagram.android");
                startActivity(sendIntent);
            } else {
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
            }
        }
    }

    /**
     * Saves every piece with a name made from its index and the current time, so names differ
     * between runs and the list order matches croppedBitmaps. A failed save adds null in that
     * slot, which keeps the indexes aligned.
     */
    public void saveChoppedImageToGallary(View view) {

        List<String> urls = new ArrayList<>();
        for (int i = 0; i < croppedBitmaps.size(); i++) {
            urls.add(saveImage(croppedBitmaps.get(i), i + "_" + System.currentTimeMillis() + ".png"));
        }
        mSavedImagesPath = new ArrayList<>(urls);

        Toast.makeText(getApplicationContext(), getString(R.string.image_saved_successfully), Toast.LENGTH_LONG).show();

    }

    /**
     * Switches the list to a horizontal LinearLayoutManager, adds item spacing, and scrolls back
     * to the first fully visible position. That position is read before the old manager is
     * replaced, and is 0 when none was set.
     */
    public void setRecyclerViewLayoutManager(RecyclerView nineGridRecyclerView) {
        int scrollPosition = 0;
        // Reads the scroll position before the layout manager is replaced, so the list returns to
        // the same item. A GridLayoutManager, if set, is a LinearLayoutManager too.
        if (nineGridRecyclerView.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) nineGridRecyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        }
        nineGridRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        nineGridRecyclerView.addItemDecoration(itemDecoration);
        nineGridRecyclerView.setNestedScrollingEnabled(false);
        nineGridRecyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Sends the saved file through the app's own FileProvider authority. It looks for activities
     * that accept the intent under the Instagram package and, on the first match, makes the intent
     * explicit to that activity. If nothing matches, a toast is shown instead of starting
     * anything.
     */
    public void shareOnInstagram(final File savedFilePath) {
        Uri uri = FileProvider.getUriForFile(GridActivity.this,
                "com.dageek.eldavia_android.provider",
                savedFilePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage("com.instagram.android");
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> activities = packageManager
                .queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isIntentSafe = false;
        for (final ResolveInfo app : activities) {

            if (app.activityInfo.packageName.startsWith("com.instagram.android")) {
                shareIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                isIntentSafe = true;
                break;
            }
        }
        if (isIntentSafe)
            startActivity(shareIntent);
        else
            Toast.makeText(this, getString(R.string.gboxapi_not_installed), Toast.LENGTH_SHORT).show();
    }
}
