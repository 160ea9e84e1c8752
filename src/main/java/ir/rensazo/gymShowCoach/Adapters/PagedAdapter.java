/*
 * The base of the paged list adapters. Subclasses supply createItemHolder and bindItem, and this
 * class routes each position to them, or to the loading row, by whether the entry is null. One
 * page cycle runs like this: scrolling reaches the last row, onLoadMore runs once, and the loading
 * flag blocks further calls until the host calls setLoaded. The scroll listener and that flag are
 * the only state shared between scrolling and the host.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.R;

import java.util.List;

/**
 * The paging rows the list adapters share: a null entry is the loading row at the end, and
 * scrolling to the last row asks the host for the next page once, until setLoaded. The host sets
 * the list's layout manager before it builds the adapter.
 */
abstract class PagedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_PROG = 0;
    private static final int VIEW_ITEM = 1;

    protected final List<T> items;
    protected final Context context;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment the end of the list is reached until setLoaded is called. It stops the
     * many scroll events at the bottom from each asking for a page.
     */
    private boolean loading;

    PagedAdapter(List<T> items, Context context, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        // The listener is added only when the manager is a LinearLayoutManager, which includes
        // GridLayoutManager. With any other manager, or with none set yet, load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                    // Fires when the last visible position is the last row. For example, with 10
                    // items and last visible position 9, 10 <= 9 + 1 holds. The flag is set even
                    // when no listener is registered, so a listener set afterwards waits for
                    // setLoaded.
                    if (!loading && manager.getItemCount() <= manager.findLastVisibleItemPosition() + 1) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }
    }

    protected abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent);

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item, int position);

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /** Re-arms the load-more trigger after the host has appended the next page. */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get VIEW_PROG (0) and all others VIEW_ITEM (1). onBindViewHolder branches
        // on the same null test, so the holder and the entry always agree.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return createItemHolder(parent);
        }
        // Every type other than VIEW_ITEM gets the progress row, inflated with the parent's
        // context.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        T item = items.get(position);
        if (item == null) {
            ((ProgressBar) holder.itemView.findViewById(R.id.progressBar1)).setIndeterminate(true);
        } else {
            bindItem(holder, item, position);
        }
    }

    /**
     * Inflates with the adapter's context and attachToRoot set to false, because RecyclerView
     * attaches the row itself.
     */
    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }
}
