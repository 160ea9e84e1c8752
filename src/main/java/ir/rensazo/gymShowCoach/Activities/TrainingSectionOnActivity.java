/*
 * Shows the movement list of one training category in a right-to-left, full-screen layout. It
 * reads the category id and name from the launching intent, puts a single AllMoveListFragment into
 * a ViewPager, and binds a MaterialSearchView to the toolbar search item, which speech results can
 * also fill. The static pageNum, enCheck and queryTxt values are shared with other code. They are
 * reset when the screen opens and when it closes by back press or the back layout. The fragment's
 * loading is reported through retryShow and retryHide, and the retry button reloads the fragment
 * only while a network connection is up.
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
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.jrummyapps.android.animations.Technique;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.TrainingSectionOnActivity.AllMoveListFragment;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;

import java.util.ArrayList;
import java.util.List;

public class TrainingSectionOnActivity extends AppCompatActivity {

	private Display display;
	private ViewPager fragsViewPager;
	private Toolbar toolbar;
	private TextView movementIdName;

	/**
	 * Static so other classes can reach the pager's adapter; each onCreate replaces it through
	 * initTabLayout.
	 */
	public static ViewPagerAdapter adapter;

	public MaterialSearchView searchView;

    /**
     * Static paging and search state. It is reset to 0, false and "" in onCreate, onBackPressed
     * and the back layout click, so each visit starts from these defaults.
     */
    public static int pageNum = 0;
    public static  boolean enCheck = false ;
	public static String queryTxt = "";
	public String catId;

	public TextView clearFilter;

	public ImageView enBtn;

	private String newText;

	private AllMoveListFragment allMoveListFragment;

	private RelativeLayout retryLayout;
	private Button tryAgainBtn;

	private List<MovementIntro> newList = new ArrayList<>();

	private Technique technique;

	private int currentApiVersion;

	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale wrapper is applied first and ViewPump wraps its result, so inflated views use
		// the locale chosen by LocaleManager.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
	}

	private LinearLayout backLayout;
	private ImageView backBtn;

	/**
	 * Must run after setContentView and before any field below is used, since every view is looked
	 * up in the activity layout.
	 */
	public void findViews() {
		/***Toolbar****/
		toolbar = (Toolbar) findViewById(R.id.toolbar_id);
		/***title****/
		movementIdName = (TextView) findViewById(R.id.movement_id_name);
		/***ViewPager****/
		fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
		/***MaterialSearchView****/
		searchView = (MaterialSearchView) findViewById(R.id.search_view);
		/***reset****/
		clearFilter = (TextView) findViewById(R.id.clear_filter);
		/***en check****/
		enBtn = (ImageView) findViewById(R.id.en_btn);
		/***attempt again****/
		retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
		tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
		/***back btn****/
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
	}


	public void initTabLayout() {
		// Only one page is added, the full list fragment. Its reference is kept so retryShow can
		// drive that same instance.
		adapter = new ViewPagerAdapter(getSupportFragmentManager());
		// The fragment
		allMoveListFragment = new AllMoveListFragment();

		adapter.addFragment(allMoveListFragment, getString(R.string.all_list));
		fragsViewPager.setAdapter(adapter);

	}

	public boolean isConnectingToInternet() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
		// Returns false both when there is no active network (null) and when one exists but is not
		// connected.
		return networkInfo != null && networkInfo.isConnected();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with request code 9999 is read as a speech recognizer result. The first match,
		// if non-empty, is put in the search box without submitting it (second argument false).
		// Any other result goes to the superclass.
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

	@Override
	public void onBackPressed() {
	    // Resets the shared static state before finishing, with the same steps as the back layout
	    // click.
	    enCheck = false;
        pageNum = 0;
		queryTxt = "";
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_section);

		// Forces right-to-left layout on the whole window, whatever the locale.
		getWindow().getDecorView().setLayoutDirection(ViewCompat.LAYOUT_DIRECTION_RTL);


        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26 (O).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // From KitKat on, immersive sticky mode hides the navigation bar. The listener re-applies
        // the same flags whenever the reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }

		findViews();

        enCheck = false;
        pageNum = 0;
        queryTxt = "";

		// The launching intent must carry extras holding "catId" and "catName"; if getExtras()
		// returns null, the next line throws.
		Bundle extras = getIntent().getExtras();
		catId = extras.getString("catId");
		String catName = extras.getString("catName");

		movementIdName.setText(catName);

		display = getWindowManager().getDefaultDisplay();
		setSupportActionBar(toolbar);

        initTabLayout();

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enCheck = false;
                pageNum = 0;
                queryTxt = "";
                finish();
            }
        });
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);

		MenuItem item = menu.findItem(R.id.action_search);
		// Binds the toolbar search item to the MaterialSearchView. Returning true makes the menu
		// show.
		searchView.setMenuItem(item);

		return true;
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Only when the activity is really closing are pending network requests cancelled and
		// Glide's memory cache cleared.
		if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Glide.get(TrainingSectionOnActivity.this).clearMemory();
				}
			});

		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus on KitKat or later.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
	}

	/**
	 * Shows the retry panel and sets its button listener again on each call.
	 */
	public void retryShow() {
		retryLayout.setVisibility(View.VISIBLE);
		tryAgainBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap does nothing while offline. Online, the panel hides and insertData is set
				// before the fragment shows its progress and reloads.
				if (isConnectingToInternet()) {
					retryLayout.setVisibility(View.GONE);
					AllMoveListFragment.insertData = true;
					allMoveListFragment.setProgress();
					allMoveListFragment.retryloadData();
				}
			}
		});
	}

	/**
	 * Hides the retry panel without touching the fragment.
	 */
	public void retryHide() {
		retryLayout.setVisibility(View.GONE);
	}

}
