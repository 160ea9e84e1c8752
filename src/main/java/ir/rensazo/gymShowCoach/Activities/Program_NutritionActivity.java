/*
 * Shows a nutrition list in a single-page pager, with a toolbar search view tied to the menu's
 * search item. The static quertTxt and pageNum are reset in onCreate, and both back paths clear
 * quertTxt again before finishing. Voice search results come back through onActivityResult and are
 * placed into the search view without being submitted. When the screen is finishing, onPause
 * cancels the requests still pending in AppController. reloadProgramList passes the reload on to
 * the list fragment that initTabLayout created.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_ProgramActivity.NutritionsListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class Program_NutritionActivity extends AppCompatActivity {

    public MaterialSearchView searchView;
    private Toolbar toolbar;
    public TextView clearFilter;
    private ImageView backBtn;
    private ViewPager fragsViewPager;
    private DatabaseHandler databaseHandler;
    private int currentApiVersion;
    public static ViewPagerAdapter adapter;
    private NutritionsListFragment nutritionsListFragment;
    /**
     * Static, so onCreate resets it to 0 to discard any value left by an earlier instance.
     */
    public static int pageNum = 0;
    /**
     * Static query text. It is cleared on create and on both back paths, so a new screen never
     * starts out filtered.
     */
    public static String quertTxt = "";
    private Display display;
    private LinearLayout backLayout;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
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
        nutritionsListFragment = new NutritionsListFragment();
        adapter.addFragment(nutritionsListFragment, getString(R.string.program_tab1));
        fragsViewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 9999 with RESULT_OK is handled here. It uses just the first
        // recognition match, and a null or empty list, or an empty first string, leaves the query
        // unchanged.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    // The query is placed with submit set to false, so the user can review it
                    // before searching.
                    searchView.setQuery(searchWrd, false);
                }
            }

            return;
        }
        // Other request codes go to super, so results meant for fragments are still delivered.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Closes an open search first, then clears the static query and finishes without calling
        // super.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        quertTxt = "";
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_nutrition);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Same portrait lock as the other screens: every API level except 26.
        if (currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Applies the flag mask 4866 and applies it again whenever the FULLSCREEN bit is cleared.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Note that system bars will only be "visible" if none of the
                            // LOW_PROFILE, HIDE_NAVIGATION, or FULLSCREEN flags are set.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(4866);
                            }
                        }
                    });
        }

        findViews();

        // Static values survive earlier instances, so they are reset before the list fragment is
        // created.
        quertTxt = "";
        pageNum = 0;

        // Must follow findViews, because it needs the pager.
        initTabLayout();
        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        // The back layout behaves the same way as the system back button.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // Binds the search view to the menu's search item. The views already exist by this point
        // because onCreate has run findViews.
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is finishing, so a pause such as switching
        // apps leaves them running.
        if (isFinishing())
            AppController.getInstance().cancelPendingRequests();
    }

    /**
     * full screen
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Applies the immersive flags again each time the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
        }
    }

    /**
     * Needs initTabLayout to have run first; before that, nutritionsListFragment is null.
     */
    public void reloadProgramList() {
        nutritionsListFragment.reloadProgramList();
    }
}
