/*
 * Lists the coaches of one gym, chosen by the gymId and gymName extras of the launching intent, in
 * a single-page ViewPager holding a CoachListFragment. The static filterName map holds a name
 * query under nameFlag. A search submit or a cleared filter updates that entry, resets the static
 * pageNum, empties CoachListFragment's static list, sets its insertData flag and refreshes the
 * static adapter so the list reloads. gymId is static too, so other classes can read the selected
 * gym without a reference to this activity. retryShow and retryHide manage a network-error
 * overlay.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import ir.rensazo.gymShowCoach.Fragments.GymDetailActivity.CoachListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CoachesOfGymActivity extends AppCompatActivity {
    /**
     * Not recreated in onCreate, unlike the gym screen's map; only nameFlag is reset to an empty
     * string there.
     */
    public static HashMap<String, String> filterName = new HashMap<>();
    public static ViewPagerAdapter adapter;
    private LinearLayout backLayout;
    private TextView clearFilter;
    private Toolbar toolbar;
    private TextView gymIdName;
    /**
     * Empty until onCreate copies the gymId extra into it.
     */
    public static String gymId = "";
    /**
     * No initializer, so it starts at 0. onCreate, back navigation, search submit and clear filter
     * reset it; onPause here does not.
     */
    public static int pageNum;
    private CoachListFragment coachListFragment;
    private MaterialSearchView searchView;
    private ViewPager fragsViewPager;
    private Display display;
    private Button tryAgainBtn;
    private RelativeLayout retryLayout;
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));    }

    /**
     * searchView is found here, so initiSearchBtn must run after findViews.
     */
    public void findViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        this.gymIdName = (TextView) findViewById(R.id.athlete_id_name);
        this.fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
        this.clearFilter = (TextView) findViewById(R.id.clear_filter);
        this.searchView = (MaterialSearchView) findViewById(R.id.search_view);
        this.retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        this.tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    /**
     * One page titled all_list. coachListFragment is kept so retryShow can call it directly.
     * ViewPager raises an offscreen limit below 1 to 1.
     */
    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        coachListFragment = new CoachListFragment();
        adapter.addFragment(coachListFragment, getString(R.string.all_list));
        fragsViewPager.setAdapter(adapter);
        fragsViewPager.setOffscreenPageLimit(0);
    }

    public void initiSearchBtn() {
        this.searchView.setVoiceSearch(true);
        this.searchView.setCursorDrawable(R.drawable.custom_cursor);
        this.searchView.setEllipsize(true);
        this.searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        // Submit cancels pending requests, hides the retry overlay, resets paging, stores the
        // query under nameFlag, then empties the fragment list and refreshes the adapter.
        this.searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                AppController.getInstance().cancelPendingRequests();
                retryHide();
                pageNum = 0;
                filterName.put("nameFlag", query);
                clearFilter.setVisibility(View.VISIBLE);
                // A new query is added to a copy of the stored suggestions. Entries other than the
                // query are then removed in iterator order until 3 remain, so the new query
                // survives. Example: stored {a,b,c}, submit d, iterator yields a first: a is
                // removed and {b,c,d} is saved.
                if (!Extras.getInstance().getFromSug().contains(query)) {
                    Set<String> topSug = new HashSet<>();
                    topSug.addAll(Extras.getInstance().getFromSug());
                    topSug.add(query);
                    Iterator<String> sugIt = topSug.iterator();
                    while (topSug.size() > 3) {
                        if (!sugIt.next().equals(query)) {
                            sugIt.remove();
                        }
                    }
                    Extras.getInstance().saveToSug(topSug);
                    searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
                }
                CoachListFragment.coachList = new ArrayList<>();
                CoachListFragment.insertData = true;
                adapter.notifyDataSetChanged();
                // Returning false leaves MaterialSearchView's default submit handling in place.
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        this.searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            public void onSearchViewClosed() {
            }
        });
        // Cancels pending requests before blanking nameFlag, then resets paging and the list,
        // hides itself and the retry overlay, and refreshes the adapter.
        this.clearFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppController.getInstance().cancelPendingRequests();
                filterName.put("nameFlag", "");
                pageNum = 0;
                clearFilter.setVisibility(View.GONE);
                CoachListFragment.coachList = new ArrayList<>();
                CoachListFragment.insertData = true;
                retryHide();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * True only when an active network exists and is connected; a null active network gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box. Otherwise it clears paging, the fragment's static
        // list and its insertData flag, then finishes.
        if (this.searchView.isSearchOpen()) {
            this.searchView.closeSearch();
        } else {
            pageNum = 0;
            CoachListFragment.coachList = new ArrayList<>();
            CoachListFragment.insertData = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coaches_of_gym);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        this.currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26.
        if (this.currentApiVersion != 26) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // From API 19, flag value 4866 is set and reapplied whenever SYSTEM_UI_FLAG_FULLSCREEN is
        // cleared.
        if (this.currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(4866);
                    }
                }
            });
        }
        findViews();
        pageNum = 0;
        this.display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(this.toolbar);
        // The launching intent must carry extras; gymId is read from them and gymName is used only
        // for the title.
        Bundle extras = getIntent().getExtras();
        gymId = extras.getString("gymId");
        // Title is the gyms_title string, a space, then the gym name.
        this.gymIdName.setText(getResources().getString(R.string.gyms_title) + " " + extras.getString("gymName"));
        filterName.put("nameFlag", "");
        initTabLayout();
        initiSearchBtn();
        // Same sequence as onBackPressed for the on-screen back area.
        backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    pageNum = 0;
                    CoachListFragment.coachList = new ArrayList<>();
                    CoachListFragment.insertData = true;
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Binds the search box to the action_search menu item once the menu exists.
        this.searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checks data for null before reading results. Only a non-null, non-empty first phrase is
        // placed in the box, unsubmitted.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && matches.get(0) != null && !matches.get(0).isEmpty()) {
                searchView.setQuery(matches.get(0), false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A finishing pause only cancels pending requests; paging is reset elsewhere.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flag value when focus returns.
        if (this.currentApiVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
        }
    }

    public void retryHide() {
        this.retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and rebinds the button on each call. A tap works only while online: it
     * hides the overlay, sets insertData, and asks the fragment to show progress and reload.
     */
    public void retryShow() {
        this.retryLayout.setVisibility(View.VISIBLE);
        this.tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    CoachListFragment.insertData = true;
                    coachListFragment.setProgress();
                    coachListFragment.retryloadData();
                }
            }
        });
    }
}
