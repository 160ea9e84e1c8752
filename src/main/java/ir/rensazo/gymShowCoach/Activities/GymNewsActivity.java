/*
 * Shows a gym news list in a one-tab pager, laid out right-to-left and in immersive fullscreen.
 * Tapping the add button, when a network is available, opens a loading dialog and posts a
 * "check_status" request; the JSON "state" in the reply picks what follows: clearing the token and
 * going to login, prompting to open gym management, or checking a news quota before opening the
 * create-news screen. The alert field always holds the dialog built last, and the response handler
 * dismisses it, so it must still be the loading dialog when the reply arrives. List paging and
 * query values live in public static fields that are reset on create, on back and on the back
 * layout tap.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daasuu.cat.CountAnimationTextView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.jrummyapps.android.animations.Technique;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.GymNewsActivity.GymNewsListFragment;
import ir.rensazo.gymShowCoach.Fragments.MyTrainingActivity.MyMoveListFragment;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.Model.MyGymNewsIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class GymNewsActivity extends AppCompatActivity {

    /**
     * Static view references are overwritten by each new instance's findViews and cleared in
     * onDestroy only while they still point at this instance's views.
     */
    public static LinearLayout notifLayout;
    public static CountAnimationTextView notifTxt;
    /**
     * Read and cleared in onResume: when true, the list fragment reloads once.
     */
    public static boolean refreshing;
    public static FloatingActionButton addNewsBtn;
    private LinearLayout backLayout;
    public static int totalNotif;
    /**
     * These three are reset together to false, 0 and "" in onCreate, onBackPressed and the back
     * layout click, so a later instance starts with no paging or query left over.
     */
    public static boolean enCheck = false;
    public static int pageNum = 0;
    public static String queryTxt = "";
    public String catId;

    private Toolbar toolbar;
    private TextView movementIdName;
    private ViewPager fragsViewPager;
    public TextView clearFilter;
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    private Technique technique;
    private String newText;

    private Display display;

    /**
     * One field is reused for the loading, gym and news dialogs; each builder call replaces it,
     * and checkGymStatus dismisses whatever it holds.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    private GymNewsListFragment gymNewsListFragment;

    private List<MovementIntro> newList = new ArrayList<>();
    /**
     * Replaced with a new list in authentication before each request, so the gym count used in the
     * quota check covers only the latest reply.
     */
    private List<MyGymNewsIntro> gymNewsIntroList = new ArrayList<>();

    private ImageView backBtn;
    public MaterialSearchView searchView;
    /**
     * Static, set in initTabLayout and cleared in onDestroy under the same ownership check as the
     * views.
     */
    public static ViewPagerAdapter adapter;

    /**
     * Cached SDK level, used both for the orientation lock and for reapplying the immersive flags.
     */
    private int currentApiVersion;

    /**
     * Both views belong to the loading dialog inflated in authentication, not to the activity
     * layout.
     */
    private ImageView databaseLoadingImg;
    private ShimmerLayout shimmerLayout;

    private TextView dismissBtn;
    private TextView alertTitle;
    private TextView acceptBtn;
    private TextView alertTxt;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base context first, and ViewPump then wraps that result, so view
        // inflation sees the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_news);

        // Forces right-to-left layout for the whole window, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is requested on every API level except 26; on that level the orientation is
        // left unset.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar with sticky immersive mode while keeping the layout stable,
            // so content does not shift when the bar appears.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The flags set here never include the fullscreen bit, so whenever the
                            // reported visibility lacks it, the same flags are applied again and
                            // the navigation bar hides once more.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        // Must run before the typeface and click listeners below, which use notifTxt, addNewsBtn
        // and backLayout.
        findViews();
        // Cleared here so a true value left by an earlier instance does not trigger a reload in
        // this instance's first onResume.
        refreshing = false;

        Typeface typeface2 = Typeface.createFromAsset(GymNewsActivity.this.getAssets(),
                "IRANSans(FaNum)_Bold.ttf");

        notifTxt.setTypeface(typeface2);

        enCheck = false;
        pageNum = 0;
        queryTxt = "";

        display = getWindowManager().getDefaultDisplay();

        // Setting the toolbar as action bar lets onCreateOptionsMenu put the search item into it;
        // initTabLayout creates the fragment that retryShow and onResume call later.
        setSupportActionBar(toolbar);
        initTabLayout();

        final Handler handler = new Handler();
        // The Handler is created on the main thread, so the intro runs on the UI thread 500 ms
        // after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityIntro();
            }
        }, 500);

        addNewsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast; no dialog or request is started.
                if (isConnectingToInternet()) {
                    authentication();
                } else {
                    Toast.makeText(GymNewsActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset and finish as onBackPressed, for the layout's own back control.
                enCheck = false;
                pageNum = 0;
                queryTxt = "";
                finish();
            }
        });

    }

    /**
     * Binds layout views to fields; the static ones now point at this instance, which the
     * onDestroy check relies on.
     */
    public void findViews() {

        toolbar = findViewById(R.id.toolbar_id);
        movementIdName = findViewById(R.id.movement_id_name);
        fragsViewPager = findViewById(R.id.tabs_viewPager_id);
        searchView = findViewById(R.id.search_view);
        clearFilter = findViewById(R.id.clear_filter);
        addNewsBtn = findViewById(R.id.add_move_button);
        retryLayout = findViewById(R.id.retry_layout);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        notifTxt = findViewById(R.id.notif_txt);
        notifLayout = findViewById(R.id.notif_layout);
        backLayout = findViewById(R.id.back_layout);

    }

    /**
     * Shown when the server reports state "0". Accept opens the gym management screen and closes
     * this activity; dismiss only closes the dialog. It can be cancelled by touching outside.
     */
    public void addGymAlert() {

        View connectView = LayoutInflater.from(GymNewsActivity.this)
                .inflate(R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(GymNewsActivity.this);
        builder.setView(connectView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView titleImg = connectView.findViewById(R.id.coach_verify);

        acceptBtn = connectView.findViewById(R.id.accept_btn);
        dismissBtn = connectView.findViewById(R.id.dismiss_btn);

        alertTitle = connectView.findViewById(R.id.alert_title);
        alertTxt = connectView.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.add_gym_data));
        alertTxt.setText( getString(R.string.add_gym_data1) );
        titleImg.setImageResource(R.drawable.coach_wait);

        acceptBtn.setText(getString(R.string.show_management_page));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before finish so its window is not still attached when
                // the activity is destroyed.
                alertDialog.dismiss();

                // showPage
                Intent intent = new Intent(GymNewsActivity.this, Gym_ManagementActivity.class);
                startActivity(intent);
                finish();

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
    }

    /**
     * Shown when state is "1" but the news quota is used up. It has only a dismiss button and
     * reuses the gym alert title with a news-specific message.
     */
    public void addNewsAlert() {

        View connectView = LayoutInflater.from(GymNewsActivity.this)
                .inflate(R.layout.alert_dialog_fill_profile2, null);

        builder = new AlertDialog.Builder(GymNewsActivity.this);
        builder.setView(connectView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView titleImg = connectView.findViewById(R.id.coach_verify);

        dismissBtn = connectView.findViewById(R.id.dismiss_btn);

        alertTitle = connectView.findViewById(R.id.alert_title);
        alertTxt = connectView.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.add_gym_data));
        alertTxt.setText( getString(R.string.add_news_error) );
        titleImg.setImageResource(R.drawable.coach_wait);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();

            }
        });
    }

    /**
     * Registers a single list fragment under the "all list" title; the fragment is kept in a field
     * so retryShow and onResume can reach it.
     */
    public void initTabLayout() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        gymNewsListFragment = new GymNewsListFragment();

        adapter.addFragment(gymNewsListFragment, getString(R.string.all_list));

        fragsViewPager.setAdapter(adapter);

    }

    /**
     * Shows the retry panel and sets its click listener again on each call. A tap while offline
     * does nothing; when online it hides the panel, sets MyMoveListFragment's static insertData
     * flag, then shows progress and reloads through the news fragment.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {

                    retryLayout.setVisibility(View.GONE);

                    MyMoveListFragment.insertData = true;
                    gymNewsListFragment.setProgress();
                    gymNewsListFragment.retryloadData();
                }
            }
        });
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Hands the search menu item to MaterialSearchView, which takes over its expand and collapse.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        searchView.setMenuItem(item);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Voice search results come back here. The first recognised phrase is put in the search
        // box without submitting it, and the method returns without passing this request to super;
        // other results go to super.
        if (requestCode == MaterialSearchView.REQUEST_VOICE && resultCode == RESULT_OK) {
            ArrayList<String> matches = data
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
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
        // Resets the shared list state and finishes directly, so the default back handling is not
        // called.
        enCheck = false;
        pageNum = 0;
        queryTxt = "";
        finish();
        Timber.tag("backed").i("back");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled only when the activity is finishing, so a plain pause
        // under another screen keeps requests alive.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is consumed before reloading, so each true value causes only one refresh.
        if (refreshing) {

            refreshing = false;
            if (gymNewsListFragment != null) {
                gymNewsListFragment.refreshData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shared statics are released only if they still point at this instance's views.
        if (notifLayout == findViewById(R.id.notif_layout)) {
            notifLayout = null;
            notifTxt = null;
            addNewsBtn = null;
            // The adapter is dropped under the same check, since a newer instance's initTabLayout
            // would already have replaced it.
            adapter = null;
        }
    }

    /**
     * getActiveNetworkInfo returns null with no active network, which counts as offline here.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    public void activityIntro() {

        Typeface typeface = Typeface.createFromAsset(GymNewsActivity.this.getAssets(),
                "IRANSans(FaNum).ttf");
        Typeface typeface3 = Typeface.createFromAsset(GymNewsActivity.this.getAssets(),
                "IRANSans(FaNum)_Bold.ttf");

        // The intro for the add button shows only while the saved flag is true. With
        // cancelable(false) it closes only by tapping the target, which saves false so later
        // launches skip it.
        if (Extras.getInstance().getAddNews()) {
            TapTargetView.showFor(GymNewsActivity.this,
                    TapTarget.forView(addNewsBtn, getString(R.string.news_add_intro_title),
                            getString(R.string.news_add_intro_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)
                            .titleTypeface(typeface3)
                            .descriptionTextSize(19)
                            .descriptionTextAlpha(1.0f)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(typeface)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveAddNews(false);
                            super.onTargetClick(view);
                        }
                    });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Sends a form POST with the function name and stored auth token. The reply is JSON whose
     * "state" string picks the branch, and each handled path dismisses the loading dialog that
     * authentication put in alertDialog.
     */
    public void checkGymStatus() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String state = jsonObject.getString("state");
                    Timber.tag("state").i("" + state);

                    // State "-1": the stored token is emptied, and after 500 ms the login screen
                    // starts with CLEAR_TASK and NEW_TASK so the back stack is cleared, then this
                    // activity finishes.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");

                        Toast.makeText(GymNewsActivity.this, getString( R.string.data_hacked ), Toast.LENGTH_SHORT).show();

                        alertDialog.dismiss();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(GymNewsActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                                finish();
                            }
                        }, 500);

                    } else if (state.equals("0")) {

                        alertDialog.dismiss();
                        addGymAlert();

                    } else {

                        if (state.equals("1")) {

                            // "data" holds a JSON array given as a string; it is parsed into a
                            // JSONArray and then handed to Gson as text to map each entry to
                            // MyGymNewsIntro.
                            String data = jsonObject.getString("data");

                            JSONArray jsonArray = new JSONArray(data);
                            Gson gson = new Gson();

                            Timber.tag("data1").i(jsonArray.toString());

                            MyGymNewsIntro[] myNewsIntro = gson.fromJson(jsonArray.toString(), MyGymNewsIntro[].class);
                            gymNewsIntroList.addAll(Arrays.asList(myNewsIntro));

                            // Quota is 20 news per gym. With 2 gyms and count 35, 35 < 40 opens
                            // the create screen; count 40 shows addNewsAlert. An empty array gives
                            // a limit of 0, so any count of 0 or more shows the alert and get(0)
                            // is never reached.
                            if ( Integer.parseInt( jsonObject.getString("count") ) < ( 20 * gymNewsIntroList.size() ) ) {

                                Intent intent = new Intent(GymNewsActivity.this, CreateGymNewsActivity.class);
                                intent.putExtra("enterType", "1");
                                intent.putExtra("gymId1", gymNewsIntroList.get(0).getGymId());
                                intent.putExtra("gymName1", gymNewsIntroList.get(0).getGymName());

                                // A second gym is passed only when exactly two are listed; any
                                // other size sends "0" and an empty name for it.
                                if (gymNewsIntroList.size() == 2) {

                                    intent.putExtra("gymId2", gymNewsIntroList.get(1).getGymId());
                                    intent.putExtra("gymName2", gymNewsIntroList.get(1).getGymName());

                                } else {

                                    intent.putExtra("gymId2", "0");
                                    intent.putExtra("gymName2", "");

                                }

                                startActivity(intent);
                                // This activity is not finished here, so it is resumed when the
                                // create screen closes.
                                alertDialog.dismiss();

                            } else {
                                alertDialog.dismiss();
                                addNewsAlert();
                            }

                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key ends in the same dismiss and toast as a
                    // network error.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();

                    Toast.makeText(GymNewsActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The fallback text is used only when Volley gives no message, and it is only
                // logged; the user sees a generic toast.
                String dbError = "error database:";

                if (error.getMessage() != null) {
                    dbError = error.getMessage();
                }

                Timber.tag("dbError:").i(dbError);

                alertDialog.dismiss();
                Toast.makeText(GymNewsActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }
        };

        // getParams is sent as a form-encoded body because the request method is POST.
        StringRequest getRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "check_status");
                params.put("authtoken", Extras.getInstance().getTokenId());

                return params;
            }
        };

        // Volley adds timeout times multiplier on each retry, so with multiplier 1 the default
        // single retry waits 20 s after the first 10 s attempt.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1f));
        AppController.getInstance().addToRequestQueue(getRequest);

    }

    /**
     * Builds and shows the loading dialog, resets the gym list and starts checkGymStatus, whose
     * handlers are the only code that dismisses this dialog.
     */
    public void authentication() {

        View connectView = LayoutInflater.from(GymNewsActivity.this)
                .inflate(R.layout.alert_dialog_authentication3, null);

        databaseLoadingImg = connectView.findViewById(R.id.database_loading_img);
        shimmerLayout = connectView.findViewById(R.id.shimmerImage1);

        // gym loading
        GlideDrawableImageViewTarget imageViewTarget4 = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // Glide loads the drawable through a drawable target so it can animate. skipMemoryCache
        // keeps it out of the in-memory cache.
        Glide.with(GymNewsActivity.this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget4);

        builder = new AlertDialog.Builder(GymNewsActivity.this);
        builder.setView(connectView);
        // Not cancelable, so the user cannot close it while the request is pending; the response
        // or error handler closes it.
        builder.setCancelable(false);

        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        shimmerLayout.startShimmerAnimation();

        // A fresh list is needed because onResponse appends to it, and the quota check uses its
        // size.
        gymNewsIntroList = new ArrayList<>();
        checkGymStatus();

    }

}
