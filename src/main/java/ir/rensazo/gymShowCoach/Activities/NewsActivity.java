/*
 * Hosts a single news-list fragment inside a ViewPager, in an immersive, right-to-left, mostly
 * portrait window. onCreate reads the "userType" extra, resets the page counter and builds the
 * pager through findViews and initTabLayout; both must run after setContentView. The static
 * pageNum, together with NewsListFragment's static newsList and insertData, is state shared with
 * the fragment. The back key, the toolbar back button and onPause while finishing all reset that
 * state, so the next visit starts at page zero with an empty list. retryShow and retryHide toggle
 * a retry overlay whose button reloads through the same fragment instance.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.NewsActivity.NewsListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class NewsActivity extends AppCompatActivity {

    /**
     * Kept so the retry button in retryShow can call back into the exact fragment instance the
     * pager shows.
     */
    private NewsListFragment newsListFragment;

    /**
     * Static, so it outlives this activity and is visible to other classes; each initTabLayout
     * call replaces it with a fresh adapter.
     */
    public static ViewPagerAdapter adapter;
    /**
     * Page counter shared with the news list; set to 0 in onCreate and on every exit path so
     * paging restarts on the next visit.
     */
    public  static  int pageNum=0;
    /**
     * Overwritten in onCreate from the "userType" intent extra; Bundle.getString yields null if
     * that key is absent, replacing this empty default.
     */
    public String userType = "";

    /**
     * Views
     */
    private Toolbar toolbar;
    private ImageView backBtn;
    private ViewPager fragsViewPager;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private LinearLayout firstLayout;
    private RelativeLayout secondLayout;
    private Display display;

    /**
     * check API Version
     */
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps the result, so inflation
        // interceptors see the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));

    }


    /**
     * Each lookup searches the inflated layout, so this only finds views after setContentView has
     * run.
     */
    public void findViews() {

        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
    }


    /**
     * Needs fragsViewPager from findViews; the adapter holds one page, the news list titled with
     * the coach-news string.
     */
    public void initTabLayout() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        newsListFragment = new NewsListFragment();
        adapter.addFragment(newsListFragment, getString(R.string.coach_news));
        fragsViewPager.setAdapter(adapter);

    }


    /**
     * True only when an active network exists and reports connected; no active network gives null,
     * which yields false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager
                connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();

    }

    /**
     * Resetting shared state before finishing lets a later NewsActivity and its fragment start
     * from page zero with a fresh list.
     */
    @Override
    public void onBackPressed() {

        pageNum = 0;

        // A new list rather than clearing the old one, plus insertData set to true, are what the
        // fragment sees on its next load.
        NewsListFragment.newsList = new ArrayList<>();
        NewsListFragment.insertData = true;

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        SwipeBackHelper.onCreate(this);

        setContentView(R.layout.activity_news);

        /**
         * Set Full Screen Mode
         */
        View decorView = getWindow().getDecorView();
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except Android O (API 26), which keeps its default
        // orientation.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            // These flags lay content out behind a hidden navigation bar; with IMMERSIVE_STICKY a
            // swipe shows the bars only briefly.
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
         * Find views
         */
        findViews();


        ///Receive Extras
        Bundle extras = getIntent().getExtras();
        userType = extras.getString("userType");
        pageNum = 0;

        /**
         * Init Tab layout
         */
        initTabLayout();

        display = (getWindowManager()).getDefaultDisplay();

        /**
         * Set Toolbar
         */
        setSupportActionBar(toolbar);

        /**
         * listeners
         */
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Repeats onBackPressed's reset-and-finish sequence for the on-screen back button.
                pageNum = 0;

                NewsListFragment.newsList = new ArrayList<>();
                NewsListFragment.insertData = true;

                finish();
            }
        });
    }


    @Override
    protected void onPause() {

        super.onPause();

        // isFinishing separates a real exit from a pause such as another activity covering this
        // one, so cleanup runs only when leaving.
        if (isFinishing()){

            pageNum = 0;

            NewsListFragment.newsList = new ArrayList<>();
            NewsListFragment.insertData = true;

            // Releases the swipe-back support registered in onCreate and onPostCreate.
            SwipeBackHelper.onDestroy(this);

            // Drops queued requests on the app-wide queue so no response is handled after this
            // screen closes.
            AppController.getInstance().cancelPendingRequests();
            // Glide's clearMemory must run on the main thread; onPause already runs there, so
            // runOnUiThread executes the runnable at once.
            runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Glide.get(NewsActivity.this).clearMemory();
                        }
                    }
            );

        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus returns after dialogs or app switches, which can show the bars again, so the
        // immersive flags are re-applied here.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            /**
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
     * Each call shows the overlay and installs a fresh click handler; a tap while offline does
     * nothing and the overlay stays.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    // Marks that loaded data should be inserted, shows the fragment's progress
                    // state, then asks it to load again.
                    NewsListFragment.insertData = true;
                    newsListFragment.setProgress();
                    newsListFragment.retryloadData();
                }
            }
        });
    }

    /**
     * Hides only the overlay; the fragment's state is left as it is.
     */
    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

}
