/*
 * Hosts the user's own movement list in a one-page ViewPager and gates adding a movement on a
 * server check of the coach's status. Tapping the add button while online opens a loading dialog,
 * then checkCoachStatus posts the stored token and routes on the returned state: to login, to a
 * profile prompt, or to CreateMovementActivity. These methods share the alertDialog field, so each
 * response path dismisses whichever dialog is current. Static paging and search fields outlive the
 * activity and are reset on create and on both exit paths, while refreshAgain triggers one
 * fragment reload on resume.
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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jrummyapps.android.animations.Technique;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Fragments.MyTrainingActivity.MyMoveListFragment;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrainingMeActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private Display display;
    private int currentApiVersion;
    private MyMoveListFragment myMoveListFragment;
    /**
     * Static, so these hold the objects of the most recently created instance and are reachable
     * without a reference to it.
     */
    public static ViewPagerAdapter adapter;
    private ViewPager fragsViewPager;
    public static FloatingActionButton addMoveBtn;
    public TextView clearFilter;
    private TextView movementIdName;
    /**
     * Static paging, filter and search state; onCreate, onBackPressed and backLayout all reset
     * them to 0, false and an empty string.
     */
    public static int pageNum = 0;
    public static boolean enCheck = false;
    /**
     * Read in onResume: when true, the fragment reloads once and the flag returns to false.
     */
    public static boolean refreshAgain = false;
    public MaterialSearchView searchView;
    private String newText;
    public static String queryTxt = "";
    private List<MovementIntro> newList = new ArrayList<>();
    private RelativeLayout retryLayout;
    private Button tryAgainBtn;
    public String catId;
    private Technique technique;
    private LinearLayout backLayout;

    /**
     * Shows a spotlight over the add button only while Extras reports the add-movement hint as
     * pending. Tapping the target stores false, so later calls skip it. With cancelable(false), a
     * tap outside does not close it.
     */
    public void activityIntro() {

        // Both fonts are loaded from assets on every call, even when the hint is not shown.
        Typeface myFont = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface myFont2 = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");

        if (Extras.getInstance().getAddMovement()) {
            TapTargetView.showFor(this,
                    TapTarget.forView(addMoveBtn, getString(R.string.program_add_move_title), getString(R.string.program_add_move_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.9f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(25)
                            .titleTextColor(R.color.white)
                            .titleTypeface(myFont2)
                            .descriptionTextSize(19)
                            .descriptionTextAlpha(1)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(myFont)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveAddMovement(false);
                            super.onTargetClick(view);
                        }
                    });
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Shows a non-cancelable loading dialog and only then starts the status request. The dialog
     * must already sit in alertDialog, because every response and error path of checkCoachStatus
     * dismisses it.
     */
    public void authentication() {

        View alertView = LayoutInflater.from(TrainingMeActivity.this).inflate(R.layout.alert_dialog_authentication3, null);

        databaseLoadingImg = (ImageView) alertView.findViewById(R.id.database_loading_img);
        shimmerLayout = (ShimmerLayout) alertView.findViewById(R.id.shimmerImage1);

        final GlideDrawableImageViewTarget imageViewTarget2 = new GlideDrawableImageViewTarget(databaseLoadingImg);

        // skipMemoryCache(true) makes Glide load the drawable again on each call instead of
        // reusing its in-memory copy.
        Glide.with(TrainingMeActivity.this).load(R.drawable.gymshow_on).skipMemoryCache(true).into(imageViewTarget2);

        builder = new AlertDialog.Builder(TrainingMeActivity.this);
        builder.setView(alertView);
        builder.setCancelable(false);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The transparent background is set after show(), so only the inflated layout is drawn,
        // without the default dialog background.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        shimmerLayout.startShimmerAnimation();

        checkCoachStatus();
    }

    /**
     * Kept as fields so the request callbacks and button listeners can reach them;
     * fillProfileAlert overwrites alertDialog and builder with its own.
     */
    private ImageView databaseLoadingImg;
    private ShimmerLayout shimmerLayout;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;

    /**
     * Posts funcName=check_status with the saved auth token to Constants.COACH_URL through the
     * app-wide Volley queue. The reply is JSON whose "state" string picks the next screen. Both
     * callbacks run after the round trip and close alertDialog.
     */
    public void checkCoachStatus() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr").i("["+response+"]");

                try {
                    // Malformed JSON or a missing "state" jumps to the catch block. A state other
                    // than "-3", "-2", "-1", "0" or "1" matches no branch and leaves the loading
                    // dialog showing.
                    JSONObject jsonObj = new JSONObject(response);
                    String state = jsonObj.getString("state");
                    Timber.tag("state").i(""+state);
                    // State "-1": the saved token is cleared and the dialog closed. After 500 ms,
                    // LoginActivity opens and this activity finishes, with the toast still on
                    // screen during the delay.
                    if(state.equals("-1")){
                        Extras.getInstance().saveTokenId("");

                        Toast.makeText(TrainingMeActivity.this,getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                Intent intent = new Intent(TrainingMeActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }, 500);

                    }else if(state.equals("0")){

                        // States "0" and "-2" both lead to the waiting prompt (type 1), and "-3"
                        // leads to the denied prompt (type 2). Example: {"state":"-3"} closes the
                        // loading dialog and shows coach_denied with the fill_profile_error text.
                        alertDialog.dismiss();
                        fillProfileAlert(1);

                    }else if(state.equals("-2")){

                        alertDialog.dismiss();
                        fillProfileAlert(1);

                    }else if(state.equals("-3")){

                        alertDialog.dismiss();
                        fillProfileAlert(2);

                    }else if(state.equals("1")){

                        // State "1" also needs a "name" field. If it is missing, getString throws
                        // and the catch block shows the connection-failed toast instead of opening
                        // CreateMovementActivity.
                        String name = jsonObj.getString("name");

                        alertDialog.dismiss();

                        Intent intent = new Intent(TrainingMeActivity.this,CreateMovementActivity.class);
                        intent.putExtra("enterType", "1");
                        intent.putExtra("coachName",name);
                        startActivity(intent);

                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(TrainingMeActivity.this,getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                }
            }
        };
        Response.ErrorListener errorListener= new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage() can be null, so a fixed label is logged in that case.
                String message = error.getMessage() == null ? "error database:" : error.getMessage();
                Timber.tag("dbError:").i(message);
                alertDialog.dismiss();
                Toast.makeText(TrainingMeActivity.this,getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();



            }
        };
        // Volley sends the getParams() map as the form-encoded POST body. The map is built when
        // the request is sent, so it carries the token stored at that time.
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.COACH_URL, listener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "check_status");
                params.put("authtoken", Extras.getInstance().getTokenId());

                return params;
            }
        };
        // Ten-second timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(10*1000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Shows a cancelable prompt whose text and icon depend on type. Type 1 uses fill_profile_data4
     * with coach_wait, type 2 uses fill_profile_error with coach_denied, and any other value keeps
     * the layout's defaults while still wiring both buttons. It overwrites builder and
     * alertDialog, so later dismiss calls target this prompt.
     */
    public void fillProfileAlert(int type) {

        View alertView = LayoutInflater.from(TrainingMeActivity.this).inflate(R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(TrainingMeActivity.this);
        builder.setView(alertView);
        builder.setCancelable(true);

        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachIcon = (ImageView) alertView.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) alertView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) alertView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) alertView.findViewById(R.id.alert_title);
        alertTxt = (TextView) alertView.findViewById(R.id.alert_text);

        if(type == 1){

            alertTitle.setText(getString(R.string.fill_profile_data_title4));
            alertTxt.setText(getString(R.string.fill_profile_data4));
            coachIcon.setImageResource(R.drawable.coach_wait);


        }else if(type == 2){

            alertTitle.setText(getString(R.string.fill_profile_data_title4));
            alertTxt.setText(getString(R.string.fill_profile_error));
            coachIcon.setImageResource(R.drawable.coach_denied);

        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                alertDialog.dismiss();

                Intent intent = new Intent(TrainingMeActivity.this,Coach_ProfileActivity.class);
                intent.putExtra("exitType","2");
                // CLEAR_TASK together with NEW_TASK empties the task before the profile screen
                // starts, so back from there does not return here; finish() also ends this
                // instance.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();

            }
        });

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();

            }
        });

    }

    private TextView acceptBtn, dismissBtn, alertTitle, alertTxt;

    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        movementIdName = (TextView) findViewById(R.id.movement_id_name);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);
        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        clearFilter = (TextView) findViewById(R.id.clear_filter);
        addMoveBtn = (FloatingActionButton) findViewById(R.id.add_move_button);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
    }

    /**
     * Builds a ViewPager with a single page holding MyMoveListFragment. The fragment stays in a
     * field because refreshData and retryShow call into it directly.
     */
    public void initTabLayout() {

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        myMoveListFragment = new MyMoveListFragment();
        adapter.addFragment(myMoveListFragment, getString(R.string.all_list));


        fragsViewPager.setAdapter(adapter);
    }

    /**
     * True only when an active network exists and reports connected; no active network (null)
     * counts as offline.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return !(networkInfo == null || !networkInfo.isConnected());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 9999 carries speech-recognition results. The first match, if non-empty,
        // fills the search box without submitting it. Other codes and non-OK results go to super,
        // so fragments still get their results.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            if (matches != null) {
                if (matches.size() > 0) {
                    String searchWrd = matches.get(0);
                    if (!TextUtils.isEmpty(searchWrd)) {
                        searchView.setQuery(searchWrd, false);
                    }
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The static state outlives the activity, so it is reset here before finishing, just as
        // backLayout does.
        enCheck = false;
        pageNum = 0;
        queryTxt = "";
        finish();
        Timber.tag("backed").i("back");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_training_section);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;

        // Same window setup as the coach screen: portrait except on API 26, RTL, and immersive
        // flags on API 19 and up.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Re-apply the immersive flags whenever the system bars become visible again
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(flags);
                            }
                        }
                    });
        }

        findViews();

        // Reset before the tab layout is built, so static values left by an earlier instance do
        // not carry over.
        enCheck = false;
        refreshAgain = false;

        pageNum = 0;
        queryTxt = "";

        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        initTabLayout();

        addMoveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status check needs a network; without one, only a toast appears and no
                // dialog opens.
                if(isConnectingToInternet()) {
                    authentication();
                }else {

                    Toast.makeText(TrainingMeActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });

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
        // Binds the search view to the toolbar's search item; searchView was already found by
        // findViews in onCreate.
        searchView.setMenuItem(item);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only when the activity is really closing: AppController is asked to cancel pending
        // requests and Glide's memory cache is cleared. clearMemory must run on the main thread,
        // which runOnUiThread ensures.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(TrainingMeActivity.this).clearMemory();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When refreshAgain is set, the image memory cache is cleared and the fragment reloads.
        // The flag is then cleared, so later resumes skip this until it is set again.
        if (refreshAgain) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(TrainingMeActivity.this).clearMemory();
                }
            });
            refreshData();
            refreshAgain = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= 19) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
        }
    }

    /**
     * The null check covers calls made before initTabLayout has created the fragment.
     */
    public void refreshData() {
        if (myMoveListFragment != null) {
            myMoveListFragment.refreshData();
        }
    }

    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry panel and binds its button anew on each call. A tap while offline does
     * nothing and the panel stays. When online, the tap hides the panel, sets
     * MyMoveListFragment.insertData, shows the fragment's progress and reloads its data.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    MyMoveListFragment.insertData = true;
                    myMoveListFragment.setProgress();
                    myMoveListFragment.retryloadData();
                }
            }
        });
    }

}
