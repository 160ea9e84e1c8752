/*
 * Shows a single-page pager holding the coach's program list, under a toolbar with a search menu
 * item, in a right-to-left immersive window. onCreate clears the static query text and page
 * counter, then builds the page. onCreateOptionsMenu later binds the search view to its menu item.
 * A speech-recognition result with request code 9999 is copied into the search box without being
 * submitted. Both exit paths close an open search and clear quertTxt before finishing, and
 * reloadProgramList forwards to the fragment created in initTabLayout.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.ProgramsListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class Program_TrainingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private Display display;
    public MaterialSearchView searchView;
    /**
     * Static query text, emptied in onCreate and on both exit paths so a new instance starts with
     * no filter.
     */
    public static String quertTxt = "";
    public static int pageNum = 0;
    private int currentApiVersion;
    private DatabaseHandler databaseHandler;
    private ViewPager fragsViewPager;
    private ProgramsListFragment programsListFragment;
    public static ViewPagerAdapter adapter;
    private LinearLayout backLayout;
    public TextView clearFilter;
    private ImageView backBtn;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(context)));
    }

    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
        clearFilter = (TextView) findViewById(R.id.clear_filter);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        programsListFragment = new ProgramsListFragment();
        adapter.addFragment(programsListFragment, getString(R.string.program_tab1));
        fragsViewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 9999 with RESULT_OK is handled here, and it returns without calling super.
        // Any other result goes to super.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // The recognizer lists its most likely match first, so only that entry is used. An
            // empty list or an empty string leaves the query unchanged.
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    // false fills the box without submitting the query.
                    searchView.setQuery(searchWrd, false);
                }
            }

            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes an open search overlay before the screen goes away, then clears the shared query.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        quertTxt = "";
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_training);

        Window window = getWindow();
        View decorView = window.getDecorView();
        decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks portrait on every API level except exactly 26 (O).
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
                            // FULLSCREEN is never among the flags set here, so each visibility
                            // change hides the navigation bar again.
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

        // Reset before initTabLayout creates the fragment, so the list starts with no query and at
        // page 0.
        quertTxt = "";
        pageNum = 0;

        initTabLayout();

        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        // Same steps as onBackPressed, for the toolbar's back area.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }
                quertTxt = "";
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The menu is inflated after onCreate, so searchView is already found when it is tied to
        // the search item.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Restores immersive mode whenever the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Needs initTabLayout to have run, because programsListFragment is null until then.
     */
    public void reloadProgramList() {
        programsListFragment.reloadProgramList();
    }
}
