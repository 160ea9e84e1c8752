/*
 * onCreate resets the shared page and query, sets up the toolbar and puts a single
 * CoachListFragment in the pager. retryShow and retryHide show and hide a retry panel whose button
 * reloads that fragment. The menu's search item drives the MaterialSearchView, and voice search
 * results come back through onActivityResult.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.GymActivity.CoachListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

/**
 * The coaches of the manager's gyms, the twin of Gym_AthleteActivity: one CoachListFragment,
 * which reads the page and the search text from the statics here; they start empty on every
 * visit, and leaving clears the fragment's list.
 */
public class Gym_CoachActivity extends AppCompatActivity {

    public static ViewPagerAdapter adapter;
    /**
     * Set to 0 on entry and on leaving, so each visit starts from the first page.
     */
    public static int pageNum = 0;
    /**
     * Emptied on entry so an old query does not filter a new visit.
     */
    public static String queryTxt = "";

    public MaterialSearchView searchView;
    public TextView clearFilter;
    private RelativeLayout retryLayout;
    private CoachListFragment coachListFragment;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The athlete screen's layout is reused; it holds the toolbar, search view, retry panel
        // and pager found below.
        setContentView(R.layout.activity_gym_athlete);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        pageNum = 0;
        queryTxt = "";
        searchView = findViewById(R.id.search_view);
        clearFilter = findViewById(R.id.clear_filter);
        retryLayout = findViewById(R.id.retry_layout);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));

        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        coachListFragment = new CoachListFragment();
        // Only one tab is added, so the pager shows the coach list alone.
        adapter.addFragment(coachListFragment, getString(R.string.gym_coaches_tab));
        ((ViewPager) findViewById(R.id.tabs_viewPager_id)).setAdapter(adapter);

        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
    }

    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        // The button's listener is set each time the panel is shown, replacing the previous one.
        findViewById(R.id.try_again_btn).setOnClickListener(v -> {
            retryLayout.setVisibility(View.GONE);
            // insertData is set to true before the progress view and the reload, the same value
            // onBackPressed leaves for a new visit.
            CoachListFragment.insertData = true;
            coachListFragment.setProgress();
            coachListFragment.retryloadData();
        });
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Binds the search view to the menu's search item so tapping that item opens the search
        // bar.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful voice search is handled here; any other result goes to the superclass.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && !TextUtils.isEmpty(matches.get(0))) {
                // The first recognised phrase fills the search box without submitting it. An empty
                // or missing list is ignored.
                searchView.setQuery(matches.get(0), false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Pending requests are cancelled so a late reply cannot reach the list after leaving.
        AppController.getInstance().cancelPendingRequests();
        pageNum = 0;
        // A new empty list and insertData set to true leave the fragment's statics ready for the
        // next visit.
        CoachListFragment.coachList = new ArrayList<>();
        CoachListFragment.insertData = true;
        finish();
    }
}
