/*
 * Shows one coaching program, fetched by request id, one day at a time. onCreate reads requestId
 * from the intent extras and calls getSentProgramData. That method checks connectivity and then
 * either shows the no-internet panel or posts a Volley request. On success the response handler
 * parses the program JSON into the static programItemsList and dayRestTimeList, then calls
 * initProgramList on each of the seven day fragments. The prev/next arrows move currentPage
 * between 1 and progDays, swap the matching fragment into frmContainer1 and refresh the rest-time
 * labels through setRestTimes. Several fields are public static, so every instance shares them and
 * they outlive this one.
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
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ShowTrainingActivity.Description;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.FiveFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.FourFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.OneFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.SevenFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.SixFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.ThreeFragment;
import ir.rensazo.gymShowCoach.Fragments.ShowProgramActivity.TwoFragment;
import ir.rensazo.gymShowCoach.Model.Day;
import ir.rensazo.gymShowCoach.Model.DayRestTime;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.Model.ProgramShow;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds the screen's view references, the parsed program and the paging state; all work runs on
 * the main thread through view listeners, Volley callbacks and Handler posts.
 */
public class ShowProgramActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView backBtn;
    private FrameLayout frmContainer;
    private TextView dayNum;
    private TextView moveRest,leftBtn,rightBtn;
    private TextView dismissBtn,acceptBtn;
    private String moveRestTxt;
    private String setRestTxt;
    private TextView setRest;
    private ImageView prevPage;
    private ImageView nextPage;
    /**
     * One-based index of the day being shown; the arrow listeners keep it between 1 and progDays.
     */
    private int currentPage = 1;
    private TextView programNameTitle;
    /**
     * Form field sent with every request; static, so it keeps the last value set by any instance
     * and is reset to "0" in onCreate.
     */
    public static String requestId;
    private int progDayNum;
    private ProgramItem programItem;
    private FrameLayout loadingRecords,internetAccessLayout,serverAccessLayout;
    private ImageView loading2;
    private Button tryServerBtn,tryAgainBtn;
    /**
     * Number of day entries in the parsed program; it is zero until a response has been parsed,
     * and it caps currentPage for the next arrow.
     */
    private int progDays;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView alertTitle;
    private JustifiedTextView alertTxt;
    private RelativeLayout relativeLayoutMain,relativeAppbar,baseLayout;
    private ProgramShow programShow;
    /**
     * Next expected day number while parsing; the parsers use it to renumber days that arrive out
     * of sequence.
     */
    private int dayOrder = 1;
    private Day day;
    /**
     * Set per day by the parsers when that day's number did not match dayOrder and was rewritten.
     */
    private boolean needCorrect = false;
    private String dayCount;
    private ProgressBar progressbar;
    private TextView alertDone;
    private ShimmerLayout shimmerLayout;
    public static FloatingActionButton getPdfFile;
    /**
     * Program description from the newer JSON format; the floating button stays hidden while it is
     * empty, and the older format never sets it.
     */
    private String descProgTxt = "";

    // Fragments
    private OneFragment oneFragment = new OneFragment();
    private TwoFragment twoFragment = new TwoFragment();
    private ThreeFragment threeFragment = new ThreeFragment();
    private FourFragment fourFragment = new FourFragment();
    private FiveFragment fiveFragment = new FiveFragment();
    private SixFragment sixFragment= new SixFragment();
    private SevenFragment sevenFragment = new SevenFragment();

    public static String pName;
    public static String coachId;
    /**
     * Read once when the activity is constructed; getParams reads the token from Extras again at
     * request time instead of using this copy.
     */
    private String token = Extras.getInstance().getTokenId();

    /**
     * Static reference to a view in this layout; onDestroy clears it only if it still points at
     * this instance's view.
     */
    public static LinearLayout dayLayout;
    private String programJsonStr;
    /**
     * Per-day rest times, one entry per day and indexed by day number minus one; initMainLists
     * replaces it with a new list before every parse.
     */
    public static List<DayRestTime> dayRestTimeList = new ArrayList<>();
    /**
     * Every exercise of every day in one flat list, in JSON order; the day fragments are
     * initialised only after it is filled, and an empty list after parsing means the error panel
     * is shown.
     */
    public static List<ProgramItem> programItemsList  = new ArrayList<>();
    /**
     * Items of the day currently being parsed; a fresh list per day, so the renumbering loop
     * touches only that day's items.
     */
    private List<ProgramItem> programItemsTemp = new ArrayList<>();
    private List<DayRestTime> dayRestTimeListTemp = new ArrayList<>();
    /**
     * Shallow copies made after parsing; they hold the same ProgramItem objects as the static
     * lists, so changes to an item show in both.
     */
    private List<ProgramItem> programItemsListTemp = new ArrayList<>();
    /**
     * Voice values of all items, in the same order as programItemsList.
     */
    private List<String> programPrimaryVoices = new ArrayList<>();
    private List<String> programExtraVoices = new ArrayList<>();

    private Description description = new Description();
    private int currentApiVersion;
    private Display display;
    private int downloadId;

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied to the base context first, and ViewPump wraps the result
        // so it can intercept view inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Must run after setContentView, because each lookup searches the current content view;
     * getPdfFile and dayLayout are static and are overwritten by each new instance.
     */
    public void findViews(){
        toolbar = (Toolbar)findViewById(R.id.toolbar_id);
        backBtn = (ImageView)findViewById(R.id.back_btn);
        frmContainer = (FrameLayout)findViewById(R.id.frmContainer1);
        dayNum = (TextView) findViewById(R.id.day);
        moveRest = (TextView)findViewById(R.id.move_rest);
        setRest = (TextView)findViewById(R.id.set_rest);
        prevPage = (ImageView)findViewById(R.id.prev_page);
        nextPage = (ImageView)findViewById(R.id.next_page);
        programNameTitle = (TextView)findViewById(R.id.program_name);
        dayLayout = (LinearLayout)findViewById(R.id.day_layout);
        relativeLayoutMain = (RelativeLayout)findViewById(R.id.relative_layout_main);
        relativeAppbar = (RelativeLayout)findViewById(R.id.appBarLayout_id);
        baseLayout = (RelativeLayout)findViewById(R.id.base_layout);
        loadingRecords = (FrameLayout)findViewById(R.id.loading_records);
        loading2 = (ImageView)findViewById(R.id.loading2);
        tryAgainBtn = (Button)findViewById(R.id.try_again_btn);
        tryServerBtn = (Button)findViewById(R.id.try_server_btn);
        internetAccessLayout = (FrameLayout)findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout)findViewById(R.id.server_access_layout);
        shimmerLayout = (ShimmerLayout)findViewById(R.id.shimmerImage1);
        getPdfFile = (FloatingActionButton) findViewById(R.id.floatingActionButton);
    }

    /**
     * Maps 1 to 6 onto their day strings; any other value, including 0, negatives and numbers
     * above 7, falls through to the day-7 string.
     */
    public String getDayVal(int day){
        String dayVal;
        if(day == 1) {
            dayVal = getString(R.string.day_1);
        } else if (day == 2) {
            dayVal = getString(R.string.day_2);
        } else if (day == 3) {
            dayVal = getString(R.string.day_3);
        } else if (day == 4) {
            dayVal = getString(R.string.day_4);
        } else if (day == 5) {
            dayVal = getString(R.string.day_5);
        } else if (day == 6) {
            dayVal = getString(R.string.day_6);
        }  else {
            dayVal = getString(R.string.day_7);
        }
        return dayVal;
    }

    /**
     * Only one panel is made visible at a time: the loading panel while a request is in flight, or
     * the no-internet panel when there is no active connection. The main content and app bar stay
     * hidden until a response has been parsed.
     */
    public void getSentProgramData(){
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            relativeLayoutMain.setVisibility(View.GONE);
            relativeAppbar.setVisibility(View.GONE);
            requestSentProgramData();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            relativeLayoutMain.setVisibility(View.GONE);
            relativeAppbar.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Creates new list objects instead of clearing the old ones, so each parse starts from exactly
     * seven default rest entries and an empty item list. Any earlier reference to the old lists
     * keeps the old contents.
     */
    public void initMainLists(){
        programItemsList = new ArrayList<>();
        programItemsTemp = new ArrayList<>();
        dayRestTimeList = new ArrayList<>();
        // Each default entry holds its day number plus "30" and "120"; the parsers overwrite these
        // with the server's values for each day that is present.
        DayRestTime dayRestTime = new DayRestTime("1","30","120");
        dayRestTimeList.add(dayRestTime);
        DayRestTime dayRestTime2 = new DayRestTime("2","30","120");
        dayRestTimeList.add(dayRestTime2);
        DayRestTime dayRestTime3 = new DayRestTime("3","30","120");
        dayRestTimeList.add(dayRestTime3);
        DayRestTime dayRestTime4 = new DayRestTime("4","30","120");
        dayRestTimeList.add(dayRestTime4);
        DayRestTime dayRestTime5 = new DayRestTime("5","30","120");
        dayRestTimeList.add(dayRestTime5);
        DayRestTime dayRestTime6 = new DayRestTime("6","30","120");
        dayRestTimeList.add(dayRestTime6);
        DayRestTime dayRestTime7 = new DayRestTime("7","30","120");
        dayRestTimeList.add(dayRestTime7);
    }

    /**
     * Returns false when there is no active network, and also when one exists but is not connected
     * yet.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Closes the screen directly; without this, Back would first pop each fragment transaction
     * that the arrows added to the back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_program);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26, where the requested orientation is left
        // unchanged.
        if(currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Immersive sticky mode hides the navigation bar; a swipe brings it back for a moment, and
        // the listener below hides it again.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        // This work only for android 4.4+
        if(currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Hide the navigation bar again whenever the system bars become visible
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags above never include SYSTEM_UI_FLAG_FULLSCREEN, so this test passes
                    // on every visibility change and the flags are applied again each time.
                    if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }
        // Kept for Description.select, which receives it when the floating button is tapped.
        display = getWindowManager().getDefaultDisplay();
        findViews();

        // Initialize main values
        dayOrder = 1;
        needCorrect = false;
        // Defaults to "0" when the intent carries no requestId extra; that value is still sent to
        // the server.
        requestId = "0";
        // Intent extras
        Bundle extras = getIntent().getExtras();
        // Without any extras no request is sent, so none of the loading or error panels is
        // switched by this code.
        if(extras != null) {
            if (extras.getString("requestId") != null) {
                requestId = extras.getString("requestId");
            }

            // Get program data
            getSentProgramData();
        }

        // Hidden until a response shows that the program has a non-empty description.
        getPdfFile.hide();
        shimmerLayout.startShimmerAnimation();
        // Plays the drawable through a GlideDrawableImageViewTarget in the loading image view,
        // which lets animated images run.
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(ShowProgramActivity.this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);

        // Both retry buttons repeat the full check-then-request sequence, so a retry with no
        // network shows the no-internet panel again.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSentProgramData();
                }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSentProgramData();
            }
        });


        // Font files loaded from the app's assets; a missing file makes createFromAsset throw
        // while onCreate runs.
        Typeface iSansBold = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_Bold.ttf");
        Typeface iSansUltraLight = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_UltraLight.ttf");
        Typeface iSansLight = Typeface.createFromAsset(getAssets(),
                "IRANSans(FaNum)_Light.ttf");

        // set typeface
        programNameTitle.setTypeface(iSansBold);
        moveRest.setTypeface(iSansUltraLight);
        setRest.setTypeface(iSansUltraLight);

        // Setup toolbar
        setSupportActionBar(toolbar);

        // Set to zero here and not changed anywhere else in this class.
        progDayNum = 0;

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });


        /*********** Slide Animation Changes ****************/

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Moves forward only while another day exists. With progDays 3 and currentPage 3,
                // 3 <= 2 is false, so the page stays at 3 and its block below runs again. Before
                // any response, progDays is 0 and the page never moves forward.
                if(currentPage <= progDays - 1){
                    currentPage++;
                }


                // Only the block matching currentPage runs. Each block replaces the container with
                // that day's single fragment instance, sets the day label and refreshes the
                // rest-time labels for that day.
                if(currentPage == 1){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    // Forward moves use the enter-from-left and exit-to-right pair; the previous
                    // arrow uses the opposite pair, so the slide direction follows the way the
                    // user moves.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,oneFragment);
                    // Every page change adds a back-stack entry, which is why onBackPressed
                    // finishes the activity instead of letting Back unwind these entries.
                    fragmentTransaction.addToBackStack(null);
                    // Allows the commit even after the activity state has been saved, at the cost
                    // of losing this change if the state is restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_1));
                    setRestTimes(currentPage);
                }

                if(currentPage == 2){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,twoFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_2));
                    setRestTimes(currentPage);
                }

                if(currentPage == 3){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,threeFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_3));
                    setRestTimes(currentPage);
                }

                if(currentPage == 4){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,fourFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_4));
                    setRestTimes(currentPage);
                }

                if(currentPage == 5){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,fiveFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_5));
                    setRestTimes(currentPage);
                }

                if(currentPage == 6){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,sixFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_6));
                    setRestTimes(currentPage);
                }

                if(currentPage == 7){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_form_left,R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.frmContainer1,sevenFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_7));
                    setRestTimes(currentPage);
                }

            }
        });


        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves back only above 1, so on day 1 the previous arrow replaces day 1 with
                // itself.
                if(currentPage > 1){
                    currentPage--;
                }


                if(currentPage == 1){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    // Enter-from-right and exit-to-left, the mirror of the forward animation pair.
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,oneFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_1));
                    setRestTimes(currentPage);
                }

                if(currentPage == 2){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,twoFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_2));
                    setRestTimes(currentPage);
                }

                if(currentPage == 3){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,threeFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_3));
                    setRestTimes(currentPage);
                }

                if(currentPage == 4){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,fourFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_4));
                    setRestTimes(currentPage);
                }

                if(currentPage == 5){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,fiveFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_5));
                    setRestTimes(currentPage);
                }

                if(currentPage == 6){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,sixFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_6));
                    setRestTimes(currentPage);
                }

                if(currentPage == 7){
                    FragmentTransaction fragmentTransaction =
                            getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frmContainer1,sevenFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_7));
                    setRestTimes(currentPage);
                }
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Glide's memory cache is cleared only when the activity is really finishing, not on an
        // ordinary pause.
        if (isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ShowProgramActivity.this).clearMemory();
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        // Clears the static view references only if they still point into this instance's layout;
        // if a newer instance has already replaced them, its references are left alone.
        if (getPdfFile == findViewById(R.id.floatingActionButton)) {
            getPdfFile = null;
        }
        if (dayLayout == findViewById(R.id.day_layout)) {
            dayLayout = null;
        }
        super.onDestroy();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Applies the immersive flags again whenever the window regains focus, for example after a
        // dialog or another app has covered it.
        if (currentApiVersion>=Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Expects a JSON array whose first object holds "desc" and "prog". "prog" is text that itself
     * parses to an array of day objects, each with "day", "setRest", "moveRest" and "items". Each
     * item object needs ten string fields, and "sets" must parse as a JSON array. Any missing key
     * or malformed text throws JSONException, and the older format is tried instead.
     */
    public void parseProgramItemsJson() {
        JSONObject programObject = new JSONObject();
        JSONObject mdayObject = new JSONObject();
        try {
            JSONArray programArray = new JSONArray(programJsonStr);
            Timber.tag("programJsonStr").i(programJsonStr);
            Timber.tag("pname").i(programArray.toString());
            initMainLists();
            // Only the first element is read; any further elements of the top-level array are
            // ignored.
            JSONObject descriptionObj = programArray.getJSONObject(0);
            String mdesc = descriptionObj.getString("desc");
            String mprog = descriptionObj.getString("prog");
            descProgTxt = mdesc;

            // getString returns a value's text whether it is stored as a string or as an embedded
            // array, so new JSONArray works in both cases.
            JSONArray progArray = new JSONArray(mprog);

            dayOrder = 1;
            for (int i = 0; i < progArray.length(); i++) {
                // Assigned on each pass but always to the same length, so it ends as the number of
                // day entries.
                progDays = progArray.length();
                programObject = progArray.getJSONObject(i);
                String day = programObject.getString("day");
                String setRest = programObject.getString("setRest");
                String moveRest = programObject.getString("moveRest");
                String items = programObject.getString("items");

                Timber.tag("items231").i(items);

                // Renumbers days into sequence. For days "1", "2", "4": the first two match
                // dayOrder, which rises to 3. "4" does not match, so it becomes "3", its items are
                // rewritten to day "3" below, and dayOrder rises to 4. A "day" value that is not
                // numeric throws NumberFormatException, which the JSONException handler does not
                // catch.
                if (Integer.parseInt(day) == dayOrder) {
                    dayOrder++;
                    needCorrect = false;
                } else {
                    day = dayOrder + "";
                    needCorrect = true;
                }

                // Uses the day's position i rather than its number, so the i-th day entry always
                // fills the i-th default rest slot.
                dayRestTimeList.get(i).setDay(day);
                dayRestTimeList.get(i).setSetRest(setRest);
                dayRestTimeList.get(i).setMoveRest(moveRest);
                // The same string-or-array handling as "prog" applies to "items" and to each
                // item's "sets".
                JSONArray itemsArray = new JSONArray(items);
                programItemsTemp = new ArrayList<>();
                for (int j = 0; j < itemsArray.length(); j++) {

                    JSONObject itemsObject = itemsArray.getJSONObject(j);
                    String mday = itemsObject.getString("day");
                    String pos = itemsObject.getString("pos");
                    String type = itemsObject.getString("type");
                    String name = itemsObject.getString("name");
                    String id = itemsObject.getString("id");
                    String workout = itemsObject.getString("workout");
                    String sets = itemsObject.getString("sets");
                    String time = itemsObject.getString("time");
                    String desc = itemsObject.getString("desc");
                    String voice = itemsObject.getString("voice");

                    // "sets" is passed to ProgramItem as a parsed JSONArray, while the other nine
                    // fields stay strings.
                    JSONArray setArray = new JSONArray(sets);
                    ProgramItem programItem = new ProgramItem(mday, pos, type, name, id, workout, setArray, time, desc, voice);
                    programItemsTemp.add(programItem);

                }


                for (int k = 0; k < programItemsTemp.size(); k++) {
                    ProgramItem mitem = programItemsTemp.get(k);
                    Timber.tag("mitems11").i(mitem.getMoveDay() + " " + mitem.getMovePos() + " " + mitem.getMoveType() + " " +
                            mitem.getMoveName() + " " + mitem.getMoveId() + " " + mitem.getMoveSets());
                }
                // Only in a corrected day are all items given the new day number; otherwise each
                // item keeps the "day" value from its own JSON, even if it differs from the day's
                // number.
                if (needCorrect) {
                    for (int z = 0; z < programItemsTemp.size(); z++) {
                        ProgramItem mitem = programItemsTemp.get(z);
                        mitem.setMoveDay(day);
                    }
                    dayOrder++;
                }
                // Items are appended in day order, so the flat list stays grouped by day.
                programItemsList.addAll(programItemsTemp);

            }

            for (int h = 0; h < programItemsList.size(); h++) {
                ProgramItem mitem = programItemsList.get(h);
                Timber.tag("mitems").i(mitem.getMoveDay() + " " + mitem.getMovePos() + " " + mitem.getMoveType() + " " +
                        mitem.getMoveName() + " " + mitem.getMoveId() + " " + mitem.getMoveSets());
            }
        } catch (JSONException e) {
            Timber.tag("parseProgramItemsJson").i("yes");
            // The old parser calls initMainLists again, so anything this attempt added is dropped.
            // If the old format also fails, programItemsList stays empty and onResponse shows the
            // server-error panel.
            parseProgramItemsJsonOld();
        }

    }

    /**
     * Handles the older format, where the stored text is the day array itself, with no "desc" or
     * "prog" wrapper. Day and item handling follow the same steps as the newer parser, descProgTxt
     * is not touched, and a failure here only prints the stack trace, leaving whatever was added
     * before the failure in the lists.
     */
    public void parseProgramItemsJsonOld() {
        JSONObject mdayObject = new JSONObject();
        try {
            JSONArray progArray = new JSONArray(programJsonStr);
            Timber.tag("programJsonStr").i(programJsonStr);
            Timber.tag("pname").i(progArray.toString());
            // Starts again from fresh lists, so items the newer parser added before it failed are
            // discarded.
            initMainLists();
            dayOrder = 1;
            for (int i = 0; i < progArray.length(); i++) {
                progDays = progArray.length();
                mdayObject = progArray.getJSONObject(i);
                String day = mdayObject.getString("day");
                String setRest = mdayObject.getString("setRest");
                String moveRest = mdayObject.getString("moveRest");
                String items = mdayObject.getString("items");


                Timber.tag("items231").i(items);

                if (Integer.parseInt(day) == dayOrder) {
                    dayOrder++;
                    needCorrect = false;
                } else {
                    day = dayOrder + "";
                    needCorrect = true;
                }

                dayRestTimeList.get(i).setDay(day);
                dayRestTimeList.get(i).setSetRest(setRest);
                dayRestTimeList.get(i).setMoveRest(moveRest);
                JSONArray itemsArray = new JSONArray(items);
                programItemsTemp = new ArrayList<>();
                for (int j = 0; j < itemsArray.length(); j++) {

                    JSONObject itemsObject = itemsArray.getJSONObject(j);
                    String mday = itemsObject.getString("day");
                    String pos = itemsObject.getString("pos");
                    String type = itemsObject.getString("type");
                    String name = itemsObject.getString("name");
                    String id = itemsObject.getString("id");
                    String workout = itemsObject.getString("workout");
                    String sets = itemsObject.getString("sets");
                    String time = itemsObject.getString("time");
                    String desc = itemsObject.getString("desc");
                    String voice = itemsObject.getString("voice");

                    JSONArray setArray = new JSONArray(sets);
                    ProgramItem programItem = new ProgramItem(mday, pos, type, name, id, workout, setArray, time, desc, voice);
                    programItemsTemp.add(programItem);

                }


                for (int k = 0; k < programItemsTemp.size(); k++) {
                    ProgramItem mitem = programItemsTemp.get(k);
                    Timber.tag("mitems11").i(mitem.getMoveDay() + " " + mitem.getMovePos() + " " + mitem.getMoveType() + " " +
                            mitem.getMoveName() + " " + mitem.getMoveId() + " " + mitem.getMoveSets());
                }
                if (needCorrect) {
                    for (int z = 0; z < programItemsTemp.size(); z++) {
                        ProgramItem mitem = programItemsTemp.get(z);
                        mitem.setMoveDay(day);
                    }
                    dayOrder++;
                }
                programItemsList.addAll(programItemsTemp);

            }

            for (int h = 0; h < programItemsList.size(); h++) {
                ProgramItem mitem = programItemsList.get(h);
                Timber.tag("mitems").i(mitem.getMoveDay() + " " + mitem.getMovePos() + " " + mitem.getMoveType() + " " +
                        mitem.getMoveName() + " " + mitem.getMoveId() + " " + mitem.getMoveSets());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Posts one form request. On success the response handler routes on "state": "-1" signs the
     * user out, "0" closes the screen, and any other value is parsed as program data. A JSON error
     * in the response, or an empty program, shows the server-error panel.
     */
    public void requestSentProgramData() {

        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Timber.tag("tagconvertstr33").i("[" + s + "]");

                JSONObject jsonResponse;
                try {
                    jsonResponse = new JSONObject(s);
                    // A response without "state", or one that is not a JSON object, goes to the
                    // catch block at the end of onResponse.
                    String state = jsonResponse.getString("state");

                    // Clears the saved token before showing the toast, so the saved token is
                    // already empty when the login screen starts.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(ShowProgramActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        // The 500 ms delay leaves the toast on screen briefly before the task is
                        // cleared and the login screen starts as a new task.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(ShowProgramActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);


                    } else if (state.equals("0")) {
                        // This branch only hides the loading panel before finishing; it parses
                        // nothing and leaves every other panel as it was.
                        loadingRecords.setVisibility(View.GONE);
                        Toast.makeText(ShowProgramActivity.this, getString(R.string.edit_time_ended0), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        String datalist = jsonResponse.getString("data");
                        JSONArray jsonArray = new JSONArray(datalist);
                        // Only the first record of "data" is used; an empty array throws
                        // JSONException and shows the server-error panel.
                        JSONObject mobject = jsonArray.getJSONObject(0);
                        Timber.tag("data1").i(jsonArray.toString());
                        pName = mobject.getString("name");
                        programNameTitle.setText(pName);
                        coachId = mobject.getString("coachId");
                        dayCount = mobject.getString("dayCount");
                        // Program JSON stored as text inside the record; the parsers read it from
                        // this field, not from a parameter.
                        programJsonStr = mobject.getString("progJson");
                        Timber.tag("programJsonStr").i(programJsonStr);

                        // Must run before the steps below, since they all read the static lists
                        // that parsing rebuilds.
                        parseProgramItemsJson();

                        // Rebuilt from scratch on every successful response; it holds one entry
                        // per item, so a list of 12 items gives 12 voice entries, duplicates
                        // included.
                        programPrimaryVoices = new ArrayList<>();
                        for(int i = 0; i < programItemsList.size(); i++) {
                            ProgramItem programItem = programItemsList.get(i);
                            String voiceUrl = programItem.getMoveVoice();
                            programPrimaryVoices.add(voiceUrl);
                        }

                        // ArrayList.addAll copies only the references, so the copies share their
                        // ProgramItem objects with the static lists.
                        programItemsListTemp = new ArrayList<>();
                        dayRestTimeListTemp = new ArrayList<>();
                        programItemsListTemp.addAll(programItemsList);
                        dayRestTimeListTemp.addAll(dayRestTimeList);


                        // Called on all seven fragments whatever the day count, and only after the
                        // static lists are complete.
                        oneFragment.initProgramList();
                        twoFragment.initProgramList();
                        threeFragment.initProgramList();
                        fourFragment.initProgramList();
                        fiveFragment.initProgramList();
                        sixFragment.initProgramList();
                        sevenFragment.initProgramList();


                        // With an empty program the main layout stays hidden and the server-error
                        // panel with its retry button is shown instead.
                        if (!programItemsList.isEmpty()) {
                            loadingRecords.setVisibility(View.GONE);
                            baseLayout.setBackgroundColor(getResources().getColor(R.color.screenBackground));
                            relativeLayoutMain.setVisibility(View.VISIBLE);
                            relativeAppbar.setVisibility(View.VISIBLE);
                        } else {
                            loadingRecords.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);
                            internetAccessLayout.setVisibility(View.GONE);
                        }

                        // Show the first day and its rest times
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posted with a 50 ms delay through a Handler rather than run at
                                // once. It shows day 1 and its rest times even when the program is
                                // empty, behind the error panel. currentPage is not reset here.
                                FragmentTransaction fragmentTransaction =
                                        getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frmContainer1, oneFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commitAllowingStateLoss();
                                dayNum.setText(getString(R.string.day_1));
                                setRestTimes(1);
                            }
                        }, 50);

                        // Compared with the empty string, so a description of only spaces still
                        // shows the button.
                        if (descProgTxt.equals("")) {
                            getPdfFile.hide();
                        } else {
                            getPdfFile.show();
                        }

                        // The click handler reads descProgTxt when tapped, so it uses the text
                        // from the latest parse.
                        getPdfFile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                description.select(ShowProgramActivity.this, display, descProgTxt);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // e.getMessage() can be null, and Log.e does not accept a null message.
                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    internetAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's result decides the panel: "1" shows the server-error panel, and any
                // other message shows the no-internet panel, even for non-network failures.
                String dbError = VolleyErrorHelper.getMessage(error, ShowProgramActivity.this);
                Timber.tag("dbError:").i(dbError);
                Timber.tag("dbError2:").i("sss");
                if (dbError.equals("1")) {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }
            }
        };

        // Sent as a POST to the coach endpoint; the listeners above run on the main thread, where
        // Volley delivers its results.
        Request<String> stringRequest = new StringRequest(Request.Method.POST,
                Constants.COACH_URL, stringListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the token and
                // requestId are read at send time rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "show_sent_program_all");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);
                return params;
            }
        };
        // The first attempt times out after 10 s and one retry is allowed; with multiplier 1.0
        // Volley adds 10 s × 1.0 to the timeout, so the retry waits 20 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Turns any text that is not a whole number into 0: "12" gives 12, while "abc", "" and null
     * give 0, because Integer.parseInt throws NumberFormatException for each of them.
     */
    public int tryParseI(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }

    // Day rest times
    public void setRestTimes(int dayNumber){
        // The label text is rebuilt from the resources on every call, so repeated calls never
        // append the values twice.
        moveRestTxt = getString(R.string.help_move_rest1);
        setRestTxt = getString(R.string.help_set_rest1);
        // dayNumber is one-based. Day 3 reads list index 2 and gives "label value second-text"; a
        // day past the end of the list shows "---" instead. The defaults give seven entries, so
        // days 1 to 7 always find a value.
        if(dayRestTimeList.size() >= dayNumber) {
            moveRestTxt = moveRestTxt + " " + dayRestTimeList.get(dayNumber - 1).getMoveRest() + " " + getString(R.string.second_txt);
            setRestTxt = setRestTxt + " " + dayRestTimeList.get(dayNumber - 1).getSetRest() + " " + getString(R.string.second_txt);
        } else {
            moveRestTxt = moveRestTxt + " " + "---";
            setRestTxt = setRestTxt + " " + "---";
        }
        moveRest.setText(moveRestTxt);
        setRest.setText(setRestTxt);
    }

}
