package com.eldavia.Util;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts a drag of one row; the screen holding the ItemTouchHelper implements it.
 */
public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
