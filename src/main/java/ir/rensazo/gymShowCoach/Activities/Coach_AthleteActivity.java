/*
 * Shows the coach's own athletes on a ViewPager with one MyAthleteListFragment tab linked to a
 * TabLayout. onCreate forces right-to-left layout, locks orientation and immersive mode, binds
 * views, builds the pager, and wires a back button. That button, like onBackPressed, resets
 * pageNum and the fragment's static favAthleteList and insertData before finishing. The static
 * adapter and tabLayout outlive the instance and are cleared in onDestroy only while they still
 * belong to it. onStop resets the Extras coach-athlete flag, and a retry panel reloads the list
 * through the fragment once a network is connected.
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
import ir.rensazo.gymShowCoach.Fragments.Coach_athleteActivity.MyAthleteListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;

public class Coach_AthleteActivity extends AppCompatActivity {

    /**
     * Static, so it is shared beyond this instance. initTabLayout assigns it, and onDestroy may
     * clear it.
     */
    public static ViewPagerAdapter adapter;
    /**
     * Static. findViews overwrites it on each create, and setTablayoutTypeface reads it.
     */
    public static TabLayout tabLayout;
    /**
     * Reset to 0 on create, on back, on the back button and when finishing. This class never
     * increments it.
     */
    public static int pageNum;
    private ViewPager fragsViewPager;
    private Toolbar toolbar;
    /**
     * Kept so the retry button can call setProgress and retryloadData on the fragment the adapter
     * holds.
     */
    private MyAthleteListFragment myAthleteListFragment;
    private Display display;
    private int currentApiVersion;
    private ImageView backBtn;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleManager and then by ViewPump before reaching the
        // superclass.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Must follow setContentView, because each lookup searches the inflated layout.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        tabLayout = findViewById(R.id.tabLayout_id);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
    }

    /**
     * setupWithViewPager builds the tabs from the adapter's page titles, so it must follow
     * setAdapter. The single tab shows the athlete_tab2 string.
     */
    public void initTabLayout() {

        //Initializing the tablayout
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //Adding the Fragments
        myAthleteListFragment = new MyAthleteListFragment();
        adapter.addFragment(myAthleteListFragment, getString(R.string.athlete_tab2));

        //Adding adapter to pager
        fragsViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(fragsViewPager);
    }

    /**
     * Returns false when there is no active network (null info) or it is not connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * With no search view here, back always resets the shared list state and finishes.
     */
    @Override
    public void onBackPressed() {
        pageNum = 0;
        MyAthleteListFragment.favAthleteList = new ArrayList<>();
        MyAthleteListFragment.insertData = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_athlete);
        // Forces right-to-left layout whatever the locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is requested on every API level except 26.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The code never sets SYSTEM_UI_FLAG_FULLSCREEN, so this normally reapplies
                    // the immersive flags on every visibility change.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        // Binds the views used by the toolbar and pager setup that follow.
        findViews();

        pageNum = 0;
        display = getWindowManager().getDefaultDisplay();

        //Setting the actionbar to toolbar defined from xml
        setSupportActionBar(toolbar);

        //init viewpager transition
        initTabLayout();

        // Performs the same reset and finish as onBackPressed.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum = 0;
                MyAthleteListFragment.favAthleteList = new ArrayList<>();
                MyAthleteListFragment.insertData = true;
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // When finishing, paging is reset as well as pending requests cancelled. A plain pause
            // keeps both.
            pageNum = 0;
            // force all request to be   canceled
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A true flag is set back to false every time the activity stops, and a false one is left
        // untouched.
        if (Extras.getInstance().getCoachAthletePer()) {
            Extras.getInstance().saveCoachAthletePer(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static references are dropped only if they still belong to this instance.
        if (adapter != null && fragsViewPager != null && adapter == fragsViewPager.getAdapter()) {
            adapter = null;
        }
        // The static tabLayout is compared with the view in this activity's own layout, so a
        // TabLayout set by a newer instance is kept.
        if (tabLayout != null && tabLayout == findViewById(R.id.tabLayout_id)) {
            tabLayout = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied whenever the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel and binds its button again on each call. Offline taps do nothing.
     * Online taps hide the panel, set insertData, and make the fragment show progress and reload.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);

                    MyAthleteListFragment.insertData = true;

                    myAthleteListFragment.setProgress();
                    myAthleteListFragment.retryloadData();
                }

            }
        });
    }

    /**
     * Replaces each tab's view with a centered white TextView inflated from custom_tab in the
     * IRANSans asset font, loaded again for every tab. Only tabs that exist at call time are
     * styled, so this has to run after initTabLayout.
     */
    public void setTablayoutTypeface() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            Typeface tpf = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
            //set tablayout font
            tab.setTypeface(tpf);
            tab.setTextColor(getResources().getColor(R.color.white));
            tab.setGravity(Gravity.CENTER);

            // Indexes stay below getTabCount, so getTabAt finds a tab for each one.
            tabLayout.getTabAt(i).setCustomView(tab);
        }
    }

}
