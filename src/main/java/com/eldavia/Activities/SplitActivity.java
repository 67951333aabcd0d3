/*
 * Lets the user frame a gallery image under a grid of one to three columns, then cuts the image
 * into one tile per grid cell and saves the tiles as PNG files. onCreate loads the bitmap from the
 * intent's URI and makes the grid holder square. After the first layout pass it calls changeGrid,
 * which sizes touchImageView to the grid's height. The column buttons call changeGrid again with a
 * new count. The Done button asks for storage permission, maps each grid rectangle to bitmap
 * coordinates and fills croppedBitmaps. saveGridToGallery then writes every tile to DCIM and opens
 * CropResultActivity with the file paths. The static isTouchGrid and MatrixLineView.gridHeight carry
 * state outside this activity.
 */
package com.eldavia.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.InstaApplication;
import com.eldavia.CustomEvent;

import com.dageek.eldavia_android.R;
import com.eldavia.Util.MatrixLineView;
import com.eldavia.Util.ItemOffsetDecoration;
import com.eldavia.Util.PermissionHelper;
import com.eldavia.Util.SharedPreferencesManager;
import com.eldavia.Util.TouchImageView;
import com.eldavia.Util.Utils;
import com.eldavia.Util.ViewWasTouchedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SplitActivity extends AppCompatActivity implements ViewWasTouchedListener {
    public static final boolean LIVE = true;
    // Set when the grid is being split into images.
    public static boolean isTouchGrid = false;
    /**
     * Set to 3 in onCreate and read only by the first layout pass; the column buttons pass literal
     * counts to changeGrid and leave this field unchanged.
     */
    public int gridColumns;
    // The Bitmap file loaded from the gallery.
    public Bitmap loadedBitmap;
    /**
     * The class extending {@link ImageView} that displays the picture and allows you to change the
     * scale and position.
     */
    public TouchImageView touchImageView;
    /**
     * The class that handles the grid on top of the image.
     */
    public MatrixLineView gridLines;

    /**
     * The one-, two- and three-column selectors; changeFilterTextColors keeps exactly one of them
     * in the selected style.
     */
    public TextView mFilter1, mFilter2, mFilter3;

    /**
     * The {@link ArrayList} used to store each cropped part of the {@code touchImageView}
     *
     */
    public ArrayList<Bitmap> croppedBitmaps = new ArrayList<>();

    /**
     * Sets up the views of the screen.
     *
     * @param savedInstanceState Contains the saved state of the activity.
     */

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_main);
        RelativeLayout relativeLayout=findViewById(R.id.screen_main);
        mFilter1=findViewById(R.id.text1);
        mFilter2 =findViewById(R.id.text2);
        mFilter3 =findViewById(R.id.text3);
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getApplicationContext());
        // The saved dark-mode flag sets the root background colour and the app-wide night mode,
        // which setDefaultNightMode applies to the whole process, not just this screen.
        if (sharedPreferencesManager.getDARKMODE()) {
            relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            relativeLayout.setBackgroundColor(Color.parseColor("#f3f6f9"));
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        gridColumns = 3;


        // Access the data passed from the intent.
        Uri uri = getIntent().getData();

        // Get the TouchImageView.
        touchImageView = findViewById(R.id.touchIV);

        // Get the MatrixLineView.
        gridLines = findViewById(R.id.gridLines);

        // Load the bitmap.
        loadedBitmap = Utils.getBitmap(this, uri, true);

        // Processes the changes to the gridLines that were captured from touch events.
        gridLines.setWasTouchedListener(this);

        gridLines.setStrokeWidth(4);
        // a swipe photo is one row of 4:5 cells, the height getGridHeight gives
        gridLines.setNumberOfRows(1);

        // The grid height is only known once the views have been measured, so changeGrid waits for
        // the first global layout.
        ViewTreeObserver vto = gridLines.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so later layouts, including the one
                // changeGrid requests, do not run this block again.
                gridLines.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Stores the measured height in a static field of MatrixLineView, where any code
                // reading MatrixLineView.gridHeight sees it.
                MatrixLineView.gridHeight = gridLines.getGridHeight();

                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);
                int width = size.x;
                int height = size.y;
                if (width == 0 || height == 0) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                }

                // First call of changeGrid, with the default column count; it matches the image
                // view's height to the grid and shows loadedBitmap.
                changeGrid(gridColumns);

            }
        });
        // The tooltip shows only while the hint flag is true, and that flag is cleared on first
        // display; on every later visit the tooltip is hidden straight away.
        if(sharedPreferencesManager.getHint())
        {
           sharedPreferencesManager.setHint(false);
        }
        else
        {
            findViewById(R.id.tooltip).setVisibility(View.GONE);
        }
        // Each column button logs an analytics event, rebuilds the grid with its column count and
        // restyles all three buttons so only the clicked one looks selected.
        mFilter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("swipe_photo").putCustomAttribute("clicked", "filter_1"));

                changeGrid(1);
                findViewById(R.id.tooltip).setVisibility(View.GONE);
                changeFilterTextColors(mFilter1, true);
                changeFilterTextColors(mFilter2, false);
                changeFilterTextColors(mFilter3, false);
            }
        });

        mFilter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("swipe_photo").putCustomAttribute("clicked", "filter_2"));

                changeGrid(2);
                findViewById(R.id.tooltip).setVisibility(View.GONE);
                changeFilterTextColors(mFilter2, true);
                changeFilterTextColors(mFilter1, false);
                changeFilterTextColors(mFilter3, false);
            }
        });

        mFilter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstaApplication.trackCustomEvent(new CustomEvent("swipe_photo").putCustomAttribute("clicked", "filter_3"));

                changeGrid(3);
                changeFilterTextColors(mFilter3, true);
                changeFilterTextColors(mFilter1, false);
                changeFilterTextColors(mFilter2, false);
            }
        });
        // Three columns are marked selected at start, to match gridColumns = 3.
        changeFilterTextColors(mFilter3, true);

        final RelativeLayout gridHolder = findViewById(R.id.gridholder);
        // post defers this until gridHolder has real measured sizes, then squares it using the
        // shorter side and centres it. For example, a 1080x1500 holder gets height 1080 and
        // bottomMargin (1500-1080)/2 = 210, and a 1500x1080 holder gets width 1080 and leftMargin
        // 210.
        gridHolder.post(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gridHolder.getLayoutParams();
                if (gridHolder.getWidth() < gridHolder.getHeight()) {
                    params.height = gridHolder.getWidth();
                    params.bottomMargin = (gridHolder.getHeight() - gridHolder.getWidth()) / 2;
                } else if (gridHolder.getWidth() > gridHolder.getHeight()) {
                    params.width = gridHolder.getHeight();
                    params.leftMargin = (gridHolder.getWidth() - gridHolder.getHeight()) / 2;
                } else {
                    params.height = gridHolder.getWidth();

                }
                // Applying the changed params makes the holder lay out again at its square size.
                gridHolder.setLayoutParams(params);
                gridHolder.postInvalidate();
            }
        });
        findViewById(R.id.gotIt).setOnClickListener(v -> {
            findViewById(R.id.tooltip).setVisibility(View.GONE);
        });
        findViewById(R.id.backArrow).setOnClickListener(v-> finish());


        // Set the OnClickListener for the done button.
        findViewById(R.id.done).setOnClickListener(view -> {
            // Cropping and saving happen only inside the grant callback; if either storage
            // permission is denied, pressing Done does nothing.
            PermissionHelper.Builder.goWithPermission(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionHelper.PermissionListener() {
                @Override
                public void onPermissionGranted() {
                    // The flag is raised before invalidate, so the grid redraws in its splitting
                    // state.
                    isTouchGrid = true;
                    gridLines.invalidate();
                    Bitmap bitmap = null;
                    if (touchImageView != null) {
                        if (touchImageView.getDrawable() != null) {
                            // This is the bitmap that changeGrid put into the view from
                            // loadedBitmap.
                            bitmap = ((BitmapDrawable) touchImageView.getDrawable()).getBitmap();
                        }
                    }
                    if (bitmap != null) {
                        ArrayList<Rect> rects = gridLines.getRects();
                        // Tiles from an earlier press of Done are discarded, so each split starts
                        // from an empty list.
                        croppedBitmaps.clear();
                        for (int i = 0; i < rects.size(); i++) {
                            Bitmap croppedBitmap = getCroppedImage(bitmap, rects.get(i));
                            // A null tile means a grid cell maps partly outside the image; the
                            // split stops with a toast and nothing is saved.
                            if (croppedBitmap == null) {
                                Toast.makeText(SplitActivity.this, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The bitmap region is scaled back to the cell's on-screen pixel size
                            // before resizing. For example, at 2x zoom a 360x360 cell covers a
                            // 180x180 bitmap region, which becomes 360x360 again here.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, rects.get(i).width(), rects.get(i).height(), false);
                            if (scaledBitmap != null) {
                                scaledBitmap = Utils.resizeImage(scaledBitmap, 1200, 1500);
                                croppedBitmaps.add(scaledBitmap);
                            } else {
                                if (!isFinishing()) {
                                    // display alert
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SplitActivity.this);
                                    builder.setTitle(getString(R.string.cannot_split)).setMessage(getString(R.string.photo_must_cover_entire_without_white)).setPositiveButton("OK", null). setCancelable(true). show();

                                    isTouchGrid = false;

                                }

                            }
                        }
                    }
                    // Runs after the loop whatever happened inside it. If no bitmap was displayed,
                    // croppedBitmaps is empty and the result screen gets an empty path list.
                    saveGridToGallery();
                }

                @Override
                public void onPermissionDenied() {
                }
            }).start();
        });

    }

    /**
     * Process the change to the number of columns on the gridLines.
     *
     * @param numColumns The number of columns to display.
     */
    private void changeGrid(int numColumns) {
        // Set the gridLines columns to the selected number of columns.
        gridLines.setNumberOfColumns(numColumns);
        // Update the gridLines.
        gridLines.invalidate();
        // invalidate redraws the lines for the new column count, and requestLayout lets the view's
        // size change too.
        gridLines.requestLayout();
        // Refreshes the static height so it matches the new column count.
        MatrixLineView.gridHeight = gridLines.getGridHeight();

        // The cast requires touchImageView's parent to be a FrameLayout.
        FrameLayout.LayoutParams rl = (FrameLayout.LayoutParams) touchImageView.getLayoutParams();
        // Set the height of the TouchImageView to the height of the underlying grid lines.
        rl.height = gridLines.getGridHeight();
        touchImageView.setLayoutParams(rl);
        // Rescale the image.
        touchImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The bitmap is set again after the resize so it fills the new height; if loading failed,
        // the view keeps whatever drawable it had.
        if (loadedBitmap != null) {
            touchImageView.setImageBitmap(loadedBitmap);
        }
    }

    /**
     * Getter for the region of a Bitmap that lies under a rectangle of the touchImageView.
     *
     * @param cropRect  the rectangle to be cropped.
     * @param srcBitmap the Bitmap to be cropped.
     * @return returns a cropped Bitmap, or null if the region lies outside the Bitmap.
     */
    private Bitmap getCroppedImage(Bitmap srcBitmap, Rect cropRect) {
        // The image could have been zoomed in, so the rectangle is mapped to the coordinates of the
        // original image.
        PointF p = touchImageView.transformCoordTouchToBitmap(cropRect.left, cropRect.top, false);
        // The top-left and bottom-right corners are mapped on their own; the size comes from the
        // difference of the two mapped points.
        PointF p1 = touchImageView.transformCoordTouchToBitmap(cropRect.right, cropRect.bottom, false);

        // Casting truncates each coordinate, and the size is taken from the truncated corners. For
        // example, p=(100.7, 50.2) and p1=(400.9, 350.0) give x=100, y=50 and a 300x300 region.
        int x = (int) p.x;
        int y = (int) p.y;
        int rectWidth = ((int) p1.x) - x;
        int rectHeight = ((int) p1.y) - y;

        // The computed dimensions are not used for the crop.
        getWidthAndHeight(rectWidth, rectHeight, srcBitmap);

        Bitmap cropped = null;
        // Regions that start left of or above the bitmap, or run past its right or bottom edge,
        // return null instead of reaching createBitmap, which throws on out-of-range bounds.
        if (x >= 0 && y >= 0) {
            if (rectWidth + x <= srcBitmap.getWidth() && rectHeight + y <= srcBitmap.getHeight()) {
                cropped = Bitmap.createBitmap(srcBitmap, x, y, rectWidth, rectHeight);
            }
        }

        return cropped;
    }


    /**
     * Adjusts one of the desired width and height to the aspect ratio of the bitmap.
     *
     * @param desiredHeight the ideal height.
     * @param desiredWidth  the ideal width.
     * @param bitmap        the Bitmap whose aspect ratio is used.
     * @return an int array that contains the width and height.
     */
    private int[] getWidthAndHeight(int desiredWidth, int desiredHeight, Bitmap bitmap) {
        // Keeps one of the desired sides and works out the other from the bitmap's aspect ratio,
        // so the result has the bitmap's proportions.
        int totalHeight = bitmap.getHeight();
        int totalWidth = bitmap.getWidth();

        // ratioWH = width to height ratio.
        double ratioWH = (1.0 * totalWidth) / totalHeight;
        // ratioHW = height to width ratio.
        double ratioHW = (1.0 * totalHeight) / totalWidth;

        // When the bitmap is larger than both desired sides, its longer side decides which desired
        // side is kept. A 2000x1000 bitmap with desired 400x300 gives [400, 200]. A 1000x2000
        // bitmap gives [150, 300].
        if (totalHeight > desiredHeight && totalWidth > desiredWidth) {
            if (totalHeight <= totalWidth) {
                desiredHeight = (int) (desiredWidth * ratioHW);
            } else {
                desiredWidth = (int) (desiredHeight * ratioWH);
            }
        } else {
            // Otherwise, if the bitmap's height fits within the desired height, the height is
            // derived from the width, but only when the bitmap is wider than desired. If both
            // sides fit, the desired values come back unchanged. If only the height is too big,
            // the width is derived from the height.
            if (totalHeight <= desiredHeight) {
                if (totalWidth > desiredWidth) {
                    desiredHeight = (int) (desiredWidth * ratioHW);
                }
            } else {
                desiredWidth = (int) (desiredHeight * ratioWH);
            }
        }

        int[] params = new int[2];
        params[0] = desiredWidth;
        params[1] = desiredHeight;
        return params;
    }

    /**
     * Puts the list into a horizontal, non-nested-scrolling layout. If a layout manager was
     * already set, its first fully visible position is read first and scrolled back to afterwards.
     */
    public void setRecyclerViewLayoutManager(RecyclerView recyclerView) {
        int scrollPosition = 0;

        // If a layout manager has already been set, get current scroll position.
        if (recyclerView.getLayoutManager() != null) {
            scrollPosition =
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(this, R.dimen.item_offset);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.scrollToPosition(scrollPosition);
    }

    /**
     * Writes every tile to storage in order, then opens the result screen with the list of paths.
     */
    private void saveGridToGallery()
    {
        ArrayList<String> selPhotos = new ArrayList<>();

        for (int i=0; i<croppedBitmaps.size(); i++)
        {
            /*
            Saving the cropped image into external storage
             */
            String fileName = i + "_" + System.currentTimeMillis() + ".png";
            // The index prefix keeps the tiles in grid order, and the millisecond timestamp makes
            // the names differ between runs. saveImage returns null on failure, so the list can
            // hold null entries.
            String filePath = saveImage(croppedBitmaps.get(i), fileName);

            // adding file path to arraylist
            selPhotos.add(filePath);
        }

       Intent intent = new Intent(SplitActivity.this, CropResultActivity.class);
       intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // Passing the saved image paths through intent
        intent.putStringArrayListExtra("Uri String", selPhotos);
        startActivity(intent);

    }

    /*
    This method will save the cropped images into external storage
     */

    private String saveImage(Bitmap cropImage, String fileName) {
        FileOutputStream out = null;
        String bitmapPath = null;
        /*
        Setting the directory path
         */
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/" + getString(R.string.app_name) + "/Swipeable Photo/";

        File dirsPath = new File(path);
        if (!dirsPath.exists()) {
            dirsPath.mkdirs();
        }
        File writeFile = new File(dirsPath, fileName);

        // An existing file with the same name is deleted so the new tile replaces it instead of
        // being written over old data.
        if (writeFile.exists()) {
            writeFile.delete();
        }

        try {
            writeFile.createNewFile();
            out = new FileOutputStream(writeFile);
            /*
            Compressing the image
             */
            cropImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            Utils.addImageToGallery(writeFile.getAbsolutePath(), SplitActivity.this);

            // The path is set only after compression and the gallery call have finished without an
            // exception; any failure leaves it null.
            bitmapPath = writeFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on failure too; an error while
            // closing is only printed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmapPath;
    }

    /**
     * Receives the touch callbacks that gridLines was given in onCreate; it does nothing with
     * them.
     */
    @Override
    public void onViewTouched(int position) {

    }

    /**
     * A selected button gets the accent text colour, the selected_filter background and a semibold
     * font. An unselected one gets the dark text colour, unselected_filter and a medium font.
     */
    private void changeFilterTextColors(TextView textView, boolean isSelected) {
        if (isSelected) {
            textView
                    .setTextColor(Color.parseColor("#3a4eee"));
            textView
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.selected_filter));
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.manrope_semibold));
        } else {
            textView.setTextColor(Color.parseColor("#22334a"));
            textView
                    .setBackground(ContextCompat.getDrawable(this, R.drawable.unselected_filter));
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.manrope_medium));

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the request code and results to PermissionHelper, the helper the Done button used
        // to ask for storage access.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

}
