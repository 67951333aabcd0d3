/*
 * Supplies grid layout-animation parameters for each child when the recycler has an adapter and a
 * GridLayoutManager, so a GridLayoutAnimationController can stagger items by row and column; any
 * other setup falls back to RecyclerView's default.
 */
package com.eldavia.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager lm = getLayoutManager();
        if (getAdapter() != null && lm instanceof GridLayoutManager) {
            // Reuses parameters already attached to the child and creates them only when missing,
            // so each child keeps one object across layout passes.
            GridLayoutAnimationController.AnimationParameters animated =
                    (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

            if (animated == null) {
                animated = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animated;
            }

            animated.count = count;
            animated.index = index;
            int columns = ((GridLayoutManager) lm).getSpanCount();
            animated.columnsCount = columns;

            int rows = count / columns;
            animated.rowsCount = rows;

            // Positions are counted back from the last item, which lands in the bottom-right cell;
            // with count 6 and 3 columns, rows is 2, index 4 gets reverseIndex 1, column 1, row 1,
            // and index 0 gets reverseIndex 5, column 0, row 0.
            int reverseIndex = (count - 1 - index);
            animated.column = columns - 1 - (reverseIndex % columns);
            animated.row = rows - 1 - (reverseIndex / columns);
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
