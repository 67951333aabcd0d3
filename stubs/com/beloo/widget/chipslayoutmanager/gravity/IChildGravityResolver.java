/*
 * Stand-in for ChipsLayoutManager's child gravity resolver (the library is not served): the
 * Gravity of the item at a position inside its row.
 */
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {
    int getItemGravity(int position);
}
