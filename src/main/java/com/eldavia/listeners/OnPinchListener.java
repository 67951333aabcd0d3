/*
 * Pinch-zoom listener that rescales sourceBitmap and shows the result in srcImageView. scaleValue
 * builds up the change in each gesture step (factor minus 1) and is applied to the original bitmap
 * each time. Quality therefore never drops across steps. Setting a bitmap first calls
 * scaleImage(0.7f), which moves scaleValue from 1.0 to 0.7.
 */
package com.eldavia.listeners;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;
import android.widget.Toast;

public class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public static final String TAG_PINCH_LISTENER = "PINCH_LISTENER";

    public ImageView srcImageView = null;

    public Bitmap sourceBitmap = null;

    public Context context = null;

    /**
     * This is the running zoom factor, relative to sourceBitmap's own size.
     */
    public float scaleValue = 1.0f;

    public OnPinchListener(Context context, ImageView srcImageView) {
        this.context = context;
        this.srcImageView = srcImageView;
    }

    /**
     * The parameters run height then width, and each axis gets its own scale factor; for example,
     * 1000x500 resized to 800x400 uses 0.8 on both.
     */
    private Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return resizedBitmap;
    }

    private void scaleImage(float scale) {
        // Shrinking is allowed only while scaleValue is at least 0.3, and growing is always
        // allowed; one shrink step can still go below 0.3 (0.35 with factor 0.9 gives 0.25), after
        // which only growth applies.
        if (scaleValue >= 0.3 || (scale - 1.0f) >= 0.0f) {
            scaleValue = scaleValue + (scale - 1.0f);

            Bitmap image = sourceBitmap;

            int bitmapWidth = image.getWidth();
            int bitmapHeight = image.getHeight();

            // For example, scaleValue 0.8 on a 1000x500 bitmap gives 800x400; the int casts
            // truncate.
            int newWidth = (int) (scaleValue * (float) bitmapWidth);
            int newHeight = (int) (scaleValue * (float) bitmapHeight);

            Bitmap newBitmap = getResizedBitmap(image, newHeight, newWidth);

            srcImageView.setImageBitmap(newBitmap);
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        if (scaleGestureDetector != null) {
            // The factor is relative to the previous scale event, which is why only its change
            // from 1 is added.
            float scale = scaleGestureDetector.getScaleFactor(); // Scale Factor

            if (sourceBitmap != null) {
                scaleImage(scale);
            } else if (context != null) {
                Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            } else {
                Log.e(TAG_PINCH_LISTENER, "Both context and srcImageView is null.");
            }

        } else {
            Log.e(TAG_PINCH_LISTENER, "Pinch listener onScale detector parameter is null.");
        }

        // Returning true consumes the event, so the detector measures the next factor from this
        // point.
        return true;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        scaleValue = 1.0f;
        scaleImage(0.7f);
    }

}
