/*
 * Hosts the athlete list in a single-page ViewPager, with a toolbar search view, a retry panel and
 * immersive full-screen mode. The static pageNum and queryTxt are reset on every creation. Both
 * back paths also reset AthleteListFragment's static athleteList and insertData, so the next visit
 * starts a fresh load. retryShow and retryHide are public so the panel can be toggled from
 * outside, and a retry reloads through the fragment only when a network connection is reported.
 * Pending AppController requests are cancelled once the activity is finishing.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import ir.rensazo.gymShowCoach.Fragments.GymActivity.AthleteListFragment;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;

public class Gym_AthleteActivity extends AppCompatActivity
{

    /**
     * Static, so it holds the adapter of the most recently created instance.
     */
    public static ViewPagerAdapter adapter;
    private Display display;
    private ViewPager fragsViewPager;
    private Toolbar toolbar;
    private ImageView backBtn;
    public  MaterialSearchView searchView;
    private int currentApiVersion;
    private LinearLayout backLayout;
    /**
     * Public static paging and query state, reset to 0 and empty in onCreate so nothing carries
     * over from an earlier visit.
     */
    public static int pageNum=0;
    private AthleteListFragment athleteListFragment;
    public TextView clearFilter;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    public static String queryTxt="";
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_athlete);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is forced except on API level 26.
        if(currentApiVersion !=26){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hides the navigation bar in sticky immersive mode and reapplies the flags whenever the
        // FULLSCREEN bit is reported as cleared.
        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );

            // add listener to detect if the system bars are back and hide them again
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                // The system bars are visible
                                decorView.setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        // Views must be bound before setSupportActionBar and initTabLayout use toolbar and
        // fragsViewPager.
        findViews();
        pageNum=0;
        queryTxt="";
        display=getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);
        initTabLayout();
        // The back area and onBackPressed perform the same reset of pageNum, the fragment's static
        // list and its insert flag before finishing.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNum=0;
                AthleteListFragment.athleteList=new ArrayList<>();
                AthleteListFragment.insertData = true;
                Gym_AthleteActivity.this.finish();
            }
        });

    }
    public void findViews(){
        toolbar = findViewById(R.id.toolbar_id);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        retryLayout = findViewById(R.id.retry_layout);
        searchView = findViewById(R.id.search_view);
        clearFilter =findViewById(R.id.clear_filter);
        tryAgainBtn=findViewById(R.id.try_again_btn);
        backLayout=findViewById(R.id.back_layout);
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Only one page is added. athleteListFragment is kept in a field so retryShow can call it
     * directly.
     */
    public void initTabLayout(){
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        athleteListFragment=new AthleteListFragment();
        adapter.addFragment(athleteListFragment,getString(R.string.gym_tab3));
        fragsViewPager.setAdapter(adapter);
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (currentApiVersion >= 19 && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The isFinishing check limits the cleanup to a real exit, not a pause caused by another
        // screen covering this one.
        if(isFinishing()) {
            pageNum=0;
            AppController.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Reports only whether the active network is connected, not whether any server is reachable.
     */
    public boolean isConnectingToInternet() {
        final ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows the retry panel and rebinds its button. A tap while offline does nothing, and the
     * panel stays visible. Online, the tap hides the panel, sets insertData, shows the fragment's
     * progress and reloads.
     */
    public void retryShow(){
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    AthleteListFragment.insertData = true;
                    athleteListFragment.setProgress();
                    athleteListFragment.retryloadData();
                }
            }
        });
    }
    public void retryHide(){
        retryLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Binds the toolbar's search action item to the MaterialSearchView, so the item drives the
        // search view.
        searchView.setMenuItem(item);
        return true;
    }
    @Override
    public void onBackPressed() {
        pageNum=0;
        AthleteListFragment.athleteList=new ArrayList<>();
        AthleteListFragment.insertData = true;
        finish();
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        // Request code 9999 carries speech-recognition results. The first match, if non-empty, is
        // put into the search box without submitting it, and the result is consumed here instead
        // of being passed to super.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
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


}
