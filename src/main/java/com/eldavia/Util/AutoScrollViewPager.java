/*
 * A ViewPager subclass that only adds the code and XML-inflation constructors, so it pages exactly
 * as ViewPager does.
 */
package com.eldavia.Util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The repost editor's image pager.
 */
public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
