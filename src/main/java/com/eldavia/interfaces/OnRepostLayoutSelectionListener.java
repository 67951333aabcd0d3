/*
 * Callback interface that reports a selected repost layout by its position.
 */
package com.eldavia.interfaces;

public interface OnRepostLayoutSelectionListener {

    void onClick(int pos);

}
