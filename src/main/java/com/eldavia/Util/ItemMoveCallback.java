/*
 * Lets a RecyclerView reorder rows by vertical drag only, forwarding each step to an adapter
 * through ItemTouchHelperContract. Long-press drag and swipe are disabled, so a drag must be
 * started explicitly on the ItemTouchHelper. Each onMove reports the from and to adapter
 * positions. onSelectedChanged and clearView report the start and end of a drag, but only for
 * TaphereLinksAdapter.MyViewHolder holders.
 */
package com.eldavia.Util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.eldavia.Adapter.TaphereLinksAdapter;

import org.jetbrains.annotations.NotNull;

public class ItemMoveCallback extends ItemTouchHelper.Callback {

  public final ItemTouchHelperContract mAdapter;

  public ItemMoveCallback(ItemTouchHelperContract adapter) {
    mAdapter = adapter;
  }

  @Override
  public boolean isLongPressDragEnabled() {
    return false;
  }

  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }

  @Override
  public int getMovementFlags(@NotNull RecyclerView recyclerView,
                              @NotNull RecyclerView.ViewHolder viewHolder) {
    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN; // drag up and down
    // Zero swipe flags keep swiping off for every row, alongside isItemViewSwipeEnabled.
    final int swipeFlags = 0;
    return makeMovementFlags(dragFlags, swipeFlags);
  }

  @Override
  public boolean onMove(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder source,
                        RecyclerView.ViewHolder target) {
    mAdapter.onRowMoved(source.getAdapterPosition(), target.getAdapterPosition());
    // Returning true accepts the move, so the adapter must reorder its data in onRowMoved for the
    // list to match.
    return true;
  }

  @Override
  public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

  }

  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // The idle state arrives when a drag ends, so only the start goes to onRowSelected and the end
    // goes through clearView.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof TaphereLinksAdapter.MyViewHolder) {
        TaphereLinksAdapter.MyViewHolder myViewHolder =
            (TaphereLinksAdapter.MyViewHolder) viewHolder;
        mAdapter.onRowSelected(myViewHolder);
      }

    }

    super.onSelectedChanged(viewHolder, actionState);
  }

  @Override
  public void clearView(@NotNull RecyclerView recyclerView,
                        @NotNull RecyclerView.ViewHolder viewHolder) {
    // The superclass restores the view's default state before the adapter gets onRowClear.
    super.clearView(recyclerView, viewHolder);

    if (viewHolder instanceof TaphereLinksAdapter.MyViewHolder) {
      TaphereLinksAdapter.MyViewHolder myViewHolder =
          (TaphereLinksAdapter.MyViewHolder) viewHolder;
      mAdapter.onRowClear(myViewHolder);
    }
  }

  public interface ItemTouchHelperContract {

    void onRowMoved(int fromPosition, int toPosition);

    void onRowSelected(TaphereLinksAdapter.MyViewHolder myViewHolder);

    void onRowClear(TaphereLinksAdapter.MyViewHolder myViewHolder);

  }

}
