/*
 * Binds a list of gym athletes to a RecyclerView and loads more pages as the user scrolls. A null
 * entry in the list is drawn as a spinner row, and every other entry is drawn as an athlete row.
 * The constructor attaches a scroll listener, but only when the RecyclerView already uses one of
 * the two wrap-content layout managers. That listener calls onLoadMore once near the end and then
 * stays blocked until the caller calls setLoaded after adding items. A tap on a row opens the
 * athlete's profile only when the device is online and the athlete's public flag is "2".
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

import ir.rensazo.gymShowCoach.Activities.Athlete_SeeProfileActivity;
import ir.rensazo.gymShowCoach.Classes.CircleTransform;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.WrapContentGridLayoutManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Interface.OnLoadMoreListener;
import ir.rensazo.gymShowCoach.Model.BankAthleteIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class GymAthleteListAdapter extends RecyclerView.Adapter {
    private BankAthleteIntro bankAthleteIntro;

    /**
     * These view type codes are returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private String token = Extras.getInstance().getTokenId();
    /**
     * Loading starts when the last visible position plus this value reaches the item count.
     * Example: with 10 items and last visible position 9, 10 <= 9 + 1, so onLoadMore fires.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * This is true from the moment onLoadMore is triggered until setLoaded, and it stops repeated
     * triggers while a page is loading.
     */
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private ArrayList<BankAthleteIntro> athletesList;
    /**
     * One Calendar is reused by every bind to read the current date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Context context;

    private RecyclerView recyclerView;
    private WrapContentLinearLayoutManager linearLayoutManager;
    private WrapContentGridLayoutManager gridLayoutManager;


    /**
     * The layout manager must be set on the RecyclerView before this runs. With any other manager
     * type no scroll listener is added and onLoadMore is never called.
     */
    public GymAthleteListAdapter(ArrayList<BankAthleteIntro> bankAthleteIntros, Context context, final RecyclerView recyclerView) {
        this.athletesList = bankAthleteIntros;
        this.context = context;
        this.recyclerView = recyclerView;

        if(recyclerView.getLayoutManager() instanceof WrapContentLinearLayoutManager){
            linearLayoutManager = (WrapContentLinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // Example: 20 items with last visible position 18 gives 20 <= 19, so loading
                    // starts. At position 17 it gives 20 <= 18, which is false, so nothing
                    // happens.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }

                        // This is set even when no listener is registered, so further loads stay
                        // blocked until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }else if( recyclerView.getLayoutManager() instanceof WrapContentGridLayoutManager){
            // Same end-of-list check as the linear case, read from the grid manager instead.
            gridLayoutManager = (WrapContentGridLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = gridLayoutManager.getItemCount();
                    lastVisibleItem = gridLayoutManager
                            .findLastVisibleItemPosition();
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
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
    public int getItemCount() {
        return athletesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, usually appended by the caller while a page loads, is drawn as a progress
        // row.
        return athletesList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Returns false when there is no active network, and also when the active one is not
     * connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }


    public class AthleteIntroViewHolder extends RecyclerView.ViewHolder {
        private TextView athleteAge;
        private TextView athleteName;
        private ImageView athleteImg;
        private LinearLayout athleteLayout;

        public AthleteIntroViewHolder(View view) {
            super(view);

            athleteAge = (TextView) view.findViewById(R.id.athlete_age);
            athleteName = (TextView) view.findViewById(R.id.athlete_name);
            athleteImg = (ImageView) view.findViewById(R.id.athlete_img);
            athleteLayout = (LinearLayout) view.findViewById(R.id.athlete_layout);

            // The font is loaded from assets every time a holder is created, and only the name
            // view uses it.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "IRANSans(FaNum)_Bold.ttf");
            athleteName.setTypeface(typeface);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,  final int position) {
        if (holder instanceof AthleteIntroViewHolder) {
            // The field holds the most recently bound item. It is shared by all rows and is
            // overwritten on every bind.
            bankAthleteIntro = athletesList.get(position);

            final AthleteIntroViewHolder athleteHolder = (AthleteIntroViewHolder) holder;
            athleteHolder.athleteName.setText(bankAthleteIntro.getAthleteName());

            // Today's date is converted with DateConverter, and its year is used as the current
            // year for the age.
            Date date = Calendar.getInstance().getTime();
            calendar.setTime(date);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            DateConverter dateConverter = new DateConverter();
            dateConverter.gregorianToPersian(year, month, day);

            // getAthleteAge holds a year, not an age, and parseInt throws NumberFormatException if
            // it is not numeric. Example: a converted year of 1400 and a stored 1370 shows 30.
            int actYear = Integer.parseInt(bankAthleteIntro.getAthleteAge());
            int coachAge = dateConverter.getYear() - actYear;

            String athleteLevel = "";

            // Levels "1", "2" and "3" map to strings. Any other value leaves the level empty, so
            // the text ends at the comma.
            if (bankAthleteIntro.getAthleteLevel().equals("1")) {
                athleteLevel = context.getString(R.string.level1);
            } else if (bankAthleteIntro.getAthleteLevel().equals("2")) {
                athleteLevel = context.getString(R.string.level2);
            } else if (bankAthleteIntro.getAthleteLevel().equals("3")) {
                athleteLevel = context.getString(R.string.level3);
            }

            // The text is built as age, the year word and the age label, followed by a comma and a
            // space, with the level then appended.
            String profileTxt = coachAge + " " + context.getString(R.string.year) + " " + context.getString(R.string.coach_age) + context.getString(R.string.coma) + " ";
            athleteHolder.athleteAge.setText(profileTxt + athleteLevel);

            // The "_thumb" suffix on the file name asks the server for the small version of the
            // athlete's image.
            String imgUrl = Constants.SHOW_ATHLETE_IMAGE_URL_1 + token + "&athleteId=" + bankAthleteIntro.getAthleteId() + "&fileName=" + bankAthleteIntro.getAthleteImg() + "_thumb";

            // The athlete icon shows until the thumbnail arrives, and CircleTransform crops the
            // image to a circle. The disk cache is skipped, as in the gallery.
            Glide.with(context).load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE )
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.athlete_icon)
                    .bitmapTransform(new CircleTransform(context))
                    .into(athleteHolder.athleteImg);

            athleteHolder.athleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Timber.tag("athleteIntro").i(bankAthleteIntro.getAthletePublic());
                    if (isConnectingToInternet()) {
                        // The item is read again by position because by click time the shared
                        // field may hold a row bound later.
                        bankAthleteIntro = athletesList.get(position);
                        // Only a public value of "2" opens the profile, passing the id and name as
                        // extras. Every other value shows the private-profile message.
                        if (bankAthleteIntro.getAthletePublic().equals("2")) {
                            String athleteUserId = bankAthleteIntro.getAthleteId();
                            String athleteName = bankAthleteIntro.getAthleteName();
                            Intent intent = new Intent(context, Athlete_SeeProfileActivity.class);
                            intent.putExtra("athleteUserId", athleteUserId);
                            intent.putExtra("athleteName", athleteName);
                            context.startActivity(intent);
                        } else {
                            Toast.makeText(context, context.getString(R.string.private_athlete_profile), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * VIEW_ITEM inflates an athlete row, and any other type inflates the spinner row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;


        if (viewType == VIEW_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.athletes_of_gym_layout, parent, false);

            vh = new AthleteIntroViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item, parent, false);

            vh = new ProgressViewHolder(view);
        }

        return vh;

    }

    /**
     * Static because it needs nothing from the adapter, only the progress bar in its own view.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * The caller must call this after new items are added, or the scroll listener never triggers
     * onLoadMore again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * This can be set after construction, because the scroll listener reads the field each time
     * the list scrolls.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

}
