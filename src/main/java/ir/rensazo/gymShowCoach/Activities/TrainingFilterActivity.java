/*
 * Runs the exercise filter screen, with grids for move source, target muscles, difficulty and
 * equipment. The selection that the apply button and applyFilterTxt read sits in public static
 * fields, and onCreate resets them on each launch. On first use a non-cancelable dialog downloads
 * the move catalogue and fetches one intro image per move from introImagesList in turn. It then
 * saves moves, muscles and equipment on a worker thread and finishes on a main-looper Handler.
 * Updates run checkMoveUpdates, authentication, movesUpdate, downloadIntroImagesUpdate and then
 * showNewMovesDialog. Every dialog is stored in the one alertDialog field, so later callbacks and
 * the back-key listener act on the newest dialog.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.MoveDiffAdapter;
import ir.rensazo.gymShowCoach.Adapters.MoveEquipmentAdapter;
import ir.rensazo.gymShowCoach.Adapters.MoveMuscleAdapter;
import ir.rensazo.gymShowCoach.Adapters.MoveTypeAdapter;
import ir.rensazo.gymShowCoach.Adapters.NewMovesAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.ScreenSize;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.Equipment;
import ir.rensazo.gymShowCoach.Model.FilterCheckEquip;
import ir.rensazo.gymShowCoach.Model.FilterCheckMuscle;
import ir.rensazo.gymShowCoach.Model.MoveCat;
import ir.rensazo.gymShowCoach.Model.MovementIntro;
import ir.rensazo.gymShowCoach.Model.Muscle;
import ir.rensazo.gymShowCoach.Model.Type;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.DownloadTaskHttp_File;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Keeps view references, the lists being downloaded and the progress state as instance fields. The
 * selection state is static so it outlives this instance, and onCreate resets it explicitly rather
 * than relying on a fresh object.
 */
public class TrainingFilterActivity extends AppCompatActivity {

    private int itemCount;
    /**
     * serverMovesNum is parsed from the server's "data" field and sqlMovesNum is the local move
     * row count. checkMoveUpdates compares the two to decide whether an update exists.
     */
    private int serverMovesNum,sqlMovesNum;
    private Display display;
    private Toolbar toolbar;
    private Equipment equipment;
    private Muscle muscle;
    private MovementIntro movement;
    /**
     * Each use in this class is bracketed by open() and close(), including the worker-thread
     * saves, so no method relies on the handler already being open.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Saved once in onCreate so that onWindowFocusChanged can repeat the same API-level check
     * before re-applying immersive flags.
     */
    private  int currentApiVersion;
    private RecyclerView mainCatRecycler,mainDifRecycler,mainEquipRecycler,moveTypeRecycler;
    /**
     * Muscle filter entries, replaced wholesale by moveCatList on every onCreate, so checks from
     * an earlier visit are dropped. applyFilterTxt treats getCheck() == 1 as selected.
     */
    public static List<FilterCheckMuscle> allMoveMuscles = new ArrayList<>();
    /**
     * Equipment filter entries. moveEquipmentList replaces this list with the database table on
     * every onCreate, and applyFilterTxt treats getCheck() == 1 as selected.
     */
    public static List<FilterCheckEquip> allMoveEquipments = new ArrayList<>();
    private List<Type> moveTypeList = new ArrayList<>(),
            moveDiffList = new ArrayList<>();
    private List<MoveCat> moveEquipList = new ArrayList<>();
    /**
     * Reset to 0 on every onCreate, together with the other static selection fields.
     */
    public static int mainMuscle=0;
    /**
     * One flag per source, matching the three entries built in moveTypeList. workoutTypeDetermine
     * returns the position of the first slot holding 1, counted from 1. onCreate sets it to
     * {1,0,0}, so the first source is the default.
     */
    public static int[] type = {0,0,0};
    /**
     * One flag per difficulty, matching the four entries of moveDiffList. applyFilterTxt counts
     * any slot equal to 1 as an active filter.
     */
    public static int[] diff = {0,0,0,0};
    /**
     * Queue of move ids kept as strings; each id is also the file name looked up in the private
     * introImages directory. The image checkers remove the head entry once its file exists, and
     * the save phase starts when the list is empty.
     */
    public static List<String> introImagesList = new ArrayList<>();
    /**
     * Set to 0 by the apply button and to 1 by the favourites icon just before the next activity
     * is started.
     */
    public static int dataType = 0;
    private MoveTypeAdapter moveTypeAdapter;
    private MoveMuscleAdapter muscleAdapter;
    private MoveDiffAdapter diffAdapter;
    private MoveEquipmentAdapter equipmentAdapter;
    private ImageView backBtn,updateIcon,favIcon;
    private TextView trainingLabel,acceptBtn,cancelBtn,
            alertTitle,alertTxt,moveNum;
    private SimpleTooltip simpleTooltip;
    private ShimmerLayout shimmerLayout;
    private AlertDialog alertDialog;
    private RecyclerView recyclerNewMoves;
    private NewMovesAdapter newMovesAdapter;
    private Button applyFilter;
    /**
     * True only when the user taps the update icon. In that case checkMoveUpdates goes straight on
     * to authentication when the server has more moves. The automatic check sets it false, so it
     * only marks the update as available.
     */
    private boolean startUpdate=false;

    private AlertDialog.Builder builder;

    private ImageView databaseLoadingImg;
    private TextView pleaseWaitTxt;
    private Animation animationRepeatStart, animationRepeatStop;

    private List<MovementIntro> movementList = new ArrayList<>();
    private List<Muscle> muscleList = new ArrayList<>();
    private List<Equipment> equipmentList = new ArrayList<>();
    /**
     * maximumId is read from the local move table in movesUpdate and sent to the server as a
     * request parameter. equipCount and muscleCount are not assigned in this class.
     */
    private int maximumId =0,equipCount,muscleCount;
    private ProgressBar progressBar;
    private TextView downloadPerTxt,dismissBtn;
    private YoYo.YoYoString yoYoDownload;
    private Handler handler;
    /**
     * Primary-download progress in percent. downloadPerBase is the share of one image, and
     * downloadPerVal is the running total that is cast to int for the progress bar.
     */
    private float downloadPerVal = 0,downloadPerBase=0;
    private Typeface typeface;
    /**
     * Set by the dialog back-key listener. checkIntroImagePrimaryExists then stops starting
     * downloads for missing images.
     */
    private boolean cancelDownload=false;
    private LinearLayout progressLayout;

    /**
     * Closes the screen without setting cancelDownload. While a dialog with
     * dialogWelcomeNavigationOnKey is showing, that listener handles back instead.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps its result, so inflated views see
        // the localized context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_training);
        // Forces right-to-left layout for the whole window regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //hides navigation bar
        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except 26 (Build.VERSION_CODES.O), where the
        // requested orientation is left unchanged.
        if (currentApiVersion != Build.VERSION_CODES.O)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Immersive sticky mode hides the navigation bar; the flags are only available from KitKat
        // onward.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Re-apply the immersive flags whenever the system UI visibility changes
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags set here never include SYSTEM_UI_FLAG_FULLSCREEN. So whenever the
                    // system reports visibility without that bit, the hide-navigation flags are
                    // set again on the decor view.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                    {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                    }
                }
            });
        }

        // Must run before anything below touches updateIcon, favIcon, backBtn or applyFilter,
        // including tooltipShow and the click listeners.
        findViews();
        // Clears the static selection left by an earlier visit. type[0]=1 then makes the first
        // source selected, so the apply button works without any tap.
        Arrays.fill(diff,0);
        Arrays.fill(type,0);
        type[0]=1;
        mainMuscle=0;
        downloadPerVal=0;
        cancelDownload=false;
        // display is kept for showNewMovesDialog, which sizes its window from the screen size.
        databaseHandler = new DatabaseHandler(this);
        display = getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);
        // Runs once per install: when the reset flag is not yet stored, the move list table is
        // wiped. The primary flag is then raised so the download dialog opens a few lines below,
        // in this same onCreate.
        if (!Extras.getInstance().getResetMoveList())
        {
            databaseHandler.open();
            databaseHandler.deleteMoveListComplete();
            databaseHandler.close();
            Extras.getInstance().saveResetMoveList(true);
            Extras.getInstance().savePrimaryMoveCountFlag(true);
        }
        // While the primary flag is set, only the download dialog is shown, and the intro, update
        // icon and update check are skipped until the download completes.
        if (Extras.getInstance().getPrimaryMoveCountFlag())
        {
            // ask the user to download the primary move list
            onPrimaryMovesAlert();
        }
        else
        {
            if (Extras.getInstance().getTrainingProgramFilter()){
                activityIntro();
            }

            // A pending update found by an earlier check turns the icon green and shows the
            // tooltip with the saved count.
            if (Extras.getInstance().getUpdateAvailable())
            {
                updateIcon.setImageResource(R.drawable.update_icon_green);
                tooltipShow();
            }
            else
            {
                if (simpleTooltip!=null)
                {
                    simpleTooltip.dismiss();
                }
                updateIcon.setImageResource(R.drawable.update_icon);
                // Automatic checks are throttled by a stored counter. For example, a stored 9
                // becomes 10 with no request, and the next visit with 10 runs a check. A
                // successful check resets the counter to 1, starting the cycle again.
                int updateChecker = Extras.getInstance().getUpdateChecker();
                if (updateChecker<10)
                {
                    updateChecker++;
                    Extras.getInstance().saveUpdateChecker(updateChecker);
                    Timber.tag("updateChecker").i(updateChecker+"");
                }else
                {
                    // The automatic check runs only when a network is connected, and
                    // startUpdate=false keeps it from opening the update dialog.
                    if (isConnectingToInternet())
                    {
                        // Rotate refresh icon
                        animationRepeatStart = AnimationUtils.loadAnimation(this, R.anim.rotation_repeat_start);
                        updateIcon.startAnimation(animationRepeatStart);
                        startUpdate=false;
                        checkMoveUpdates();
                    }
                }
            }
            // checkMoveUpdates always sets this flag together with UpdateAvailable. When both are
            // true, tooltipShow runs twice, but it dismisses the previous tooltip, so only one
            // stays visible.
            if (Extras.getInstance().getUpdateAvailableDialog())
            {
                tooltipShow();
            }
        }
        // The list builders run after the dialog branch. Each one replaces its list, so the
        // adapters created below receive the fresh instances.
        moveTypeList();
        moveCatList();
        moveDiffList();
        moveEquipmentList();

        // Three columns for the three sources. The muscle grid uses four columns, so its eleven
        // entries lay out as rows of 4, 4 and 3. The difficulty grid's four entries fill one row.
        GridLayoutManager gridLayoutManager  = new GridLayoutManager(this, 3);
        moveTypeRecycler.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemAnimator itemAnimator = moveTypeRecycler.getItemAnimator();
        // Turning off change animations makes an item re-bound through a change notification
        // redraw in place instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        moveTypeAdapter = new MoveTypeAdapter(moveTypeList, this);
        moveTypeRecycler.setAdapter(moveTypeAdapter);
        // Nested scrolling is disabled so the grids scroll with their parent rather than on their
        // own.
        moveTypeRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager1  = new GridLayoutManager(this, 4);
        mainCatRecycler.setLayoutManager(gridLayoutManager1);
        RecyclerView.ItemAnimator itemAnimator1 = mainCatRecycler.getItemAnimator();
        if (itemAnimator1 instanceof SimpleItemAnimator)
            ((SimpleItemAnimator) itemAnimator1).setSupportsChangeAnimations(false);
        muscleAdapter = new MoveMuscleAdapter(allMoveMuscles, this);
        mainCatRecycler.setAdapter(muscleAdapter);
        mainCatRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager2  = new GridLayoutManager(this, 4);
        mainDifRecycler.setLayoutManager(gridLayoutManager2);
        diffAdapter = new MoveDiffAdapter(moveDiffList, this);
        mainDifRecycler.setAdapter(diffAdapter);
        mainDifRecycler.setNestedScrollingEnabled(false);

        GridLayoutManager gridLayoutManager3  = new GridLayoutManager(this, 3);
        mainEquipRecycler.setLayoutManager(gridLayoutManager3);
        equipmentAdapter = new MoveEquipmentAdapter(allMoveEquipments, this);
        mainEquipRecycler.setAdapter(equipmentAdapter);
        mainEquipRecycler.setNestedScrollingEnabled(false);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Here the local type holds the result of workoutTypeDetermine: 1 to 3 for a
                // source, or 0 when no flag is set. It shadows the static array of the same name.
                int type = workoutTypeDetermine();
                if (type == 1)
                {
                    // The first source needs no connection and opens the offline move list with
                    // dataType 0.
                    TrainingFilterActivity.dataType = 0;
                    Intent intent = new Intent(TrainingFilterActivity.this, TrainingSectionOffActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if (type == 2)
                {
                    // The second and third sources both open the coach selection screen and
                    // require a connection. They differ only in the allCoach extra, "1" or "2".
                    if (isConnectingToInternet())
                    {
                        TrainingFilterActivity.dataType = 0;
                        Intent intent = new Intent(TrainingFilterActivity.this, TrainingSectionCoachSelActivity.class);
                        intent.putExtra("allCoach","1");
                        startActivity(intent);
                        finish();
                    }else
                    {
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();

                    }
                }
                else if (type == 3)
                {
                    if (isConnectingToInternet())
                    {
                        TrainingFilterActivity.dataType = 0;
                        Intent intent = new Intent(TrainingFilterActivity.this, TrainingSectionCoachSelActivity.class);
                        intent.putExtra("allCoach","2");
                        startActivity(intent);
                        finish();
                    }else
                    {
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Reached only when every type slot is 0, since workoutTypeDetermine returns 0
                    // only then.
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.enter_type_list), Toast.LENGTH_LONG).show();
                }
            }
        });
        // Favourites always open the offline list with dataType 1, with no connectivity check and
        // no filter reading.
        favIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrainingFilterActivity.dataType = 1;
                Intent intent = new Intent(TrainingFilterActivity.this, TrainingSectionOffActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // A tap sets startUpdate=true, so a positive check goes on to authentication and downloads
        // the new moves right away.
        updateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet())
                {
                    // Rotate refresh icon
                    animationRepeatStart = AnimationUtils.loadAnimation(TrainingFilterActivity.this, R.anim.rotation_repeat_start);
                    updateIcon.startAnimation(animationRepeatStart);
                    startUpdate=true;
                    checkMoveUpdates();
                }
                else
                {
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Adds nothing beyond the superclass; no request or download is cancelled when the screen
     * stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the immersive flags each time the window regains focus, for example after a
        // dialog closes.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Looks up only the views of the activity layout. Views inside dialogs are looked up in the
     * methods that build those dialogs.
     */
    public void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        mainCatRecycler = findViewById(R.id.main_cat_recycler);
        mainDifRecycler = findViewById(R.id.main_dif_recycler);
        mainEquipRecycler = findViewById(R.id.main_equipment_recycler);
        moveTypeRecycler = findViewById(R.id.move_type_recycler);
        trainingLabel = findViewById(R.id.training_label);
        backBtn = findViewById(R.id.back_btn);
        updateIcon = findViewById(R.id.update_icon);
        favIcon = findViewById(R.id.fav_icon);
        applyFilter = findViewById(R.id.filter_list_btn);
    }

    /**
     * Builds three source entries, the same count as the three slots of the static type array.
     * Each onCreate builds a new list.
     */
    public void moveTypeList()
    {
        moveTypeList = new ArrayList<>();
        Type gymshow = new Type("\u062c\u06cc\u0645 \u0634\u0648", R.drawable.gymshow_moves);
        moveTypeList.add(gymshow);
        Type coaches = new Type("\u0645\u0631\u0628\u06cc\u0627\u0646", R.drawable.coaches_moves);
        moveTypeList.add(coaches);
        Type myMoves = new Type("\u0645\u0646", R.drawable.my_moves);
        moveTypeList.add(myMoves);
    }

    /**
     * List order sets the display order; the ids are not in that order (1, 2, 3, 9, 10, 5, 12, 6,
     * 11, 7, 13). Every entry starts with check 0.
     */
    public void moveCatList()
    {
        allMoveMuscles = new ArrayList<>();
        FilterCheckMuscle cardio = new FilterCheckMuscle(1,"\u0647\u0648\u0627\u0632\u06cc","cardio", R.drawable.search_cardio,0);
        allMoveMuscles.add(cardio);
        FilterCheckMuscle shoulder = new FilterCheckMuscle(2,"\u0633\u0631\u0634\u0627\u0646\u0647","shoulders", R.drawable.search_shoulder,0);
        allMoveMuscles.add(shoulder);
        FilterCheckMuscle chest = new FilterCheckMuscle(3,"\u0633\u06cc\u0646\u0647","chest", R.drawable.search_chest,0);
        allMoveMuscles.add(chest);
        FilterCheckMuscle f_arms = new FilterCheckMuscle(9,"\u062c\u0644\u0648\u0628\u0627\u0632\u0648","f_arms", R.drawable.search_f_arms,0);
        allMoveMuscles.add(f_arms);
        FilterCheckMuscle b_arms = new FilterCheckMuscle(10,"\u067e\u0634\u062a \u0628\u0627\u0632\u0648","b_arms", R.drawable.search_b_arms,0);
        allMoveMuscles.add(b_arms);
        FilterCheckMuscle back = new FilterCheckMuscle(5,"\u067e\u0634\u062a","back", R.drawable.search_back,0);
        allMoveMuscles.add(back);
        FilterCheckMuscle aid = new FilterCheckMuscle(12,"\u0633\u0627\u0639\u062f","aid", R.drawable.search_aid,0);
        allMoveMuscles.add(aid);
        FilterCheckMuscle leg = new FilterCheckMuscle(6,"\u067e\u0627","legs", R.drawable.search_leg,0);
        allMoveMuscles.add(leg);
        FilterCheckMuscle hip = new FilterCheckMuscle(11,"\u0628\u0627\u0633\u0646","hip", R.drawable.search_hip,0);
        allMoveMuscles.add(hip);
        FilterCheckMuscle abs = new FilterCheckMuscle(7,"\u0634\u06a9\u0645","abs", R.drawable.search_abs,0);
        allMoveMuscles.add(abs);
        FilterCheckMuscle neck = new FilterCheckMuscle(13,"\u06af\u0631\u062f\u0646","neck", R.drawable.search_neck,0);
        allMoveMuscles.add(neck);
    }
    /**
     * Four difficulty entries, matching the four slots of the static diff array.
     */
    public void moveDiffList()
    {
        moveDiffList = new ArrayList<>();
        Type easyType = new Type("\u0633\u0627\u062f\u0647", R.drawable.movement_level_easy);
        moveDiffList.add(easyType);
        Type mediumType = new Type("\u0645\u062a\u0648\u0633\u0637", R.drawable.movement_level_medium);
        moveDiffList.add(mediumType);
        Type hardType = new Type("\u062f\u0634\u0648\u0627\u0631", R.drawable.movement_level_hard);
        moveDiffList.add(hardType);
        Type eliteType = new Type("\u062d\u0631\u0641\u0647 \u0627\u06cc", R.drawable.movement_level_elite);
        moveDiffList.add(eliteType);
    }

    /**
     * The equipment filter comes from the local database rather than a fixed list, so it reflects
     * whatever equipment rows are stored when onCreate runs.
     */
    public void moveEquipmentList()
    {
        moveEquipList = new ArrayList<>();
        databaseHandler.open();
        allMoveEquipments = databaseHandler.getTableOfMoveEquipments();
        databaseHandler.close();
    }

    /**
     * Picks the first selected source in slot order. For example, {0,1,1} gives 2 and {1,1,0}
     * gives 1, so a later slot never overrides an earlier one.
     */
    public int workoutTypeDetermine()
    {
        int workoutType ;
        if (type[0]==1)
        {
            workoutType = 1;
        }else if (type[1] == 1)
        {
            workoutType = 2;
        }else if (type[2] == 1)
        {
            workoutType = 3;
        }else
        {
            workoutType = 0;
        }
        return workoutType;
    }

    /**
     * Builds the non-cancelable first-download dialog. Back is intercepted by
     * dialogWelcomeNavigationOnKey, which closes the screen. The accept button starts
     * getPrimaryMoves only when a network is connected.
     */
    public void onPrimaryMovesAlert()
    {
        LayoutInflater li = LayoutInflater.from(TrainingFilterActivity.this);
        View dialog2View = li.inflate(R.layout.alert_dialog_download_move_alert, null);
        builder = new AlertDialog.Builder(TrainingFilterActivity.this);
        // set the custom layout
        builder.setView(dialog2View);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // change alert dialog RTL
        if (alertDialog.getWindow() != null)
        {
            View decorView = alertDialog.getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The transparent background is applied after show(), so the custom layout supplies the
        // visible frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // locked button back dialog ...
        alertDialog.setOnKeyListener(dialogWelcomeNavigationOnKey);
        acceptBtn = dialog2View.findViewById(R.id.accept_btn);
        alertTitle = dialog2View.findViewById(R.id.alert_title);
        progressBar = dialog2View.findViewById(R.id.progressbar);
        progressLayout = dialog2View.findViewById(R.id.progress_layout);
        downloadPerTxt = dialog2View.findViewById(R.id.download_per);
        // The bold asset typeface is applied to the percentage text that shows progress and status
        // messages.
        typeface = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum)_Bold.ttf");
        downloadPerTxt.setTypeface(typeface);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConnectingToInternet())
                {
                    // Disabling the button prevents a second tap from queuing another catalogue
                    // request while one is running.
                    acceptBtn.setEnabled(false);
                    progressBar.setIndeterminate(false);
                    progressLayout.setVisibility(View.VISIBLE);
                    acceptBtn.setText(getString(R.string.upgrading));
                    progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_green), PorterDuff.Mode.SRC_IN);
                    // The very large repeat count keeps the status text flashing until
                    // yoYoDownload.stop() is called on completion or in onShowPrimaryError.
                    yoYoDownload = YoYo.with(Techniques.Flash).repeat(100000).duration(2000).playOn(downloadPerTxt);
                    getPrimaryMoves(alertDialog);
                }
                else
                {
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Switches the download dialog to an error state and replaces the accept listener. A retry
     * then resumes the image phase through downloadIntroImagesPrimary, using the current
     * introImagesList and movementList, instead of requesting the catalogue again.
     */
    public void onShowPrimaryError()
    {
        downloadPerTxt.setText(getString(R.string.error_get_record));
        downloadPerTxt.setTextColor(getResources().getColor(R.color.red2));
        acceptBtn.setText(getString(R.string.retry_btn));
        acceptBtn.setEnabled(true);
        if (yoYoDownload != null)
        {
            yoYoDownload.stop();
        }
        progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.red2), PorterDuff.Mode.SRC_IN);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                acceptBtn.setEnabled(false);
                acceptBtn.setText(getString(R.string.upgrading));
                downloadPerTxt.setTextColor(getResources().getColor(R.color.color_green));
                downloadPerTxt.setText(getString(R.string.downloading_move_data));
                yoYoDownload = YoYo.with(Techniques.Flash).repeat(100000).duration(2000).playOn(downloadPerTxt);
                downloadIntroImagesPrimary(alertDialog);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.color_green), PorterDuff.Mode.SRC_IN);
            }
        });
    }

    /**
     * Requests the full move catalogue and, on success, fills the three parallel lists before
     * handing over to the image phase. The token comes from Extras when Volley builds the request
     * body.
     */
    public void getPrimaryMoves(AlertDialog alertDialog)
    {
        // The lists are replaced before the request, so a retry after a failed attempt does not
        // add the same moves twice.
        movementList = new ArrayList<>();
        muscleList = new ArrayList<>();
        equipmentList = new ArrayList<>();
        Timber.tag("maximumId").i(maximumId+"");
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("movesPrimary").i("["+response+"]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // For "-1" the stored token is cleared and a message is shown. After 500 ms
                    // the login screen opens.
                    if (state.equals("-1"))
                    {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        // The Handler is created on the thread running this callback, which for
                        // Volley responses is the main thread, so the delayed runnable runs there
                        // too.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TrainingFilterActivity.this, LoginActivity.class);
                                // CLEAR_TASK combined with NEW_TASK clears the existing task,
                                // leaving the login screen as its only activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        },500);
                    }else if (state.equals("0"))
                    {
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.error_gettting_update), Toast.LENGTH_SHORT).show();
                        acceptBtn.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    }
                    else if (state.equals("-2"))
                    {
                        alertDialog.dismiss();
                        fillProfileAlert();
                    }
                    else if (state.equals("1"))
                    {
                        // The "data" field is read as a string and parsed a second time as a JSON
                        // array.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        Timber.tag("data1").i(jsonArray.toString());
                        jsonArray.length();
                        // Every numeric value arrives as a string and is converted with
                        // Integer.parseInt. One Muscle with thirteen flags plus base_muscle and
                        // one Equipment with twenty-one flags are built per move, all keyed by
                        // moveId.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject data2 = jsonArray.getJSONObject(i);
                            int moveId = Integer.parseInt(data2.getString("moveId"));
                            String moveName = data2.getString("moveName");
                            String moveNameEn = data2.getString("moveNameEn");
                            int moveDifficulty = Integer.parseInt(data2.getString("moveDifficulty"));
                            int cardio = Integer.parseInt(data2.getString("cardio"));
                            int shoulders = Integer.parseInt(data2.getString("shoulders"));
                            int chest = Integer.parseInt(data2.getString("chest"));
                            int arms = Integer.parseInt(data2.getString("arms"));
                            int back = Integer.parseInt(data2.getString("back"));
                            int legs = Integer.parseInt(data2.getString("legs"));
                            int abs = Integer.parseInt(data2.getString("abs"));
                            int neck = Integer.parseInt(data2.getString("neck"));
                            int f_arms = Integer.parseInt(data2.getString("f_arms"));
                            int b_arms = Integer.parseInt(data2.getString("b_arms"));
                            int hip = Integer.parseInt(data2.getString("hip"));
                            int aid = Integer.parseInt(data2.getString("aid"));
                            int base_muscle = Integer.parseInt(data2.getString("base_muscle"));
                            int barbell = Integer.parseInt(data2.getString("barbell"));
                            int dumbbells = Integer.parseInt(data2.getString("dumbbells"));
                            int kettlebells = Integer.parseInt(data2.getString("kettlebells"));
                            int bands = Integer.parseInt(data2.getString("bands"));
                            int machine = Integer.parseInt(data2.getString("machine"));
                            int cable = Integer.parseInt(data2.getString("cable"));
                            int ez_bar = Integer.parseInt(data2.getString("ez_bar"));
                            int medicine_ball = Integer.parseInt(data2.getString("medicine_ball"));
                            int bench = Integer.parseInt(data2.getString("bench"));
                            int pull_up_bar = Integer.parseInt(data2.getString("pull_up_bar"));
                            int weight_plate = Integer.parseInt(data2.getString("weight_plate"));
                            int rope = Integer.parseInt(data2.getString("rope"));
                            int weightedbelt = Integer.parseInt(data2.getString("weightedbelt"));
                            int parallelbars = Integer.parseInt(data2.getString("parallelbars"));
                            int sandbag = Integer.parseInt(data2.getString("sandbag"));
                            int box = Integer.parseInt(data2.getString("box"));
                            int swiss_bal = Integer.parseInt(data2.getString("swiss_bal"));
                            int foam_roller = Integer.parseInt(data2.getString("foam_roller"));
                            int jump_rope = Integer.parseInt(data2.getString("jump_rope"));
                            int suspension_strap = Integer.parseInt(data2.getString("suspension_strap"));
                            int other = Integer.parseInt(data2.getString("other"));
                            movement = new MovementIntro(moveId,moveName,moveNameEn,moveDifficulty,1);
                            muscle = new Muscle(moveId, cardio, shoulders, chest, arms, back, legs, abs, neck, f_arms, b_arms, hip, aid, base_muscle);
                            equipment = new Equipment(moveId, barbell, dumbbells, kettlebells, bands, machine, cable, ez_bar, medicine_ball, bench, pull_up_bar, weight_plate, rope, weightedbelt, parallelbars, sandbag, box, swiss_bal, foam_roller, jump_rope, suspension_strap, other);
                            // The three lists stay index-aligned: entry i in each describes the
                            // same move. The save phase writes them together.
                            movementList.add(movement);
                            muscleList.add(muscle);
                            equipmentList.add(equipment);

                            // The per-image share is recomputed on each pass, so after the loop it
                            // equals 100 divided by the full count. For 40 moves each image adds
                            // 2.5, and after 3 images the bar shows (int) 7.5 = 7.
                            if (!movementList.isEmpty())
                            {
                                downloadPerBase = 100/(float)movementList.size();
                            }
                            downloadPerVal=0;
                            downloadPerTxt.setText(getString(R.string.downloading_move_data));
                        }

                        // The queue holds every downloaded move id in server order; ids whose
                        // image file already exists are skipped later without a request.
                        introImagesList = new ArrayList<>();
                        for (int i=0 ; i< movementList.size() ; i++)
                        {
                            introImagesList.add(movementList.get(i).getMoveId()+"");
                        }
                        downloadIntroImagesPrimary(alertDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    acceptBtn.setText(getString(R.string.download_move));
                    acceptBtn.setEnabled(true);
                    progressLayout.setVisibility(View.GONE);
                    Timber.tag("catch").i(e.getMessage());
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                String errorString = VolleyErrorHelper.getMessage(error, TrainingFilterActivity.this);
                Timber.tag("dbError:").i(errorString);
                acceptBtn.setText(getString(R.string.download_move));
                acceptBtn.setEnabled(true);
                progressLayout.setVisibility(View.GONE);
                // The helper's result decides the message: "1" shows the server-no-response text,
                // and any other value shows the no-connection text. In both cases the button is
                // re-enabled first.
                if (errorString.equals("1"))
                {
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }else
                {
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        };

        // POST to the coach endpoint. The server operation is chosen by funcName, and the request
        // is authorized with the stored token.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {

                Map<String, String> params = new HashMap<>();
                params.put("funcName","get_primary_moves_new");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // Each attempt may wait up to 10 seconds, with Volley's default retry count and backoff
        // multiplier.
        int socketTimeout = 10000;  // time out 10 Seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Asks the server for its move count and compares it with the local count. The result is a
     * green icon, stored update flags, or a direct start of the update when the user asked for it.
     */
    public void checkMoveUpdates()
    {
        // The stop animation is loaded once and started on each exit path below, so the spinning
        // icon settles whatever the outcome.
        animationRepeatStop = AnimationUtils.loadAnimation(TrainingFilterActivity.this,R.anim.rotation_repeat_stop);
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("checkMoveUpdates").i("["+response+"]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1"))
                    {
                        updateIcon.startAnimation(animationRepeatStop);
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TrainingFilterActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        },500);
                    }
                    else if (state.equals("0"))
                    {
                        updateIcon.startAnimation(animationRepeatStop);
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.error_checking_update), Toast.LENGTH_SHORT).show();
                    }else
                    {
                        // Any successful response restarts the automatic-check counter at 1.
                        Extras.getInstance().saveUpdateChecker(1);
                        serverMovesNum = Integer.parseInt(jsonObject.getString("data"));
                        databaseHandler.open();
                        sqlMovesNum = databaseHandler.getMoveListCount();
                        databaseHandler.close();
                        Timber.tag("serverMovesNum").i(serverMovesNum+"");
                        Timber.tag("sqlMovesNum").i(sqlMovesNum+"");
                        // A local count of 0 means no baseline exists to compare against, so an
                        // error message is shown instead of an update.
                        if (!(sqlMovesNum ==0))
                        {
                            // For example, 120 on the server and 100 locally give an update number
                            // of 20. It is stored as the string "20" for the tooltip, and both
                            // update flags are raised.
                            if (serverMovesNum>sqlMovesNum)
                            {
                                updateIcon.setImageResource(R.drawable.update_icon_green);
                                int updateNumber = serverMovesNum - sqlMovesNum;
                                Extras.getInstance().saveUpdateNumber(updateNumber+"");
                                Extras.getInstance().saveUpdateAvailable(true);
                                Extras.getInstance().saveUpdateAvailableDialog(true);
                                // Only a user-started check opens the update dialog; the automatic
                                // check stops after marking the update.
                                if (startUpdate)
                                {
                                    authentication();
                                }
                            }
                            else
                            {
                                Extras.getInstance().saveUpdateAvailable(false);
                                Extras.getInstance().saveUpdateAvailableDialog(false);
                                Extras.getInstance().saveUpdateChecker(1);
                                Toast.makeText(TrainingFilterActivity.this, getString(R.string.checking_update_ok), Toast.LENGTH_SHORT).show();

                            }
                            updateIcon.startAnimation(animationRepeatStop);
                        }
                        else
                        {
                            updateIcon.startAnimation(animationRepeatStop);
                            Toast.makeText(TrainingFilterActivity.this, getString(R.string.error_checking_update), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    updateIcon.startAnimation(animationRepeatStop);
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // The helper's message is not used on this path; the only visible effect is that
                // the icon stops spinning.
                VolleyErrorHelper.getMessage(error, TrainingFilterActivity.this);
                updateIcon.startAnimation(animationRepeatStop);
            }
        };
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("funcName","check_move_updates");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        int socketTimeout = 10000;  // time out 10 Seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Fetches the moves that are newer than the local maximum id and fills the same three lists as
     * getPrimaryMoves. The given dialog is dismissed on every failure path and, on success, later
     * in downloadIntroImagesUpdate.
     */
    public void movesUpdate(AlertDialog alertDialog)
    {
        movementList = new ArrayList<>();
        muscleList = new ArrayList<>();
        equipmentList = new ArrayList<>();
        databaseHandler.open();
        // The highest stored move id is read before the request and sent as maximumId, so the
        // server can tell which moves the device already has.
        maximumId = databaseHandler.getMoveListMaxId();
        databaseHandler.close();
        Timber.tag("maximumId").i(maximumId+"");
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("movesUpdate").i("["+response+"]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1"))
                    {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TrainingFilterActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        },500);
                    }else if (state.equals("0"))
                    {
                        Toast.makeText(TrainingFilterActivity.this, getString(R.string.error_gettting_update), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                    else if (state.equals("1"))
                    {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        Timber.tag("data1").i(jsonArray.toString());
                        // Uses the same field-by-field parse as the primary download, but without
                        // any progress bar updates.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject data2 = jsonArray.getJSONObject(i);
                            int moveId = Integer.parseInt(data2.getString("moveId"));
                            String moveName = data2.getString("moveName");
                            String moveNameEn = data2.getString("moveNameEn");
                            int moveDifficulty = Integer.parseInt(data2.getString("moveDifficulty"));
                            int cardio = Integer.parseInt(data2.getString("cardio"));
                            int shoulders = Integer.parseInt(data2.getString("shoulders"));
                            int chest = Integer.parseInt(data2.getString("chest"));
                            int arms = Integer.parseInt(data2.getString("arms"));
                            int back = Integer.parseInt(data2.getString("back"));
                            int legs = Integer.parseInt(data2.getString("legs"));
                            int abs = Integer.parseInt(data2.getString("abs"));
                            int neck = Integer.parseInt(data2.getString("neck"));
                            int f_arms = Integer.parseInt(data2.getString("f_arms"));
                            int b_arms = Integer.parseInt(data2.getString("b_arms"));
                            int hip = Integer.parseInt(data2.getString("hip"));
                            int aid = Integer.parseInt(data2.getString("aid"));
                            int base_muscle = Integer.parseInt(data2.getString("base_muscle"));
                            int barbell = Integer.parseInt(data2.getString("barbell"));
                            int dumbbells = Integer.parseInt(data2.getString("dumbbells"));
                            int kettlebells = Integer.parseInt(data2.getString("kettlebells"));
                            int bands = Integer.parseInt(data2.getString("bands"));
                            int machine = Integer.parseInt(data2.getString("machine"));
                            int cable = Integer.parseInt(data2.getString("cable"));
                            int ez_bar = Integer.parseInt(data2.getString("ez_bar"));
                            int medicine_ball = Integer.parseInt(data2.getString("medicine_ball"));
                            int bench = Integer.parseInt(data2.getString("bench"));
                            int pull_up_bar = Integer.parseInt(data2.getString("pull_up_bar"));
                            int weight_plate = Integer.parseInt(data2.getString("weight_plate"));
                            int rope = Integer.parseInt(data2.getString("rope"));
                            int weightedbelt = Integer.parseInt(data2.getString("weightedbelt"));
                            int parallelbars = Integer.parseInt(data2.getString("parallelbars"));
                            int sandbag = Integer.parseInt(data2.getString("sandbag"));
                            int box = Integer.parseInt(data2.getString("box"));
                            int swiss_bal = Integer.parseInt(data2.getString("swiss_bal"));
                            int foam_roller = Integer.parseInt(data2.getString("foam_roller"));
                            int jump_rope = Integer.parseInt(data2.getString("jump_rope"));
                            int suspension_strap = Integer.parseInt(data2.getString("suspension_strap"));
                            int other = Integer.parseInt(data2.getString("other"));
                            movement = new MovementIntro(moveId,moveName,moveNameEn,moveDifficulty,1);
                            muscle = new Muscle(moveId, cardio, shoulders, chest, arms, back, legs, abs, neck, f_arms, b_arms, hip, aid, base_muscle);
                            equipment = new Equipment(moveId, barbell, dumbbells, kettlebells, bands, machine, cable, ez_bar, medicine_ball, bench, pull_up_bar, weight_plate, rope, weightedbelt, parallelbars, sandbag, box, swiss_bal, foam_roller, jump_rope, suspension_strap, other);
                            movementList.add(movement);
                            muscleList.add(muscle);
                            equipmentList.add(equipment);
                        }
                        Timber.tag("addToMoves3").i(movementList.size()+"");
                        introImagesList = new ArrayList<>();
                        for (int i=0 ; i< movementList.size() ; i++)
                        {
                            introImagesList.add(movementList.get(i).getMoveId()+"");
                        }
                        // Hands over to the image phase, which ends by saving the lists and
                        // showing the new moves.
                        downloadIntroImagesUpdate(alertDialog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorString = VolleyErrorHelper.getMessage(error, TrainingFilterActivity.this);
                Timber.tag("dbError:").i(errorString);
                // Both error branches dismiss the loading dialog first and differ only in the
                // message shown.
                if (errorString.equals("1"))
                {
                    alertDialog.dismiss();
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }else
                {
                    alertDialog.dismiss();
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();

                }
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener)
        {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<>();
                params.put("funcName","moves_update");
                params.put("authtoken", Extras.getInstance().getTokenId());
                // maximumId is read when Volley builds the body, after the database lookup above
                // has set it.
                params.put("maximumId", maximumId+"");
                return params;
            }
        };
        int socketTimeout = 10000;  // time out 10 Seconds
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        stringRequest.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Walks the queue from its head. A move whose image file already exists is removed and the
     * walk recurses to the next id, so the recursion depth equals the run of existing files. A
     * missing file starts a download for that id and leaves it at the head. An empty queue moves
     * on to the save phase.
     */
    public void checkIntroImagePrimaryExists()
    {
        if (!introImagesList.isEmpty())
        {
            // getDir returns the app-private directory with this name, creating it when it does
            // not exist.
            File directory = this.getDir("introImages", Context.MODE_PRIVATE);
            File typePath = new File(directory, introImagesList.get(0));
            if(typePath.exists()){
                Timber.tag("fileExist").i(typePath.getAbsolutePath());
                // The existing file counts toward progress just like a downloaded one, so the bar
                // still reaches its full share.
                introImagesList.remove(0);
                downloadPerVal += downloadPerBase;
                progressBar.setProgress((int) downloadPerVal);
                checkIntroImagePrimaryExists();
            }else
            {
                // Progress advances before the download starts, so the bar counts this image as
                // soon as its download begins.
                downloadPerVal += downloadPerBase;
                progressBar.setProgress((int) downloadPerVal);
                // Once the user has left through the back key, no new download is started and the
                // walk stops here.
                if (!cancelDownload)
                {
                    // The download task receives the head id, the dialog currently in alertDialog
                    // and the value 1; the update path passes 2 instead.
                    DownloadTaskHttp_File downloadTaskHttp = new DownloadTaskHttp_File(this, introImagesList.get(0),alertDialog,1);
                }
            }
        }else
        {
            downloadIntroImagesPrimary(alertDialog);
        }
    }

    /**
     * Same walk as the primary version, but it updates no progress bar and ignores cancelDownload.
     */
    public void checkIntroImageUpdateExists()
    {
        if (!introImagesList.isEmpty())
        {
            File directory = this.getDir("introImages", Context.MODE_PRIVATE);
            File typePath = new File(directory, introImagesList.get(0));
            if(typePath.exists()){
                Timber.tag("fileExist").i(typePath.getAbsolutePath());
                introImagesList.remove(0);
                checkIntroImageUpdateExists();
            }else
            {
                DownloadTaskHttp_File downloadTaskHttp = new DownloadTaskHttp_File(this, introImagesList.get(0),alertDialog,2);
            }
        }else
        {
            downloadIntroImagesUpdate(alertDialog);
        }
    }

    /**
     * Entry point of the primary image phase, reached both after the catalogue arrives and from
     * the retry button. A non-empty queue goes to the checker, and an empty queue starts saving.
     */
    public void downloadIntroImagesPrimary(AlertDialog alertDialog)
    {
        if (!introImagesList.isEmpty())
        {
            checkIntroImagePrimaryExists();
        }else
        {
            downloadPerTxt.setText(getString(R.string.saving_move_data));
            // The save has no measurable progress, so the bar switches to indeterminate while the
            // database is written.
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.color_green), PorterDuff.Mode.SRC_IN);
            // The Handler is created on the main looper before the thread starts, so the worker's
            // later handler.obtainMessage() finds it set and the completion code runs on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The primary flag is cleared only after all three lists are saved. A run
                    // interrupted before this point shows the download dialog again on the next
                    // launch.
                    Extras.getInstance().savePrimaryMoveCountFlag(false);
                    if (yoYoDownload != null)
                    {
                        yoYoDownload.stop();
                    }
                    Toast.makeText(TrainingFilterActivity.this, getString(R.string.checking_get_done), Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    if (Extras.getInstance().getTrainingProgramFilter()){
                        activityIntro();
                    }
                    // The button and progress area are restored in case the dialog is shown again.
                    acceptBtn.setEnabled(true);
                    progressLayout.setVisibility(View.GONE);
                }
            };
            // Database writes run off the UI thread in a fixed order of moves, muscles, then
            // equipment. A single message then signals that the worker is done.
            new  Thread(new Runnable() {
                @Override
                public void run() {
                    databaseHandler.open();
                    databaseHandler.addToMovesItemList(movementList);
                    databaseHandler.addToMovesMuscleList(muscleList);
                    databaseHandler.addToMovesEquipmentList(equipmentList);
                    databaseHandler.close();
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * Update counterpart of downloadIntroImagesPrimary: an empty queue saves the three lists on a
     * worker thread and then, on the main looper, clears the update state.
     */
    public void downloadIntroImagesUpdate(AlertDialog alertDialog)
    {
        if (!introImagesList.isEmpty())
        {
            checkIntroImageUpdateExists();
        }else
        {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The icon returns to its normal image, both update flags are cleared, and the
                    // check counter restarts at 1, matching an up-to-date check.
                    updateIcon.setImageResource(R.drawable.update_icon);
                    Extras.getInstance().saveUpdateAvailable(false);
                    Extras.getInstance().saveUpdateAvailableDialog(false);
                    Extras.getInstance().saveUpdateChecker(1);
                    alertDialog.dismiss();
                    // The summary dialog lists movementList, which still holds exactly the moves
                    // downloaded in this update.
                    showNewMovesDialog();
                }
            };
            new  Thread(new Runnable() {
                @Override
                public void run() {
                    databaseHandler.open();
                    databaseHandler.addToMovesItemList(movementList);
                    databaseHandler.addToMovesMuscleList(muscleList);
                    databaseHandler.addToMovesEquipmentList(equipmentList);
                    databaseHandler.close();
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    // network Connection
    public boolean isConnectingToInternet()
    {
        // A missing active network gives null, which is reported as not connected, as is a network
        // that exists but is not connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Shared by the first-download dialog and the profile prompt. It reads the alertDialog field
     * when the key arrives, so it always closes the dialog stored last.
     */
    private DialogInterface.OnKeyListener dialogWelcomeNavigationOnKey = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss();
                // Setting cancelDownload before finishing stops checkIntroImagePrimaryExists from
                // starting further downloads for missing images.
                cancelDownload=true;
                finish();
                // Returning true consumes the back key, so the dialog's default back handling
                // never runs; every other key returns false and is handled normally.
                return true; // disable action
            }
            return false; // Process other events
        }
    };

    /**
     * Shows a non-cancelable loading dialog and starts movesUpdate with it. The dialog closes on
     * any failure in movesUpdate, or after the save in downloadIntroImagesUpdate.
     */
    public void authentication()
    {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialog2View = li.inflate(R.layout.alert_dialog_authentication2, null);
        builder = new AlertDialog.Builder(this);
        // set the custom layout
        builder.setView(dialog2View);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // change alert dialog RTL
        if (alertDialog.getWindow() != null)
        {
            View decorView = alertDialog.getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        databaseLoadingImg = dialog2View.findViewById(R.id.database_loading_img);
        pleaseWaitTxt = dialog2View.findViewById(R.id.please_wait_txt);
        shimmerLayout = dialog2View.findViewById(R.id.shimmerImage1);

        // Show loading logo
        GlideDrawableImageViewTarget imageViewTarget3 = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // The loading logo goes through a GlideDrawableImageViewTarget with the memory cache
        // skipped, so it is decoded again each time the dialog opens.
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .skipMemoryCache(true)
                .into(imageViewTarget3);
        // Show pleasing loading shimmer effect
        shimmerLayout.startShimmerAnimation();
        movesUpdate(alertDialog);
    }

    /**
     * Shows the moves saved by the last update in a cancelable dialog sized relative to the
     * screen.
     */
    public void showNewMovesDialog()
    {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialog2View = li.inflate(R.layout.alert_dialog_item_new, null);
        recyclerNewMoves = dialog2View.findViewById(R.id.itemSelectRecycler);
        recyclerNewMoves.setLayoutManager(new LinearLayoutManager(this));
        cancelBtn = (TextView) dialog2View.findViewById(R.id.close_btn);
        moveNum = (TextView) dialog2View.findViewById(R.id.move_num);
        alertTitle = (TextView) dialog2View.findViewById(R.id.title_name);
        alertTitle.setText(getString(R.string.update_done_title));
        builder = new AlertDialog.Builder(this);
        // set the custom layout
        builder.setView(dialog2View);
        builder.setCancelable(true);
        alertDialog = builder.create();
        // change alert dialog RTL
        if (alertDialog.getWindow() != null)
        {
            View decorView = alertDialog.getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The count comes from movementList, which at this point holds only the moves fetched by
        // movesUpdate.
        String moves = movementList.size() + " " + getString(R.string.total_moves);
        moveNum.setText(moves);
        newMovesAdapter = new NewMovesAdapter(movementList,this,recyclerNewMoves);
        recyclerNewMoves.setAdapter(newMovesAdapter);

        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        float dpWidth  = new ScreenSize(this).getDpwith();
        double w ;
        // Screens under 700 dp wide use 4.5/5 = 90% of the pixel width, and wider screens use
        // 2.8/5 = 56%.
        if (dpWidth < 700)
        {
            w = 4.5;
        }else
        {
            w = 2.8;
        }
        // For a 1080 x 1920 px screen under 700 dp, the window becomes 972 x 1536 px.
        double width2 = width * (w/5);
        double height2 = height * 0.8;

        // The size is set after show(), once the dialog window exists, and overrides its default
        // layout size.
        alertDialog.getWindow().setLayout((int)width2, (int)height2);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });

    }

    /**
     * Shown when the primary download returns "-2". Both buttons close the dialog and finish this
     * activity, and back is routed through dialogWelcomeNavigationOnKey.
     */
    public void fillProfileAlert()
    {
        LayoutInflater li = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View dialog2View = li.inflate(R.layout.alert_dialog_fill_profile, null);
        builder = new AlertDialog.Builder(this);
        // set the custom layout
        builder.setView(dialog2View);
        builder.setCancelable(false);
        alertDialog = builder.create();
        // change alert dialog RTL
        if (alertDialog.getWindow() != null)
        {
            View decorView = alertDialog.getWindow().getDecorView();
            decorView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // locked button back dialog ...
        alertDialog.setOnKeyListener(dialogWelcomeNavigationOnKey);
        ImageView coachVerifyImg = dialog2View.findViewById(R.id.coach_verify);
        acceptBtn = dialog2View.findViewById(R.id.accept_btn);
        dismissBtn = dialog2View.findViewById(R.id.dismiss_btn);
        alertTitle = dialog2View.findViewById(R.id.alert_title);
        alertTxt = dialog2View.findViewById(R.id.alert_text);
        alertTitle.setText(getString(R.string.fill_profile_data_title6));
        alertTxt.setText(getString(R.string.fill_profile_data6));
        coachVerifyImg.setImageResource(R.drawable.coach_wait);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent = new Intent(TrainingFilterActivity.this, Coach_ProfileActivity.class);
                intent.putExtra("exitType", "2");
                // The profile screen is opened as the only activity in a new task, with exitType
                // "2", and this activity is then finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                finish();
            }
        });
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Shows the modal tooltip anchored below the update icon with the stored update count. Any
     * earlier tooltip is dismissed first, so repeated calls keep only one on screen.
     */
    public void tooltipShow()
    {
        if (simpleTooltip!=null)
        {
            simpleTooltip.dismiss();
        }
        // The count is the string saved by checkMoveUpdates, for example "20", followed by a space
        // and the label.
        String message = Extras.getInstance().getUpdateNumber()+" "+getString(R.string.update_move_value);
        simpleTooltip = new SimpleTooltip.Builder(this)
                .anchorView(updateIcon)
                .contentView(R.layout.tooltip,R.id.tooltip_txt)
                .text(message)
                .gravity(Gravity.BOTTOM)
                .animated(true)
                .modal(true)
                .backgroundColor(getResources().getColor(R.color.color_green))
                .arrowColor(getResources().getColor(R.color.color_green))
                .transparentOverlay(true)
                .build();
        simpleTooltip.show();
    }

    /**
     * Sets the apply button's label: the filter label when any muscle, equipment or difficulty is
     * selected, otherwise the search label. The source flags in type are not considered.
     */
    public void applyFilterTxt()
    {
        boolean musIsCheck = false;
        for (int i=0;i<allMoveMuscles.size();i++)
        {
            if (allMoveMuscles.get(i).getCheck()==1)
            {
               musIsCheck = true;
               break;
            }
        }
        // Equipment is examined only when no muscle is selected, since a single selection already
        // decides the label.
        if (!musIsCheck && !allMoveEquipments.isEmpty())
        {
            for (int i=0;i<allMoveEquipments.size();i++)
            {
                if (allMoveEquipments.get(i).getCheck()==1)
                {
                    musIsCheck = true;
                    break;
                }
            }
        }
        if (!musIsCheck)
        {
            // Difficulty is examined last and only if neither muscles nor equipment gave a
            // selection.
            for (int i=0;i<diff.length;i++)
            {
                if (diff[i]==1)
                {
                    musIsCheck = true;
                    break;
                }
            }
        }

        if (musIsCheck)
        {
            applyFilter.setText(getString(R.string.filter_list_btn));
        }else
        {
            applyFilter.setText(getString(R.string.search_list_btn));
        }
    }

    /**
     * Runs the three-step guided tour over the apply button, favourites icon and update icon, in
     * that order. The stored flag is cleared only when the whole sequence finishes.
     */
    public void activityIntro()
    {
        // Both typefaces are loaded from assets on each call and shared by all three targets: bold
        // for titles, regular for descriptions.
        Typeface typefaceLight = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum).ttf");
        Typeface typefaceBold = Typeface.createFromAsset(getAssets(),"IRANSans(FaNum)_Bold.ttf");
        // Repeats the caller's check, so calling this method directly does nothing once the tour
        // has been completed.
        if (Extras.getInstance().getTrainingProgramFilter()){
            TapTargetSequence sequence = new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(applyFilter,getString(R.string.training_program_filter_intro_title_1),getString(R.string.training_program_filter_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typefaceBold)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(typefaceLight)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(80),

                            TapTarget.forView(favIcon,getString(R.string.training_program_filter_intro_title_2),getString(R.string.training_program_filter_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typefaceBold)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(typefaceLight)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(40),

                            TapTarget.forView(updateIcon,getString(R.string.training_program_filter_intro_title_3),getString(R.string.training_program_filter_intro_txt_3))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(typefaceBold)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(typefaceLight)  // Specify a typeface for the text
                                    .dimColor(R.color.screenBackground)            // If set, will dim behind the view with 30% opacity of the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(40)
                    ).listener(new TapTargetSequence.Listener() {
                        // This listener will tell us when interesting(tm) events happen in regards
                        // to the sequence
                        @Override
                        public void onSequenceFinish() {
                            // Each target is non-cancelable, so the tour can only end by
                            // finishing. Clearing the flag here keeps it from showing again on
                            // later visits.
                            Extras.getInstance().saveTrainingProgramFilter(false);
                        }
                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                        }
                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {
                        }
                    });
            sequence.start();
        }
    }

}
