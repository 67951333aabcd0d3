package com.eldavia.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dageek.eldavia_android.R;
import com.eldavia.util.PermissionHelper;
import com.eldavia.util.Utils;

import java.util.ArrayList;

// This class implements PermissionHelper.PermissionListener.
// It provides callbacks for handling permission requests.
public class SplitActivity$6 implements PermissionHelper.PermissionListener {
    /**
     * Holds the activity so the grant callback can reach its views, splitBitmaps and the save
     * step.
     */
    public final SplitActivity activity;

    // The constructor takes an instance of SplitActivity as a parameter.
    public SplitActivity$6(SplitActivity activity) {
        this.activity = activity;
    }

    // This method is called when a permission is denied.
    @Override
    public void onPermissionDenied() {
        // No action is defined for this case.
    }

    // This method is called when a permission is granted.
    @Override
    public void onPermissionGranted() {
        // Set the static field isTouchGrid to true.
        SplitActivity.isTouchGrid = true;

        // Invalidate the gridLineView to force a redraw.
        activity.gridLineView.invalidate();

        if (activity.touchImageView != null) {
            // With no drawable, splitBitmaps is not cleared, so the save below writes whatever the
            // list already holds.
            Bitmap finalGridBitmap = null;

            // Check if the touchImageView's Drawable is not null.
            if (activity.touchImageView.getDrawable() != null) {
                // Get the Bitmap from the touchImageView's Drawable.
                BitmapDrawable bmp = (BitmapDrawable) activity.touchImageView.getDrawable();
                // The cast requires the drawable to be a BitmapDrawable, as set by setImageBitmap
                // in changeGrid.
                finalGridBitmap = bmp.getBitmap();
            }

            if (finalGridBitmap != null) {
                // The rect order sets the slice order, and through it the numbering of the saved
                // files.
                ArrayList<Rect> rects = activity.gridLineView.getRects();

                // Clear the splitBitmaps ArrayList.
                activity.splitBitmaps.clear();

                for (int i = 0; i < rects.size(); i++) {
                    Bitmap croppedImage = null;

                    // Use the gridlines to determine where to crop the photo.
                    croppedImage = activity.getCroppedImage(finalGridBitmap, rects.get(i));

                    // A single cell outside the bitmap ends the whole split: no files are saved,
                    // isTouchGrid stays true, and splitBitmaps keeps only the slices made so far.
                    if (croppedImage == null) {
                        Toast.makeText(activity, R.string.an_error_occurred, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Scale the cropped image to the size of the corresponding rectangle.
                    croppedImage = Bitmap.createScaledBitmap(croppedImage, rects.get(i).width(), rects.get(i).height(), false);

                    if (croppedImage != null) {
                        // Resize the image to 1200x1500.
                        croppedImage = Utils.resizeImage(croppedImage, 1200, 1500);

                        // Add the cropped image to the splitBitmaps ArrayList.
                        activity.splitBitmaps.add(croppedImage);
                    } else {
                        // Show an alert if the cropped image is null.
                        if (!activity.isFinishing()) {
                            new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.cannot_split))
                                    .setMessage(activity.getString(R.string.photo_must_cover_entire_without_white))
                                    .setPositiveButton("OK", null)
                                    .setCancelable(true)
                                    .show();
                            // Reset only when the alert is shown, that is, while the activity is
                            // not finishing.
                            SplitActivity.isTouchGrid = false;
                        }
                    }
                }
            }
        }

        // Save the split images and open the result screen.
        activity.saveGridToGallery();
    }
}
