/*
 * Shows a paged list of Turnover records, with one row per record (description, signed amount,
 * date and code) and a spinner row for each null entry. The constructor adds a scroll listener
 * that calls the OnLoadMoreListener near the end of the list and sets loading. The loading flag
 * blocks more calls until setLoaded runs. Binding picks the color and sign suffix from the record
 * type and formats the amount through formatValue.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Turnover;
import ir.rensazo.gymShowCoach.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TurnoverAdapter extends RecyclerView.Adapter {

    /**
     * View type codes are shared by getItemViewType and onCreateViewHolder: 1 is a record row and
     * 0 is a spinner row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<Turnover> turnoverList;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Each bind overwrites this scratch field, so it holds only the row bound most recently.
     */
    private Turnover turnover;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * With visibleThreshold at 1 and 15 rows, a request fires once the last visible index reaches
     * 14, since 15 <= 14 + 1.
     */
    private int visibleThreshold = 1,
            lastVisibleItem,
            totalItemCount;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The recyclerView must already use one of the two wrap-content layout managers; otherwise no
     * scroll listener is attached and onLoadMore is never called.
     */
    public TurnoverAdapter(List<Turnover> turnoverList, Context context, final RecyclerView recyclerView) {
        this.turnoverList = turnoverList;
        this.context = context;
        this.recyclerView = recyclerView;

        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // loading becomes true even when no listener is set, so setLoaded must be
                    // called before another request can fire.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener!= null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });

        } else if (recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {
            gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener!= null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

    }


    @Override
    public int getItemCount() {
        return turnoverList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is rendered as the spinner row.
        return turnoverList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * The context must be non-null here, since it is used without a check. Returns true only when
     * an active network reports that it is connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)
            if(activeNetwork.isConnected())
                return true;
        return false;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {



        // Any holder that is not a record row is handled as a ProgressViewHolder.
        if(holder instanceof TurnoverViewHolder){
            turnover = turnoverList.get(position);
            ((TurnoverViewHolder) holder).turnoverDesc.setText(turnover.getDesc());
            // Type "1" shows the amount in green with a trailing plus. Every other type shows it
            // in red with a trailing minus. getType must not return null, since equals is called
            // on it.
            if (turnover.getType().equals("1")) {
                // Everything except digits and dots is stripped. For example, "12,500" becomes
                // "12500" and is shown as "12,500+". If the result is not a valid number, the raw
                // value is shown as is.
                String value = formatValue(turnover.getValue()) + "+";
                ((TurnoverViewHolder) holder).turnoverValue.setText(value);
                ((TurnoverViewHolder) holder).turnoverValue.setText(value);
                ((TurnoverViewHolder) holder).turnoverValue.setTextColor(context.getResources().getColor(R.color.color_green));
            } else {
                // formatValue strips minus signs, so a raw "-300" is shown as "300-".
                String value = formatValue(turnover.getValue()) + "-";
                ((TurnoverViewHolder) holder).turnoverValue.setText(value);
                ((TurnoverViewHolder) holder).turnoverValue.setTextColor(context.getResources().getColor(R.color.red2));
            }
            ((TurnoverViewHolder) holder).turnoverDate.setText(turnover.getTransDate());
            ((TurnoverViewHolder) holder).turnoverCode.setText(turnover.getTransCode());
        }else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.turnover_layout, parent, false);
            vh = new TurnoverViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);
            vh = new ProgressViewHolder(view);
        }
        return vh;
    }

    /**
     * Keeps only digits and dots, parses the result as a BigDecimal and formats it with English
     * grouping. The default number format keeps at most three fraction digits, so "1234.5678"
     * becomes "1,234.568". An empty result, or one with two dots such as "1.2.3", makes BigDecimal
     * throw.
     */
    private static String formatValue(String raw) {
        String valueNew = raw.replaceAll("[^\\d.]", "");
        try {
            return NumberFormat.getNumberInstance(Locale.ENGLISH).format(new BigDecimal(valueNew));
        } catch (NumberFormatException e) {
            return raw;
        }
    }

    /**
     * Call this after a page has been added so that scrolling can trigger the next request.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * This is an inner class so its constructor can read the adapter's context, and each new
     * holder loads the bold and light fonts from assets.
     */
    public class TurnoverViewHolder extends RecyclerView.ViewHolder {
        private TextView turnoverValue, turnoverDesc, turnoverDate, turnoverCode;

        public TurnoverViewHolder(View itemView) {
            super(itemView);
            turnoverValue = (TextView) itemView.findViewById(R.id.turnover_value);
            turnoverDesc = (TextView) itemView.findViewById(R.id.news_desc);
            turnoverDate = (TextView) itemView.findViewById(R.id.news_date);
            turnoverCode = (TextView) itemView.findViewById(R.id.news_code);

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            Typeface typeface2 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
            turnoverValue.setTypeface(typeface);
            turnoverDate.setTypeface(typeface2);
            turnoverCode.setTypeface(typeface2);
        }
    }

    /**
     * Without a listener, reaching the end only sets loading.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
