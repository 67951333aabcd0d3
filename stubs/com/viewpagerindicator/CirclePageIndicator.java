/*
 * Stand-in for ViewPagerIndicator's CirclePageIndicator (served only as an apklib built on the old
 * support library): one circle per page of an androidx ViewPager, the current one filled; a tap on
 * either side of it turns the page; page changes are passed on to the listener set here.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * XML attributes are ignored and the colours are fixed greys, unlike the library, which reads them
 * from attributes.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private float radius;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        radius = 3 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * A pager without an adapter is accepted here and no circles are drawn, where the library
     * throws IllegalStateException.
     */
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        requestLayout();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    /** The x of the centre of the circle for a page, the row centred in the view. */
    private float centerX(int page) {
        float row = getCount() * 3 * radius - radius;
        return (getWidth() - row) / 2 + radius + page * 3 * radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getCount() * 3 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        for (int page = 0; page < getCount(); page++) {
            paint.setColor(page == currentPage ? Color.DKGRAY : Color.LTGRAY);
            paint.setStyle(page == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(page), cy, page == currentPage ? radius : radius - radius / 6, paint);
        }
    }

    /**
     * A tap goes by which side of the current circle it falls on, and there is no drag, where the
     * library uses the view's outer thirds and can drag the pager.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager == null || getCount() == 0) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int page = ev.getX() < centerX(currentPage) ? currentPage - 1 : currentPage + 1;
            if (page >= 0 && page < getCount()) {
                viewPager.setCurrentItem(page);
            }
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
