/*
 * Hosts one AllMyGymListFragment in a ViewPager and shares list state with it through statics:
 * pageNum here, and insertData and bankGymIntroList in the fragment. retryShow and retryHide
 * toggle a retry panel; its button hides the panel, sets insertData, shows progress and reloads
 * through the fragment. Both onCreate and onBackPressed reset pageNum, and back also replaces the
 * fragment's list and sets insertData, so the next visit starts fresh.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllMyGymListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

/**
 * The gyms the coach works with or asked to, as Coach_GymActivity is for all gyms: one
 * AllMyGymListFragment, which reads its page from the static here.
 */
public class MyGymBankActivity extends AppCompatActivity {

    /**
     * Static so the fragment can read it without holding this activity; reset to 0 on entry and on
     * back, so paging starts over each visit.
     */
    public static int pageNum = 0;

    private RelativeLayout retryLayout;
    private AllMyGymListFragment allMyGymListFragment;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the gym layout, whose search and filter controls are hidden here.
        setContentView(R.layout.activity_gym_athlete);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pageNum = 0;
        retryLayout = findViewById(R.id.retry_layout);
        findViewById(R.id.search_view).setVisibility(View.GONE);
        findViewById(R.id.clear_filter).setVisibility(View.GONE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        allMyGymListFragment = new AllMyGymListFragment();
        adapter.addFragment(allMyGymListFragment, getString(R.string.my_gyms));
        ((ViewPager) findViewById(R.id.tabs_viewPager_id)).setAdapter(adapter);

        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
    }

    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        // setOnClickListener replaces any earlier listener, so repeated calls to retryShow do not
        // stack handlers.
        findViewById(R.id.try_again_btn).setOnClickListener(v -> {
            retryLayout.setVisibility(View.GONE);
            AllMyGymListFragment.insertData = true;
            allMyGymListFragment.setProgress();
            // The flag and the progress view are set before the reload is started.
            allMyGymListFragment.retryloadData();
        });
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        AppController.getInstance().cancelPendingRequests();
        pageNum = 0;
        // Reassigning rather than clearing leaves any list still referenced elsewhere untouched.
        AllMyGymListFragment.bankGymIntroList = new ArrayList<>();
        AllMyGymListFragment.insertData = true;
        finish();
    }
}
