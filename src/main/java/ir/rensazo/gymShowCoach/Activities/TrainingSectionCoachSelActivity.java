/*
 * Hosts a single AllCoachMoveListFragment in a view pager for choosing a shared movement. The
 * fragment reaches the statics here and the public search view and clear-filter text. onCreate
 * resets the page and query and takes allCoach from the intent. The retry panel's button hides the
 * panel, tells the fragment to show progress and has it load again. Back closes an open search
 * first; otherwise it cancels pending requests, resets the page and query, and finishes.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.TrainingSectionCoachSelActivity.AllCoachMoveListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

/**
 * The movements that coaches share, to pick one for a program (the pick goes back through
 * TrainingFilterActivity's statics, as the adapter sets them). allCoach is "1" for every
 * coach's movements and "2" for the coach's own; its AllCoachMoveListFragment reads it with the
 * search text and the page from the statics here.
 */
public class TrainingSectionCoachSelActivity extends AppCompatActivity {

    /**
     * These statics live beyond the activity, so they are cleared both on create and on leaving;
     * page 0 is the first page.
     */
    public static int pageNum = 0;
    public static String queryTxt = "";
    public static String allCoach = "1";

    public MaterialSearchView searchView;
    public TextView clearFilter;

    private RelativeLayout retryLayout;
    private AllCoachMoveListFragment allCoachMoveListFragment;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_section);
        getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Clears the page and query so a new visit starts at the top with no search.
        pageNum = 0;
        queryTxt = "";
        searchView = findViewById(R.id.search_view);
        clearFilter = findViewById(R.id.clear_filter);
        retryLayout = findViewById(R.id.retry_layout);
        // This screen does not use the English-name toggle in the shared layout.
        findViewById(R.id.en_btn).setVisibility(View.GONE);
        // Overwrites the static on every visit; a missing "allCoach" extra leaves it null, not the
        // "1" default.
        allCoach = getIntent().getStringExtra("allCoach");
        ((TextView) findViewById(R.id.movement_id_name)).setText(getString(R.string.coaches_moves));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        allCoachMoveListFragment = new AllCoachMoveListFragment();
        adapter.addFragment(allCoachMoveListFragment, getString(R.string.all_list));
        ((ViewPager) findViewById(R.id.tabs_viewPager_id)).setAdapter(adapter);

        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Connects the toolbar's search item to the search view.
        searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Voice results come back under the library's REQUEST_VOICE code; the first non-empty
        // match fills the box without submitting.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && !TextUtils.isEmpty(matches.get(0))) {
                searchView.setQuery(matches.get(0), false);
            }
            // Skips super once the voice result has been used.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Shown by the list when a page could not be loaded; its button loads the page again. */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.try_again_btn)).setOnClickListener(v -> {
            retryLayout.setVisibility(View.GONE);
            // The progress indicator is turned on before the reload begins.
            allCoachMoveListFragment.setProgress();
            allCoachMoveListFragment.retryloadData();
        });
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // An open search is closed first and the screen stays.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
            return;
        }
        // Pending requests are cancelled through AppController, then the statics are cleared
        // before finishing.
        AppController.getInstance().cancelPendingRequests();
        pageNum = 0;
        queryTxt = "";
        finish();
    }
}
