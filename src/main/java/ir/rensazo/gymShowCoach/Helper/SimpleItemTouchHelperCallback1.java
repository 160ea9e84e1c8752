package ir.rensazo.gymShowCoach.Helper;

import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * The program days' callback: as SimpleItemTouchHelperCallback, and a row may also be swiped to
 * either side, which goes to onItemDismiss.
 */
public class SimpleItemTouchHelperCallback1 extends SimpleItemTouchHelperCallback {

    public SimpleItemTouchHelperCallback1(ItemTouchHelperAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    protected int swipeFlags() {
        return ItemTouchHelper.START | ItemTouchHelper.END;
    }
}
