package com.eldavia.Util;

/**
 * Told which cell of a grid line view was touched, as a row-major index.
 */
public interface ViewWasTouchedListener {
    void onViewTouched(int position);
}
