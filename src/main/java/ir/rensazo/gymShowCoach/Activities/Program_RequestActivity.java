/*
 * Shows two paged lists of coach programs, incoming requests first and sent programs second, in a
 * right-to-left, immersive full-screen window. onCreate finds the views, zeroes the static paging
 * counters, reads an optional starting tab and exit mode from string extras, and then builds the
 * tabs. The two fragment classes hold static lists and insertData flags. Every exit path here
 * replaces those lists and sets the flags, so the next opening starts with empty lists. retryShow
 * and retryHide toggle a retry panel whose button reloads both fragments once a connection exists.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProgramHelp;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.RequestsListFragment;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.SentProgramsListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

import timber.log.Timber;

public class Program_RequestActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Static, so code with no reference to this activity can reach the tab strip; findViews
     * assigns it again on each creation.
     */
    public static TabLayout tabLayout;
    private Display display;
    /**
     * Paging counters kept static and zeroed in onCreate, on both exit paths and in onPause when
     * finishing, so a new instance never starts from an old page position.
     */
    public static int pageNum = 0;
    public static int pageNum1 = 0;
    private int currentApiVersion;
    private ViewPager fragsViewPager;
    public static ViewPagerAdapter adapter;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private ImageView backBtn;
    private ProgramHelp programHelp = new ProgramHelp();
    /**
     * Cleared only in onCreate; nothing in this class reads it.
     */
    public static String priceTxt = "";
    private int curTab = 0;
    /**
     * Static and assigned in initTabLayout, so it always points at the fragment of the latest
     * instance.
     */
    public static RequestsListFragment requestsListFragment;
    private SentProgramsListFragment sentProgramsListFragment;
    /**
     * Parsed from the "direct" extra and 0 when that extra is absent; the back button and system
     * back both branch on it.
     */
    private int directExit = 0;

    @Override
    protected void attachBaseContext(Context context) {
        // LocaleManager wraps the context first and ViewPump wraps the result, so view inflation
        // goes through the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(context)));
    }

    /**
     * Must run after setContentView, because before it findViewById returns null for every id.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_id);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
    }

    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        requestsListFragment = new RequestsListFragment();
        sentProgramsListFragment = new SentProgramsListFragment();
        // Insertion order fixes the page indexes: 0 is the request list and 1 is the sent list,
        // which is what curTab selects.
        adapter.addFragment(requestsListFragment, getString(R.string.program_tab2));
        adapter.addFragment(sentProgramsListFragment, getString(R.string.program_tab3));
        fragsViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps both fragments alive while the other page is
        // showing.
        fragsViewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(fragsViewPager);
        fragsViewPager.setCurrentItem(curTab);
        // Runs last because setupWithViewPager is what creates the tabs that this call restyles.
        setTablayoutTypeface();
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null
     * NetworkInfo, meaning there is no default network, gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean result = false;

        if (info != null) {
            if (info.isConnected()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Both branches replace the shared fragment lists with new empty ones and set insertData, so
     * the next instance fills them from scratch.
     */
    @Override
    public void onBackPressed() {
        if (directExit == 0) {
            pageNum = 0;
            pageNum1 = 0;
            RequestsListFragment.programRequestList = new ArrayList<>();
            RequestsListFragment.insertData = true;
            SentProgramsListFragment.programSentIntroList = new ArrayList<>();
            SentProgramsListFragment.insertData = true;
            finish();
        } else {
            pageNum = 0;
            pageNum1 = 0;
            RequestsListFragment.programRequestList = new ArrayList<>();
            RequestsListFragment.insertData = true;
            SentProgramsListFragment.programSentIntroList = new ArrayList<>();
            SentProgramsListFragment.insertData = true;
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_request);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks portrait on every API level except exactly 26 (O), where the orientation is left
        // as declared.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView2 = getWindow().getDecorView();
            decorView2
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The flags applied here never include SYSTEM_UI_FLAG_FULLSCREEN, so
                            // this test passes on each change and the hidden navigation bar is
                            // hidden again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView2.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        findViews();

        // Static values survive between instances, so they are cleared before the fragments are
        // built.
        pageNum = 0;
        pageNum1 = 0;
        priceTxt = "";

        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        directExit = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras arrive as strings. For example, "1" opens the sent-programs tab, and a
            // non-numeric value makes parseInt throw NumberFormatException.
            if (extras.getString("curTab") != null) {
                curTab = Integer.parseInt(extras.getString("curTab"));
            }
            if (extras.getString("direct") != null) {
                directExit = Integer.parseInt(extras.getString("direct"));
            }
        }

        // Must follow the extras read, because initTabLayout uses curTab to choose the opening
        // page.
        initTabLayout();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (directExit == 0) {
                    pageNum = 0;
                    pageNum1 = 0;
                    RequestsListFragment.programRequestList = new ArrayList<>();
                    RequestsListFragment.insertData = true;
                    SentProgramsListFragment.programSentIntroList = new ArrayList<>();
                    SentProgramsListFragment.insertData = true;
                    finish();
                } else {
                    pageNum = 0;
                    pageNum1 = 0;
                    RequestsListFragment.programRequestList = new ArrayList<>();
                    RequestsListFragment.insertData = true;
                    SentProgramsListFragment.programSentIntroList = new ArrayList<>();
                    SentProgramsListFragment.insertData = true;
                    finish();
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates leaving the screen from a plain pause. Only on leaving are the
        // counters zeroed and the app-wide pending requests cancelled.
        if (this.isFinishing()) {
            pageNum = 0;
            pageNum1 = 0;
            Timber.tag("addToRequestQueue").i("req3");
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, because a dialog or
        // the user can bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        // Each call sets a new listener that replaces the previous one, so repeated calls do not
        // stack handlers.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection the tap does nothing and the panel stays visible. Otherwise
                // both fragments get insertData set, show progress and load again.
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    RequestsListFragment.insertData = true;
                    requestsListFragment.setProgress();
                    requestsListFragment.retryloadData();

                    SentProgramsListFragment.insertData = true;
                    sentProgramsListFragment.setProgress();
                    sentProgramsListFragment.retryloadData();
                }
            }
        });
    }

    public void setTablayoutTypeface() {
        // Gives each tab a custom centered white TextView in the bundled font. It must run after
        // setupWithViewPager, or getTabCount is 0 and nothing is styled.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            //noinspection ConstantConditions
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            Typeface myTypefaceItalic = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
            tv.setTypeface(myTypefaceItalic);
            tv.setTextColor(getResources().getColor(R.color.white));
            tv.setGravity(Gravity.CENTER);
            tabLayout.getTabAt(i).setCustomView(tv);
        }
    }
}
