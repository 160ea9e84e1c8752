/*
 * Shows one exercise move created by a coach, fetched by id from the server and rendered into a
 * collapsing-toolbar screen with a video, difficulty badge, muscle and equipment lists, and a
 * coach card. onCreate reads the move id from the intent, binds views and calls loadData. loadData
 * checks connectivity and calls recieveDataFromServer, which posts a Volley request and copies the
 * first record of the reply into the shared data_move map. fetchData and its three list helpers
 * then read that map, so they must only run after it has been filled. Four layouts (main, loading,
 * no-internet, server error) are switched so that normally one of them is visible, and both retry
 * buttons restart at loadData.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.florent37.shapeofview.shapes.CircleView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DateConverter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrainingCoachItemActivity extends AppCompatActivity {

    private ImageView backBtn, itemDifficultyImg, avatar, loading2;
    private TextView moveItemName, musclesWorked, coachName, coachDesc, musclesMain, equipmentNeeded;
    private JustifiedTextView itemDescription;
    private LinearLayout coachLayout;
    private CircleView circle;
    private CoordinatorLayout mainLayout;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private JZVideoPlayerStandard videoPlayer;
    private Display display;

    private int moveId;
    /**
     * String values of the fetched move, keyed by the JSON field names; recieveDataFromServer
     * writes every key that fetchData and the list helpers read, so a lookup there never returns
     * null when they are called from that path.
     */
    private HashMap<String, String> data_move = new HashMap<>();

    /**
     * Only the value "-1" lets a tap on the coach card or avatar open the coach profile; the empty
     * default, kept when no extras arrive, disables it.
     */
    private String showProf = "";
    private int currentApiVersion;
    private Button tryAgainBtn, tryServerBtn;

    private boolean firstRun = true, videoSet = false;

    /**
     * Read once when the activity object is built and used for the media URLs in fetchData,
     * whereas the request parameters read the token again at send time.
     */
    private String token = Extras.getInstance().getTokenId();
    /**
     * Reused by fetchData to get the current year, month and day for the coach age calculation.
     */
    private Calendar calendar = Calendar.getInstance();
    private Toolbar toolbar;
    private ShimmerLayout shimmerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_coach_item);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks the screen to portrait on every API level except 26 (O), where the requested
        // orientation is left unchanged.
        if (currentApiVersion != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        final int flags;
        // Hides the navigation bar in sticky immersive mode on API 19 and above;
        // onWindowFocusChanged applies the same flags again when the window regains focus.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            // This work only for android 4.4+

            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(flags);
            // Re-apply the immersive flags whenever the system UI becomes visible again
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The listener tests only the FULLSCREEN bit of the reported visibility;
                    // whenever that bit is clear the same navigation-hiding flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }

        display = getWindowManager().getDefaultDisplay();


        //Intent Extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The move id arrives as a String extra and is parsed here, so a non-numeric value
            // throws NumberFormatException; without extras moveId stays 0 and showProf stays
            // empty.
            moveId = Integer.parseInt(extras.getString("moveId"));
            showProf = extras.getString("showProf");
        }


        // Must run before anything else touches the view fields, because initCustomToolbar,
        // loadData and the retry listeners all use references assigned there.
        findViews();

        firstRun = true;
        videoSet = false;

        // Plays the animated loading drawable inside the loading2 image while the request is in
        // flight; the shimmer effect is started right after.
        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(gifImage);

        shimmerLayout.startShimmerAnimation();

        initCollapsingToolbar();
        initCustomToolbar();

        // Starts the first fetch; on success recieveDataFromServer makes the main layout visible,
        // otherwise one of the error layouts with a retry button.
        loadData();

        //retry loading the data
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        setSupportActionBar(toolbar);

        // Runs the one-time difficulty tutorial after the views exist, since the tap target is
        // anchored to the difficulty image found by id.
        activityIntro();

    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_id);
        // A single space as title keeps the collapsing toolbar from showing any title text.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_id);
        appBarLayout.setExpanded(true);

        // tracking whether the toolbar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout1, int verticalOffset) {
                // Refreshes scrollRange from the app bar's total scroll range; since every integer
                // is either below 0 or above -1, this happens on each offset callback.
                if (scrollRange + verticalOffset < 0 | scrollRange + verticalOffset > -1) {
                    scrollRange = appBarLayout1.getTotalScrollRange();
                }
                // The offset is zero when expanded and reaches minus the total range when fully
                // collapsed, e.g. range 400 and offset -400 sum to 0.
                if (scrollRange + verticalOffset == 0) {
                    // Collapsed
                    isShow = true;
                } else if (isShow) {
                    isShow = false;
                }
            }

        });
    }

    private void initCustomToolbar() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // JZVideoPlayer.backPress() returns true when the player consumed the press, in
                // which case the activity stays open; otherwise the screen closes.
                if (JZVideoPlayer.backPress()) {
                    // Do nothing.
                    Timber.tag("finish").i("1");
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * App intro
     */
    public void activityIntro() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");

        // The tutorial appears only while Extras reports the difficulty flag as true; tapping the
        // target stores false through saveDiffLevel.
        if (Extras.getInstance().getDifLevel()) {

            TapTargetView.showFor(this,                 // `this` is an Activity
                    TapTarget.forView(findViewById(R.id.item_difficulty_img), getString(R.string.difficulty_level), getString(R.string.difficulty_level_txt))
                            .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.9f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.white)   // Specify a color for the target circle
                            .titleTextSize(24)                  // Specify the size (in sp) of the title text
                            .titleTextColor(R.color.white)      // Specify the color of the title text
                            .titleTypeface(typeFaceBold)
                            .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                            .descriptionTextAlpha(1.0f)
                            .descriptionTextColor(R.color.white)  // Specify the color of the description text
                            .textColor(R.color.white)            // Specify a color for both the title and description text
                            .textTypeface(typeFace)
                            .dimColor(R.color.screenBackground)            // Dim behind the view with the given color
                            .drawShadow(true)                   // Whether to draw a drop shadow or not
                            .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(60),                  // Specify the target radius (in dp)
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveDiffLevel(false);
                            super.onTargetClick(view);
                        }
                    });


        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is first wrapped by LocaleManager and the result is then wrapped by
        // ViewPump, so both wrappers apply to every view this activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * fetching base muscle name in this method
     **/

    public void fetchBaseMuscleName() {

        String name, base_muscle;

        name = "";
        // base_muscle holds a single numeric code, so at most one of the checks below matches; a
        // code with no branch, such as "8", leaves the text empty.
        base_muscle = data_move.get("base_muscle");

        if (base_muscle.equals("1")) {
            name += getString(R.string.cardio) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("2")) {
            name += getString(R.string.shoulders) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("3")) {
            name += getString(R.string.chest) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("4")) {
            name += getString(R.string.arms) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("5")) {
            name += getString(R.string.back) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("6")) {
            name += getString(R.string.legs) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("7")) {
            name += getString(R.string.abs) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("9")) {
            name += getString(R.string.f_arms) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("10")) {
            name += getString(R.string.b_arms) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("11")) {
            name += getString(R.string.hip) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("12")) {
            name += getString(R.string.aid) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("13")) {
            name += getString(R.string.neck) + getString(R.string.coma) + " ";
        }

        if (!name.equals("")) {
            // Each appended label ends with the coma string plus a space, and this cut drops the
            // last two characters; with a one-character comma, "Chest, " becomes "Chest".
            name = name.substring(0, name.length() - 2);
        }

        musclesMain.setText(name);
    }

    /**
     * fetching data in this method
     **/
    public void fetchData() {
        moveItemName.setText(data_move.get("name"));   // move name

        // Codes "1" to "4" pick the easy, medium, hard and elite badge; any other value leaves the
        // difficulty image as it was.
        String difficulty = data_move.get("difficulty");   //difficulty Lavel
        // Fills the primary-muscle, worked-muscle and equipment text views from data_move before
        // the rest of the card is rendered.
        fetchBaseMuscleName();
        fetchMuscleNames();
        fetchEquipmentsNames();

        if (difficulty.equals("1")) {
            // Disk and memory caching are both turned off for this and the other images loaded
            // here, so each display reloads the source.
            Glide.with(this)
                    .load(R.drawable.movement_level_easy)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficulty.equals("2")) {
            Glide.with(this)
                    .load(R.drawable.movement_level_medium)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficulty.equals("3")) {
            Glide.with(this)
                    .load(R.drawable.movement_level_hard)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficulty.equals("4")) {
            Glide.with(this)
                    .load(R.drawable.movement_level_elite)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(itemDifficultyImg);
        }

        itemDescription.setText(data_move.get("desc"));

        // The video and thumbnail URLs share one pattern: a constant prefix, the token, then the
        // move id passed as both moveId and fileName.
        String videoUrl = Constants.SHOW_COACH_MOVE_VIDEO_URL_1 + token + "&moveId=" + moveId + "&fileName=" + moveId;
        String thumbUrl = Constants.SHOW_COACH_MOVE_IMAGE_URL_1 + token + "&moveId=" + moveId + "&fileName=" + moveId;

        // the url carries the auth token, so only the move id is logged
        Timber.tag("videoUrl").i("moveId=" + moveId);

        //setting up the video player
        videoPlayer.setUp(videoUrl, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL);
        // Records that the player now has a source; the player is set up only after a successful
        // fetch.
        videoSet = true;
        Glide.with(this)
                .load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(videoPlayer.thumbImageView);

        // FIT_CENTER shows the whole thumbnail inside the player frame without cropping.
        videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        // The avatar URL uses the coach id and the stored image name with "_thumb" appended; the
        // profile icon shows while it loads.
        String userImageUrl = Constants.SHOW_COACH_IMAGE_URL_1 + token + "&coachId=" + data_move.get("coachId") + "&fileName=" + data_move.get("coachImg") + "_thumb";
        Glide.with(this)
                .load(userImageUrl)
                .placeholder(R.drawable.profile_icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(avatar);

        //get Coach name
        coachName.setText(data_move.get("coachName"));

        //get Coach age & experience
        String coachAge = data_move.get("coachAge");

        // The calendar field is reset to now so the year difference below uses the current date.
        Date date = Calendar.getInstance().getTime();
        calendar.setTime(date);

        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        DateConverter datePersian = new DateConverter();
        // The current year, month and day are passed to DateConverter and only the year it reports
        // afterwards is used.
        datePersian.gregorianToPersian(currentYear, currentMonth, currentDay);
        int persianYear = datePersian.getYear();

        // coachAge is subtracted from that year, so it holds a year number, not an age; if the
        // converted year is Y and coachAge is Y minus 30, the text shows 30. Experience is shown
        // as received.
        String coachExp = (persianYear - Integer.parseInt(coachAge)) + " " + getString(R.string.year) + " " + getString(R.string.coach_age) + getString(R.string.coma) + " " + data_move.get("coachExp") + " " + getString(R.string.year) + " " + getString(R.string.coach_experince2);
        coachDesc.setText(coachExp);

        coachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the coach row and the avatar run the same handler; the video is released
                // before the profile screen is started so playback does not continue behind it.
                if (showProf.equals("-1")) {
                    videoPlayer.release();
                    Intent intent = new Intent(TrainingCoachItemActivity.this, Coach_SeeProfileActivity.class);
                    intent.putExtra("coachUserId", data_move.get("coachId"));
                    intent.putExtra("coachName", data_move.get("coachName"));
                    startActivity(intent);
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showProf.equals("-1")) {
                    videoPlayer.release();
                    Intent intent = new Intent(TrainingCoachItemActivity.this, Coach_SeeProfileActivity.class);
                    intent.putExtra("coachUserId", data_move.get("coachId"));
                    intent.putExtra("coachName", data_move.get("coachName"));
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * fetching Equipment names in this method
     **/
    public void fetchEquipmentsNames() {

        String name = "";

        // An equipment item is listed only when its flag equals "2"; every other value leaves it
        // out. Each key read below is stored by recieveDataFromServer.
        if (data_move.get("barbell").equals("2")) {
            name += getString(R.string.barbell) + getString(R.string.coma) + " ";
        }

        if (data_move.get("dumbbells").equals("2")) {
            name += getString(R.string.dumbbells) + getString(R.string.coma) + " ";
        }

        if (data_move.get("kettlebells").equals("2")) {
            name += getString(R.string.kettlebells) + getString(R.string.coma) + " ";
        }

        if (data_move.get("bands").equals("2")) {
            name += getString(R.string.bands) + getString(R.string.coma) + " ";
        }

        if (data_move.get("machine").equals("2")) {
            name += getString(R.string.machine) + getString(R.string.coma) + " ";
        }

        if (data_move.get("cable").equals("2")) {
            name += getString(R.string.cable) + getString(R.string.coma) + " ";
        }

        if (data_move.get("ez_bar").equals("2")) {
            name += getString(R.string.ez_bar) + getString(R.string.coma) + " ";
        }

        if (data_move.get("medicine_ball").equals("2")) {
            name += getString(R.string.medicine_ball) + getString(R.string.coma) + " ";
        }

        if (data_move.get("bench").equals("2")) {
            name += getString(R.string.bench) + getString(R.string.coma) + " ";
        }

        if (data_move.get("pull_up_bar").equals("2")) {
            name += getString(R.string.pull_up_bar) + getString(R.string.coma) + " ";
        }

        if (data_move.get("weight_plate").equals("2")) {
            name += getString(R.string.weight_plate) + getString(R.string.coma) + " ";
        }

        if (data_move.get("rope").equals("2")) {
            name += getString(R.string.rope) + getString(R.string.coma) + " ";
        }

        if (data_move.get("weightedbelt").equals("2")) {
            name += getString(R.string.weightedbelt) + getString(R.string.coma) + " ";
        }

        if (data_move.get("parallelbars").equals("2")) {
            name += getString(R.string.parallelbars) + getString(R.string.coma) + " ";
        }

        if (data_move.get("sandbag").equals("2")) {
            name += getString(R.string.sandbag) + getString(R.string.coma) + " ";
        }

        if (data_move.get("box").equals("2")) {
            name += getString(R.string.box) + getString(R.string.coma) + " ";
        }

        if (data_move.get("swiss_bal").equals("2")) {
            name += getString(R.string.swiss_bal) + getString(R.string.coma) + " ";
        }

        if (data_move.get("foam_roller").equals("2")) {
            name += getString(R.string.foam_roller) + getString(R.string.coma) + " ";
        }

        if (data_move.get("jump_rope").equals("2")) {
            name += getString(R.string.jump_rope) + getString(R.string.coma) + " ";
        }

        if (data_move.get("suspension_strap").equals("2")) {
            name += getString(R.string.suspension_strap) + getString(R.string.coma) + " ";
        }

        if (data_move.get("other").equals("2")) {
            name += getString(R.string.other) + getString(R.string.coma) + " ";
        }

        if (!name.equals("")) {
            // Same trailing-separator cut as in fetchBaseMuscleName; when no item has flag "2" the
            // move_equips_no message is shown instead.
            name = name.substring(0, name.length() - 2);
        } else {
            name = getString(R.string.move_equips_no);
        }

        equipmentNeeded.setText(name);

    }

    /**
     * fetching muscle names in this method
     **/
    public void fetchMuscleNames() {

        String name = "";

        // Worked muscles follow the same "2" flag rule as equipment, but an empty result leaves
        // the text view blank instead of showing a fallback message.
        if (data_move.get("cardio").equals("2")) {
            name += getString(R.string.cardio) + getString(R.string.coma) + " ";
        }

        if (data_move.get("shoulders").equals("2")) {
            name += getString(R.string.shoulders) + getString(R.string.coma) + " ";
        }

        if (data_move.get("chest").equals("2")) {
            name += getString(R.string.chest) + getString(R.string.coma) + " ";
        }

        if (data_move.get("back").equals("2")) {
            name += getString(R.string.back) + getString(R.string.coma) + " ";
        }

        if (data_move.get("legs").equals("2")) {
            name += getString(R.string.legs) + getString(R.string.coma) + " ";
        }

        if (data_move.get("abs").equals("2")) {
            name += getString(R.string.abs) + getString(R.string.coma) + " ";
        }

        if (data_move.get("neck").equals("2")) {
            name += getString(R.string.neck) + getString(R.string.coma) + " ";
        }

        if (data_move.get("f_arms").equals("2")) {
            name += getString(R.string.f_arms) + getString(R.string.coma) + " ";
        }

        if (data_move.get("b_arms").equals("2")) {
            name += getString(R.string.b_arms) + getString(R.string.coma) + " ";
        }

        if (data_move.get("hip").equals("2")) {
            name += getString(R.string.hip) + getString(R.string.coma) + " ";
        }

        if (data_move.get("aid").equals("2")) {
            name += getString(R.string.aid) + getString(R.string.coma) + " ";
        }

        if (!name.equals("")) {
            name = name.substring(0, name.length() - 2);
        }

        musclesWorked.setText(name);
    }

    /**
     * find views in this method
     **/
    public void findViews() {
        // Every view reference the other methods use is assigned here from the activity layout, so
        // this must run right after setContentView.
        backBtn = (ImageView) findViewById(R.id.back_btn);
        itemDifficultyImg = (ImageView) findViewById(R.id.item_difficulty_img);
        avatar = (ImageView) findViewById(R.id.avatar);

        moveItemName = (TextView) findViewById(R.id.move_item_name);
        musclesWorked = (TextView) findViewById(R.id.muscles_worked);
        musclesMain = (TextView) findViewById(R.id.muscles_main);
        coachName = (TextView) findViewById(R.id.coach_name);
        coachDesc = (TextView) findViewById(R.id.coach_desc);
        itemDescription = (JustifiedTextView) findViewById(R.id.item_description);
        equipmentNeeded = (TextView) findViewById(R.id.equipment_needed);

        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerImage1);

        mainLayout = (CoordinatorLayout) findViewById(R.id.coordinator_main_layout);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        internetAccessLayout = (FrameLayout) findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) findViewById(R.id.server_access_layout);
        coachLayout = (LinearLayout) findViewById(R.id.coach_layout);

        circle = (CircleView) findViewById(R.id.circle);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        loading2 = (ImageView) findViewById(R.id.loading2);

    }

    /**
     * isConnectingToInternet method is for checking that device is connected to internet or not
     **/
    public boolean isConnectingToInternet() {
        // Returns true only when an active network exists and reports itself connected; no network
        // at all yields false.
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                return true;
            }
        }

        return false;
    }

    /**
     * loadData method is for checking network connection and showing the no-internet layout if there is no
     * network connection, otherwise it calls recieveDataFromServer() for getting data from server
     **/
    public void loadData() {
        // Shows exactly one of the four layouts: loading when online, just before the request
        // starts, or the no-internet screen when offline. The main layout stays hidden until a
        // successful reply.
        if (isConnectingToInternet()) {
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            recieveDataFromServer();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the toolbar back button: a press the video player consumes keeps the
        // activity open.
        if (JZVideoPlayer.backPress()) {
            // Do nothing.
            Timber.tag("finish").i("1");
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        /* Cancel pending requests when the activity is finishing */

        if (this.isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onStop() {
        JZVideoPlayer videoPlayer = JZVideoPlayerManager.getCurrentJzvd();

        // Videos are released when the activity stops unless the current player is in fullscreen
        // mode, in which case playback is left alone.
        if (videoPlayer != null && videoPlayer.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.releaseAllVideos();
        }

        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        final int flags;
        // Applied only on gaining focus, so returning from a dialog or another window hides the
        // navigation bar again.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            //get focus of activiy and calling hide navigation

            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

            getWindow().getDecorView().setSystemUiVisibility(flags);

        }

    }

    /**
     * recieveDataFromServer method is for recieving data from server and put that in the data_move map.
     **/
    public void recieveDataFromServer() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr33").i("[" + response + "]");

                try {
                    JSONObject jsonResponse = new JSONObject(response);

                    String state = jsonResponse.getString("state");

                    // State "-1" clears the stored token, shows a message and, 500 ms later, opens
                    // LoginActivity as the root of a new task and closes this screen.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");

                        Toast.makeText(TrainingCoachItemActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(TrainingCoachItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);

                        // Returning here skips every layout change below, so the loading view
                        // stays up until the login screen replaces this one.
                        return;
                    }

                    // With state "0" a message is shown and the server-error layout offers a
                    // retry. The main layout stays hidden until a retry.
                    if (state.equals("0")) {
                        Toast.makeText(TrainingCoachItemActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();
                        loadingRecords.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        // The main layout is shown before parsing; if parsing then throws, the
                        // catch block hides it again and shows the server-error layout.
                        mainLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);

                        // The "data" field is a string holding a JSON array, so it is parsed a
                        // second time into a JSONArray.
                        String data = jsonResponse.getString("data");
                        JSONArray jsonArray = new JSONArray(data);

                        Timber.tag("data1").i(jsonArray.toString());

                        // Only the first record is used; an empty array makes getJSONObject(0)
                        // throw JSONException, which lands in the catch block below.
                        JSONObject move_dec = jsonArray.getJSONObject(0);

                        // getString throws JSONException for a missing field, so a reply lacking
                        // any of these keys leaves data_move partly filled and fetchData is not
                        // called.
                        data_move.put("coachName", move_dec.getString("coachName"));
                        data_move.put("coachExp", move_dec.getString("coachExp"));
                        data_move.put("coachAge", move_dec.getString("coachAge"));
                        data_move.put("coachImg", move_dec.getString("coachImg"));
                        data_move.put("coachId", move_dec.getString("coachId"));

                        data_move.put("name", move_dec.getString("name"));
                        data_move.put("desc", move_dec.getString("desc"));
                        data_move.put("difficulty", move_dec.getString("difficulty"));

                        data_move.put("cardio", move_dec.getString("cardio"));
                        data_move.put("shoulders", move_dec.getString("shoulders"));
                        data_move.put("chest", move_dec.getString("chest"));
                        data_move.put("arms", move_dec.getString("arms"));
                        data_move.put("back", move_dec.getString("back"));
                        data_move.put("legs", move_dec.getString("legs"));
                        data_move.put("abs", move_dec.getString("abs"));
                        data_move.put("neck", move_dec.getString("neck"));

                        data_move.put("f_arms", move_dec.getString("f_arms"));
                        data_move.put("b_arms", move_dec.getString("b_arms"));
                        data_move.put("hip", move_dec.getString("hip"));
                        data_move.put("aid", move_dec.getString("aid"));
                        data_move.put("base_muscle", move_dec.getString("base_muscle"));

                        data_move.put("barbell", move_dec.getString("barbell"));
                        data_move.put("dumbbells", move_dec.getString("dumbbells"));
                        data_move.put("kettlebells", move_dec.getString("kettlebells"));
                        data_move.put("bands", move_dec.getString("bands"));
                        data_move.put("machine", move_dec.getString("machine"));
                        data_move.put("cable", move_dec.getString("cable"));
                        data_move.put("ez_bar", move_dec.getString("ez_bar"));
                        data_move.put("medicine_ball", move_dec.getString("medicine_ball"));
                        data_move.put("bench", move_dec.getString("bench"));
                        data_move.put("pull_up_bar", move_dec.getString("pull_up_bar"));
                        data_move.put("weight_plate", move_dec.getString("weight_plate"));
                        data_move.put("rope", move_dec.getString("rope"));
                        data_move.put("weightedbelt", move_dec.getString("weightedbelt"));
                        data_move.put("parallelbars", move_dec.getString("parallelbars"));
                        data_move.put("sandbag", move_dec.getString("sandbag"));
                        data_move.put("box", move_dec.getString("box"));
                        data_move.put("swiss_bal", move_dec.getString("swiss_bal"));
                        data_move.put("foam_roller", move_dec.getString("foam_roller"));
                        data_move.put("jump_rope", move_dec.getString("jump_rope"));
                        data_move.put("suspension_strap", move_dec.getString("suspension_strap"));
                        data_move.put("other", move_dec.getString("other"));


                        // Called only after every key above is stored, which keeps the lookups in
                        // fetchData and its helpers from returning null.
                        fetchData();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    Timber.tag("catch").i(e.getMessage());

                    mainLayout.setVisibility(View.GONE);
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The string from VolleyErrorHelper decides the layout: "1" shows the server-error
                // layout, any other value the no-internet layout. The main layout is already
                // hidden by loadData.
                String state = VolleyErrorHelper.getMessage(error, TrainingCoachItemActivity.this);
                if (state.equals("1")) {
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

        // Volley sends the map returned by getParams as the form-encoded body of this POST to
        // Constants.COACH_URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("funcName", "get_coach_move_item");

                // The token is read from Extras again when the request is built, not taken from
                // the token field.
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("moveId", moveId + "");

                return params;
            }
        };

        // Each attempt waits up to 10000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes through the app-wide queue held by AppController, the same one onPause
        // cancels when the activity is finishing.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
