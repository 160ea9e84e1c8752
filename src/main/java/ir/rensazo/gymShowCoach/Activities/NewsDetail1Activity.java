/*
 * Shows one news item: a collapsing header with an auto-advancing image slide show, then the
 * title, the view text and a justified description. onCreate reads newsId and enterType from the
 * intent and calls loadData. loadData either shows the no-internet layout or posts a Volley
 * request through recieveNewsDetails. On success the response handler copies the first data
 * element into data_news; only after that do initCollapsingToolbar, initCustomToolbar,
 * initSlideShow and initNewsData run, since they read it. enterType picks where back navigation
 * leads and, for "2", removes the item from the local new-news list and recounts the launcher
 * badge. The slide-show timer and handler started in initSlideShow are stopped in onDestroy.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.SlideShowAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NewsDetail1Activity extends AppCompatActivity {


    /**
     * Built in initSlideShow after parseImageJson has filled newsAlbum, so it never exists before
     * a successful response.
     */
    private SlideShowAdapter adapter;
    /**
     * Views
     */
    private ImageView backBtn;
    private CoordinatorLayout coordinatorMainLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private FrameLayout loadingRecords;
    private RelativeLayout tollbarBack;
    private ImageView loading2;
    private ViewPager imageViewPager;
    private IndefinitePagerIndicator indicator;
    /**
     * Shows data_news "newsView", copied from the response's "view" field, in the light typeface
     * set in onCreate.
     */
    private TextView newsView;
    private TextView newsTitle;
    private JustifiedTextView newsDesc;
    private ShimmerLayout shimmerLayout;

    /**
     * parseImageJson replaces this list rather than clearing it, so only an adapter built
     * afterwards sees the new images.
     */
    private ArrayList<ImageItem> newsAlbum = new ArrayList<>();

    private boolean firstRun = true;

    /**
     * Overwritten in onCreate from the "newsId" extra and posted with every request; for enterType
     * "2" it is parsed with Integer.parseInt, so it must hold digits then.
     */
    private String newsId = "";

    /**
     * Keys newsTitle, newsDesc, newsView and newsImage are filled from the first element of the
     * response's data array; the init methods read only these keys.
     */
    private HashMap<String, String> data_news = new HashMap<>();

    /**
     * Determines how the activity was entered:
     * "1" simply finishes on back, any other value opens the main screen,
     * and "2" also removes the news from the new news list.
     */
    private String enterType = "1";

    /**
     * Internet Error
     */
    private Button tryAgainBtn;
    /**
     * Shown when offline, or when a request fails and the error helper returns anything other than
     * "1"; its button reruns loadData.
     */
    private FrameLayout internetAccessLayout;

    /**
     * Server Error
     */
    private Button tryServerBtn;
    /**
     * Shown when the server answers state "0" or the error helper returns "1"; its button also
     * reruns loadData.
     */
    private FrameLayout serverAccessLayout;

    /**
     * Display size
     */
    private Display display;

    /**
     * check API Version
     */
    private int currentApiVersion;

    /**
     * Slide show of images
     */
    private Timer timer;
    /**
     * Created on the main thread in initSlideShow, so runnables posted from the Timer's background
     * thread run where views may be touched.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Data Handler
     */
    private DatabaseHandler databaseHandler ;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Runs only after a successful response; the listener switches between an expanded look (blank
     * title, half-transparent back bar) and a collapsed look (app name, opaque bar).
     */
    private void initCollapsingToolbar() {

        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_id);
        collapsingToolbar.setTitle(" ");

        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow records that the collapsed look is applied, so the expanded look is restored
            // once on leaving full collapse, not on every scroll offset.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // -1 means not yet measured; the range is read on the first callback, after
                // layout, when getTotalScrollRange is known.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();

                    // initial half-transparent state of tollbarBack
                    Timber.tag("setAlpha").i("0");
                    tollbarBack.setAlpha(0.5f);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                }

                // verticalOffset runs from 0 when expanded to -scrollRange when collapsed; with a
                // range of 300, an offset of -300 gives 300 + -300 = 0 and selects the collapsed
                // look.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    // The typeface is created from the bundled asset again on each full collapse.
                    Typeface typeFace = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
                    collapsingToolbar.setExpandedTitleTypeface(typeFace);
                    collapsingToolbar.setCollapsedTitleTypeface(typeFace);

                    Timber.tag("setAlpha").i("1");

                    tollbarBack.setAlpha(1f);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.screenBackground));

                    isShow = true;
                } else if (isShow) {
                    // Any offset short of full collapse after being collapsed takes this branch,
                    // e.g. -299 with a range of 300.
                    collapsingToolbar.setTitle(" ");
                    tollbarBack.setAlpha(0.5f);

                    Timber.tag("setAlpha").i("2");

                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Same decision as onBackPressed, wired to the on-screen back button once the news has loaded.
     */
    private void initCustomToolbar() {

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any enterType other than "1" rebuilds the task around a main screen instead of
                // returning to the previous activity.
                if (enterType.equals("1")) {
                    finish();
                } else {

                    Intent intent;

                    // Default app type is coach
                    if (Extras.getInstance().getAppDefaultCoach()) {
                        intent = new Intent(NewsDetail1Activity.this, CoachActivity.class);
                    } else {
                        intent = new Intent(NewsDetail1Activity.this, GymActivity.class);
                    }

                    // CLEAR_TASK together with NEW_TASK empties the task so the chosen main screen
                    // becomes its root, and finish closes this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void initSlideShow() {

        // Needs data_news "newsImage" to be set, so this must follow the response parsing in
        // recieveNewsDetails.
        parseImageJson(data_news.get("newsImage"));

        adapter = new SlideShowAdapter(this, NewsDetail1Activity.this.newsAlbum, newsId, 6);

        imageViewPager.setAdapter(adapter);
        indicator.attachToViewPager(imageViewPager);

        // An empty album starts no timer, leaving timer and handler null, which the null checks in
        // onDestroy allow for.
        if (!NewsDetail1Activity.this.newsAlbum.isEmpty()) {
            handler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    int currentItem = imageViewPager.getCurrentItem();
                    // Wraps to the first image: with 3 images the pages go 0, 1, 2, 0, each move
                    // animated.
                    if (currentItem == newsAlbum.size() - 1) {
                        imageViewPager.setCurrentItem(0, true);
                    } else {
                        imageViewPager.setCurrentItem(currentItem + 1, true);
                    }
                }
            };
            timer = new Timer();
            // First advance after 4 seconds, then every 4 seconds; TimerTask runs on the Timer's
            // own thread, so it only posts the runnable to handler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(runnable);
                }
            }, 4000L, 4000L);
        }
    }

    public void findViews() {
        backBtn = findViewById(R.id.back_btn);
        toolbar = findViewById(R.id.toolbar_id);
        imageViewPager = findViewById(R.id.img_viewPager_id);
        indicator = findViewById(R.id.circleIndicator_id);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        shimmerLayout = findViewById(R.id.shimmerImage1);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        appBarLayout = findViewById(R.id.appBarLayout_id);
        coordinatorMainLayout = findViewById(R.id.coordinator_main_layout);
        tollbarBack = findViewById(R.id.tollbar_back);
        newsView = findViewById(R.id.news_view);
        newsTitle = findViewById(R.id.news_title);
        newsDesc = findViewById(R.id.news_desc);
    }

    /**
     * Copies text from data_news into the views; valid only after the response has filled it.
     */
    public void initNewsData() {

        newsView.setText(data_news.get("newsView"));
        newsTitle.setText(data_news.get("newsTitle"));
        newsDesc.setText(data_news.get("newsDesc"));
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager
                connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Entry point for the first load and both retry buttons: when online it hides main content and
     * error layouts and shows the loader before the request starts.
     */
    public void loadData() {

        Timber.tag("loadData").i("loadData");

        if (isConnectingToInternet()) {

            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);

            recieveNewsDetails();

        } else {
            // Offline path: no request is sent and only the no-internet layout is visible until a
            // retry.
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);

            loadingRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // "1" returns to whatever activity opened this one; any other value builds a fresh task
        // around the coach or gym main screen.
        if (enterType.equals("1")) {
            finish();
        } else {

            Intent intent;

            // Default app type is coach
            if (Extras.getInstance().getAppDefaultCoach()) {
                intent = new Intent(NewsDetail1Activity.this, CoachActivity.class);
            } else {
                intent = new Intent(NewsDetail1Activity.this, GymActivity.class);
            }

            // Clears the task so back from the main screen does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_detail1);

        /**
         * Set Full Screen Mode
         */
        View decorView = getWindow().getDecorView();
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except Android O (API 26).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            // Hides the navigation bar with a stable layout; IMMERSIVE_STICKY shows swiped-in bars
            // only briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide Navigation
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            decorView.setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-apply the immersive flags whenever the status bar becomes visible.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide Navigation
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        /**
         * Get display size
         */
        display = (getWindowManager()).getDefaultDisplay();

        findViews();

        // Light variant of the bundled font, used only for the view text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Light.ttf");
        newsView.setTypeface(typeFace);

        firstRun = true;

        // Shimmer runs over the image placeholder while data loads.
        shimmerLayout.startShimmerAnimation();

        // Plays the drawable resource in loading2 through a Glide target instead of a plain image
        // set.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on).into(imageViewTarget);


        ///Receive Extras
        Bundle extras = getIntent().getExtras();
        newsId = extras.getString("newsId");
        // Replaces the "1" default with the caller's value, which later decides back navigation
        // and new-news handling.
        enterType = extras.getString("enterType");


        // Starts the first fetch; the retry buttons wired below call the same method.
        loadData();

        /**
         * Set Toolbar
         */
        setSupportActionBar(toolbar);

        /**
         * listeners
         */
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }


    @Override
    protected void onPause() {

        super.onPause();

        // Requests are cancelled only on a real exit, so a pause with this screen still alive
        // keeps its request running.
        if (isFinishing()){

            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the Timer stops future ticks, and removeCallbacks drops an advance already
        // posted, so nothing touches the pager after destroy.
        if (timer != null) {
            timer.cancel();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
                        /*
                         * Set Full Screen Mode
                         */
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // Hide Navigation
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Expects a JSON array of objects with "imgPos" as integer text and "imgUrl";
     * [{"imgPos":"1","imgUrl":"a.jpg"}] yields one ImageItem(1, "a.jpg", null, 1). A JSONException
     * keeps items added before it, so a bad third element leaves two, while a non-numeric imgPos
     * throws NumberFormatException out of this method.
     */
    public void parseImageJson(String jsonStr) {

        newsAlbum = new ArrayList<>();

        try {
            JSONArray json = new JSONArray(jsonStr);
            for (int i = 0; i < json.length(); i++) {
                JSONObject obj = json.getJSONObject(i);

                int imgPos = Integer.parseInt(obj.getString("imgPos"));
                String imgUrl = obj.getString("imgUrl");

                ImageItem data = new ImageItem(imgPos, imgUrl, null,
                        1);

                newsAlbum.add(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts funcName, newsId and authtoken to COACH_URL and branches on the reply's "state": "-1"
     * clears the stored token and goes to login, "0" shows the server error layout, and any other
     * value is handled as success.
     */
    public void recieveNewsDetails() {

        Response.Listener<String> responseListener =
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObj = new JSONObject(response);
                            String state = jsonObj.getString("state");

                            if (state.equals("-1")) {

                                // Clearing the token ends the session before the login screen
                                // starts in a fresh task 500 ms later, after the toast appears.
                                Extras.getInstance().saveTokenId("");

                                Toast.makeText(NewsDetail1Activity.this,
                                        getString(R.string.data_hacked), Toast.LENGTH_SHORT)
                                        .show();
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        Intent intent = new Intent(
                                                NewsDetail1Activity.this,
                                                LoginActivity.class);

                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                        startActivity(intent);
                                        finish();
                                    }
                                }, 500);

                            } else if (state.equals("0")) {
                                loadingRecords.setVisibility(View.GONE);
                                serverAccessLayout.setVisibility(View.VISIBLE);
                                Toast.makeText(NewsDetail1Activity.this,
                                        getString(R.string.error_recieve_data), Toast.LENGTH_SHORT)
                                        .show();
                            } else {

                                loadingRecords.setVisibility(View.GONE);
                                coordinatorMainLayout.setVisibility(View.VISIBLE);

                                /**
                                 *  Handling response
                                 */
                                String messages = jsonObj.getString("data");

                                JSONArray messageArray = new JSONArray(messages);
                                Timber.tag("data1").i(messageArray.toString());

                                // Only the first element is used; an empty array throws
                                // JSONException, which the catch handles by showing the main
                                // layout with whatever text is set.
                                JSONObject jobj1 = messageArray.getJSONObject(0);

                                data_news.put("newsTitle",jobj1.getString("title"));
                                data_news.put("newsDesc",jobj1.getString("desc"));
                                data_news.put("newsView",jobj1.getString("view"));
                                data_news.put("newsImage",jobj1.getString("image"));

                                // All four init steps read data_news or need loaded content, so
                                // they run only here, after the put calls above.
                                initCollapsingToolbar();
                                initCustomToolbar();
                                initSlideShow();
                                initNewsData();

                                /**
                                 * Entered as a new news: remove it from the new news list and update the badge
                                 */
                                if (enterType.equals("2")) {

                                    // Opened before use and closed after the badge update, within
                                    // this one success callback.
                                    databaseHandler = new DatabaseHandler(NewsDetail1Activity.this);

                                    // Opening the DB
                                    databaseHandler.open();

                                    // Deleting news from DB
                                    databaseHandler.removeFromNewNewsList(Integer.parseInt(newsId));

                                    // Count taken after the removal, so it excludes this news:
                                    // with 3 new items, opening one leaves a badge of 2, and
                                    // opening the last removes the badge.
                                    int badgeCount = databaseHandler.getNewNewsCount();

                                    // if there is any new news to show to user
                                    if (badgeCount > 0) {
                                        ShortcutBadger.applyCount(NewsDetail1Activity.this, badgeCount);
                                    } else {
                                        ShortcutBadger.removeCount(NewsDetail1Activity.this);
                                    }

                                    // Closing the db
                                    databaseHandler.close();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                            // A missing key or malformed data lands here; the loader is hidden and
                            // the main layout shown even if some fields were never filled.
                            Timber.tag("catch").i(e.getMessage());

                            loadingRecords.setVisibility(View.GONE);
                            coordinatorMainLayout.setVisibility(View.VISIBLE);
                        }
                    }
                };
        Response.ErrorListener errorListener =
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The helper reduces the Volley error to a code string; "1" selects the
                        // server error layout and any other value the no-internet layout.
                        String dbError = VolleyErrorHelper.getMessage(error,NewsDetail1Activity.this);

                        Timber.tag("dbError:").i(dbError);
                        Timber.tag("dbError2:").i("sss");

                        if (dbError.equals("1")) {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadingRecords.setVisibility(View.GONE);
                            internetAccessLayout.setVisibility(View.VISIBLE);
                            serverAccessLayout.setVisibility(View.GONE);
                        }
                    }
                };



        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to the url.
                Map<String, String> params = new HashMap<>();

                params.put("funcName", "get_news_details1");
                params.put("newsId", newsId);
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };

        // 10-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Goes onto the app-wide queue, which onPause cancels when this activity is finishing.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
