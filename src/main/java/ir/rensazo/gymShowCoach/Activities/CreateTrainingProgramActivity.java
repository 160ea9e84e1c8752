package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ProgramClasses.ProgramNameChange;
import ir.rensazo.gymShowCoach.Classes.ProgramHelp;
import ir.rensazo.gymShowCoach.Classes.UpgradeApp;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.FiveFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.FourFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.OneFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.SevenFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.SixFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.ThreeFragment;
import ir.rensazo.gymShowCoach.Fragments.ProgramTrainingFragments.TwoFragment;
import ir.rensazo.gymShowCoach.Model.DayRestTime;
import ir.rensazo.gymShowCoach.Model.ProgramDetail;
import ir.rensazo.gymShowCoach.Model.ProgramItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CreateTrainingProgramActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ImageView backBtn;
    /**
     * Public static so other classes can reach the button; the click handler set in onCreate runs
     * validation and then saving.
     */
    public static FloatingActionButton actionButton;
    private Display display;
    public static int idSelected;
    public static String nameSelected = "";
    /**
     * Program description stored as the "desc" value of the saved JSON; onCreate blanks it and
     * parseProgramItemsJson fills it from the new layout.
     */
    public static String descProgTxt = "";
    public static int workoutType;
    /**
     * dayNum shows the label of the day in the container, and programNameTitle shows pName and
     * opens the rename dialog when tapped.
     */
    public static TextView dayNum,programNameTitle;
    public static ImageView helpBtn;
    private FrameLayout frmContainer;
    private int fragments[] = {1, 2, 3, 4, 5, 6, 7};
    /**
     * Day currently in the container, 1 to 7; the validation branches and the page arrows compare
     * it to the target day to pick the slide direction.
     */
    private int currentPage = 1;
    private int currentApiVersion;
    private ProgramHelp programHelp = new ProgramHelp();
    private ProgramNameChange programNameChange = new ProgramNameChange();
    /**
     * funcType and setType go back to -1 in onCreate and on every arrow page change.
     */
    public static int funcType = -1;
    public static int setType = -1;
    private ImageView prevPage,nextPage;
    /**
     * Program name written to the database and sent to the server; it comes from the intent, the
     * stored record or the server response.
     */
    public static String pName;
    private String programName;
    /**
     * All three start as "-1" and are set back to "-1" each time onCreate runs.
     */
    public static String pulseSuper = "-1",pulseThree = "-1",pulseJiant = "-1";
    public static int test;
    public static boolean addedSuccess;
    private AlertDialog alertDialog;
    private TextView cancelBtn,alertTitle,alertTxt,acceptBtn,dismissBtn;
    private AlertDialog.Builder builder;
    private ImageView databaseLoadingImg,loading2;
    private ShimmerLayout shimmerLayout;
    private RelativeLayout baseLayout,relativeLayoutMain,relativeAppbar;
    /**
     * pType selects the mode for the whole activity; dayCount and programJsonStr hold the
     * serialized program and the number of day entries in it, rebuilt by createProgramItemsJson
     * before each save.
     */
    private String pId,pType,dayCount,programJsonStr;
    /**
     * Name and JSON exactly as read by getProgramData; while checkOut is true the parsers reload
     * from these copies, and createProgramItemsJson keeps this name.
     */
    private String programName_check,programJsonStr_check;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn,tryServerBtn;
    private FrameLayout internetAccessLayout,serverAccessLayout;
    /**
     * Static copy of pType, set in onCreate, so other classes can read the mode.
     */
    public static String progType;
    public static boolean pulsePos;
    /**
     * Shared program state: seven DayRestTime slots (index = day - 1 after parsing the new layout)
     * and every exercise item of every day, each item carrying its own day string.
     */
    public static List<DayRestTime> dayRestTimeList = new ArrayList<>();
    public static List<ProgramItem> programItemsList = new ArrayList<>();
    /**
     * One flag per day, index day - 1; createProgramItemsJson writes a day entry only when its
     * flag is 1, so the flags decide which days reach the saved JSON.
     */
    public static int dayFlag[] = {0,0,0,0,0,0,0};
    /**
     * Per-day status checked by the action button: 0 leads to checkItemsSpec, -2, -3 and -4 lead
     * to checkItemsSuper, checkItemsThree and checkItemsJiant, all seven at -1 blocks saving with
     * a toast, and any other mix lets the save go ahead. Being static, the values outlive the
     * activity unless onCreate resets them.
     */
    public static int fieldOkOne = -1,fieldOkTwo = -1,fieldOkThree = -1,fieldOkFour = -1;
    public static int fieldOkFive = -1,fieldOkSix = -1,fieldOkSeven = -1;
    /**
     * Each day fragment is built once per activity and reused by every replace transaction, so the
     * activity calls their methods through these fields, including for days that aren't on screen.
     */
    private OneFragment oneFragment = new OneFragment();
    private TwoFragment twoFragment = new TwoFragment();
    private ThreeFragment threeFragment = new ThreeFragment();
    private FourFragment fourFragment = new FourFragment();
    private FiveFragment fiveFragment = new FiveFragment();
    private SixFragment sixFragment = new SixFragment();
    private SevenFragment sevenFragment = new SevenFragment();
    private DatabaseHandler databaseHandler;
    private int progDayNum;
    /**
     * True only while editing a program sent by the server (type "3").
     */
    public static boolean online = false;
    public static int nameFlagUpdate = 0;
    /**
     * Voice name of each item as loaded from the server, one entry per item including empty
     * strings; authentication compares it with the final items to find added and dropped voices.
     */
    private List<String> programPrimaryVoices = new ArrayList<>();
    /**
     * Items whose voice files deleteExtraVoicesOnline deletes with no database check; replaced
     * with an empty list when a server program is opened.
     */
    public static List<ProgramItem> voicesForUpdate = new ArrayList<>();
    /**
     * Queue of voice names that are in the final program but weren't loaded from the server;
     * updateServerVoices works through it from the front.
     */
    public static List<String> voiceListForAddToServer = new ArrayList<>();
    /**
     * Voices that were in the loaded server program but are used by no item after editing; joined
     * into extraListStr after a successful update.
     */
    private List<String> programExtraVoices = new ArrayList<>();
    /**
     * Server request being edited; sent with the fetch, update, voice delete and notification
     * calls.
     */
    public static String requestId;
    private String notifTitle, notifBody;
    /**
     * Set by checkJsonItemVoice once a missing voice file has been cleared from an item, and reset
     * after the repaired JSON is stored.
     */
    private  boolean firstRun = true,checkOut = false;
    /**
     * Values for the new database record, keyed progName, progDay and progJson; rebuilt in
     * addToProgramList on each save.
     */
    private HashMap<String, String> prog_data = new HashMap<>();
    /**
     * Shallow copies of the loaded lists: addAll copies references, so the ProgramItem and
     * DayRestTime objects are shared with the static lists.
     */
    private List<DayRestTime> dayRestTimeListTemp = new ArrayList<>();
    private List<ProgramItem> programItemsListTemp = new ArrayList<>();
    /**
     * Dropped voice names joined with "-", sent by removeVoiceFromServer.
     */
    private String extraListStr;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_training_program);
        // The layout is always right-to-left, whatever the device locale; the dialogs below force
        // the same direction.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26 (Android O), where the manifest or
        // system orientation stays in force.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            // Immersive sticky mode: the navigation bar is hidden and layout stays stable when the
            // bars appear and go again.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags set here never include SYSTEM_UI_FLAG_FULLSCREEN, so this test
                    // passes on every visibility change and the hide flags are set again whenever
                    // the system bars come back.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    }
                }
            });

        }
        // Default display, handed to the help, rename and upgrade dialogs.
        display = getWindowManager().getDefaultDisplay();
        findViews();
        // The shimmer and the animated image belong to the loading view shown while a server
        // program is fetched.
        shimmerLayout.startShimmerAnimation();
        GlideDrawableImageViewTarget gifImage55 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on).into(gifImage55);
        checkOut = false;
        databaseHandler = new DatabaseHandler(this);
        // The extras must hold "programType"; pType.equals below would throw on a null value.
        Bundle bundle = getIntent().getExtras();
        pType = bundle.getString("programType");
        progType = pType;
        // Both retry buttons, on the no-connection and the server-problem layouts, run the same
        // connectivity check and fetch again.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSentProgramData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSentProgramData();
            }
        });

        // Every mode starts from an empty item list and seven default rest slots, so nothing is
        // left over in the static lists from an earlier run.
        initMainLists();
        // These static fields keep their values from any earlier instance of this activity, so
        // they are cleared before a mode loads its data.
        pName = "";
        funcType = -1;
        setType = -1;
        pulseSuper = "-1";
        pulseThree = "-1";
        pulseJiant = "-1";
        descProgTxt = "";
        // New program: nothing to load, so the loading and error layouts are hidden and the name
        // comes from the "programNameTitle" extra.
        if(pType.equals("1")){
            loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            baseLayout.setBackgroundColor(getResources().getColor(R.color.screenBackground));
            programName =  bundle.getString("programNameTitle");
            pName = programName;
            programNameTitle.setText(programName);
            online = false;
        }else if(pType.equals("2")){
            loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            // Local edit: "programId" must hold an integer string, because getProgramData parses
            // it with Integer.parseInt.
            pId = bundle.getString("programId");
            // Loads, parses and repairs the stored program on this thread, so the static lists are
            // filled before the copies below and the delayed fragment setup.
            getProgramData();
            online = false;
            nameFlagUpdate = 0;
            programItemsListTemp = new ArrayList<>();
            dayRestTimeListTemp = new ArrayList<>();
            programItemsListTemp.addAll(programItemsList);
            dayRestTimeListTemp.addAll(dayRestTimeList);

            // initProgramList runs 100 ms later, after onCreate has returned, on fragments that
            // may not yet be attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    oneFragment.initProgramList();
                    twoFragment.initProgramList();
                    threeFragment.initProgramList();
                    fourFragment.initProgramList();
                    fiveFragment.initProgramList();
                    sixFragment.initProgramList();
                    sevenFragment.initProgramList();
                }
            },100);

            baseLayout.setBackgroundColor(getResources().getColor(R.color.screenBackground));
        }else if(pType.equals("3")){
            // Server edit: the views stay hidden until requestSentProgramData answers, and that
            // response handler fills the fragments and shows day one.
            requestId =  bundle.getString("requestId");
            Timber.tag("requestId").i(requestId);
            online = true;
            voicesForUpdate = new ArrayList<>();

            getSentProgramData();
        }

        programNameTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the rename dialog for programNameTitle; programName is then copied from
                // pName as it stands right after the dialog opens.
                programNameChange.select(CreateTrainingProgramActivity.this,display,programNameTitle,1);
                programName = pName;
            }
        });

        // Only a new program starts with every day marked -1; in edit modes the flags keep
        // whatever values they already hold.
        if(pType.equals("1")){
            fieldOkOne = -1;
            fieldOkTwo = -1;
            fieldOkThree = -1;
            fieldOkFour = -1;
            fieldOkFive = -1;
            fieldOkSix = -1;
            fieldOkSeven = -1;
        }
        setSupportActionBar(toolbar);

        // Types "1" and "2" show day one after 100 ms, letting the work posted earlier run first;
        // type "3" does this in its response handler instead.
        if(pType.equals("1") | pType.equals("2")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();

                    transaction.replace(R.id.frmContainer, oneFragment);
                    transaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the transaction run even if the activity's
                    // state has already been saved by the time the delayed Runnable fires, instead
                    // of throwing.
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_1));
                }
            }, 100);
        }

        progDayNum = 0;
        // Validates each day in order and either sends the user to the first day that needs
        // attention or saves the whole program.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A 0 on any day takes the outer else-if chain below; only when no day is 0 does
                // this block check the -1, -2, -3 and -4 cases.
                if( (fieldOkOne != 0) & (fieldOkTwo != 0) & (fieldOkThree != 0) & (fieldOkFour != 0) &
                        (fieldOkFive != 0) & (fieldOkSix != 0) & (fieldOkSeven != 0)){
                    // All seven at -1 means no day passed any check, so a toast appears and
                    // nothing is saved.
                    if( (fieldOkOne == -1) && (fieldOkTwo == -1) && (fieldOkThree == -1) && (fieldOkFour == -1) &&
                            (fieldOkFive == -1) && (fieldOkSix == -1) && (fieldOkSeven == -1)){
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.field_ok_error_null), Toast.LENGTH_LONG).show();
                    }else if((fieldOkOne == -2) | (fieldOkOne == -3) | (fieldOkOne == -4)){
                        if (currentPage != 1) {
                            currentPage = 1;
                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();

                            // Day one is the lowest page, so reaching it from any other page
                            // always slides in from the left.
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);

                            transaction.replace(R.id.frmContainer, oneFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_1));

                        }

                        // The check runs 100 ms later so the replace transaction committed just
                        // above has had time to attach the fragment.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkOne == -2){
                                    oneFragment.checkItemsSuper();
                                }else if(fieldOkOne == -3){
                                    oneFragment.checkItemsThree();
                                }else if(fieldOkOne == -4){
                                    oneFragment.checkItemsJiant();
                                }

                            }
                        },100);
                    }else if((fieldOkTwo == -2) | (fieldOkTwo == -3) | (fieldOkTwo == -4)){
                        // Same pattern for each middle day: coming from a higher page slides in
                        // from the left, from a lower page from the right. For example, on page 5
                        // with fieldOkThree at -3, page 3 slides in from the left and
                        // checkItemsThree runs 100 ms later.
                        if (currentPage != 2) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            if(currentPage > 2) {
                                transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                            }else{
                                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            }
                            transaction.replace(R.id.frmContainer, twoFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_2));
                            currentPage = 2;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkTwo == -2){
                                    twoFragment.checkItemsSuper();
                                }else if(fieldOkTwo == -3){
                                    twoFragment.checkItemsThree();
                                }else if(fieldOkTwo == -4){
                                    twoFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    }else if((fieldOkThree == -2) | (fieldOkThree == -3) | (fieldOkThree == -4)){
                        if (currentPage != 3) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            if(currentPage > 3) {
                                transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                            }else{
                                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            }
                            transaction.replace(R.id.frmContainer, threeFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_3));
                            currentPage = 3;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkThree == -2){
                                    threeFragment.checkItemsSuper();
                                }else if(fieldOkThree == -3){
                                    threeFragment.checkItemsThree();
                                }else if(fieldOkThree == -4){
                                    threeFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    }else if((fieldOkFour == -2) | (fieldOkFour == -3) | (fieldOkFour == -4)){
                        if (currentPage != 4) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            if(currentPage > 4) {
                                transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                            }else{
                                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            }
                            transaction.replace(R.id.frmContainer, fourFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_4));
                            currentPage = 4;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkFour == -2){
                                    fourFragment.checkItemsSuper();
                                }else if(fieldOkFour == -3){
                                    fourFragment.checkItemsThree();
                                }else if(fieldOkFour == -4){
                                    fourFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    }else if((fieldOkFive == -2) | (fieldOkFive == -3) | (fieldOkFive == -4)){
                        if (currentPage != 5) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            if(currentPage > 5) {
                                transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                            }else{
                                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            }
                            transaction.replace(R.id.frmContainer, fiveFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_5));
                            currentPage = 5;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkFive == -2){
                                    fiveFragment.checkItemsSuper();
                                }else if(fieldOkFive == -3){
                                    fiveFragment.checkItemsThree();
                                }else if(fieldOkFive == -4){
                                    fiveFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    }else if((fieldOkSix == -2) | (fieldOkSix == -3) | (fieldOkSix == -4)){
                        if (currentPage != 6) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            if(currentPage > 6) {
                                transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                            }else{
                                transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            }
                            transaction.replace(R.id.frmContainer, sixFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_6));
                            currentPage = 6;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkSix == -2){
                                    sixFragment.checkItemsSuper();
                                }else if(fieldOkSix == -3){
                                    sixFragment.checkItemsThree();
                                }else if(fieldOkSix == -4){
                                    sixFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    }else if((fieldOkSeven == -2) | (fieldOkSeven == -3) | (fieldOkSeven == -4)){
                        if (currentPage != 7) {

                            FragmentTransaction transaction = getSupportFragmentManager().
                                    beginTransaction();
                            // Day seven is the highest page, so reaching it always slides in from
                            // the right.
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                            transaction.replace(R.id.frmContainer, sevenFragment);
                            transaction.addToBackStack(null);
                            transaction.commitAllowingStateLoss();
                            dayNum.setText(getString(R.string.day_7));
                            currentPage = 7;

                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(fieldOkSeven == -2){
                                    sevenFragment.checkItemsSuper();
                                }else if(fieldOkSeven == -3){
                                    sevenFragment.checkItemsThree();
                                }else if(fieldOkSeven == -4){
                                    sevenFragment.checkItemsJiant();
                                }
                            }
                        },100);
                    } else {
                        // All day checks passed: the item list is emptied and each fragment's
                        // insertItems is called, in day order, before the program is serialized.
                        programItemsList = new ArrayList<>();
                        oneFragment.insertItems();
                        twoFragment.insertItems();
                        threeFragment.insertItems();
                        fourFragment.insertItems();
                        fiveFragment.insertItems();
                        sixFragment.insertItems();
                        sevenFragment.insertItems();
                        // Saving a server program needs a network connection, so it stops with a
                        // toast when offline; local saves go straight to authentication.
                        if (pType.equals("3")){
                            if(isConnectingToInternet()){
                                authentication();
                            }else{
                                Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                            }

                        }else{
                            authentication();
                        }

                    }
                }else if(fieldOkOne == 0){
                    if (currentPage != 1) {
                        currentPage = 1;
                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();

                        transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);

                        transaction.replace(R.id.frmContainer, oneFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_1));

                    }
                    oneFragment.checkItemsSpec();
                }else if(fieldOkTwo == 0){
                    if (currentPage != 2) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        if(currentPage > 2) {
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        }else{
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        }
                        transaction.replace(R.id.frmContainer, twoFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_2));
                        currentPage = 2;

                    }
                    twoFragment.checkItemsSpec();
                }else if(fieldOkThree == 0){
                    if (currentPage != 3) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        if(currentPage > 3) {
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        }else{
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        }
                        transaction.replace(R.id.frmContainer, threeFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_3));
                        currentPage = 3;

                    }
                    threeFragment.checkItemsSpec();
                }else if(fieldOkFour == 0){
                    if (currentPage != 4) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        if(currentPage > 4) {
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        }else{
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        }
                        transaction.replace(R.id.frmContainer, fourFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_4));
                        currentPage = 4;

                    }
                    fourFragment.checkItemsSpec();
                }else if(fieldOkFive == 0){
                    if (currentPage != 5) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        if(currentPage > 5) {
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        }else{
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        }
                        transaction.replace(R.id.frmContainer, fiveFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_5));
                        currentPage = 5;

                    }
                    fiveFragment.checkItemsSpec();
                }else if(fieldOkSix == 0){
                    if (currentPage != 6) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        if(currentPage > 6) {
                            transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                        }else{
                            transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        }
                        transaction.replace(R.id.frmContainer, sixFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_6));
                        currentPage = 6;

                    }
                    sixFragment.checkItemsSpec();
                }else if(fieldOkSeven == 0){
                    if (currentPage != 7) {

                        FragmentTransaction transaction = getSupportFragmentManager().
                                beginTransaction();
                        transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                        transaction.replace(R.id.frmContainer, sevenFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                        dayNum.setText(getString(R.string.day_7));
                        currentPage = 7;

                    }
                    sevenFragment.checkItemsSpec();
                }
            }
        });
        // The toolbar back button and the system back key both open the same leave-confirmation
        // dialog.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackAlert();
            }
        });

        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the help dialog; the two int arguments pass through to ProgramHelp
                // unchanged.
                programHelp.select(CreateTrainingProgramActivity.this,display,1,1);

            }
        });

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one day and resets funcType and setType; on day 7 the page stays
                // put, and the day-7 branch below replaces the fragment with itself.
                if(currentPage <= 6){
                    currentPage += 1;
                    funcType = -1;
                    setType= -1;
                }
                if(currentPage == 1){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, oneFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_1));
                }
                if(currentPage == 2){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, twoFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_2));
                }
                if(currentPage == 3){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, threeFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_3));
                }
                if(currentPage == 4){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, fourFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_4));
                }
                if(currentPage == 5){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, fiveFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_5));
                }

                if(currentPage == 6){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, sixFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_6));
                }
                if(currentPage == 7){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right);
                    transaction.replace(R.id.frmContainer, sevenFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_7));
                }

            }
        });
        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves back one day and resets funcType and setType, then the matching branch
                // below slides that day's fragment in from the right.
                if(currentPage >= 1){
                    currentPage -= 1;
                    funcType = -1;
                    setType= -1;
                }
                if(currentPage == 1){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, oneFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_1));
                }
                if(currentPage == 2){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, twoFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_2));
                }
                if(currentPage == 3){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, threeFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_3));
                }
                if(currentPage == 4){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, fourFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_4));
                }
                if(currentPage == 5){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, fiveFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_5));
                }

                if(currentPage == 6){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, sixFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_6));
                }
                if(currentPage == 7){
                    FragmentTransaction transaction = getSupportFragmentManager().
                            beginTransaction();
                    transaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left);
                    transaction.replace(R.id.frmContainer, sevenFragment);
                    transaction.addToBackStack(null);
                    transaction.commitAllowingStateLoss();
                    dayNum.setText(getString(R.string.day_7));
                }

            }
        });

    }

    /**
     * Reports whether a file with this name exists in the app's private "voices" directory; getDir
     * creates that directory when it isn't there.
     */
    private boolean checkVoiceOutputFile(String voiceName) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        File mypath = new File(directory, voiceName);
        if(mypath.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Despite its name, creates nothing: it returns the absolute path of an existing voice file,
     * or an empty string when the file is absent, and updateServerVoices relies on that empty
     * string.
     */
    private String createVoiceOutputFile(String voiceName) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        File mypath = new File(directory, voiceName);
        String voicePath = "";
        if(mypath.exists()){
            voicePath = mypath.getAbsolutePath();
        }
        return voicePath;
    }


    /**
     * Deletes the voice file when it exists; a missing file is a silent no-op and the result of
     * delete is not checked.
     */
    private void deleteVoiceOutputFile(String voiceName) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("voices", Context.MODE_PRIVATE);
        File mypath = new File(directory, voiceName);
        if(mypath.exists()){
            mypath.delete();
            Timber.tag("deleteVoiceOutputFile4").i(voiceName);
        }
    }

    /**
     * Called when leaving without saving: any voice file referenced by a current item that
     * checkVoiceExist doesn't report in the database is deleted. In this class, names enter that
     * table only through addToProgramList and updateProgramData.
     */
    public void deleteExtraVoices() {
        for (int i = 0; i < programItemsList.size(); i++) {
            ProgramItem progItem = programItemsList.get(i);
            if (!progItem.getMoveVoice().equals("")) {
                databaseHandler.open();
                if(!databaseHandler.checkVoiceExist(progItem.getMoveVoice())){
                    deleteVoiceOutputFile(progItem.getMoveVoice());
                }
                databaseHandler.close();
                Timber.tag("mFileNameRemove").i(progItem.getMoveVoice());
            }
        }
    }

    /**
     * Used when a server edit is finished, saved or abandoned; first every file listed in
     * voicesForUpdate is deleted with no database check.
     */
    public void deleteExtraVoicesOnline() {
        for (int i = 0; i < voicesForUpdate.size(); i++) {
            ProgramItem progItem = voicesForUpdate.get(i);
            if (!progItem.getMoveVoice().equals("")) {
                deleteVoiceOutputFile(progItem.getMoveVoice());
                Timber.tag("deleteVoiceOutputFile3").i(progItem.getMoveVoice());
            }
        }
        databaseHandler.open();
        // Then any voice of the current items that checkVoiceExistCleaner doesn't report is
        // deleted, with one database open around the whole loop.
        for (int i = 0; i < programItemsList.size(); i++) {
            ProgramItem progItem = programItemsList.get(i);
            Timber.tag("getMoveVoice").i(progItem.getMoveVoice());
            if (!progItem.getMoveVoice().equals("")) {
                if(!databaseHandler.checkVoiceExistCleaner(progItem.getMoveVoice())){
                    deleteVoiceOutputFile(progItem.getMoveVoice());
                }
            }
        }
        databaseHandler.close();
    }

    /**
     * Saves a new program: registers each item's voice name in the database voice list, then
     * stores the name, dayCount and JSON built by createProgramItemsJson.
     */
    public void addToProgramList(){
        for (int i = 0; i < programItemsList.size(); i++) {
            ProgramItem progItem = programItemsList.get(i);
            if (!progItem.getMoveVoice().equals("")) {
                databaseHandler.open();
                // A name is added only when checkVoiceExist doesn't report it, so a voice shared
                // by several items is registered once.
                if(!databaseHandler.checkVoiceExist(progItem.getMoveVoice())){
                    databaseHandler.addToVoiceList(progItem.getMoveVoice());
                }
                databaseHandler.close();
                Timber.tag("mFileNameAdd").i(progItem.getMoveVoice());
            }


        }
        prog_data = new HashMap<>();
        prog_data.put("progName", pName);
        prog_data.put("progDay", dayCount);
        prog_data.put("progJson", programJsonStr);

        databaseHandler.open();
        boolean saved = databaseHandler.addToProgramList(prog_data);
        databaseHandler.close();

        // On success the loading dialog closes and the program list replaces this screen; on
        // failure a toast shows and the non-cancelable dialog stays open until its cancel button
        // is tapped.
        if(saved){
            alertDialog.dismiss();
            Intent intent = new Intent(CreateTrainingProgramActivity.this, Program_TrainingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
            finish();
        }else{
            Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.save_program_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Calls onResume directly on the fragment for day index 1 to 7; any other index does nothing,
     * and any exception from the call is caught and ignored.
     */
    public void  doFragmentResume(final int index){
        try{
            if (index == 1) {
                oneFragment.onResume();
            } else if (index == 2) {
                twoFragment.onResume();
            } else if (index == 3) {
                threeFragment.onResume();
            } else if (index == 4) {
                fourFragment.onResume();
            } else if (index == 5) {
                fiveFragment.onResume();
            } else if (index == 6) {
                sixFragment.onResume();
            } else if (index == 7) {
                sevenFragment.onResume();
            }
        }catch (Exception ableToResume){

        }
    }

    /**
     * Re-reads programJsonStr and clears the voice of each item whose file is missing from the
     * voices directory, deleting that voice's database record; if any voice was cleared, the
     * repaired program is written back to the stored record.
     */
    public void checkJsonItemVoice(){

        // Parsing again rebuilds programItemsList from the JSON, so the edits below apply to fresh
        // items rather than ones a fragment may have changed.
        parseProgramItemsJson();
        for (int i = 0; i < programItemsList.size(); i++) {
            ProgramItem progItem = programItemsList.get(i);
            if (!progItem.getMoveVoice().equals("")) {
                Timber.tag("mFileNameRemove").i(progItem.getMoveVoice());
                if(!checkVoiceOutputFile(progItem.getMoveVoice())){
                    Timber.tag("updatedvoice").i(progItem.getMoveVoice());
                    // keep the name of the missing voice to remove its record
                    String missingVoice = progItem.getMoveVoice();
                    // The item keeps its place in the program but no longer points at a voice
                    // file.
                    progItem.setMoveVoice("");
                    databaseHandler.open();
                    if(databaseHandler.checkVoiceExist(missingVoice)){
                        databaseHandler.deleteVoiceItem(missingVoice);
                    }
                    databaseHandler.close();
                    checkOut = true;
                }
            }
        }
        if(checkOut){
            // All flags go to 1 so createProgramItemsJson writes all seven days; dayCount then
            // becomes "7", even if the stored program had fewer days.
            Arrays.fill(dayFlag, 1);
            createProgramItemsJson();
            // The stored record with this pId is overwritten with the repaired name, day count and
            // JSON.
            ProgramDetail programDetail = new ProgramDetail(this.pId,pName,dayCount,programJsonStr);
            databaseHandler.open();
            databaseHandler.updateProgramData(programDetail);
            databaseHandler.close();

            checkOut = false;

        }

    }

    /**
     * Loads the record for pId, keeps copies of its name and JSON for checkOut, parses the JSON
     * into the static lists, and runs the voice-file check; a missing record only shows a toast.
     */
    public void getProgramData(){
        databaseHandler.open();
        ProgramDetail programDetail = databaseHandler.getProgramData(Integer.parseInt(this.pId));
        databaseHandler.close();
        if(programDetail != null){
            pName = programDetail.getProgName();
            programName_check = pName;
            programNameTitle.setText(pName);
            dayCount = programDetail.getProgDay();
            programJsonStr = programDetail.getProgJson();
            programJsonStr_check = programJsonStr;
            Timber.tag("programJsonStr").i(programJsonStr);
            parseProgramItemsJson();
            // checkOut must be false going into checkJsonItemVoice so its parse uses the JSON just
            // loaded and its flag shows only what that check finds.
            checkOut = false;
            checkJsonItemVoice();
        }else{
            Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.error_do_request), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Binds the activity's views; must run before any handler or the shimmer start in onCreate
     * touches them.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        backBtn = (ImageView) findViewById(R.id.back_btn);
        helpBtn = (ImageView) findViewById(R.id.help_btn);
        frmContainer = (FrameLayout) findViewById(R.id.frmContainer);

        dayNum = (TextView) findViewById(R.id.day);
        prevPage = (ImageView) findViewById(R.id.prev_page);
        nextPage = (ImageView) findViewById(R.id.next_page);
        programNameTitle = (TextView) findViewById(R.id.program_name);
        actionButton = (FloatingActionButton) findViewById(R.id.floatingActionButton);
        baseLayout = (RelativeLayout) findViewById(R.id.base_layout);
        relativeLayoutMain = (RelativeLayout) findViewById(R.id.relative_layout_main);
        relativeAppbar = (RelativeLayout) findViewById(R.id.appBarLayout_id);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        loading2 = (ImageView) findViewById(R.id.loading2);

        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        internetAccessLayout = (FrameLayout)findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout)findViewById(R.id.server_access_layout);
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerImage1);
    }

    /**
     * Replaces both static lists: an empty item list and seven rest slots with days "1" to "7",
     * each given the same two default rest strings. The parsers call it first, so a failed parse
     * never leaves old items behind.
     */
    public void initMainLists() {
        programItemsList = new ArrayList<>();
        dayRestTimeList = new ArrayList<>();
        DayRestTime dayRestTimeItem1 = new DayRestTime("1","30","120");
        dayRestTimeList.add(dayRestTimeItem1);
        DayRestTime dayRestTimeItem2 = new DayRestTime("2","30","120");
        dayRestTimeList.add(dayRestTimeItem2);
        DayRestTime dayRestTimeItem3 = new DayRestTime("3","30","120");
        dayRestTimeList.add(dayRestTimeItem3);
        DayRestTime dayRestTimeItem4 = new DayRestTime("4","30","120");
        dayRestTimeList.add(dayRestTimeItem4);
        DayRestTime dayRestTimeItem5 = new DayRestTime("5","30","120");
        dayRestTimeList.add(dayRestTimeItem5);
        DayRestTime dayRestTimeItem6 = new DayRestTime("6","30","120");
        dayRestTimeList.add(dayRestTimeItem6);
        DayRestTime dayRestTimeItem7 = new DayRestTime("7","30","120");
        dayRestTimeList.add(dayRestTimeItem7);
    }

    /**
     * True only when an active network exists and reports itself connected; it says nothing about
     * whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Reads the newer layout, a one-element array holding {"desc", "prog"}, where "prog" is an
     * array of day objects with "day", "setRest", "moveRest" and "items". Any JSONException hands
     * the work to parseProgramItemsJsonOld.
     */
    public void parseProgramItemsJson() {
        JSONObject jsonObject1 = null;
        JSONObject jsonObject = null;
        // While checkOut is set the JSON and name come back from the copies taken in
        // getProgramData, discarding whatever is in programJsonStr.
        if(checkOut){
            programJsonStr = programJsonStr_check;
            pName = programName_check;
        }
        try {

            JSONArray jsonArray = new JSONArray(programJsonStr);
            Timber.tag("pname").i(jsonArray.toString());
            // Lists are reset only after the outer array parses, so a string that isn't a JSON
            // array leaves the lists as they were before the fallback runs.
            initMainLists();
            jsonObject = jsonArray.getJSONObject(0);
            String desc = jsonObject.getString("desc");
            // getString returns nested arrays as text, so "prog", "items" and "sets" are each
            // parsed again into a JSONArray below.
            String prog = jsonObject.getString("prog");

            descProgTxt = desc;
            JSONArray dataArray = new JSONArray(prog);
            Timber.tag("data1").i(dataArray.toString());
            for (int l = 0; l < dataArray.length(); l++) {
                jsonObject1 = dataArray.getJSONObject(l);
                String dayNum = jsonObject1.getString("day");
                String setRest = jsonObject1.getString("setRest");
                String moveRest = jsonObject1.getString("moveRest");
                String items = jsonObject1.getString("items");
                // Day entries fill the slot matching their "day" value. A program saved with
                // only days 2 and 5 has two entries, so slot 1 gets day "2" and slot 4 gets day
                // "5". Only seven slots exist.
                int daySlot = Integer.parseInt(dayNum) - 1;
                dayRestTimeList.get(daySlot).setDay(dayNum);
                dayRestTimeList.get(daySlot).setSetRest(setRest);
                dayRestTimeList.get(daySlot).setMoveRest(moveRest);

                JSONArray dataArray2 = new JSONArray(items);
                Timber.tag("data1").i(dataArray2.toString());

                for (int i = 0; i < dataArray2.length(); i++) {
                    JSONObject jsonObject2 = dataArray2.getJSONObject(i);

                    String moveDay = jsonObject2.getString("day");
                    String movePos = jsonObject2.getString("pos");
                    String moveType = jsonObject2.getString("type");
                    String moveName = jsonObject2.getString("name");
                    String moveId = jsonObject2.getString("id");
                    String muscleName = jsonObject2.getString("workout");
                    String moveSets = jsonObject2.getString("sets");
                    String moveTime = jsonObject2.getString("time");
                    String moveDesc = jsonObject2.getString("desc");
                    String moveVoice = jsonObject2.getString("voice");
                    // "sets" is kept as a JSONArray on the item and written back unchanged by
                    // createProgramItemsJson.
                    JSONArray moveSetsArray = new JSONArray(moveSets);
                    ProgramItem programItem = new ProgramItem(moveDay, movePos, moveType, moveName, moveId, muscleName, moveSetsArray, moveTime, moveDesc, moveVoice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString());
                    programItemsList.add(programItem);
                }

            }
        } catch (JSONException e) {
            Timber.tag("parseProgramItemsJson").i("yes");
            // A program saved in the older layout, a bare array of day objects with no "desc" key,
            // fails here at getString("desc") and is read by the older parser, which resets the
            // lists again.
            parseProgramItemsJsonOld();
            e.printStackTrace();

        }
    }

    /**
     * Reads the older layout, a top-level array of day objects; unlike the new parser, each day
     * fills the slot at its position in the array rather than the slot named by its "day" value.
     */
    public void parseProgramItemsJsonOld() {
        JSONObject jsonObject1 = null;
        if(checkOut){
            programJsonStr = programJsonStr_check;
            pName = programName_check;
        }
        try {

            JSONArray jsonArray = new JSONArray(programJsonStr);
            Timber.tag("pname").i(jsonArray.toString());
            initMainLists();
            // For example [{"day":"3",...}] puts day "3" into slot 0, so its rest values are later
            // written under day 1 unless every day was present.
            for (int l = 0; l < jsonArray.length(); l++) {
                jsonObject1 = jsonArray.getJSONObject(l);

                String dayNum = jsonObject1.getString("day");
                String setRest = jsonObject1.getString("setRest");
                String moveRest = jsonObject1.getString("moveRest");
                String items = jsonObject1.getString("items");
                dayRestTimeList.get(l).setDay(dayNum);
                dayRestTimeList.get(l).setSetRest(setRest);
                dayRestTimeList.get(l).setMoveRest(moveRest);

                JSONArray dataArray2 = new JSONArray(items);
                Timber.tag("data1").i(dataArray2.toString());


                for (int i = 0; i < dataArray2.length(); i++) {
                    JSONObject jsonObject2 = dataArray2.getJSONObject(i);

                    String moveDay = jsonObject2.getString("day");
                    String movePos = jsonObject2.getString("pos");
                    String moveType = jsonObject2.getString("type");
                    String moveName = jsonObject2.getString("name");
                    String moveId = jsonObject2.getString("id");
                    String muscleName = jsonObject2.getString("workout");
                    String moveSets = jsonObject2.getString("sets");
                    String moveTime = jsonObject2.getString("time");
                    String moveDesc = jsonObject2.getString("desc");
                    String moveVoice = jsonObject2.getString("voice");
                    JSONArray moveSetsArray = new JSONArray(moveSets);
                    ProgramItem programItem = new ProgramItem(moveDay, movePos, moveType, moveName, moveId, muscleName, moveSetsArray, moveTime, moveDesc, moveVoice);
                    Timber.tag("sadsd").i(programItem.getMoveSets().toString());
                    programItemsList.add(programItem);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the newer layout from the static lists: for each flagged day, one entry holding that
     * day's rest values and its items, all wrapped as [{"desc":..., "prog":[...]}], then sets
     * dayCount and programJsonStr.
     */
    public void createProgramItemsJson() {
        // This loop only logs each item; it changes nothing.
        if(!programItemsList.isEmpty()){
            for (int i = 0; i < programItemsList.size(); i++) {
                ProgramItem programItem = programItemsList.get(i);
                Timber.tag("ItemsJson00").i(programItem.getMoveDay()+" "+
                        programItem.getMovePos()+" "+programItem.getMoveType() +" "+ programItem.getMoveName()
                        +" "+ programItem.getMoveId());
            }
        }
        JSONArray mArray = new JSONArray();
        JSONArray mArray2 = new JSONArray();
        JSONObject obj1 = new JSONObject();
        JSONObject obj = new JSONObject();
        // Days go out in order 1 to 7. With dayFlag {1,0,1,0,0,0,0} the "prog" array holds entries
        // for day "1" and day "3" only.
        for (int l=1;l<8;l++){
            if(dayFlag[l-1] == 1){
                JSONArray mArray4 = new JSONArray();
                for (int k=0;k < programItemsList.size();k++){
                    ProgramItem programItem = programItemsList.get(k);
                    // Items are matched to a day by exact string, so an item whose day isn't "1"
                    // to "7" is not written at all; items keep their list order within a day.
                    if(programItem.getMoveDay().equals(""+l)){
                        Timber.tag("movetype2").i(programItem.getMoveType());
                        JSONObject obj2 = new JSONObject();
                        try {
                            obj2.put("day", programItem.getMoveDay());
                            obj2.put("pos", programItem.getMovePos());
                            obj2.put("type", programItem.getMoveType());
                            obj2.put("name", programItem.getMoveName());
                            obj2.put("id", programItem.getMoveId());
                            obj2.put("workout", programItem.getMoveWorkout());
                            obj2.put("sets", programItem.getMoveSets());
                            obj2.put("time", programItem.getMoveTime());
                            obj2.put("desc", programItem.getMoveDesc());
                            obj2.put("voice", programItem.getMoveVoice());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        mArray4.put(obj2);
                    }
                }

                try {
                    obj1 = new JSONObject();
                    obj1.put("day", "" + l);
                    // Rest values for day l come from slot l-1, while the old-layout parser fills
                    // slots by entry position. The two agree when all seven days were written, which
                    // checkJsonItemVoice forces.
                    obj1.put("setRest", dayRestTimeList.get(l-1).getSetRest());
                    obj1.put("moveRest", dayRestTimeList.get(l-1).getMoveRest());
                    obj1.put("items", mArray4);
                }catch (JSONException e){
                    e.printStackTrace();
                }
                mArray2.put(obj1);
            }
        }
        try {

            obj = new JSONObject();
            obj.put("desc", descProgTxt);
            obj.put("prog", mArray2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mArray.put(obj);
        // dayCount is the number of day entries written, not the highest day: the example above
        // gives "2".
        dayCount = ""+mArray2.length();
        // Keeps the name read from the database during a voice repair, so the update stores the
        // original name.
        if(checkOut){
            pName = programName_check;
        }
        programJsonStr = mArray.toString();
        Timber.tag("testJson").i(programJsonStr);
        
    }

    /**
     * Shows the loading view and hides the program views before fetching, or shows the
     * no-connection layout without sending anything.
     */
    public void getSentProgramData() {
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
     * Posts the edited program for requestId and, on state "1", cleans up voice files, removes
     * dropped voices on the server or notifies directly, then closes the screen.
     */
    public void updateSentProgramData() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr3").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state2 = jsonResponse.getString("state");
                    // The loading dialog closes on every parsed response; a state other than "-1",
                    // "0", "-4" or "1" does nothing else.
                    alertDialog.dismiss();
                    // State "-1" clears the stored token and, after 500 ms, opens the login screen
                    // as a new task, clearing the current one.
                    if (state2.equals("-1")) {//data hacked
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(CreateTrainingProgramActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }, 500);
                    } else if (state2.equals("0")) {
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.update_program_error), Toast.LENGTH_SHORT).show();


                    } else if (state2.equals("-4")) {
                        // State "-4" shows the upgrade-limit dialog and keeps the editor open.
                        UpgradeApp upgradeApp = new UpgradeApp();
                        upgradeApp.showUpgradeLimit(CreateTrainingProgramActivity.this,display);
                    } else if (state2.equals("1")) {  //success
                        // Files listed in voicesForUpdate, and item voices the cleaner check
                        // doesn't report, are removed locally before the dropped-voice list is
                        // built.
                        deleteExtraVoicesOnline();
                        extraListStr = "";
                        // Names are joined with "-" and no trailing dash: ["a", "b", "c"] becomes
                        // "a-b-c", and an empty list leaves extraListStr as "".
                        if(!programExtraVoices.isEmpty()){
                            for (int j = 0; j < programExtraVoices.size(); j++) {
                                if (j == programExtraVoices.size() - 1) {
                                    extraListStr = extraListStr + programExtraVoices.get(j);
                                } else {
                                    extraListStr = extraListStr + programExtraVoices.get(j) + "-";
                                }
                            }
                        }
                        // With dropped voices the notification is sent from
                        // removeVoiceFromServer's response; without them it goes out here.
                        if(!extraListStr.equals("")){
                            removeVoiceFromServer();
                        }else{
                            notifTitle = getString(R.string.new_update_notif);
                            notifBody = getString(R.string.new_update_notif_txt1)  + " "
                                    + getString(R.string.new_program_notif_prefix) + " "+ pName + " "+ getString(R.string.new_update_notif_txt2);
                            onSendNotif(requestId,notifTitle,notifBody);
                        }

                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.update_program_ok), Toast.LENGTH_SHORT).show();
                        // The screen finishes right after the requests are queued, without waiting
                        // for their responses.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("tag", e.getMessage());

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server failure leaves the program unsaved on the server; the user
                // sees a toast and the dialog closes so the save can be tried again.
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };

        // Form-encoded POST to Constants.COACH_URL with the token, the app version and the
        // serialized program.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("funcName", "update_sent_program");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("appVersion", ""+Extras.getInstance().getAppVersion());
                params.put("requestId", requestId);
                params.put("progName", pName);
                params.put("dayCount", dayCount);
                params.put("progJson", programJsonStr);
                return params;
            }
        };
        // Each attempt times out after 10 seconds; the retry count and backoff multiplier are
        // Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server to delete the voices in extraListStr for this request; any parsed state
     * except "-1" then sends the update notification.
     */
    public void removeVoiceFromServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstrDelete").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state2 = jsonResponse.getString("state");
                    if (state2.equals("-1")) {//data hacked
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(CreateTrainingProgramActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }, 500);
                    } else {
                        // Here the body is built without the new_program_notif_prefix string that
                        // updateSentProgramData puts before the name.
                        notifTitle = getString(R.string.new_update_notif);
                        notifBody = getString(R.string.new_update_notif_txt1)  + " "
                                + pName + " "+ getString(R.string.new_update_notif_txt2);
                        onSendNotif(requestId,notifTitle,notifBody);
                        Timber.tag("testing").i(state2 + "ss");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure is only logged; no notification is sent and the user gets no message.
                String dbError = VolleyErrorHelper.getMessage(error, CreateTrainingProgramActivity.this);
                Timber.tag("dbError:").i(dbError);

            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("funcName", "delete_extra_server_voices");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("extraListStr", extraListStr);
                params.put("requestId", requestId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Fetches the sent program for requestId, fills the static lists and fragments from it, and
     * reveals the editor on day one.
     */
    public void requestSentProgramData() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr33").i("[" + response + "]");

                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    final String state2 = jsonResponse.getString("state");
                    if (state2.equals("-1")) {//data hacked
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent i = new Intent(CreateTrainingProgramActivity.this, LoginActivity.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(i);
                                finish();
                            }
                        }, 500);
                    } else if(state2.equals("0")){
                        loadingRecords.setVisibility(View.GONE);
                        // State "0" shows the edit_time_ended toast and closes the screen without
                        // loading anything.
                        Toast.makeText(CreateTrainingProgramActivity.this, getString(R.string.edit_time_ended), Toast.LENGTH_SHORT).show();
                        finish();
                    }else {

                        // "data" holds a JSON array as text; only its first element, with "name",
                        // "dayCount" and "progJson", is read.
                        String programStr = jsonResponse.getString("data");
                        JSONArray jsonArray = new JSONArray(programStr);
                        JSONObject jsonObjectInfo = jsonArray.getJSONObject(0);
                        Timber.tag("data1").i(jsonArray.toString());
                        pName = jsonObjectInfo.getString("name");
                        programNameTitle.setText(pName);
                        dayCount = jsonObjectInfo.getString("dayCount");
                        programJsonStr = jsonObjectInfo.getString("progJson");
                        Timber.tag("programJsonStr").i(programJsonStr);
                        parseProgramItemsJson();
                        // Recorded right after parsing, before any edits, so authentication can
                        // later tell which voices were added or dropped.
                        programPrimaryVoices = new ArrayList<>();
                        for(int k = 0;k < programItemsList.size(); k++ ){
                            ProgramItem programItem =   programItemsList.get(k);
                            programPrimaryVoices.add(programItem.getMoveVoice());
                        }
                        nameFlagUpdate = 0;
                        programItemsListTemp = new ArrayList<>();
                        dayRestTimeListTemp = new ArrayList<>();
                        programItemsListTemp.addAll(programItemsList);
                        dayRestTimeListTemp.addAll(dayRestTimeList);

                        // The fragments are filled directly from the freshly parsed static lists,
                        // before day one is put into the container.
                        oneFragment.initProgramList();
                        twoFragment.initProgramList();
                        threeFragment.initProgramList();
                        fourFragment.initProgramList();
                        fiveFragment.initProgramList();
                        sixFragment.initProgramList();
                        sevenFragment.initProgramList();
                        // The main views are shown once the program is read, even when it has
                        // no items.
                        loadingRecords.setVisibility(View.GONE);
                        relativeLayoutMain.setVisibility(View.VISIBLE);
                        relativeAppbar.setVisibility(View.VISIBLE);
                        baseLayout.setBackgroundColor(getResources().getColor(R.color.screenBackground));
                        // Day one appears 10 ms later, after the main views made visible just
                        // above are laid out.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                FragmentTransaction transaction = getSupportFragmentManager().
                                        beginTransaction();
                                transaction.replace(R.id.frmContainer, oneFragment);
                                transaction.addToBackStack(null);
                                transaction.commitAllowingStateLoss();
                                dayNum.setText(getString(R.string.day_1));
                            }
                        },10);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    // A malformed response is treated like a server problem: the server-access
                    // layout with its retry button is shown.
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    internetAccessLayout.setVisibility(View.GONE);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = VolleyErrorHelper.getMessage(error, CreateTrainingProgramActivity.this);
                Timber.tag("dbError:").i(dbError);
                Timber.tag("dbError2:").i("sss");
                // VolleyErrorHelper's result picks the layout: "1" shows the server-access layout,
                // any other message shows the connection layout, each with its retry button.
                if(dbError.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }else {
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }

            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("funcName", "show_sent_program");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId",requestId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Shows a non-cancelable loading dialog, serializes the program, and routes the save by mode:
     * insert for "1", update for "2", voice diff and upload for "3".
     */
    public void authentication() {
        View view = LayoutInflater.from(CreateTrainingProgramActivity.this).inflate(R.layout.alert_dialog_authentication, null);
        databaseLoadingImg = (ImageView) view.findViewById(R.id.database_loading_img);
        cancelBtn = (TextView) view.findViewById(R.id.cancel_btn);
        // The shimmerLayout field now points at the dialog's shimmer, no longer at the one on the
        // activity's loading view.
        shimmerLayout = (ShimmerLayout)view.findViewById(R.id.shimmerImage1);

        alertTitle = (TextView) view.findViewById(R.id.sending_data_txt);
        // Local saves get the sending_data2 title; a server save keeps the text from the dialog
        // layout.
        if(pType.equals("1") | pType.equals("2") ){
            alertTitle.setText(R.string.sending_data2);
        }

        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(CreateTrainingProgramActivity.this).load(R.drawable.gymshow_on).skipMemoryCache(true).into(gifImage);

        builder = new AlertDialog.Builder(CreateTrainingProgramActivity.this);

        builder.setView(view);
        // Back and outside taps can't close the dialog; only its cancel button or a save result
        // dismisses it.
        builder.setCancelable(false);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!= null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shimmerLayout.startShimmerAnimation();

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        // The JSON and dayCount must be rebuilt from the lists just filled by insertItems before
        // any mode saves or sends them.
        createProgramItemsJson();
        if(pType.equals("1")){
            addToProgramList();
        }
        if(pType.equals("2")){
            updateProgramData();
        }
        if(pType.equals("3")){
            for (int j = 0; j < programPrimaryVoices.size(); j++) {
                String primVoice = programPrimaryVoices.get(j);
                Timber.tag("programPrimaryVoices").i(primVoice);
            }
            voiceListForAddToServer = new ArrayList<>();
            boolean rStates = false;
            // New voices: final voices that match no loaded voice. For example, loaded ["a", ""]
            // and final voices "a" and "b" give ["b"].
            for (int i = 0; i < programItemsList.size(); i++) {
                ProgramItem itemObj = programItemsList.get(i);
                String finalVoice = itemObj.getMoveVoice();
                Timber.tag("finalVoice").i(finalVoice);
                if (!finalVoice.equals("")) {
                    for (int j = 0; j < programPrimaryVoices.size(); j++) {
                        String primVoice = programPrimaryVoices.get(j);
                        Timber.tag("primaryVoice").i(primVoice);
                        if (primVoice.equals(finalVoice)) {
                            rStates = false;
                            break;
                        } else {
                            rStates = true;
                        }
                    }
                    // A voice becomes new only after the inner loop has run and ended with no
                    // match; rStates is cleared before the next item.
                    if (rStates) {
                        rStates = false;
                        Timber.tag("newVoice").i(finalVoice);
                        voiceListForAddToServer.add(finalVoice);
                    }

                }
            }
            programExtraVoices = new ArrayList<>();
            rStates = false;
            // Dropped voices work the other way round: loaded ["a", "c"] against final voices "a"
            // and "b" give ["c"].
            for (int i = 0; i < programPrimaryVoices.size(); i++) {
                String primVoice = programPrimaryVoices.get(i);
                Timber.tag("primaryVoice").i(primVoice);
                if (!primVoice.equals("")) {
                    for (int j = 0; j < programItemsList.size(); j++) {
                        ProgramItem itemObj = programItemsList.get(j);
                        String finalVoice = itemObj.getMoveVoice();
                        Timber.tag("finalVoice").i(finalVoice);
                        if (primVoice.equals(finalVoice)) {
                            rStates = false;
                            break;
                        } else {
                            rStates = true;
                        }
                    }
                    if (rStates) {
                        rStates = false;
                        Timber.tag("extraVoice").i(primVoice);
                        programExtraVoices.add(primVoice);
                    }

                }
            }
            // Uploads start here; updateSentProgramData is reached only once the queue is empty.
            updateServerVoices(alertDialog);
        }

    }

    /**
     * Overwrites the stored record for pId with the rebuilt name, dayCount and JSON after
     * registering any new voice names, then returns to the program list; the update's result isn't
     * checked.
     */
    public void updateProgramData(){
        String dayCount2 = dayCount;
        ProgramDetail programDetail = new ProgramDetail(this.pId,pName,dayCount2,programJsonStr);
        for (int i = 0; i < programItemsList.size(); i++) {
            ProgramItem progItem = programItemsList.get(i);
            if (!progItem.getMoveVoice().equals("")) {
                databaseHandler.open();
                if(!databaseHandler.checkVoiceExist(progItem.getMoveVoice())){
                    databaseHandler.addToVoiceList(progItem.getMoveVoice());
                }
                databaseHandler.close();
                Timber.tag("mFileNameAdd").i(progItem.getMoveVoice());
            }
        }
        databaseHandler.open();
        databaseHandler.updateProgramData(programDetail);
        databaseHandler.close();

        Intent intent = new Intent(CreateTrainingProgramActivity.this, Program_TrainingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();

    }

    /**
     * Asks the user to confirm leaving; on accept, voice files not saved with a program are
     * removed according to the mode before the screen closes.
     */
    public void onBackAlert() {
        View view = LayoutInflater.from(CreateTrainingProgramActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(CreateTrainingProgramActivity.this);

        builder.setView(view);
        // Unlike the loading dialog, this one may be closed by back or an outside tap, which keeps
        // the user in the editor.
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!= null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);

        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);


        alertTitle.setText(getString(R.string.exit_profile_title));
        alertTxt.setText(getString(R.string.add_gym_on_back_alert));


        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // New program: files for voices that were never registered are deleted, then the
                // program list opens.
                if(pType.equals("1")){
                    Intent intent = new Intent(CreateTrainingProgramActivity.this, Program_TrainingActivity.class);
                    deleteExtraVoices();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                    finish();
                }else if(pType.equals("2")){
                    Intent intent = new Intent(CreateTrainingProgramActivity.this, Program_TrainingActivity.class);
                    // Local edit: after deleting unregistered files, the stored JSON is re-read
                    // and any item still pointing at a now-missing file is cleared and written
                    // back.
                    checkOut = false;
                    deleteExtraVoices();
                    checkJsonItemVoice();
                    startActivity(intent);
                    overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
                    finish();
                }else if(pType.equals("3")) {
                    deleteExtraVoicesOnline();
                    finish();
                }
                alertDialog.dismiss();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed(){
        onBackAlert();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)  {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        isFinishing();

    }

    /**
     * Shows the item-check dialog with a single cancel button that dismisses it; it replaces the
     * alertDialog field.
     */
    public void onLinkedItemsError() {
        View view;
        view = LayoutInflater.from(CreateTrainingProgramActivity.this).inflate(R.layout.alert_dialog_item_check, null);

        builder = new AlertDialog.Builder(CreateTrainingProgramActivity.this);

        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if(alertDialog.getWindow()!= null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dismissBtn = (TextView) view.findViewById(R.id.cancel_btn);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();
            }
        });

    }

    /**
     * Posts a push-notification request for requestId with the given title and body; the response
     * is only logged and errors are ignored.
     */
    public void onSendNotif(final String requestId, final String notifTitle, final String notifBody) {
            Response.Listener<String> responseListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Timber.tag("tagconvertstrNotif").i("[" + response + "]");

                }
            };

            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };

            StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap();
                    params.put("funcName", "send_push_notif");
                    params.put("authtoken", Extras.getInstance().getTokenId());
                    params.put("requestId", requestId);
                    params.put("athleteId", "-1");
                    params.put("notifTitle", notifTitle);
                    params.put("notifBody", notifBody);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(10),
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Uploads new voices one at a time from the front of voiceListForAddToServer. A missing file
     * is dropped and the next name is tried; an empty queue sends the program update.
     */
    public void updateServerVoices(final AlertDialog alertDialog){
        if(!voiceListForAddToServer.isEmpty()){
            String outStr = voiceListForAddToServer.get(0);
            String filePathStr = createVoiceOutputFile(outStr);
            if(!filePathStr.equals("")){
                // The upload object gets the name, the file's path, the loading dialog and
                // requestId; nothing in this method removes the entry or moves on to the next one
                // after it is created.
                UploadTaskHttp_File uploadTaskHttp_file = new UploadTaskHttp_File(CreateTrainingProgramActivity.this,outStr,filePathStr,alertDialog,requestId,1);
            }else{
                // For example, with ["x", "y"] and no file for "x", "x" is removed and the call
                // repeats with ["y"].
                voiceListForAddToServer.remove(0);
                updateServerVoices(alertDialog);
            }
        }else{
            updateSentProgramData();
        }

    }

}
