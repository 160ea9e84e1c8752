/*
 * Shows the details of one exercise movement, fetched from a server by the id passed in the
 * launching intent. onCreate reads that id, binds views, sets up the toolbar and the loading
 * animation, then calls loadData, which either shows the no-internet layout or starts
 * recieveDataFromServer. The response listener branches on the reply's "state" value; on success
 * it copies every field of the first data element into data_move, then fetchData fills the views
 * and calls the three label builders, and activityIntro may show a one-time hint. The fetch
 * methods read data_move with get(...).equals(...), so they must run only after the response
 * handler has filled the map. Lifecycle callbacks keep immersive mode on, cancel pending requests
 * when finishing, and release video playback on stop.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Model.Movement;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TrainingItemActivity extends AppCompatActivity {
    private ImageView backBtn, drawerBtn, itemDifficultyImg;
    private TextView musclesMain, musclesWorked, itemDescription, equipmentNeeded, moveItemNameEn, moveItemName;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private int currentApiVersion;
    private boolean firstRun = true;
    private Button tryAgainBtn, tryServerBtn;
    private ImageView loading2;
    private Display display;
    private int moveId;
    private List<Movement> movement = new ArrayList<Movement>();
    private ArrayList<String> moveAlbum = new ArrayList<String>();
    private JZVideoPlayerStandard videoPlayer;
    /**
     * Read once when the activity object is built and used only in the media URLs in fetchData;
     * the request parameters in getParams read the token again at send time instead.
     */
    private String token = Extras.getInstance().getTokenId();
    /**
     * Holds the movement's fields as strings, keyed by the JSON field names from the server reply.
     * It is filled only in the success branch of the response listener, and the fetch methods
     * compare its values against "1" to "13".
     */
    private HashMap<String, String> data_move = new HashMap<String, String>();
    /**
     * Kept as fields so the click listeners created in fillProfileAlert can dismiss the same
     * dialog they belong to.
     */
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private ShimmerLayout shimmerLayout;
    private TextView acceptBtn, dismissBtn, alertTitle, alertTxt;
    private CoordinatorLayout mainLayout;
    /**
     * Font loaded from assets in onCreate and applied only to the English movement name in
     * fetchData.
     */
    private Typeface type;
    private Map<String, Integer> itemLevel = new HashMap<>();
    private Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base context first and ViewPump wraps that result, so view
        // inflation sees the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Turns the single "base_muscle" code into one localized name for the main-muscle label. The
     * value is one string, so at most one branch can match. Example: "3" builds the chest name,
     * then the separator, then a space, and the trim below cuts the last two characters. A code
     * with no branch leaves the label empty. A missing key makes equals throw on null.
     */
    public void fetchBaseMuscleName() {
        String base_muscle = data_move.get("base_muscle");
        String musclesName = "";

        if (base_muscle.equals("1")) {
            musclesName = musclesName + getString(R.string.cardio) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("2")) {
            musclesName = musclesName + getString(R.string.shoulders) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("3")) {
            musclesName = musclesName + getString(R.string.chest) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("4")) {
            musclesName = musclesName + getString(R.string.arms) + getString(R.string.coma) + " ";
        }

        if (base_muscle.equals("5")) {
            musclesName = musclesName + getString(R.string.back) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("6")) {
            musclesName = musclesName + getString(R.string.legs) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("7")) {
            musclesName = musclesName + getString(R.string.abs) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("9")) {
            musclesName = musclesName + getString(R.string.f_arms) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("10")) {
            musclesName = musclesName + getString(R.string.b_arms) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("11")) {
            musclesName = musclesName + getString(R.string.hip) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("12")) {
            musclesName = musclesName + getString(R.string.aid) + getString(R.string.coma) + " ";
        }
        if (base_muscle.equals("13")) {
            musclesName = musclesName + getString(R.string.neck) + getString(R.string.coma) + " ";
        }

        // Cuts the last two characters, which removes the trailing space and, for a one-character
        // separator string, the separator as well. An empty result is left as it is, so substring
        // never gets a negative end.
        if (!musclesName.equals("")) {
            musclesName = musclesName.substring(0, musclesName.length() - 2);
        }

        musclesMain.setText(musclesName);
    }

    /**
     * Fills the visible movement details from data_move. It sets both names, picks the difficulty
     * image, points the video player and its thumbnail at URLs built from the token and moveId,
     * sets the description, and then builds the three comma-separated labels. It needs findViews
     * and the success branch of the response listener to have run first.
     */
    public void fetchData() {
        moveItemNameEn.setTypeface(type);
        moveItemName.setText(data_move.get("moveName"));
        moveItemNameEn.setText(data_move.get("moveNameEn"));
        String difficule = data_move.get("moveDif");
        // Difficulty codes "1" to "4" each map to one drawable. Any other value skips every branch
        // and leaves the image view as the layout defined it. Caching is turned off for these
        // loads.
        if (difficule.equals("1")) {
            Glide.with(this).load(R.drawable.movement_level_easy).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficule.equals("2")) {
            Glide.with(this).load(R.drawable.movement_level_medium).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficule.equals("3")) {
            Glide.with(this).load(R.drawable.movement_level_hard).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(itemDifficultyImg);
        } else if (difficule.equals("4")) {
            Glide.with(this).load(R.drawable.movement_level_elite).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(itemDifficultyImg);

        }
        // Both URLs append the token, then a "fileName" parameter carrying the numeric movement
        // id, to fixed prefixes from Constants.
        String videoUrl = Constants.SHOW_MOVE_VIDEO_URL_1 + token + "&fileName=" + moveId;
        String thumbUrl = Constants.SHOW_MOVE_IMAGE_URL_1 + token + "&fileName=" + moveId;


        // the auth token is left out of the log
        Timber.tag("videoUrl").i(Constants.SHOW_MOVE_VIDEO_URL_1 + "&fileName=" + moveId);
        // The player is given a map of URL keys inside an Object array together with a boolean,
        // rather than a bare URL. A LinkedHashMap keeps the entries in insertion order.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("videoUrl", videoUrl);
        videoPlayer.setUp(new Object[]{map, true}, 0, 0);
        // The thumbnail goes into the player's own thumbImageView. Disk and memory caching are
        // both skipped, so the image is fetched again each time.
        Glide.with(this)
                .load(thumbUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(videoPlayer.thumbImageView);

        itemDescription.setText(data_move.get("moveHow"));

        // These three builders each write one label, and none of them depends on the others.
        fetchBaseMuscleName();
        fetchMuscleNames();
        fetchEquipmentsNames();

    }

    /**
     * Builds the equipment label by checking each equipment flag in data_move in a fixed order and
     * appending the localized name, the separator and a space for every flag equal to "1".
     * Example: barbell "1", bench "1" and all others "0" give the barbell name, separator and
     * space, then the bench name, separator and space, and the trim leaves "barbell<sep> bench".
     * Every listed key must be present in the map.
     */
    public void fetchEquipmentsNames() {
        String equipName = "";
        if (data_move.get("barbell").equals("1")) {
            equipName = equipName + getString(R.string.barbell) + getString(R.string.coma) + " ";
        }

        if (data_move.get("dumbbells").equals("1")) {
            equipName = equipName + getString(R.string.dumbbells) + getString(R.string.coma) + " ";
        }

        if (data_move.get("kettlebells").equals("1")) {
            equipName = equipName + getString(R.string.kettlebells) + getString(R.string.coma) + " ";
        }
        if (data_move.get("bands").equals("1")) {
            equipName = equipName + getString(R.string.bands) + getString(R.string.coma) + " ";
        }
        if (data_move.get("machine").equals("1")) {
            equipName = equipName + getString(R.string.machine) + getString(R.string.coma) + " ";
        }
        if (data_move.get("cable").equals("1")) {
            equipName = equipName + getString(R.string.cable) + getString(R.string.coma) + " ";
        }
        if (data_move.get("ez_bar").equals("1")) {
            equipName = equipName + getString(R.string.ez_bar) + getString(R.string.coma) + " ";
        }
        if (data_move.get("medicine_ball").equals("1")) {
            equipName = equipName + getString(R.string.medicine_ball) + getString(R.string.coma) + " ";
        }
        if (data_move.get("bench").equals("1")) {
            equipName = equipName + getString(R.string.bench) + getString(R.string.coma) + " ";
        }
        if (data_move.get("pull_up_bar").equals("1")) {
            equipName = equipName + getString(R.string.pull_up_bar) + getString(R.string.coma) + " ";
        }

        if (data_move.get("weight_plate").equals("1")) {
            equipName = equipName + getString(R.string.weight_plate) + getString(R.string.coma) + " ";
        }
        if (data_move.get("rope").equals("1")) {
            equipName = equipName + getString(R.string.rope) + getString(R.string.coma) + " ";
        }
        if (data_move.get("weightedbelt").equals("1")) {
            equipName = equipName + getString(R.string.weightedbelt) + getString(R.string.coma) + " ";
        }
        if (data_move.get("parallelbars").equals("1")) {
            equipName = equipName + getString(R.string.parallelbars) + getString(R.string.coma) + " ";
        }
        if (data_move.get("sandbag").equals("1")) {
            equipName = equipName + getString(R.string.sandbag) + getString(R.string.coma) + " ";
        }
        if (data_move.get("ab_wheel").equals("1")) {
            equipName = equipName + getString(R.string.ab_wheel) + getString(R.string.coma) + " ";
        }
        if (data_move.get("ankle_weights").equals("1")) {
            equipName = equipName + getString(R.string.ankle_weights) + getString(R.string.coma) + " ";
        }
        if (data_move.get("box").equals("1")) {
            equipName = equipName + getString(R.string.box) + getString(R.string.coma) + " ";
        }
        if (data_move.get("swiss_bal").equals("1")) {
            equipName = equipName + getString(R.string.swiss_bal) + getString(R.string.coma) + " ";
        }
        if (data_move.get("towel").equals("1")) {
            equipName = equipName + getString(R.string.towel) + getString(R.string.coma) + " ";
        }
        if (data_move.get("strap").equals("1")) {
            equipName = equipName + getString(R.string.strap) + getString(R.string.coma) + " ";
        }
        if (data_move.get("chair").equals("1")) {
            equipName = equipName + getString(R.string.chair) + getString(R.string.coma) + " ";
        }
        if (data_move.get("foam_roller").equals("1")) {
            equipName = equipName + getString(R.string.foam_roller) + getString(R.string.coma) + " ";
        }
        if (data_move.get("jump_rope").equals("1")) {
            equipName = equipName + getString(R.string.jump_rope) + getString(R.string.coma) + " ";
        }
        if (data_move.get("suspension_strap").equals("1")) {
            equipName = equipName + getString(R.string.suspension_strap) + getString(R.string.coma) + " ";
        }
        if (data_move.get("slidingdiscs").equals("1")) {
            equipName = equipName + getString(R.string.slidingdiscs) + getString(R.string.coma) + " ";
        }


        // Unlike the two muscle labels, an empty result here is replaced by a fixed "no equipment"
        // string instead of leaving the label blank.
        if (equipName.equals("")) {
            equipName = getString(R.string.move_equips_no);
        } else {
            equipName = equipName.substring(0, equipName.length() - 2);

        }
        equipmentNeeded.setText(equipName);
    }

    /**
     * Builds the worked-muscles label the same way: each muscle flag equal to "1" appends its
     * localized name and a separator, in the order of the checks below, not the order of the JSON.
     * No flag set leaves the label empty. A missing key throws on the null value.
     */
    public void fetchMuscleNames() {
        String musclesName = "";

        if (data_move.get("cardio").equals("1")) {
            musclesName = musclesName + getString(R.string.cardio) + getString(R.string.coma) + " ";
        }

        if (data_move.get("shoulders").equals("1")) {
            musclesName = musclesName + getString(R.string.shoulders) + getString(R.string.coma) + " ";
        }

        if (data_move.get("chest").equals("1")) {
            musclesName = musclesName + getString(R.string.chest) + getString(R.string.coma) + " ";
        }

        if (data_move.get("arms").equals("1")) {
            musclesName = musclesName + getString(R.string.arms) + getString(R.string.coma) + " ";
        }

        if (data_move.get("back").equals("1")) {
            musclesName = musclesName + getString(R.string.back) + getString(R.string.coma) + " ";
        }

        if (data_move.get("legs").equals("1")) {
            musclesName = musclesName + getString(R.string.legs) + getString(R.string.coma) + " ";
        }

        if (data_move.get("abs").equals("1")) {
            musclesName = musclesName + getString(R.string.abs) + getString(R.string.coma) + " ";
        }

        if (data_move.get("neck").equals("1")) {
            musclesName = musclesName + getString(R.string.neck) + getString(R.string.coma) + " ";
        }
        if (data_move.get("f_arms").equals("1")) {
            musclesName = musclesName + getString(R.string.f_arms) + getString(R.string.coma) + " ";
        }
        if (data_move.get("b_arms").equals("1")) {
            musclesName = musclesName + getString(R.string.b_arms) + getString(R.string.coma) + " ";
        }
        if (data_move.get("hip").equals("1")) {
            musclesName = musclesName + getString(R.string.hip) + getString(R.string.coma) + " ";
        }
        if (data_move.get("aid").equals("1")) {
            musclesName = musclesName + getString(R.string.aid) + getString(R.string.coma) + " ";
        }

        if (!musclesName.equals("")) {
            musclesName = musclesName.substring(0, musclesName.length() - 2);
        }

        musclesWorked.setText(musclesName);

    }

    /**
     * Shown when the server answers with state "-2". It inflates a custom dialog layout, forces
     * right-to-left direction and a transparent window background, and offers two buttons that
     * both close this activity. Because the dialog is cancelable, back or an outside tap closes
     * only the dialog and leaves this activity on whatever layout was showing.
     */
    public void fillProfileAlert() {

        LayoutInflater inflater = LayoutInflater.from(this);

        final View dialogView = inflater.inflate(R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);

        builder.setCancelable(true);

        alertDialog = builder.create();

        // The layout direction is set before show() so the first frame is already right-to-left.
        if (alertDialog.getWindow()!=null){
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();

        // The background is replaced after show(), so the custom layout's own shape is what
        // appears instead of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView VerifyImageView = (ImageView) dialogView.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) dialogView.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) dialogView.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) dialogView.findViewById(R.id.alert_title);
        alertTxt = (TextView) dialogView.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.fill_profile_data_title5));
        alertTxt.setText(getString(R.string.fill_profile_data5));

        // The dialog's image, title and text are set here at runtime, so the inflated layout
        // serves as a generic template.
        VerifyImageView.setImageResource(R.drawable.coach_wait);

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // The three flags start the profile screen as the root of a new task and clear the
                // existing one, so back from the profile does not return here. finish() closes
                // this screen as well.
                Intent intent = new Intent(TrainingItemActivity.this, Coach_ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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
     * Binds every view field. It must run after setContentView and before any method that touches
     * these fields, which onCreate ensures by calling it before the toolbar setup and loadData.
     */
    public void findViews() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        drawerBtn = (ImageView) findViewById(R.id.drawer_btn);
        itemDifficultyImg = (ImageView) findViewById(R.id.item_difficulty_img);
        moveItemName = (TextView) findViewById(R.id.move_item_name);
        moveItemNameEn = (TextView) findViewById(R.id.move_item_name_en);
        musclesMain = (TextView) findViewById(R.id.muscles_main);
        musclesWorked = (TextView) findViewById(R.id.muscles_worked);
        itemDescription = (TextView) findViewById(R.id.item_description);
        equipmentNeeded = (TextView) findViewById(R.id.equipment_needed);
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        shimmerLayout=(ShimmerLayout)findViewById(R.id.shimmerImage1);
        mainLayout=(CoordinatorLayout)findViewById(R.id.coordinator_main_layout);
        videoPlayer = (JZVideoPlayerStandard) findViewById(R.id.videoplayer);
        internetAccessLayout = (FrameLayout) findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) findViewById(R.id.server_access_layout);
        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        loading2 = (ImageView) findViewById(R.id.loading2);
    }

    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_id);
        // A single space rather than an empty title, so the collapsing layout has no visible title
        // text.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_id);
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isCollapsed = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The two comparisons together cover every integer, so this branch runs on each
                // offset change and re-reads the total scroll range.
                if (scrollRange + verticalOffset < 0 | scrollRange + verticalOffset > -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                    backBtn.setImageResource(R.drawable.app_back_white);
                }
                // Full collapse is the point where the offset equals minus the range. Example:
                // range 300 and offset -300 sum to 0. Both branches set the same white back icon.
                if (scrollRange + verticalOffset == 0) {
                    backBtn.setImageResource(R.drawable.app_back_white);
                    isCollapsed = true;
                } else if (isCollapsed) {
                    isCollapsed = false;
                }

            }

        });
    }

    /**
     * Shows a one-time highlight over the difficulty image when the stored flag from Extras is
     * true. It is not cancelable, so the user has to tap the target; the tap clears the flag so
     * later visits skip the hint, and the default handler closes the overlay. It runs after
     * fetchData so the image is already set.
     */
    public void activityIntro() {

        // Both fonts are loaded from assets on every call, even when the flag is false and no hint
        // is shown.
        final Typeface myTypefaceReg = Typeface.createFromAsset(this.getAssets(), "IRANSans(FaNum).ttf");
        final Typeface myTypefaceBold = Typeface.createFromAsset(this.getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getDifLevel()) {
            TapTargetView.showFor(this,
                    TapTarget.forView(findViewById(R.id.item_difficulty_img), getString(R.string.difficulty_level), getString(R.string.difficulty_level_txt))
                            .outerCircleColor(R.color.orange)
                            .outerCircleAlpha(0.90f)
                            .targetCircleColor(R.color.white)
                            .titleTextSize(24)
                            .titleTextColor(R.color.white)
                            .titleTypeface(myTypefaceBold)
                            .descriptionTextSize(18)
                            .descriptionTextAlpha(1f)
                            .descriptionTextColor(R.color.white)
                            .textColor(R.color.white)
                            .textTypeface(myTypefaceReg)
                            .dimColor(R.color.screenBackground)
                            .drawShadow(true)
                            .cancelable(false)
                            .tintTarget(true)
                            .transparentTarget(true)
                            .targetRadius(60),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            Extras.getInstance().saveDiffLevel(false);
                            super.onTargetClick(view);


                        }
                    });
        }
    }

    /**
     * The back icon finishes this activity directly instead of going through onBackPressed, so the
     * video player's back handling is skipped.
     */
    private void initCustomToolbar() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

    /**
     * Returns true only when an active network exists and reports connected. It says nothing about
     * whether the server answers; that case is handled by the error listener and the server
     * layout.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Chooses which of the four mutually exclusive layouts is visible. With a network, only the
     * loader shows while the request runs. Without one, the no-internet layout shows, and its
     * button calls this method again to re-check.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            // Only the request is started here. The main layout is revealed by a successful
            // response, never by this method.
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
        // When the player handles the press, for example by leaving fullscreen, the activity stays
        // open. Otherwise the normal back behaviour finishes it.
        if (JZVideoPlayer.backPress()) {
            Timber.tag("finish").i("1");
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_item);
        // The whole window is forced right-to-left, whatever the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        //check API version
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Portrait is locked on every API level except 26, where the orientation request is
        // skipped.
        if (currentApiVersion != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // immersive mode, only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // These flags hide the navigation bar with sticky immersive behaviour. The same set is
            // applied again by the listener below and in onWindowFocusChanged.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags set here do not include the fullscreen bit, so whenever the
                    // reported visibility lacks it the same immersive flags are applied again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });

        }

        display = getWindowManager().getDefaultDisplay();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry "moveId" as a numeric String. A missing bundle or key,
        // or a non-numeric value, throws here before any view is bound.
        moveId = Integer.parseInt(bundle.getString("moveId"));

        findViews();
        //High Level Variables
        type = Typeface.createFromAsset(getAssets(), "abel.ttf");
        firstRun = true;


        // Wrapping the image view in this drawable target lets Glide play an animated resource in
        // the loading view.
        GlideDrawableImageViewTarget imagePreview2 = new GlideDrawableImageViewTarget(loading2);

        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imagePreview2);

        // The shimmer starts before loading so it runs while the request is pending.
        shimmerLayout.startShimmerAnimation();
        initCollapsingToolbar();

        initCustomToolbar();

        // Runs before the retry listeners are attached, which is fine because their buttons are
        // only visible after a failed attempt.
        loadData();

        // Both retry buttons go back through loadData, so connectivity is checked again before
        // another request is sent.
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

        //custom actionBar
        setSupportActionBar(toolbar);


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Requests are cancelled only when the activity is really finishing, so an ordinary pause
        // leaves an in-flight load running.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        // Playback is released on stop unless the current player is in fullscreen mode. With no
        // current player, nothing is done.
        if (player != null && player.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog or the notification shade closes, puts the
        // immersive flags back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        }
    }

    /**
     * Posts a request for one movement's data and routes the reply to the right layout. The
     * response listener parses the "state" field and handles four cases. The error listener picks
     * between the server and internet layouts. The request sends the function name, the current
     * token and the movement id as form parameters.
     */
    public void recieveDataFromServer() {


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr33").i("[" + response + "]");


                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // State "-1" clears the stored token, shows a message, and half a second later
                    // opens the login screen as a new task root and finishes this one. The Handler
                    // is created on the thread running this listener.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(TrainingItemActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        Runnable r = new Runnable() {
                            public void run() {
                                Intent intent = new Intent(TrainingItemActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        };

                        handler.postDelayed(r, 500);
                    } else if (state.equals("0")) {
                        Toast.makeText(TrainingItemActivity.this, getString(R.string.error_get_record), Toast.LENGTH_SHORT).show();

                    } else if (state.equals("-2")) {

                        fillProfileAlert();


                    } else {
                        // The main layout is revealed before parsing. If parsing then throws, the
                        // catch block hides it again.
                        mainLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        String food_data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(food_data);
                        Timber.tag("data1").i(jsonArray.toString());
                        // Only the first element of the data array is read. An empty array throws
                        // here and the catch block shows the server error layout instead.
                        JSONObject jsonObjectData = jsonArray.getJSONObject(0);

                        // Each getString throws JSONException when its key is missing. Any absent
                        // field therefore aborts the copy and leads to the server error layout,
                        // before fetchData can run on a partly filled map.
                        data_move.put("moveName", jsonObjectData.getString("moveName"));
                        data_move.put("moveNameEn", jsonObjectData.getString("moveNameEn"));
                        data_move.put("moveDif", jsonObjectData.getString("moveDif"));
                        data_move.put("moveHow", jsonObjectData.getString("moveHow"));
                        data_move.put("cardio", jsonObjectData.getString("cardio"));
                        data_move.put("shoulders", jsonObjectData.getString("shoulders"));
                        data_move.put("chest", jsonObjectData.getString("chest"));
                        data_move.put("arms", jsonObjectData.getString("arms"));
                        data_move.put("back", jsonObjectData.getString("back"));
                        data_move.put("legs", jsonObjectData.getString("legs"));
                        data_move.put("abs", jsonObjectData.getString("abs"));
                        data_move.put("neck", jsonObjectData.getString("neck"));
                        data_move.put("f_arms", jsonObjectData.getString("f_arms"));
                        data_move.put("b_arms", jsonObjectData.getString("b_arms"));
                        data_move.put("hip", jsonObjectData.getString("hip"));
                        data_move.put("aid", jsonObjectData.getString("aid"));
                        data_move.put("base_muscle", jsonObjectData.getString("base_muscle"));
                        data_move.put("barbell", jsonObjectData.getString("barbell"));
                        data_move.put("dumbbells", jsonObjectData.getString("dumbbells"));
                        data_move.put("kettlebells", jsonObjectData.getString("kettlebells"));
                        data_move.put("bands", jsonObjectData.getString("bands"));
                        data_move.put("machine", jsonObjectData.getString("machine"));
                        data_move.put("cable", jsonObjectData.getString("cable"));
                        data_move.put("ez_bar", jsonObjectData.getString("ez_bar"));
                        data_move.put("medicine_ball", jsonObjectData.getString("medicine_ball"));
                        data_move.put("bench", jsonObjectData.getString("bench"));
                        data_move.put("pull_up_bar", jsonObjectData.getString("pull_up_bar"));
                        data_move.put("weight_plate", jsonObjectData.getString("weight_plate"));
                        data_move.put("rope", jsonObjectData.getString("rope"));
                        data_move.put("weightedbelt", jsonObjectData.getString("weightedbelt"));
                        data_move.put("parallelbars", jsonObjectData.getString("parallelbars"));
                        data_move.put("sandbag", jsonObjectData.getString("sandbag"));
                        data_move.put("ab_wheel", jsonObjectData.getString("ab_wheel"));
                        data_move.put("ankle_weights", jsonObjectData.getString("ankle_weights"));
                        data_move.put("box", jsonObjectData.getString("box"));
                        data_move.put("swiss_bal", jsonObjectData.getString("swiss_bal"));
                        data_move.put("towel", jsonObjectData.getString("towel"));
                        data_move.put("strap", jsonObjectData.getString("strap"));
                        data_move.put("chair", jsonObjectData.getString("chair"));
                        data_move.put("foam_roller", jsonObjectData.getString("foam_roller"));
                        data_move.put("jump_rope", jsonObjectData.getString("jump_rope"));
                        data_move.put("suspension_strap", jsonObjectData.getString("suspension_strap"));
                        data_move.put("slidingdiscs", jsonObjectData.getString("slidingdiscs"));


                        // fetchData runs before activityIntro, so the difficulty image that the
                        // hint highlights already shows its level.
                        fetchData();
                        activityIntro();
                    }


                } catch (JSONException e) {
                    // A malformed or incomplete reply hides the loader and the main layout and
                    // shows the server error layout, whose button retries the load.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's result picks the layout: "1" shows the server error layout, and any
                // other value shows the no-internet layout. mainLayout is still hidden from
                // loadData in both cases.
                String message = VolleyErrorHelper.getMessage(error, TrainingItemActivity.this);
                if (message.equals("1")) {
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


        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("funcName", "get_move_data");
                // The token is read again here at send time, not taken from the token field.
                MyData.put("authtoken", Extras.getInstance().getTokenId());
                MyData.put("moveId", moveId + "");
                return MyData;
            }
        };
        // With a 10 000 ms timeout, one retry and a backoff multiplier of 1.0, Volley waits 10 s,
        // then retries with a 20 s timeout. That is up to about 30 s before the error listener
        // runs.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f));
        // The request goes through the application's shared queue, the same one whose pending
        // requests onPause cancels when the activity finishes.
        AppController.getInstance().addToRequestQueue(stringRequest);

    }
}
