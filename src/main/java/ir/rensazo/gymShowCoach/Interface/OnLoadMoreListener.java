package ir.rensazo.gymShowCoach.Interface;

/**
 * Called by a paging adapter when its list is scrolled to the last row, so the host loads the
 * next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
