/*
 * Feeds a RecyclerView with a list of coach movement intros, where each null entry is drawn as a
 * loading-spinner row instead of a movement card. The constructor hooks a scroll listener onto the
 * RecyclerView's linear or grid wrap-content layout manager. That listener asks the load-more
 * listener for more data once when the end comes near, then waits until setLoaded clears the
 * loading flag. Binding fills the card's texts, loads a thumbnail from a URL built from the token
 * and move id, and picks a difficulty icon. Tapping a card opens TrainingCoachItemActivity only
 * while a network is connected.
 */
package ir.rensazo.gymShowCoach.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ir.rensazo.gymShowCoach.Activities.TrainingCoachItemActivity;
import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.CoachMovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.List;

public class TrainingSectionCoachAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType: a non-null entry gives VIEW_ITEM and a null
     * entry gives VIEW_PROG.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    private List<CoachMovementIntro> coachMovementIntros;
    private List<Integer> favMoves;

    /**
     * Rows of slack before the end that trigger loading; with 20 items, load-more fires once the
     * last visible position reaches 19, since 20 <= 19 + 1.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Set to true after a load-more trigger and cleared only by setLoaded, so further scroll
     * events cannot fire the listener again while a load is pending.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;

    private Context context;
    private RecyclerView recyclerView;
    /**
     * Shared by binding and the click handler; the handler re-reads the entry by its captured
     * position instead of trusting this field's last value.
     */
    private CoachMovementIntro coachMovementIntro;
    private String showProf;
    private Typeface type1, type2;
    private String token;

    public static int idSelected;
    public static String nameSelected = "";

    public TrainingSectionCoachAdapter(List<CoachMovementIntro> coachMovementIntros, Context context,
                                       RecyclerView recyclerView, String showProf) {
        // The token is read once here and reused in every thumbnail URL, so a token that changes
        // later is not picked up by this adapter.
        this.token = Extras.getInstance().getTokenId();
        this.coachMovementIntros = coachMovementIntros;
        this.context = context;
        this.recyclerView = recyclerView;
        this.showProf = showProf;

        // createFromAsset throws if the named font file is missing from the app's assets, so both
        // files must ship with the app.
        type1 = Typeface.createFromAsset(context.getAssets(), "abel.ttf");
        type2 = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");

        // Only these two layout manager types get a scroll listener; with any other manager the
        // load-more listener is never triggered.
        if (recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    // The check runs on every scroll callback, but the loading flag lets it fire
                    // just once per load cycle.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so setLoaded is
                        // still needed before a later trigger can happen.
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
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }

                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is the marker for the loading row appended at the end during
        // paging.
        return coachMovementIntros.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public boolean isConnectingToInternet() {

        // Without a context the method reports no connection, which also blocks opening the detail
        // screen.
        if (context != null) {
            ConnectivityManager connectivity =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnected());
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is copied into a final local so the click listener can capture it; it is
        // the position at bind time.
        final int i = position;
        if (holder instanceof CatViewholder) {
            coachMovementIntro = coachMovementIntros.get(position);
            final CatViewholder catViewholder = (CatViewholder) holder;
            catViewholder.movementName.setText(coachMovementIntro.getMoveName());
            catViewholder.coachName.setText(coachMovementIntro.getCoachName());
            catViewholder.moveView.setText(coachMovementIntro.getMoveView());

            // The URL is the base constant followed by the token, then the move id twice; for move
            // id 42 it ends with "&moveId=42&fileName=42_thumb".
            String imagUrl = Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" +
                    coachMovementIntro.getMoveId() + "&fileName=" + coachMovementIntro.getMoveId() +
                    "_thumb";

            // Disk caching is off while memory caching stays on, so the thumbnail is fetched again
            // from the network whenever it is no longer held in memory; the move_holder drawable
            // shows until it arrives.
            Glide.with(context)
                    .load(imagUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.move_holder)
                    .bitmapTransform(new RoundedCornersTransformation(context, 8, 0))
                    .into(catViewholder.movementImg);

            // Only the values "1" to "4" set a difficulty icon. For any other value the image view
            // is cleared.
            if (coachMovementIntro.getMoveDiff().equals("1")) {
                Glide.with(context)
                        .load(R.drawable.movement_level_easy)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(catViewholder.difImg);
            } else if (coachMovementIntro.getMoveDiff().equals("2")) {
                Glide.with(context)
                        .load(R.drawable.movement_level_medium)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(catViewholder.difImg);
            } else if (coachMovementIntro.getMoveDiff().equals("3")) {
                Glide.with(context)
                        .load(R.drawable.movement_level_hard)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(catViewholder.difImg);
            } else if (coachMovementIntro.getMoveDiff().equals("4")) {
                Glide.with(context)
                        .load(R.drawable.movement_level_elite)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(catViewholder.difImg);
            } else {
                // Recycled holders could still show the previous row's icon or receive a pending
                // load, so the request is cancelled and the image emptied.
                Glide.clear(catViewholder.difImg);
                catViewholder.difImg.setImageDrawable(null);
            }

            catViewholder.movementLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isConnectingToInternet()) {

                        // The entry is fetched from the current list at click time; if setFilter
                        // replaced the list after binding, the same index reads the new list.
                        coachMovementIntro = coachMovementIntros.get(i);
                        Intent intent = new Intent(context, TrainingCoachItemActivity.class);
                        // The move id is turned into a string by concatenation before being put in
                        // the extras, together with the showProf value given to the constructor.
                        intent.putExtra("moveId", "" + coachMovementIntro.getMoveId());
                        intent.putExtra("showProf", showProf);
                        context.startActivity(intent);

                    } else
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }

    }

    @Override
    public int getItemCount() {
        // The count includes any null loading-row entries, so it matches the list size exactly.
        return coachMovementIntros.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh;
        // Any type other than VIEW_ITEM gets the progress layout, which matches the two codes
        // getItemViewType can return.
        if (viewType == VIEW_ITEM) {
            View catView = LayoutInflater.from(context).inflate(R.layout.training_section_items_coach_layout, parent, false);
            vh = new CatViewholder(catView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    /**
     * The items are copied into a fresh list, so later changes to the caller's list do not reach
     * the adapter, and the whole list is redrawn; the loading flag is left unchanged.
     */
    public void setFilter(ArrayList<CoachMovementIntro> coachMovementIntro) {
        this.coachMovementIntros = new ArrayList<>();
        coachMovementIntros.addAll(coachMovementIntro);
        notifyDataSetChanged();
    }

    /**
     * The code that handles load-more must call this after adding the new items, or no further
     * load-more request will ever fire.
     */
    public void setLoaded() {
        loading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Holder for the loading row; binding only switches its bar to indeterminate mode.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for a movement card; it looks up its child views once at creation so binding does not
     * repeat the findViewById calls.
     */
    public class CatViewholder extends RecyclerView.ViewHolder {
        private TextView movementName;
        private TextView coachName;
        private TextView moveView;
        private ImageView movementImg;
        private ImageView difImg;

        private LinearLayout movementLayout;
        private LinearLayout firstLayout;
        private LinearLayout difLayout;

        private RelativeLayout movementCard;

        public CatViewholder(View itemView) {
            super(itemView);
            this.movementName = (TextView) itemView.findViewById(R.id.movement_name);
            this.coachName = (TextView) itemView.findViewById(R.id.coach_name);
            this.moveView = (TextView) itemView.findViewById(R.id.move_view);
            this.movementImg = (ImageView) itemView.findViewById(R.id.movement_img);
            this.difImg = (ImageView) itemView.findViewById(R.id.diff_img);

            this.movementLayout = (LinearLayout) itemView.findViewById(R.id.movement_layout);
            this.firstLayout = (LinearLayout) itemView.findViewById(R.id.first_layout);
            this.difLayout = (LinearLayout) itemView.findViewById(R.id.dif_layout);

            this.movementCard = (RelativeLayout) itemView.findViewById(R.id.movement_card);

        }
    }
}
