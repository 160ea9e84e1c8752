package ir.rensazo.gymShowCoach.Classes;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

/**
 * A LinearLayoutManager that survives a list changed under it between a notify and the next
 * layout (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that layout pass is
 * dropped and the next one draws the list as it is.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.tag("WrapContentLinear").w(e);
        }
    }
}
