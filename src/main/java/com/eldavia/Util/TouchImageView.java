package com.eldavia.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView whose picture the user pans with one finger and zooms with two. The picture is
 * first fitted by the scale type asked for (CENTER_CROP covers the view, any other type fits inside
 * it); zoom goes from that fit up to MAX_ZOOM times it, and a picture that covers the view is kept
 * covering it while panned. The view draws through its own matrix.
 */
public class TouchImageView extends AppCompatImageView {

    public static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private ScaleGestureDetector scaleDetector;
    private ScaleType fitType = ScaleType.FIT_CENTER;
    private float fitScale = 1f;
    private float zoom = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    /** Sets how the picture first fits the view; the view itself always draws through its matrix. */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            super.setScaleType(scaleType);
            return;
        }
        fitType = scaleType;
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Fits the picture afresh, centred, at zoom 1. */
    private void fit() {
        Drawable drawable = getDrawable();
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth(), dh = drawable.getIntrinsicHeight();
        float sx = getWidth() / dw, sy = getHeight() / dh;
        fitScale = fitType == ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
        zoom = 1f;
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    /** Centres the picture on an axis where it is smaller than the view, else keeps the view covered. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(shift(rect.left, rect.right, getWidth()), shift(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    keepInView();
                }
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                last.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The point of the bitmap, in its own pixels, that is shown at view point (x, y). With
     * clipToBitmap the point is held inside the bitmap.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(point);
        float width = drawable.getIntrinsicWidth(), height = drawable.getIntrinsicHeight();
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            point[0] *= bitmap.getWidth() / width;
            point[1] *= bitmap.getHeight() / height;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
        if (clipToBitmap) {
            point[0] = Math.max(0, Math.min(point[0], width));
            point[1] = Math.max(0, Math.min(point[1], height));
        }
        return new PointF(point[0], point[1]);
    }
}
