/*
 * Shows a circle page indicator that ignores touch: onTouchEvent returns false without calling the
 * superclass, so tapping or dragging the dots never changes the page and the event stays
 * unconsumed.
 */
package com.eldavia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.CirclePageIndicator;

public class NonSwipeableCirclePageIndicator extends CirclePageIndicator {
    public NonSwipeableCirclePageIndicator(Context context) {
        super(context);
    }

    public NonSwipeableCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonSwipeableCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
