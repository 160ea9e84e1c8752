/*
 * Shows one gym's athletes on a single-page ViewPager and lets the user filter them by name
 * through a MaterialSearchView that has voice input and up to three saved suggestions. onCreate
 * reads the gym id and name from the launching intent and resets the shared static state. It then
 * builds the pager and wires the search, and initiSearchBtn needs findViews to have run first.
 * Submitting a query or clearing the filter writes the name into filterName, resets pageNum and
 * the fragment's static athleteList and insertData, and then notifies the adapter. retryShow and
 * retryHide toggle a retry panel whose button reloads the list through the fragment once the
 * device is online.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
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
import ir.rensazo.gymShowCoach.Fragments.GymDetailActivity.AthleteListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AthletesOfGymActivity extends AppCompatActivity {

    /**
     * Static, so every instance shares it and it stays set after this activity finishes.
     * initTabLayout replaces it with a new adapter each time it runs.
     */
    public static ViewPagerAdapter adapter;
    public static String gymId = "";
    /**
     * Holds the name filter under the "nameFlag" key. onCreate and the clear button store an empty
     * string there, and a submitted search stores the query text.
     */
    public static HashMap<String, String> filterName = new HashMap<>();
    /**
     * Set back to 0 on create, on each new search, on clearing the filter and before finishing.
     * Nothing in this class ever raises it.
     */
    public static int pageNum;
    private TextView gymIdName;
    private ViewPager fragsViewPager;
    private Toolbar toolbar;
    /**
     * Kept so the retry button calls setProgress and retryloadData on the same fragment instance
     * that the adapter holds.
     */
    private AthleteListFragment athleteListFragment;
    private TextView clearFilter;
    private MaterialSearchView searchView;
    private Display display;
    /**
     * SDK level is read once in onCreate and reused by onWindowFocusChanged.
     */
    private int currentApiVersion;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private LinearLayout backLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the incoming context first and ViewPump wraps that result, so the
        // superclass receives both wrappers.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Must run after setContentView, because every lookup searches the inflated activity layout.
     * Before that call, each of these fields would be null.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        gymIdName = findViewById(R.id.athlete_id_name);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        clearFilter = findViewById(R.id.clear_filter);
        searchView = findViewById(R.id.search_view);
        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        backLayout = findViewById(R.id.back_layout);
    }

    /**
     * Builds a fresh adapter that holds one AthleteListFragment titled with the all_list string
     * and attaches it to the pager. The same fragment reference is kept for the retry button.
     */
    public void initTabLayout() {

        //Initializing the tablayout
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        //Adding the Fragments
        //all list tab fragment
        athleteListFragment = new AthleteListFragment();
        adapter.addFragment(athleteListFragment, getString(R.string.all_list));

        //Adding adapter to pager
        fragsViewPager.setAdapter(adapter);
        fragsViewPager.setOffscreenPageLimit(0);

    }

    /**
     * Configures the search view and the clear-filter button. It dereferences searchView and
     * clearFilter, so findViews must already have bound them.
     */
    public void initiSearchBtn() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);

        // The first suggestions come from the Extras store that saveToSug writes below, so queries
        // saved earlier are offered again.
        String[] suggs = Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]);
        searchView.setSuggestions(suggs);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Any in-flight request is cancelled and the page counter goes back to 0 before
                // the filter changes, so the next load starts on the first page with the new name.
                AppController.getInstance().cancelPendingRequests();
                retryHide();
                pageNum = 0;

                //search for name item
                filterName.put("nameFlag", query);

                clearFilter.setVisibility(View.VISIBLE);

                // The suggestion store is updated only for a query not already saved. A repeated
                // query leaves the suggestions untouched.
                if (!Extras.getInstance().getFromSug().contains(query)) {

                    Set<String> set = new HashSet<>();
                    set.addAll(Extras.getInstance().getFromSug());
                    set.add(query);

                    // Trims the set to at most three entries while keeping the new query. Each
                    // pass removes the first other entry met in HashSet order, which is
                    // unspecified, so which older suggestion goes cannot be predicted. Example:
                    // saved {a, b, c} plus query d gives four entries, and one pass drops one of
                    // a, b or c, leaving three. The break after remove ends the iteration before
                    // the iterator touches the changed set.
                    while (set.size() > 3) {
                        for (String s : set) {
                            if (!s.equals(query)) {
                                set.remove(s);
                                break;
                            }
                        }
                    }
                    Extras.getInstance().saveToSug(set);

                    String[] suggs = Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]);
                    searchView.setSuggestions(suggs);
                }

                // The fragment's list is replaced with a fresh empty one and insertData is set
                // true before the adapter is notified, so the page sees the reset state when it
                // reacts.
                AthleteListFragment.athleteList = new ArrayList<>();
                AthleteListFragment.insertData = true;
                adapter.notifyDataSetChanged();

                // Returning false leaves the submit unconsumed, so the search view still performs
                // its own submit handling.
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
            }

            // Each time the search opens, the voice button and the saved suggestions are shown.
            @Override
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }
        });

        // Undoes a name search with the same reset as a submit, but with an empty name, and hides
        // the clear button again.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // force all request to be   canceled
                AppController.getInstance().cancelPendingRequests();

                //search for name item
                filterName.put("nameFlag", "");
                pageNum = 0;

                clearFilter.setVisibility(View.GONE);

                AthleteListFragment.athleteList = new ArrayList<>();
                AthleteListFragment.insertData = true;
                retryHide();

                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns false when getActiveNetworkInfo reports no active network (null) or the active one
     * is not connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open search. A later one resets the shared list state
        // and finishes.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            pageNum = 0;
            AthleteListFragment.athleteList = new ArrayList<>();
            AthleteListFragment.insertData = true;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_athletes_of_gym);
        // Layout is forced right to left whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is requested on every API level except 26.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            // Hides the navigation bar in sticky immersive mode while keeping a stable layout.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The code never sets SYSTEM_UI_FLAG_FULLSCREEN itself, so this test normally
                    // passes and the immersive flags are reapplied on each visibility change.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

        // Views must be bound here, before the toolbar, title and search setup below use them.
        findViews();

        pageNum = 0;
        display = getWindowManager().getDefaultDisplay();

        //Setting the actionbar to toolbar defined from xml
        setSupportActionBar(toolbar);

        // The launching intent must carry extras. gymId goes into the static field, and gymName is
        // appended to the gyms_title string after a space. Example: a title "A" and a name "B"
        // show "A B".
        Bundle extras = getIntent().getExtras();
        gymId = extras.getString("gymId");
        String gymName = extras.getString("gymName");
        String space = getResources().getString(R.string.gyms_title);
        String textTxt = space + " " + gymName;

        gymIdName.setText(textTxt);

        //empty name for no filter in apis
        filterName.put("nameFlag", "");

        //init viewpager transition
        initTabLayout();
        //init search view clicks
        initiSearchBtn();

        // The on-screen back area behaves like onBackPressed: it closes an open search first, and
        // otherwise resets state and finishes.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                } else {
                    pageNum = 0;
                    AthleteListFragment.athleteList = new ArrayList<>();
                    AthleteListFragment.insertData = true;
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Binds the search view to the action_search item so tapping it opens the search. The menu
        // has to be inflated first.
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful voice-search result that has data is handled here. Every other result
        // goes to the superclass.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && matches.get(0) != null && !matches.get(0).isEmpty()) {
                // The first recognized phrase fills the search box. The false argument leaves it
                // unsubmitted, so no filtering happens until the user submits.
                searchView.setQuery(matches.get(0), false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is finishing. A pause for another screen,
        // such as voice recognition, keeps them running.
        if (isFinishing()) {
            // force all request to be   canceled
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive mode is reapplied whenever the window regains focus, so the bars are hidden
        // again after focus returns.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Called on each search submit and filter clear, so an old retry panel does not stay over the
     * new results.
     */
    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel and binds its button again on every call. A tap while offline does
     * nothing and leaves the panel visible. A tap while online hides the panel, sets insertData,
     * and asks the fragment to show progress and reload.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);

                    AthleteListFragment.insertData = true;

                    athleteListFragment.setProgress();
                    athleteListFragment.retryloadData();
                }

            }
        });
    }
}
