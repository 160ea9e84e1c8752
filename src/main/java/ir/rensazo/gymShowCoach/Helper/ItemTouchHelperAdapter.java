package ir.rensazo.gymShowCoach.Helper;

/**
 * An adapter whose rows can be dragged to another place or swiped.
 */
public interface ItemTouchHelperAdapter {

    /** One step of a drag, from one position to the next; true when the move was made. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    /** The end of a drag, from where it started to where the row was let go. */
    void onDrop(int fromPosition, int toPosition);
}
