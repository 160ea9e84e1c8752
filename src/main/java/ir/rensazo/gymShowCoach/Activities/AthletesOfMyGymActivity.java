/*
 * Lists a gym's athletes on a one-page ViewPager backed by the coach-athlete AthleteListFragment
 * and filters them by name through a MaterialSearchView with voice input and saved suggestions.
 * onCreate reads gymId and gymName from the intent, sets the title and a custom heading font,
 * clears the name filter, then builds the pager and wires the search. A submitted or cleared
 * search cancels pending requests, writes filterName, resets pageNum and the fragment's static
 * athleteList and insertData, and notifies the static adapter. onDestroy drops the static adapter
 * only while it is still the one attached to this activity's pager. A retry panel reloads the list
 * through the fragment once a network is connected.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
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
import ir.rensazo.gymShowCoach.Fragments.Coach_athleteActivity.AthleteListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AthletesOfMyGymActivity extends AppCompatActivity {

    /**
     * Static and shared across instances. initTabLayout assigns it, and onDestroy may clear it.
     */
    public static ViewPagerAdapter adapter;
    public static String gymId = "";
    /**
     * The "nameFlag" entry carries the current name query: an empty string after create or clear,
     * and the submitted text after a search.
     */
    public static HashMap<String, String> filterName = new HashMap<>();
    /**
     * Reset to 0 on create, on search, on clear and on back. This class never increments it.
     */
    public static int pageNum;
    private TextView gymIdName;
    private ViewPager fragsViewPager;
    private Toolbar toolbar;
    /**
     * The same instance that sits in the adapter, kept so the retry button can call it directly.
     */
    private AthleteListFragment athleteListFragment;
    private TextView clearFilter;
    private MaterialSearchView searchView;
    private Display display;
    private int currentApiVersion;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private TextView athletesListTxt;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The superclass gets the LocaleManager-wrapped context wrapped again by ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Has to follow setContentView. Otherwise every lookup returns null and later setup
     * dereferences null views.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        gymIdName = findViewById(R.id.athlete_id_name);
        athletesListTxt = findViewById(R.id.athletes_list_txt);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        clearFilter = findViewById(R.id.clear_filter);
        searchView = findViewById(R.id.search_view);
        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
    }

    /**
     * Creates a new adapter with a single AthleteListFragment page titled all_list and attaches it
     * to the pager.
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
     * Depends on findViews, since it configures searchView and clearFilter directly.
     */
    public void initiSearchBtn() {

        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions are loaded from the Extras store that saveToSug updates on submit.
        String[] suggs = Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]);
        searchView.setSuggestions(suggs);

        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Text changes are ignored. Only a submit filters.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Pending requests are cancelled and paging restarts at 0 so results for the new
                // name start from the first page.
                AppController.getInstance().cancelPendingRequests();

                pageNum = 0;

                //search for name item
                filterName.put("nameFlag", query);

                clearFilter.setVisibility(View.VISIBLE);

                retryHide();

                // A query that is already saved causes no change to the suggestions.
                if (!Extras.getInstance().getFromSug().contains(query)) {

                    Set<String> set = new HashSet<>();
                    set.addAll(Extras.getInstance().getFromSug());
                    set.add(query);

                    // A single check, not a loop, so at most one other entry is dropped per
                    // submit, in unspecified HashSet order, and the new query is never the one
                    // removed. Example: saved {a, b, c} plus d makes four, one of a, b or c goes,
                    // and three remain. If more than three were already saved, the set stays above
                    // three after this step.
                    if (set.size() > 3) {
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

                // The shared list and insertData flag are reset before notifying the adapter, so
                // the page starts from an empty list.
                AthleteListFragment.athleteList = new ArrayList<>();
                AthleteListFragment.insertData = true;

                adapter.notifyDataSetChanged();
                // A false result lets the search view apply its own submit handling.
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewClosed() {
            }

            @Override
            public void onSearchViewShown() {
                searchView.showVoice(true);
                searchView.showSuggestions();
            }
        });

        // Clears the name filter and reloads from page 0, then hides the clear button until the
        // next search.
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
     * False when no active network exists (null info) or the active network is not connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // An open search is closed first. Otherwise the shared list state is reset and the
        // activity finishes.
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

        setContentView(R.layout.activity_athletes_of_my_gym);
        // Forces right-to-left layout regardless of locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Requests portrait on all API levels except 26.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {

            // Sticky immersive mode hides the navigation bar while keeping the layout stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags applied here never include SYSTEM_UI_FLAG_FULLSCREEN, so each
                    // visibility change normally reapplies immersive mode.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        // Views are bound before the font, toolbar and title code below use them.
        findViews();

        // The light font is loaded from assets on each create and applied only to the list
        // heading. createFromAsset throws if no asset with this exact name exists.
        Typeface type = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Light.ttf");
        athletesListTxt.setTypeface(type);

        pageNum = 0;
        display = getWindowManager().getDefaultDisplay();

        //Setting the actionbar to toolbar defined from xml
        setSupportActionBar(toolbar);

        // Requires intent extras. gymName is shown after the gyms_title string and a space, so a
        // title "A" with a name "B" reads "A B".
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
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);

        // Links the search view to the inflated action_search item so tapping it opens the search.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful voice-search result with data. Anything else is passed to the
        // superclass.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty() && matches.get(0) != null && !matches.get(0).isEmpty()) {
                // Fills the box with the first recognized phrase without submitting it.
                searchView.setQuery(matches.get(0), false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels only on finishing, so pausing for voice recognition or another screen keeps
        // requests alive.
        if (isFinishing()) {
            // force all request to be   canceled
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static adapter only if it is still the one attached to this activity's pager,
        // so a newer instance that already replaced it keeps its own.
        if (adapter != null && adapter == fragsViewPager.getAdapter()) {
            adapter = null;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode each time the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Run on every submit and clear so an earlier retry panel does not hide the new results.
     */
    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel and rebinds its button on each call. Offline taps do nothing. Online
     * taps hide the panel, set insertData, and make the fragment show progress and reload.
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
