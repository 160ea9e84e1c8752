/*
 * Binds a paged list of athletes into a RecyclerView, where each non-null entry becomes an athlete
 * row and each null entry becomes a loading-spinner row. The constructor attaches a scroll
 * listener to whichever wrap-content layout manager the RecyclerView uses. When the end of the
 * list is reached, that listener calls the registered OnLoadMoreListener and sets a loading flag,
 * which stays set until the caller invokes setLoaded. Athlete rows load a circular thumbnail with
 * Glide and, when a network is available, open the profile or report screen. The first row may
 * also show a one-time tap-target tutorial controlled by two saved flags.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;

import ir.rensazo.gymShowCoach.Activities.AthleteReportActivity;
import ir.rensazo.gymShowCoach.Activities.Athlete_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_AthleteActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.Athlete;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

public class AthleteListAdapter extends RecyclerView.Adapter {

    /**
     * View type for a real athlete row; getItemViewType returns it for every non-null list entry.
     */
    private final int VIEW_ITEM = 1;
    /**
     * View type for the loading footer, produced when the caller puts a null entry into the list.
     */
    private final int VIEW_PROG = 0;
    private OnLoadMoreListener onLoadMoreListener;

    private ArrayList<Athlete> athletesList;
    /**
     * Scratch reference shared by binding and both click handlers; each use reloads it from the
     * list, so it only ever holds whatever was fetched last.
     */
    private Athlete athlete;

    private Context context;

    private RecyclerView recyclerView;
    /**
     * Session token read once from the Extras singleton when the adapter is built, then reused in
     * every thumbnail URL.
     */
    private String token = Extras.getInstance().getTokenId();
    private int lastVisibleItem, totalItemCount;
    /**
     * Set when a load-more request fires and cleared only by setLoaded, so further scrolling
     * cannot fire a second request while one is pending.
     */
    private boolean loading;
    /**
     * Becomes true once the tutorial has been shown, so a later rebind of row 0 in this adapter
     * does not show it again.
     */
    private boolean introShown;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;

    /**
     * With 1, the check total <= last + 1 passes only when the final row is visible: with 20 items
     * it fires at last visible position 19 but not at 18.
     */
    private int visibleThreshold = 1;

    /**
     * Non-static so that its constructor can use the adapter's context to load the bold typeface
     * from assets for each row it creates.
     */
    public class AthleteIntroViewHolder extends RecyclerView.ViewHolder {

        private ImageView athleteImg, reportBtn;
        private TextView athleteName, athleteLevel;
        private LinearLayout athleteLayout;

        public AthleteIntroViewHolder(View itemView) {
            super(itemView);
            athleteImg = itemView.findViewById(R.id.athlete_img);
            reportBtn = itemView.findViewById(R.id.report_btn);
            athleteName = itemView.findViewById(R.id.athlete_name);
            athleteLevel = itemView.findViewById(R.id.athlete_level);
            athleteLayout = itemView.findViewById(R.id.athlete_layout);

            Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            athleteName.setTypeface(typefaceBold);
        }
    }

    /**
     * Holds the spinner shown for null entries; it is static because it needs nothing from the
     * adapter.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null element marks the loading footer; every other element is treated as an athlete
        // row.
        return athletesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public AthleteListAdapter(ArrayList<Athlete> athletesList, Context context, RecyclerView mRecyclerView) {
        this.athletesList = athletesList;
        this.context = context;
        recyclerView = mRecyclerView;
        // Ask for more items once the last visible row is near the end of the list
        if (mRecyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager) {
            linearLayoutManager = (WrapContentLinearLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // The layout manager's count comes from getItemCount, so it includes any null
                    // footer entry already in the list.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so later scrolls
                        // stay quiet until setLoaded is called.
                        loading = true;

                    }
                }
            });

        } else if (mRecyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager) {
            // The grid branch repeats the same check; if the layout manager is neither type, no
            // scroll listener is added and more items are never requested.
            gridLayoutManager = (WrapContentGridLayoutManager) mRecyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;

                    }
                }
            });
        }
    }

    /**
     * Register the listener before the user can reach the end of the list, since a trigger with no
     * listener still sets the loading flag.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.onLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return athletesList.size();
    }

    /**
     * Returns true only when there is an active network and it reports itself connected; a null
     * active network gives false. Both click handlers check this before navigating.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        return activeNetwork != null &&
                activeNetwork.isConnected();

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AthleteIntroViewHolder) {
            athlete = athletesList.get(position);
            String athleteName = athlete.getAthleteName();
            String athleteLevel = athlete.getAthletelevel();

            // Levels arrive as the strings "1" to "3" and are replaced by localized labels; any
            // other value is shown unchanged.
            if (athleteLevel.equals("1")) {
                athleteLevel = context.getString(R.string.level1);
            } else if (athleteLevel.equals("2")) {
                athleteLevel = context.getString(R.string.level2);
            } else if (athleteLevel.equals("3")) {
                athleteLevel = context.getString(R.string.level3);
            }

            AthleteIntroViewHolder img = (AthleteIntroViewHolder) holder;
            img.athleteName.setText(athleteName);
            img.athleteLevel.setText(athleteLevel);

            // The URL is the base constant, then the token, then athleteId and fileName query
            // parameters, with "_thumb" appended to the stored image name.
            String imgUrl = Constants.SHOW_ATHLETE_IMAGE_URL_1 + token + "&athleteId=" + athlete.getAthleteId() + "&fileName=" + athlete.getAthleteImg() + "_thumb";

            // With the disk cache off, the thumbnail is fetched again unless it is still held in
            // memory. The placeholder shows until loading finishes, and CircleTransform crops the
            // image round.
            Glide.with(context)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .bitmapTransform(new CircleTransform(context))
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.profile_icon_holder)
                    .into(img.athleteImg);

            Glide.with(context)
                    .load(R.drawable.report_icon)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(img.reportBtn);

            // The handler captures the bind-time position and re-reads the list at click time, so
            // the tap resolves to whatever entry is at that position by then.
            img.athleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offline taps show a long toast instead of navigating; the profile screen
                    // receives the athlete's id and name as extras.
                    if (isConnectingToInternet()) {
                        athlete = athletesList.get(position);
                        Intent intent = new Intent(context, Athlete_SeeProfileActivity.class);
                        intent.putExtra("athleteUserId", athlete.getAthleteId());
                        intent.putExtra("athleteName", athlete.getAthleteName());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                    }
                }
            });

            // Same pattern as the row click, but this one opens the report screen with the same
            // two extras.
            img.reportBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isConnectingToInternet()) {
                        athlete = athletesList.get(position);
                        Intent intent = new Intent(context, AthleteReportActivity.class);
                        intent.putExtra("athleteUserId", athlete.getAthleteId());
                        intent.putExtra("athleteName", athlete.getAthleteName());
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                    }
                }
            });

            // The tutorial targets only the first row's report button. It runs only when the saved
            // getCoachAthletePer flag is true and this adapter has not shown it yet.
            if (position == 0) {
                Boolean tutorial = Extras.getInstance().getCoachAthletePer();
                if (tutorial && !introShown) {
                    activityIntro(img.reportBtn);
                }
            }



        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Shows a non-cancelable tap-target highlight around the given view, but only when the saved
     * getCoachAthlete flag is true. The context must be a Coach_AthleteActivity, or the cast
     * throws ClassCastException.
     */
    public void activityIntro(ImageView target) {
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        Boolean coachAthlete = Extras.getInstance().getCoachAthlete();

        if (coachAthlete) {
            // Marked before showing, so later binds of row 0 skip it.
            introShown = true;
            TapTargetView.showFor((Coach_AthleteActivity) context,
                    TapTarget.forView(target, context.getString(R.string.coach_athlete_report_title), context.getString(R.string.coach_athlete_report_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)
                            .titleTypeface(typefaceBold)
                            .descriptionTextSize(19)
                            .descriptionTextAlpha(1f)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(typefaceRegular)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(40),
                    new TapTargetView.Listener() {

                        // Tapping the target clears both saved flags, so neither the bind-time
                        // check nor the check here passes again.
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveCoachAthlete(false);
                            Extras.getInstance().saveCoachAthletePer(false);
                            super.onTargetClick(view);
                        }
                    });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any view type other than VIEW_ITEM gets the progress layout.
        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.athletes_of_my_gym_layout, parent, false);
            vh = new AthleteIntroViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    /**
     * The caller invokes this once a requested page has been handled, so that the next scroll to
     * the end can request again.
     */
    public void setLoaded() {
        loading = false;
    }

}
