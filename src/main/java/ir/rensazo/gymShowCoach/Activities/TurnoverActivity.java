/*
 * Shows a coach's turnover list in a single-page ViewPager and lets the user filter it as all,
 * positive or negative amounts. Filter and paging state live in public static fields (pageNum,
 * filterType, adapter), alongside TurnoverListFragment's static turnoverList and insertData. Each
 * filter tap and each exit resets that state, clearing the list and setting insertData before the
 * adapter is refreshed. onCreate wires views, fonts, icons and listeners, and onPause cancels
 * pending requests once the activity is finishing. retryShow and retryHide toggle a retry panel
 * whose button reloads through the fragment only when a network is connected.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.TurnoverActivity.TurnoverListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class TurnoverActivity extends AppCompatActivity {

    private int currentApiVersion;
    /**
     * Static so the filter listeners and other classes reach the same adapter; onDestroy clears it
     * only if this instance's pager still uses it.
     */
    public static ViewPagerAdapter adapter;
    private ViewPager fragsViewPager;
    private String userType = "";

    private TurnoverListFragment turnoverListFragment;
    private Toolbar toolbar;
    private ImageView backBtn;
    private RelativeLayout secondLayout, retryLayout;
    private LinearLayout firstLayout, positiveMoneyLayout, negativeMoneyLayout, allMoneyLayout;
    private Button tryAgainBtn;
    public ImageView positiveMoney, negativeMoney, allMoney;
    private Display display;
    private TextView payAllTxt, payPosTxt, payNegTxt;
    /**
     * Page counter of the turnover list; it is reset to 0 on create, on each filter change and on
     * exit.
     */
    public static int pageNum = 0;
    /**
     * Current filter: 0 shows all amounts, 1 positive and 2 negative, as set by the three filter
     * listeners.
     */
    public static int filterType = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base first and ViewPump wraps the result, so ViewPump sits
        // outermost over the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Must run after setContentView; each lookup returns null if the id is absent from
     * activity_turnover.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);

        positiveMoney = (ImageView) findViewById(R.id.positive_money_img);
        negativeMoney = (ImageView) findViewById(R.id.negative_money_img);
        allMoney = (ImageView) findViewById(R.id.all_money_img);
        positiveMoneyLayout = (LinearLayout) findViewById(R.id.positive_money_layout);
        negativeMoneyLayout = (LinearLayout) findViewById(R.id.negative_money_layout);
        allMoneyLayout = (LinearLayout) findViewById(R.id.all_money_layout);

        firstLayout = (LinearLayout) findViewById(R.id.first_layout);
        secondLayout = (RelativeLayout) findViewById(R.id.second_layout);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        payAllTxt = (TextView) findViewById(R.id.pay_all_txt);
        payPosTxt = (TextView) findViewById(R.id.pay_pos_txt);
        payNegTxt = (TextView) findViewById(R.id.pay_neg_txt);
    }

    public void initTabLayout() {
        // Built on the support fragment manager with a single page; the static field lets the
        // click listeners call notifyDataSetChanged on it.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        turnoverListFragment = new TurnoverListFragment();
        adapter.addFragment(turnoverListFragment, getString(R.string.athlete_tab1));
        fragsViewPager.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, so bars revealed while
        // focus was away are hidden again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network or when it is not yet connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Same resets as the back button listener in onCreate; keep both in step so the next visit
        // starts from page 0 with no filter and an empty list.
        pageNum = 0;
        filterType = 0;
        TurnoverListFragment.turnoverList = new ArrayList<>();
        TurnoverListFragment.insertData = true;
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when the activity is leaving for good, not on a temporary pause such
        // as another activity covering this one.
        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            // Pairs with the SwipeBackHelper.onCreate and onPostCreate calls made in this
            // activity.
            SwipeBackHelper.onDestroy(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop the shared adapter only if it still belongs to this instance's pager.
        if (fragsViewPager != null && adapter == fragsViewPager.getAdapter()) {
            adapter = null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Completes the swipe-back setup begun in onCreate.
        SwipeBackHelper.onPostCreate(this);
    }

    public void onClicks() {
        positiveMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three filters are disabled before the reload; this class holds no code that
                // enables them again.
                positiveMoney.setEnabled(false);
                negativeMoney.setEnabled(false);
                allMoney.setEnabled(false);
                filterType = 1;
                pageNum = 0;
                // A fresh list, insertData set to true and pageNum 0 make the fragment start the
                // chosen filter from the first page; notifyDataSetChanged then asks the pager to
                // refresh.
                TurnoverListFragment.turnoverList = new ArrayList<>();
                TurnoverListFragment.insertData = true;
                adapter.notifyDataSetChanged();
            }
        });

        negativeMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveMoney.setEnabled(false);
                negativeMoney.setEnabled(false);
                allMoney.setEnabled(false);
                // Filter 2 selects negative amounts; otherwise this is the same reset as the
                // positive filter.
                filterType = 2;
                pageNum = 0;
                TurnoverListFragment.turnoverList = new ArrayList<>();
                TurnoverListFragment.insertData = true;
                adapter.notifyDataSetChanged();
            }
        });

        allMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                positiveMoney.setEnabled(false);
                negativeMoney.setEnabled(false);
                allMoney.setEnabled(false);
                // Filter 0 selects all amounts, matching the default set in onCreate.
                filterType = 0;
                pageNum = 0;
                TurnoverListFragment.turnoverList = new ArrayList<>();
                TurnoverListFragment.insertData = true;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SwipeBackHelper.onCreate is called before setContentView.
        SwipeBackHelper.onCreate(this);
        setContentView(R.layout.activity_turnover);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Locks portrait orientation on every API level except 26 (O).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the reported visibility lacks the fullscreen bit, the
                    // navigation-hiding flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }

        // Views are looked up before the typeface, icon and listener steps below, which all use
        // them.
        findViews();

        // Loaded from the app assets; createFromAsset fails at runtime if the file is missing.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_UltraLight.ttf");
        payAllTxt.setTypeface(typeface);
        payPosTxt.setTypeface(typeface);
        payNegTxt.setTypeface(typeface);

        // Static values outlive the activity, so they are reset on each creation.
        pageNum = 0;
        filterType = 0;

        setImgs();

        // Listeners run only on a tap, and by then initTabLayout below has set adapter.
        onClicks();

        initTabLayout();

        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);

        setImgs();
        onClicks();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors onBackPressed.
                pageNum = 0;
                filterType = 0;
                TurnoverListFragment.turnoverList = new ArrayList<>();
                TurnoverListFragment.insertData = true;
                TurnoverActivity.this.finish();
            }
        });
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Sets a new listener on each call, replacing the previous one.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection the tap does nothing and the retry panel stays visible.
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    TurnoverListFragment.insertData = true;
                    // Marks the list for insertion, shows progress, then reloads through the
                    // fragment.
                    turnoverListFragment.setProgress();
                    turnoverListFragment.retryloadData();
                }
            }
        });
    }

    public void setImgs() {
        // Disk and memory caching are both off, so each call decodes the drawable afresh.
        Glide.with(this).load(R.drawable.all_money_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(allMoney);
        Glide.with(this).load(R.drawable.positive_money_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(positiveMoney);
        Glide.with(this).load(R.drawable.negative_money_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(negativeMoney);
    }
}
