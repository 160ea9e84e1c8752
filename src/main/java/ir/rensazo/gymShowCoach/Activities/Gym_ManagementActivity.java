/*
 * Hosts a single list page of gyms inside a ViewPager and keeps it in step with changes made on
 * other screens. Another screen sets the static refreshing flag, and onResume clears it and asks
 * the list fragment to reload, so each raised flag causes at most one reload. onBackPressed drops
 * queued network requests before closing, and depending on the enterType extra it first rebuilds
 * the task around GymActivity.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.GymActivity.GymListFragment;
import ir.rensazo.gymShowCoach.R;

/**
 * The manager's gyms: one GymListFragment, from which a gym is added or opened. AddGymActivity
 * raises refreshing after a save, and the list is loaded again when this screen shows. enterType
 * "2" (a push message) makes back open the gym home; otherwise back only closes this screen.
 */
public class Gym_ManagementActivity extends AppCompatActivity {

    /**
     * Static so another screen can raise it without a reference to this activity; onCreate resets
     * it so a flag left over from an earlier visit is not acted on.
     */
    public static boolean refreshing = false;

    private GymListFragment gymListFragment;
    /**
     * Keeps "1" when the intent has no enterType extra; onBackPressed treats only "2" differently.
     */
    private String enterType = "1";

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrap is applied first and ViewPump wraps its result, so views are inflated
        // from the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_athlete);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Portrait is locked on every API level except 26 (Android 8.0).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (getIntent().getStringExtra("enterType") != null) {
            enterType = getIntent().getStringExtra("enterType");
        }
        refreshing = false;
        // The shared layout carries search and filter controls that this screen does not use.
        findViewById(R.id.search_view).setVisibility(View.GONE);
        findViewById(R.id.clear_filter).setVisibility(View.GONE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        gymListFragment = new GymListFragment();
        adapter.addFragment(gymListFragment, getString(R.string.my_gyms));
        ((ViewPager) findViewById(R.id.tabs_viewPager_id)).setAdapter(adapter);

        // The toolbar back area goes through onBackPressed, so it also cancels requests and
        // honours enterType.
        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the reload, so later resumes with no new change do not fetch
        // again.
        if (refreshing) {
            refreshing = false;
            gymListFragment.refreshData();
        }
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled in both branches, before any navigation.
        AppController.getInstance().cancelPendingRequests();
        if (enterType.equals("2")) {
            Intent intent = new Intent(this, GymActivity.class);
            // CLEAR_TASK with NEW_TASK empties the current task, so GymActivity becomes its root
            // and back from there does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        finish();
    }
}
