package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.NewsDetail1Activity;
import ir.rensazo.gymShowCoach.Activities.NewsDetail2Activity;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.NewsIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import timber.log.Timber;

/**
 * Shows news in three row kinds: a null list entry is a progress row, priority "2" uses the second
 * layout, and anything else uses the first. Rows whose id is in newNews get a "new" label, and the
 * app icon badge shows how many such items remain.
 */
public class NewsIntroAdapter extends RecyclerView.Adapter {

    NewsIntro newsIntro;
    private final int VIEW_ITEM2 = 2;
    private final int VIEW_ITEM1 = 1;
    private final int VIEW_PROG = 0;
    List<NewsIntro> newsList;
    private OnLoadMoreListener onLoadMoreListener;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Guards against repeated onLoadMore calls from the many onScrolled events of one scroll.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    Context context;
    /**
     * The token is read once, when the adapter is built, and is reused in every thumbnail URL.
     */
    private String token = Extras.getInstance().getTokenId();
    DatabaseHandler databaseHandler;
    List<String> newNews = new ArrayList<>();


    public NewsIntroAdapter(List<NewsIntro> newsList, Context context,RecyclerView recyclerView) {
        this.newsList = newsList;
        this.context = context;
        this.recyclerView = recyclerView;
        // With a null context, no database is read, newNews stays empty and the badge is not
        // touched.
        if (context != null) {
            newNews = new ArrayList<>();
            databaseHandler = new DatabaseHandler(context);
            databaseHandler.open();
            newNews.addAll(databaseHandler.getNewNewsList());
            int newNewsCount = databaseHandler.getNewNewsCount();
            // Badge failures are swallowed here so that building the list never fails because of
            // the launcher.
            try {
                if (newNewsCount > 0) {
                    ShortcutBadger.applyCount(context, newNewsCount);
                } else {
                    ShortcutBadger.removeCount(context);
                }
            } catch (Exception ignored) {
            }
            databaseHandler.close();
        }
        // Load-more only works with a WrapContentLinearLayoutManager. With any other layout
        // manager no scroll listener is added.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // onLoadMore fires once when the last visible position is within
                            // visibleThreshold of the end. For example, with 20 items and position
                            // 19 visible, 20 <= 19 + 1.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered. Further load requests
                                // stay blocked until setLoaded() is called.
                                loading = true;
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the progress footer. Other entries must have a non-null priority.
        if (newsList.get(position) == null) {
            return VIEW_PROG;
        } else if (newsList.get(position).getPriority().equals("2")) {
            return VIEW_ITEM2;
        } else {
            return VIEW_ITEM1;
        }
    }

    /**
     * Needs a non-null context. Reports false when there is no active network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            return (activeNetwork != null) && (activeNetwork.isConnected());

    }

    public class NewsViewHolder1 extends RecyclerView.ViewHolder {

        private TextView newsTitle;
        private TextView newsView;
        private TextView newsDate;
        private ImageView newsImg;
        private LinearLayout newsLayout;
        private ImageView newLabel;

        public NewsViewHolder1(View view) {
            super(view);
            newsTitle = view.findViewById(R.id.news_title);
            newsView = view.findViewById(R.id.news_view);
            newsDate = view.findViewById(R.id.news_date);
            newsImg = view.findViewById(R.id.news_img);
            newLabel = view.findViewById(R.id.new_label);
            newsLayout = view.findViewById(R.id.news_layout);
            // The font is loaded from assets each time a holder is created, for the date and
            // view-count texts only.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
            newsDate.setTypeface(typeface);
            newsView.setTypeface(typeface);
        }
    }

    public class NewsViewHolder2 extends RecyclerView.ViewHolder {

        private TextView newsTitle;
        private TextView newsView;
        private TextView newsDate;
        private ImageView newsImg;
        private LinearLayout newsLayout;
        private ImageView newLabel;

        public NewsViewHolder2(View view) {
            super(view);
            newsTitle = view.findViewById(R.id.news_title);
            newsView = view.findViewById(R.id.news_view);
            newsDate = view.findViewById(R.id.news_date);
            newsImg = view.findViewById(R.id.news_img);
            newLabel = view.findViewById(R.id.new_label);
            newsLayout = view.findViewById(R.id.news_layout);
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Light.ttf");
            newsDate.setTypeface(typeface);
            newsView.setTypeface(typeface);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof NewsIntroAdapter.NewsViewHolder1) {
            newsIntro = newsList.get(i);
            final NewsViewHolder1 myViewHolder = (NewsViewHolder1) holder;

            myViewHolder.newsTitle.setText(newsIntro.getTitle());
            myViewHolder.newsDate.setText(newsIntro.getDate());
            myViewHolder.newsView.setText(newsIntro.getView());
            // The URL is the constant, then the token, then "&newsId=" and the id. For id "42", it
            // ends in "&newsId=42".
            String newsImgUrl = Constants.SHOW_NEWS_THUMB_URL_1 + token + "&newsId=" + newsIntro.getId();
            // Nothing is cached on disk, so a thumbnail not held in memory is fetched again.
            Glide.with(context).load(newsImgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.news_holder).skipMemoryCache(false).bitmapTransform(new RoundedCornersTransformation(context, 8, 0)).into(myViewHolder.newsImg);
            if (!newNews.isEmpty()) {
                if (newNews.contains(newsIntro.getId())) {
                    Glide.with(context).load(R.drawable.new_news_label).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(myViewHolder.newLabel);
                } else {
                    // Holders are recycled, so the label is cleared whenever the item is not new,
                    // or a recycled row would keep a stale label.
                    myViewHolder.newLabel.setImageResource(0);
                }
            } else
                myViewHolder.newLabel.setImageResource(0);
            myViewHolder.newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.tag("type").i(newsIntro.getType());
                    // The newsIntro field is shared by every bind and holds the last bound item,
                    // so the clicked item is read again by position here.
                    newsIntro = newsList.get(i);
                    // A type other than "1" or "2" opens no screen, but the item still loses its
                    // "new" mark below.
                    if (newsIntro.getType().equals("1")) {
                        Intent intent = new Intent(context, NewsDetail1Activity.class);
                        intent.putExtra("enterType", "1");
                        intent.putExtra("newsId", newsIntro.getId());
                        context.startActivity(intent);
                    } else if (newsIntro.getType().equals("2")) {
                        Intent intent = new Intent(context, NewsDetail2Activity.class);
                        intent.putExtra("enterType", "1");
                        intent.putExtra("newsId", newsIntro.getId());
                        context.startActivity(intent);
                    }
                    // Ids in newNews come from the database list loaded in the constructor, so
                    // this branch only runs when databaseHandler was created there.
                    if (newNews.contains(newsIntro.getId())) {
                        databaseHandler.open();
                        // The news id must be numeric text, or parseInt throws before the
                        // database, badge and label are updated.
                        databaseHandler.removeFromNewNewsList(Integer.parseInt(newsIntro.getId()));
                        int newNewsCount = databaseHandler.getNewNewsCount();
                        if (newNewsCount > 0)
                            ShortcutBadger.applyCount(context, newNewsCount);
                        else
                            ShortcutBadger.removeCount(context);
                        databaseHandler.close();
                        newNews.remove(newsIntro.getId());
                        // The row is redrawn after 500 ms, by which time the id is gone from
                        // newNews and the "new" label is cleared.
                        Handler handle = new Handler();
                        final int finalI = i;
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(finalI);
                            }
                        }, 500);
                    }
                }
            });
        } else if (holder instanceof NewsIntroAdapter.NewsViewHolder2) {
            newsIntro = newsList.get(i);
            final NewsViewHolder2 myViewHolder = (NewsViewHolder2) holder;

            myViewHolder.newsTitle.setText(newsIntro.getTitle());
            myViewHolder.newsDate.setText(newsIntro.getDate());
            myViewHolder.newsView.setText(newsIntro.getView());
            String newsImgUrl = Constants.SHOW_NEWS_THUMB_URL_1 + token + "&newsId=" + newsIntro.getId();
            Glide.with(context).load(newsImgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.news_holder).skipMemoryCache(false).into(myViewHolder.newsImg);
            if (!newsList.isEmpty()) {
                if (newNews.contains(newsIntro.getId())) {
                    Glide.with(context).load(R.drawable.new_news_label).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).into(myViewHolder.newLabel);
                } else {
                    myViewHolder.newLabel.setImageResource(0);
                }
            } else
                myViewHolder.newLabel.setImageResource(0);

            myViewHolder.newsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.tag("type").i(newsIntro.getType());
                    newsIntro = newsList.get(i);
                    if (newsIntro.getType().equals("1")) {
                        Intent intent = new Intent(context, NewsDetail1Activity.class);
                        intent.putExtra("newsId", newsIntro.getId());
                        intent.putExtra("enterType", "1");
                        context.startActivity(intent);
                    } else if (newsIntro.getType().equals("2")) {
                        Intent intent = new Intent(context, NewsDetail2Activity.class);
                        intent.putExtra("enterType", "1");
                        intent.putExtra("newsId", newsIntro.getId());
                        context.startActivity(intent);
                    }
                    if (newNews.contains(newsIntro.getId())) {
                        databaseHandler.open();
                        databaseHandler.removeFromNewNewsList(Integer.parseInt(newsIntro.getId()));
                        int newNewsCount = databaseHandler.getNewNewsCount();
                        if (newNewsCount > 0)
                            ShortcutBadger.applyCount(context, newNewsCount);
                        else
                            ShortcutBadger.removeCount(context);
                        databaseHandler.close();
                        newNews.remove(newsIntro.getId());
                        Handler handle = new Handler();
                        final int finalI = i;
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(finalI);
                            }
                        }, 500);
                    }
                }
            });
        } else {
            // Any holder that is neither news type is the progress row made for VIEW_PROG.
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
            progressViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM1) {
            View v = LayoutInflater.from(context).inflate(R.layout.news_layout1, viewGroup, false);
            vh = new NewsViewHolder1(v);
        } else if (viewType == VIEW_ITEM2) {
            View v = LayoutInflater.from(context).inflate(R.layout.news_layout2, viewGroup, false);
            vh = new NewsViewHolder2(v);
        } else {
            // Uses the parent's context, unlike the news rows, which use the adapter's context.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.progress_item, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    /**
     * Must be called when a page has finished loading, or scrolling never requests another page.
     */
    public void setLoaded() {
        loading = false;
    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }
}
