/*
 * Shows a coach's searchable gym list: a single-page ViewPager holds an AllListFragment, and this
 * activity owns the filter map, page counter and search box around it. A search submit or a
 * cleared filter writes into the static filterGym map. It then resets pageNum, empties
 * AllListFragment's static list, sets its insertData flag and calls notifyDataSetChanged on the
 * static adapter so the list starts again from page zero. The filter and sort helpers receive the
 * same map and the captured display. filterGym, pageNum and adapter are static, so other classes
 * can reach them without a reference to this activity. retryShow and retryHide toggle an error
 * overlay whose button reloads the list once a connection exists.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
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
import ir.rensazo.gymShowCoach.Classes.GymFilter;
import ir.rensazo.gymShowCoach.Classes.GymSort;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Coach_GymActivity extends AppCompatActivity {
    private LinearLayout sortItem, filterItem, backLayout;
    private TextView clearFilter;
    private Toolbar toolbar;
    /**
     * Shared filter state keyed by plain strings such as gymName and gymSortWay. onCreate replaces
     * it with a fresh map of defaults each time the activity is created, so values from an earlier
     * visit do not carry over.
     */
    public static HashMap<String, String> filterGym = new HashMap<>();
    public static ViewPagerAdapter adapter;
    private ViewPager fragsViewPager;
    private MaterialSearchView searchView;
    /**
     * Page index for paged loading. It is reset to 0 on create, on each submitted search or
     * cleared filter, on back navigation and on a finishing pause, so the next load begins at the
     * first page.
     */
    public static int pageNum = 0;
    private AllListFragment allListFragment;
    public static List<String> gymIntroCoachesChanged = new ArrayList<>();
    /**
     * Dialog helpers; each is handed this activity, the display and filterGym when its toolbar
     * item is tapped.
     */
    private GymFilter gymFilter = new GymFilter();
    private GymSort gymSort = new GymSort();
    private Display display;
    private LinearLayout myGymLayot;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private int currentApiVersion;

    /**
     * Wraps the incoming context with LocaleManager first and ViewPump second, so both wrappers
     * apply to every view this activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));    }

    /**
     * Must run after setContentView, because each lookup searches the inflated activity_coach_gym
     * layout. The search view is looked up later in onCreate instead.
     */
    public void findViews() {
        sortItem = (LinearLayout) findViewById(R.id.sort_item);
        filterItem = (LinearLayout) findViewById(R.id.filter_item);
        myGymLayot = (LinearLayout) findViewById(R.id.my_gym_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
        clearFilter = (TextView) findViewById(R.id.clear_filter);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    /**
     * Builds the static adapter with one page titled all_list. allListFragment is kept in a field
     * so retryShow can call its reload methods directly.
     */
    public void initTabLayout() {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        allListFragment = new AllListFragment();
        adapter.addFragment(allListFragment, getString(R.string.all_list));
        fragsViewPager.setAdapter(adapter);
        fragsViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; a null active
     * network gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Voice search result: the first recognised phrase, if non-empty, is put in the search box
        // with submit false, so the user still confirms it. A voice result returns here either
        // way; any other request goes to the superclass.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    searchView.setQuery(searchWrd, false);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search box. Only when the box is already closed does it clear
        // paging, the fragment's static list and its insertData flag before finishing, so the next
        // visit starts from an empty first page.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            pageNum = 0;
            AllListFragment.bankGymIntroCoachList = new ArrayList<>();
            AllListFragment.insertData = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_gym);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // Portrait is locked on every API level except 26.
        this.currentApiVersion = Build.VERSION.SDK_INT;
        if (this.currentApiVersion != 26) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // From API 19, the decor view gets flag value 4866. The listener puts it back whenever
        // SYSTEM_UI_FLAG_FULLSCREEN is cleared, for example after the user swipes the bars into
        // view.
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
        // findViews must come first: setSupportActionBar needs toolbar, and initTabLayout needs
        // fragsViewPager.
        findViews();
        pageNum = 0;
        this.display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(this.toolbar);
        initTabLayout();
        // A new map on every create. gymName starts empty, gymSortWay starts at "2", gymSortType
        // starts at "1", and every other key starts at "0". Keys are matched by exact spelling, so
        // a renamed key must be renamed wherever it is read.
        filterGym = new HashMap<>();
        filterGym.put("gymName", "");
        filterGym.put("gymProv", "0");
        filterGym.put("gymField", "0");
        filterGym.put("gymGenre", "0");
        filterGym.put("gymSurface", "0");
        filterGym.put("gymCity", "0");
        filterGym.put("gymRank", "0");
        filterGym.put("gymParking", "0");
        filterGym.put("gymShower", "0");
        filterGym.put("privateCoach", "0");
        filterGym.put("gymCloakroom", "0");
        filterGym.put("gymCounseling", "0");
        filterGym.put("gymBuffet", "0");
        filterGym.put("gymTalent", "0");
        filterGym.put("gymPool", "0");
        filterGym.put("gymCofe", "0");
        filterGym.put("gymSona", "0");
        filterGym.put("gymShop", "0");
        filterGym.put("gymRestaurent", "0");
        filterGym.put("gymMedicine", "0");
        filterGym.put("gymSallon", "0");
        filterGym.put("gymSortWay", "2");
        filterGym.put("gymSortType", "1");
        // Same sequence as onBackPressed for the on-screen back area; the two must stay in step.
        this.backLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    pageNum = 0;
                    AllListFragment.bankGymIntroCoachList = new ArrayList<>();
                    AllListFragment.insertData = true;
                    finish();
                }
            }
        });
        this.filterItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gymFilter.select(Coach_GymActivity.this, display, filterGym);
            }
        });
        this.sortItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gymSort.select(Coach_GymActivity.this, display, filterGym);
            }
        });
        this.myGymLayot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goToMyGym = new Intent(Coach_GymActivity.this, MyGymBankActivity.class);
                startActivity(goToMyGym);
            }
        });
        // Cancels pending requests before blanking gymName, so responses for the old name are
        // dropped before the list is emptied. It then resets paging and the fragment list, hides
        // itself and the retry overlay, and refreshes the adapter.
        this.clearFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppController.getInstance().cancelPendingRequests();
                filterGym.put("gymName", "");
                pageNum = 0;
                clearFilter.setVisibility(View.GONE);
                AllListFragment.bankGymIntroCoachList = new ArrayList<>();
                AllListFragment.insertData = true;
                retryHide();
                adapter.notifyDataSetChanged();
            }
        });
        this.searchView = (MaterialSearchView) findViewById(R.id.search_view);
        this.searchView.setVoiceSearch(true);
        this.searchView.setCursorDrawable(R.drawable.custom_cursor);
        this.searchView.setEllipsize(true);
        // Suggestions come from the set stored by Extras, converted to an array each time it
        // changes.
        this.searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        this.searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Same reset order as clear filter, but gymName takes the query and the
                // clear-filter link becomes visible.
                AppController.getInstance().cancelPendingRequests();
                pageNum = 0;
                filterGym.put("gymName", query);
                clearFilter.setVisibility(View.VISIBLE);
                retryHide();
                // A query not yet stored is added to a copy of the suggestion set. If the copy
                // then exceeds 3 entries, the element the stored set's iterator returns first is
                // removed. Example: stored {a,b,c} plus d gives 4 entries, one stored entry is
                // dropped, and 3 are saved.
                if (!Extras.getInstance().getFromSug().contains(query)) {
                    Set<String> topSug = new HashSet<>();
                    topSug.addAll(Extras.getInstance().getFromSug());
                    topSug.add(query);
                    if (topSug.size() > 3) {
                        topSug.remove(Extras.getInstance().getFromSug().iterator().next());
                    }
                    Extras.getInstance().saveToSug(topSug);
                    searchView.setSuggestions(Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
                }
                AllListFragment.bankGymIntroCoachList = new ArrayList<>();
                AllListFragment.insertData = true;
                adapter.notifyDataSetChanged();
                // Returning false leaves MaterialSearchView's default submit handling in place.
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        this.searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            // Opening the search box shows the voice button and the saved suggestions.
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            public void onSearchViewClosed() {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Binds the search view to the action_search item, so search can open from the toolbar
        // only after the menu exists.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        this.searchView.setMenuItem(menu.findItem(R.id.action_search));
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that ends the activity resets paging and cancels pending requests; an
        // ordinary pause leaves requests running.
        if (isFinishing()) {
            pageNum = 0;
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the same flag value when the window regains focus, for example after a dialog
        // closes.
        if (this.currentApiVersion >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
        }
    }

    public void retryHide() {
        this.retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the overlay and rebinds the button on each call. A tap does nothing while offline.
     * Otherwise it hides the overlay, sets insertData, and asks the fragment to show progress and
     * reload.
     */
    public void retryShow() {
        this.retryLayout.setVisibility(View.VISIBLE);
        this.tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    AllListFragment.insertData = true;
                    allListFragment.setProgress();
                    allListFragment.retryloadData();
                }
            }
        });
    }
}
