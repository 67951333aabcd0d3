package com.eldavia.Util;

import androidx.annotation.DrawableRes;

import com.eldavia.Fragments.LayoutModule.ParentFilterFragment;

/**
 * One entry of the layouts picker: its thumbnail and the fragment that shows the layout.
 */
public class FilterPOJO {

    private final int imageResource;
    private final ParentFilterFragment fragment;

    public FilterPOJO(@DrawableRes int imageResource, ParentFilterFragment fragment) {
        this.imageResource = imageResource;
        this.fragment = fragment;
    }

    @DrawableRes
    public int getImageResource() {
        return imageResource;
    }

    public ParentFilterFragment getFragment() {
        return fragment;
    }
}
