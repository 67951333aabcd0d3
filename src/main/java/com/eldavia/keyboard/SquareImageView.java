/*
 * ImageView kept square by measurement, taking its width from its height; all three constructors
 * just pass through to AppCompatImageView.
 */
package com.eldavia.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sides take the measured height, so a 500x300 measure becomes 300x300.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredHeight());
    }

}
