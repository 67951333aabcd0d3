package com.eldavia.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.skydoves.colorpickerpreference.ColorEnvelope;
import com.skydoves.colorpickerpreference.ColorListener;

/**
 * Shows a picture as a palette, fitted inside the view; touching it picks the colour of the
 * picture's pixel under the finger, marks it with a ring and tells the ColorListener.
 */
public class ColorPickerView extends AppCompatImageView {

    private final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorListener colorListener;
    private float selectorX = -1, selectorY = -1;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        selectorPaint.setColor(Color.WHITE);
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    public void setPaletteDrawable(Drawable drawable) {
        setImageDrawable(drawable);
    }

    /** Picks the colour at the centre of the view, once the view has its size. */
    public void selectCenter() {
        post(() -> selectPoint(getWidth() / 2f, getHeight() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            selectPoint(event.getX(), event.getY());
        }
        return true;
    }

    /** Picks the picture's pixel at view point (x, y); a point outside the picture picks nothing. */
    private void selectPoint(float x, float y) {
        Drawable drawable = getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        int px = (int) (point[0] * bitmap.getWidth() / drawable.getIntrinsicWidth());
        int py = (int) (point[1] * bitmap.getHeight() / drawable.getIntrinsicHeight());
        if (px < 0 || py < 0 || px >= bitmap.getWidth() || py >= bitmap.getHeight()) {
            return;
        }
        selectorX = x;
        selectorY = y;
        invalidate();
        if (colorListener != null) {
            colorListener.onColorSelected(new ColorEnvelope(bitmap.getPixel(px, py)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectorX >= 0) {
            canvas.drawCircle(selectorX, selectorY, 12 * getResources().getDisplayMetrics().density, selectorPaint);
        }
    }
}
