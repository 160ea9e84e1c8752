/*
 * Shows a coach one athlete's report screen: a header of three medal counts fetched by a POST to
 * the coach endpoint, and a one-page ViewPager holding a report list fragment. The filter and
 * paging state is static and shared with that fragment. Search submit, clear filter, back
 * navigation and onCreate each reset it: they store the name query in filterName under "nameFlag",
 * set pageNum to 0, and replace ReportListFragment's static list with insertData set to true.
 * Search submit and clear filter then notify the static adapter. onCreate must call findViews
 * before any other step touches a view.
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
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.Coach_athleteActivity.ReportListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AthleteReportActivity extends AppCompatActivity{
    private Toolbar toolbar;
    private TextView athleteName;
    /**
     * Filled from the launching intent's "athleteUserId" extra in onCreate and sent as "athleteId"
     * with the medal count request; it is null if the intent carries that extra without a value.
     */
    public static String athleteUserId = "";
    private ViewPager fragsViewPager;
    private Display display;
    /**
     * Static so other code can call notifyDataSetChanged on it; onDestroy clears it only when this
     * instance's pager still uses it.
     */
    public static ViewPagerAdapter adapter;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private int currentApiVersion;
    private TextView clearFilter;
    /**
     * Only the "nameFlag" key is used here: an empty string means no name filter, any other value
     * is the submitted search text.
     */
    public static HashMap<String, String> filterName = new HashMap<>();
    private MaterialSearchView searchView;
    private LinearLayout backLayout;
    /**
     * "1" unless the intent supplies a non-null "enterType"; the value "2" makes back navigation
     * restart CoachActivity instead of just finishing.
     */
    private String enterType = "";
    private ReportListFragment reportListFragment;
    /**
     * Set to 0 whenever the list starts over: on create, on a new search, on clearing the filter
     * and on leaving the screen.
     */
    public static int pageNum;
    private TextView bronzeMedalNum,silverMedalNum,goldMedalNum;


    @Override
    protected void attachBaseContext(Context base) {
        // LocaleManager wraps the base context first and ViewPump wraps the result, so the locale
        // is applied beneath the view inflation hooks.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Binds every view field, so it must run after setContentView and before any method that reads
     * these fields.
     */
    public void findViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar_id);
        athleteName = (TextView)findViewById(R.id.athlete_id_name);
        fragsViewPager = (ViewPager)findViewById(R.id.tabs_viewPager_id);
        clearFilter = (TextView)findViewById(R.id.clear_filter);
        searchView = (MaterialSearchView)findViewById(R.id.search_view);
        bronzeMedalNum = (TextView)findViewById(R.id.bronze_medal_num);
        silverMedalNum= (TextView)findViewById(R.id.silver_medal_num);
        goldMedalNum = (TextView)findViewById(R.id.gold_medal_num);
        retryLayout = (RelativeLayout)findViewById(R.id.retry_layout);
        tryAgainBtn = (Button)findViewById(R.id.try_again_btn);
        backLayout = (LinearLayout)findViewById(R.id.back_layout);
    }
    /**
     * Builds a pager with the single report list page; reportListFragment is kept so retryShow can
     * call it directly.
     */
    public void initTabLayout(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        reportListFragment = new ReportListFragment();
        adapter.addFragment(reportListFragment,getString(R.string.all_list));
        fragsViewPager.setAdapter(adapter);
        fragsViewPager.setOffscreenPageLimit(0);
    }
    public void initiSearchBtn(){
        searchView.setVoiceSearch(true);
        searchView.setCursorDrawable(R.drawable.custom_cursor);
        searchView.setEllipsize(true);
        // Suggestions come from the set stored in Extras and are copied into an array each time
        // they change.
        searchView.setSuggestions( Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Queued requests for the previous filter are cancelled so they cannot answer
                // after the list has been reset.
                AppController.getInstance().cancelPendingRequests();
                retryHide();
                AthleteReportActivity.pageNum = 0;
                AthleteReportActivity.filterName.put("nameFlag",newText);
                clearFilter.setVisibility(View.VISIBLE);
                // Only a query not already stored changes the suggestions. For example, with {a,
                // b, c} stored, submitting d gives four entries; one entry other than d is removed
                // and three are saved. Because a HashSet has no insertion order, which older entry
                // goes is not fixed.
                if (!Extras.getInstance().getFromSug().contains(newText)) {
                    Set<String> set = new HashSet<String>();
                    set.addAll(Extras.getInstance().getFromSug());
                    set.add(newText);
                    // keep at most three suggestions, dropping an older one rather than the new query
                    if(set.size() > 3) {
                        for (String old : set) {
                            if (!old.equals(newText)) {
                                set.remove(old);
                                // Leaving the loop right after the removal avoids continuing to
                                // iterate a set that was just modified.
                                break;
                            }
                        }
                    }
                    Extras.getInstance().saveToSug(set);
                    searchView.setSuggestions( Extras.getInstance().getFromSug().toArray(new String[Extras.getInstance().getFromSug().size()]));
                }
                // An empty list and insertData true, followed by the adapter notification, restart
                // the report list from the first page using the new name filter.
                ReportListFragment.reportList = new ArrayList<>();
                ReportListFragment.insertData = true;
                adapter.notifyDataSetChanged();
                // Returning false lets the search view carry on with its own submit handling.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // The voice button and stored suggestions are shown again each time the search bar
                // opens.
                searchView.showVoice(true);
                searchView.showSuggestions();
            }

            @Override
            public void onSearchViewClosed() {
            }
        });
        clearFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Does the same reset as a search submit, but stores an empty name so no filter
                // applies, and hides this clear link.
                AppController.getInstance().cancelPendingRequests();
                AthleteReportActivity.filterName.put("nameFlag","");
                AthleteReportActivity.pageNum = 0;
                clearFilter.setVisibility(View.GONE);
                ReportListFragment.reportList = new ArrayList<>();
                ReportListFragment.insertData = true;
                retryHide();
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network it returns false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null)
            if (activeNetwork.isConnected())
                return true;
        return false;
    }
    @Override
    public void onBackPressed() {
        // An open search bar takes the first back press. Otherwise the shared paging and list
        // state is reset, so the next opening of this screen starts empty at page 0.
        if (searchView.isSearchOpen()){
            searchView.closeSearch();
        }else {
            pageNum = 0;
            ReportListFragment.reportList = new ArrayList<>();
            ReportListFragment.insertData = true;
            // For enterType "2" the three flags start CoachActivity as a new task and clear the
            // existing task, so back cannot return to this screen.
            if (enterType.equals("2")){
                Intent intent = new Intent(AthleteReportActivity.this, CoachActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_athlete_report);

        // The layout is forced right to left whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The screen is locked to portrait on every API level except 26.
        if(currentApiVersion != Build.VERSION_CODES.O)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Hides the navigation bar in sticky immersive mode. Whenever a visibility change arrives
        // without the fullscreen flag, the listener sets the same flags again.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        findViews();
        // The medal texts are blanked until the count request answers, so nothing stale is shown.
        pageNum = 0;
        bronzeMedalNum.setText("");
        silverMedalNum.setText("");
        goldMedalNum.setText("");

        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);
        enterType = "1";
        Bundle extras = getIntent().getExtras();
        String athName = "";
        if (extras != null){
            athleteUserId = extras.getString("athleteUserId");
            athName = extras.getString("athleteName");
            if (extras.getString("enterType") != null)
                enterType = extras.getString("enterType");
        }
        athleteName.setText(athName);
        // The name filter is reset before the pager is built, so the first list load is
        // unfiltered.
        filterName.put("nameFlag","");
        // The count request runs asynchronously; its listeners fill the medal texts later, after
        // the pager and search are already set up.
        athleteReportsCount();
        initTabLayout();
        initiSearchBtn();

        // Repeats onBackPressed exactly for the on-screen back control.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (searchView.isSearchOpen()){
                    searchView.closeSearch();
                }else {
                    pageNum = 0;
                    ReportListFragment.reportList = new ArrayList<>();
                    ReportListFragment.insertData = true;
                    if (enterType.equals("2")){
                        Intent intent = new Intent(AthleteReportActivity.this, CoachActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }else {
                        finish();
                    }
                }
            }
        });
    }




    /**
     * Links the search view to the toolbar's search item, so tapping that item opens it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);
        return true;
    }
    /**
     * Posts funcName "get_reports_count" with the stored token and athleteId. A "state" of "-1"
     * clears the token, shows a toast and opens LoginActivity after 500 ms. A state of "0" shows
     * an error and blanks the counts. Any other state reads the counts from "data".
     */
    public void athleteReportsCount(){

        Response.Listener<String> responseListener = new Response.Listener<String>(){
            @Override
            public void onResponse(String response){
                Timber.tag("tagconvertstr").i("["+response+"]");
                try{
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    Timber.tag("state").i(state+"");
                    if (state.equals("-1")){
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(AthleteReportActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(AthleteReportActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500L);
                    }else if (state.equals("0")){
                        Toast.makeText(AthleteReportActivity.this,getString(R.string.get_report_error),Toast.LENGTH_LONG).show();
                        bronzeMedalNum.setText("");
                        silverMedalNum.setText("");
                        goldMedalNum.setText("");
                    }else {
                        // "data" holds JSON array text that is parsed a second time. For example,
                        // [{"count1":"2","count2":"0","count3":"1"}] shows bronze 2, silver 0 and
                        // gold 1; only the first element is read.
                        String data = jsonObj.getString("data");
                        Timber.tag("data1").i(data);
                        JSONArray dataArry = new JSONArray(data);
                        JSONObject c = dataArry.getJSONObject(0);
                        String count1 = c.getString("count1");
                        String count2 = c.getString("count2");
                        String count3 = c.getString("count3");
                        bronzeMedalNum.setText(count1);
                        silverMedalNum.setText(count2);
                        goldMedalNum.setText(count3);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    bronzeMedalNum.setText("");
                    silverMedalNum.setText("");
                    goldMedalNum.setText("");
                }
        }

        };
        Response.ErrorListener errorListener = new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error){
                // The Volley error may carry no message, so a fixed text is logged instead of
                // null.
                String errorStr = error.getMessage();
                if (errorStr == null){
                    errorStr = "error database:";
                }
                Timber.tag("dbError:").i(errorStr);
                Toast.makeText(AthleteReportActivity.this,getString(R.string.database_connecting_failed),Toast.LENGTH_SHORT).show();
                bronzeMedalNum.setText("");
                silverMedalNum.setText("");
                goldMedalNum.setText("");
            }

        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName","get_reports_count");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("athleteId", athleteUserId);
                return params;
            }
        };
        // Each attempt waits 10 seconds, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Puts the first non-empty voice match into the search field without submitting it. Other
        // request codes, failed results and null data go to the superclass.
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
        // Pending requests are cancelled only when the activity is finishing, not on an ordinary
        // pause such as switching apps.
        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static adapter holds this instance's fragment manager, so it is released here
        // unless a newer instance has already replaced it.
        if (fragsViewPager != null && fragsViewPager.getAdapter() == adapter) {
            adapter = null;
        }
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the immersive flags again each time the window regains focus, since dialogs or
        // other windows can bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * Each call replaces the button's listener. A tap does nothing while offline and the retry
     * layout stays visible. When online, it hides the layout, sets insertData and asks the
     * fragment to show progress and load again.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    ReportListFragment.insertData = true;
                    reportListFragment.setProgress();
                    reportListFragment.retryloadData();
                }
            }
        });
    }
    /**
     * Called before each new search and filter clear so an earlier failure view does not cover the
     * fresh list.
     */
    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }
}
