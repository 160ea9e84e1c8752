/*
 * ItemTouchHelper calls onMove for each step of a drag and clearView when the row settles. Across
 * the onMove calls the callback keeps the first source position and the latest target. clearView
 * then reports that span once through onDrop and resets both fields to -1. Subclasses change
 * swiping only through isItemViewSwipeEnabled and swipeFlags.
 */
package ir.rensazo.gymShowCoach.Helper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows up and down from their handle (the adapter calls OnStartDragListener); rows are not
 * swiped. Each step goes to onItemMove, and the end of the drag to onDrop with where it began.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    protected final ItemTouchHelperAdapter adapter;
    /**
     * -1 means no drag is under way.
     */
    private int dragFrom = -1;
    private int dragTo = -1;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press starts nothing; a drag begins only when the host calls startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, swipeFlags());
    }

    /**
     * This is a hook for subclasses; 0 allows no swipe direction.
     */
    protected int swipeFlags() {
        return 0;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Example: dragging row 2 down to row 4 gives onMove(2,3) and then onMove(3,4). dragFrom
        // stays 2 and dragTo ends at 4, so clearView calls onDrop(2,4).
        if (dragFrom == -1) {
            dragFrom = from;
        }
        dragTo = to;
        return adapter.onItemMove(from, to);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // After a touch that never moved, both fields are still -1, so onDrop is skipped.
        if (dragFrom != -1 && dragTo != -1) {
            adapter.onDrop(dragFrom, dragTo);
        }
        dragFrom = dragTo = -1;
    }
}
