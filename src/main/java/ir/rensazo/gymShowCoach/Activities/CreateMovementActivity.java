/*
 * Runs a four-page form in which a coach creates a new exercise movement or edits an existing one,
 * then uploads its media and fields to the coach endpoint. The launching intent's "enterType"
 * picks the path: "1" builds the pager at once, while "2" first fetches the saved record by
 * moveId, fills the static move_data map and then calls getData() on the first three fragments.
 * The next button advances only when the current fragment's checker() passes. On the last page it
 * opens an upload dialog and calls sendMovementToServer or updateMovementOfServer, which start the
 * first unfinished upload of video, image and thumbnail, or else post the form fields. Public
 * static fields carry this state between the activity, its fragments and the upload task, and
 * onCreate resets each of the static booleans on every launch.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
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

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.NonSwipeableViewPager;
import ir.rensazo.gymShowCoach.Classes.ProgramHelp;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.ZoomOutPageTransformer;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.FourFragment;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.OneFragment;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.ThreeFragment;
import ir.rensazo.gymShowCoach.Fragments.CreateMovementActivity.TwoFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;
import ir.rensazo.gymShowCoach.Utils.UploadTaskHttp_File2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Holds the view references, the shared dialog and the flags that steer navigation and uploading.
 * Its public static members can be read and written by other classes and outlive each instance of
 * the activity.
 */
public class CreateMovementActivity extends AppCompatActivity {

    private ViewPagerAdapter adapter;
    private NonSwipeableViewPager viewPager;
    /**
     * When true, both buttons release ThreeFragment.videoPlayer on leaving page 2; when false that
     * player is left alone. onCreate clears it.
     */
    public static boolean player1 = false;
    public static boolean player2 = false;
    /**
     * Upload progress flags. sendMovementToServer and updateMovementOfServer check them in the
     * order video, image, thumbnail and start only the first one still false; the field post runs
     * once all three are true.
     */
    public static boolean videoSent = false;
    public static boolean imageSent = false;
    public static boolean thumbSent = false;
    private Toolbar toolbar;
    private ImageView backBtn;
    private ImageView helpBtn;
    private TextView prevPage;
    private TextView nextPage;
    private TextView programNameTitle;
    private int currentPage = 1;
    private IndefinitePagerIndicator dotsIndicator;
    private TextView dayNum;
    /**
     * Form data keyed by the server's field names. In edit mode requestMovementData replaces the
     * whole map with the fetched record, and both posts read their parameters from it, so a new
     * field has to be added to the parse and to both parameter lists.
     */
    public static HashMap<String, String> move_data = new HashMap<>();
    private String dayCount;
    private int dayOrder = 1;
    private boolean needCorrect = false;
    /**
     * Two-step cancel on the first page: the first previous-button press that lands on page 0
     * relabels the button and sets this, and the next press finishes. Moving forward from page 0
     * clears it.
     */
    private boolean close = false;
    private int progDayNum;
    private ProgramHelp programHelp = new ProgramHelp();
    private FrameLayout frmContainer;
    private String pId;
    public static String pName;
    private Display display;

    private OneFragment oneFragment;
    private TwoFragment twoFragment;
    private ThreeFragment threeFragment;
    private FourFragment fourFragment;

    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private FrameLayout loadingRecords;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private ShimmerLayout shimmerLayout;
    private String coachName = "";
    /**
     * Record id read from the intent in edit mode; it is sent with the fetch, the edit-mode
     * uploads and the update post.
     */
    public static String moveId;
    /**
     * "1" selects the create path and "2" the edit path, both in onCreate and on submit; any other
     * value sets up neither the pager nor the fetch.
     */
    public static String enterType;
    private int requestPages;
    private ImageView loading2;
    private RelativeLayout mainLayout;
    private int currentApiVersion;
    /**
     * Shared by authentication, infoAlert and uploadingAlert, each of which replaces it. The
     * submit click calls uploadingAlert just before any upload or post, so the response listeners
     * dismiss the upload dialog.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    private TextView uploadItemTxt;
    /**
     * Set when an edit-mode video or thumbnail upload is started; when no fields changed,
     * updateMovementOfServer uses it to report success and close instead of reporting no change.
     */
    private boolean updateChecker=false;
    private ImageView loadingImg;
    private TextView pleaseWaitTxt;
    private TextView dismissBtn;
    /**
     * Set when the user cancels the upload dialog; reset on each submit and in onCreate.
     */
    public static boolean cancelUpload = false;
    /**
     * Cleared once the final field post starts, which stops the dialog's dismiss button from
     * cancelling; set true again on each submit and in onCreate.
     */
    public static boolean cancelable = true;
    private boolean firstRun = true;
    /**
     * Set by onStop and cleared again by onStart.
     */
    private boolean finishing = false;
    /**
     * Set when the fetch response arrives after onStop; onStart then runs initMoveFragments once
     * and clears it.
     */
    private boolean pendingInit = false;
    private TextView alertTitle;
    private TextView alertTxt;
    /**
     * updateMovementOfServer posts the field update only while this is true. It is cleared in
     * onCreate, 100 ms after initMoveFragments loads the fragments, and after a successful create
     * post.
     */
    public static boolean dataUpdated = false;
    private ImageView databaseLoadingImg;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and ViewPump wraps its result, so inflation through
        // ViewPump runs on the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Shows a non-cancelable dialog with a transparent background, an animated image and a running
     * shimmer. It reassigns builder, alertDialog and shimmerLayout, so a later dismiss through
     * alertDialog closes this dialog until another one replaces it.
     */
    public void authentication() {
        LayoutInflater alertInflater = LayoutInflater.from(this);
        View view = alertInflater.inflate(R.layout.alert_dialog_authentication3, null);
        databaseLoadingImg = view.findViewById(R.id.database_loading_img);
        shimmerLayout = view.findViewById(R.id.shimmerImage1);

        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(databaseLoadingImg);
        // Skipping the memory cache makes Glide decode the animated drawable again on each call.
        Glide.with(this).load(R.drawable.gymshow_on).skipMemoryCache(true)
                .into(gifImage);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        // Set after show(), once the dialog's window exists; the transparent window background
        // leaves only the inflated layout visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shimmerLayout.startShimmerAnimation();
    }

    /**
     * Must run right after setContentView and before anything else in the class touches a view
     * field; onCreate keeps that order. The shimmerLayout taken here is overwritten if
     * authentication runs later.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        helpBtn = findViewById(R.id.help_btn);
        viewPager = findViewById(R.id.viewPager);
        dayNum = findViewById(R.id.day);
        prevPage = findViewById(R.id.prev_page);
        nextPage = findViewById(R.id.next_page);
        programNameTitle = findViewById(R.id.program_name);
        dotsIndicator = findViewById(R.id.circleIndicator_id);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        loadingRecords = findViewById(R.id.loading_records);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        shimmerLayout = findViewById(R.id.shimmerImage1);
        loading2 = findViewById(R.id.loading2);
        mainLayout = findViewById(R.id.main_layout);
    }

    /**
     * Shows one of the panes: the loading pane while the request is in flight, or the no-internet
     * pane when no network is connected. The response and error listeners later swap the loading
     * pane for the main layout (through initMoveFragments) or for an error pane, and both retry
     * buttons call back here.
     */
    public void getMovementData() {
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            requestMovementData();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            mainLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a cancelable status dialog for the loaded record, choosing title, text and image from
     * move_data "status". Example: status "0" with info "null" or empty shows the default pending
     * text, while status "0" with info "Needs a clearer video" shows that text. Status "1" uses
     * fixed texts, "-1" shows info under its own title and image, and any other status keeps the
     * layout's defaults. It also repoints alertTitle, alertTxt and dismissBtn at this dialog.
     */
    public void infoAlert() {
        LayoutInflater alertInflater = LayoutInflater.from(this);
        View view = alertInflater.inflate(R.layout.alert_dialog_move_status, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachVerify = view.findViewById(R.id.coach_verify);
        dismissBtn = view.findViewById(R.id.dismiss_btn);
        alertTitle = view.findViewById(R.id.alert_title);
        alertTxt = view.findViewById(R.id.alert_text);
        // requestMovementData puts both keys before initMoveFragments calls here. Info is compared
        // with the literal text "null" because the JSON getString call turns a JSON null into that
        // text.
        String status = move_data.get("status");
        String info=move_data.get("info");
        if (status.equals("0")) {
            if(!info .equals("null") & !info .equals("")){
                alertTitle.setText(getString(R.string.under_view));
                alertTxt.setText(info);

            }else{
            alertTitle.setText(getString(R.string.under_view));
            alertTxt.setText(getString(R.string.under_view_txt));
            }
            coachVerify.setImageResource(R.drawable.coach_wait);

        } else if (status.equals("1")) {
            alertTitle.setText(getString(R.string.under_view1));
            alertTxt.setText(getString(R.string.under_view_txt1));
            coachVerify.setImageResource(R.drawable.coach_verified);

        } else if (status.equals("-1")) {
            alertTitle.setText(getString(R.string.under_view2));
            alertTxt.setText(info);
            coachVerify.setImageResource(R.drawable.coach_denied);

        }
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Requires move_data to hold the fetched record, including "secure". getData() runs on the
     * first three fragments only; the fourth page gets resetValue() when the user reaches it. When
     * "secure" is "2" the status dialog opens over the form, and the main layout appears last,
     * replacing the loading pane that the response handler hid.
     */
    public void initMoveFragments() {

        oneFragment.getData();
        twoFragment.getData();
        threeFragment.getData();
        if(move_data.get("secure").equals("2")){
            infoAlert();
        }
        // The handler posts to the main thread's looper, and the reset runs 100 ms later, so a
        // dataUpdated raised during that window is discarded and only later edits count for
        // updateMovementOfServer.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                dataUpdated = false;
            }
        }, 100);
        mainLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Creates the four pages in order (index 0 to 3) and wires the next and previous buttons. It
     * must run before initMoveFragments, which calls into the fragments created here, so
     * requestMovementData builds the pager before it parses the record.
     */
    public void initViewPager() {
        oneFragment = new OneFragment();
        twoFragment = new TwoFragment();
        threeFragment = new ThreeFragment();
        fourFragment = new FourFragment();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(oneFragment, getString(R.string.frag1));
        adapter.addFragment(twoFragment, getString(R.string.frag2));
        adapter.addFragment(threeFragment, getString(R.string.frag3));
        adapter.addFragment(fourFragment, getString(R.string.frag4));

        // With a limit of 3 and four pages, every fragment stays alive, so entries on a page
        // survive moving to any other page.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        dotsIndicator.attachToViewPager(viewPager);

        viewPager.setCurrentItem(0, true);

        // Each click reads the page index first and acts on that value. The submit check below is
        // a separate if, so the click that moves from page 2 to 3 does not also submit. Example:
        // on page 2 with a valid threeFragment, the index read is 2, the pager moves to 3 and
        // currentPage stays 2, so nothing is sent until the next click.
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int currentPage = viewPager.getCurrentItem();
                if (currentPage == 0){
                    // Pages 0 to 2 advance only when that fragment's checker() returns true;
                    // otherwise the page stays and nothing else changes.
                    if (oneFragment.checker()) {
                        viewPager.setCurrentItem(1, true);
                        prevPage.setText(getString(R.string.prev_stage));
                        // Leaving page 0 forward re-arms the two-step cancel and restores the
                        // previous button's label.
                        close = false;
                    }
                } else if (currentPage == 1) {
                    if(twoFragment.checker()){
                        viewPager.setCurrentItem(2, true);
                    }
                } else if (currentPage == 2) {
                    // On entering the last page the fourth fragment is reset, page 2's player is
                    // released when player1 is set, all players are stopped, and the next button
                    // takes the submit label.
                    if(threeFragment.checker()){
                        viewPager.setCurrentItem(3, true);
                        fourFragment.resetValue();
                        if (player1) {
                            ThreeFragment.videoPlayer.release();
                        }
                        JZVideoPlayer.releaseAllVideos();
                        nextPage.setText(getString(R.string.sign_check));
                    }
                }
              // Submit from page 3: setData() is called on the first two fragments and the cancel
              // flags are reset. uploadingAlert must run before either send method, because they
              // write to the alertTitle and uploadItemTxt it creates and their listeners dismiss
              // its alertDialog.
              if(  currentPage == 3){
                  oneFragment.setData();
                  twoFragment.setData();
                  cancelUpload = false;
                  cancelable = true;
                  uploadingAlert();

                  // Playback is released unless the current player is in fullscreen, in which case
                  // it is left running.
                  if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                      JZVideoPlayer.releaseAllVideos();
                  }
                  // Create goes through sendMovementToServer and edit through
                  // updateMovementOfServer; each call starts only the first pending step of its
                  // chain.
                  if (enterType.equals("1")) {
                      sendMovementToServer();

                  } else if (enterType.equals("2")) {
                      updateMovementOfServer();
                  }
                }
            }
        });

        // Steps back one page, first releasing the players of the page being left; the page-3
        // player is released without checking any flag.
        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager.getCurrentItem() == 2) {
                    if (player1) {
                        ThreeFragment.videoPlayer.release();
                    }
                    JZVideoPlayer.releaseAllVideos();
                    prevPage.setText(getString(R.string.prev_stage));
                }
                if (viewPager.getCurrentItem() == 3) {
                    FourFragment.videoPlayer.release();
                    JZVideoPlayer.releaseAllVideos();
                }
                // From page 0 this asks for index -1, which ViewPager clamps to 0, so the checks
                // below still see page 0. Trace: on page 1 a press moves to page 0 with close
                // false, so the button shows the cancel label and close becomes true; a second
                // press stays on page 0 with close true and finishes.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                if(viewPager.getCurrentItem() == 0 & close == false) {
                    prevPage.setText(getString(R.string.cancel_stage));
                    close = true;
                } else if (close & viewPager.getCurrentItem() == 0){
                    finish();
                }
                // The next button always returns to its normal label, undoing the submit label set
                // on page 3.
                nextPage.setText(getString(R.string.next_stage));
            }
        });
    }

    /**
     * Reports only whether an active network is connected; with no active network the info is null
     * and the result is false. Reaching the server is not checked here; the request's error
     * listener covers that.
     */
    public boolean isConnectingToInternet() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The video library gets the back press first, and when it returns true nothing else happens.
     * Otherwise players are released and the pager moves one page back. Unlike the previous
     * button, page 0 finishes at once, and the button labels and close are left unchanged.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            Timber.tag("finish").i("1");
            return;
        }
        JZVideoPlayer.releaseAllVideos();
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else if (viewPager.getCurrentItem() == 1) {
            viewPager.setCurrentItem(0, true);
        } else if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(1, true);
        } else if (viewPager.getCurrentItem() == 3) {
            viewPager.setCurrentItem(2, true);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_movement);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Portrait is locked on every API level except 26; on 26 the orientation is not set here.
        if (currentApiVersion != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Immersive sticky mode hides the navigation bar; the listener below sets these flags
        // again when the system shows bars.
        if (currentApiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // These flags do not include SYSTEM_UI_FLAG_FULLSCREEN, so the check passes on
                    // each visibility change and the flags are set again every time.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
                    }
                }
            });
        }

        display = getWindowManager().getDefaultDisplay();
        findViews();
        firstRun = true;
        finishing = false;

        GlideDrawableImageViewTarget gifImage2 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on)
                .into(gifImage2);

        // Starts the shimmer on the loading pane's view taken by findViews.
        shimmerLayout.startShimmerAnimation();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMovementData();
            }
        });
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMovementData();
            }
        });
        // These statics outlive the previous activity instance, so they are reset here before any
        // page can read them; move_data is replaced only in edit mode, by the fetch response.
        close = false;
        player1 = false;
        player2 = false;
        videoSent =false;
        imageSent =false;
        thumbSent = false;
        cancelUpload = false;
        cancelable = true;
        dataUpdated =false;
        setSupportActionBar(toolbar);


        // The intent must carry "enterType"; create mode also reads "coachName" and edit mode
        // reads "moveId".
        Bundle extras = getIntent().getExtras();
        enterType = extras.getString("enterType");

        // Create builds the pager straight away and leaves the main layout as inflated; edit hides
        // the panes and lets getMovementData show either the loading or the no-internet pane.
        if (enterType.equals("1")) {
            loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coachName = extras.getString("coachName");
            initViewPager();

        } else if (enterType.equals("2")) {
            loadingRecords.setVisibility(View.GONE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            moveId = extras.getString("moveId");
            getMovementData();
        }

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        helpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programHelp.select(CreateMovementActivity.this, display, 0, 4);
            }
        });
    }

    @Override
    protected void onStart() {
        // finishing is cleared first, then an initMoveFragments held back by a response that
        // arrived while stopped runs; pendingInit is cleared before the call so it runs once.
        super.onStart();
        finishing = false;
        if (pendingInit) {
            pendingInit = false;
            initMoveFragments();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity stopped so a fetch response defers touching the fragments until
        // onStart.
        finishing = true;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // currentApiVersion is set in onCreate, which runs before any focus change.
        if (currentApiVersion >= 19) {
            // Update the screen each time it is back on screen
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(
                        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));
            }
        }
    }

    /**
     * Fetches the saved record with a POST carrying funcName, the stored auth token and moveId. A
     * "state" of "-1" clears the token and returns to login, "0" shows the server pane, and "1"
     * parses the record into a new move_data and shows the form.
     */
    public void requestMovementData() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr33").i("[" + response + "]");
                try {
                    JSONObject dataObj = new JSONObject(response);

                    String state = dataObj.getString("state");

                    if (state.equals("-1")) {
                        // Clears the saved token, shows a toast, and after 500 ms opens
                        // LoginActivity as a new task with the old task cleared, then finishes, so
                        // back cannot return here.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateMovementActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent iLogin = new Intent(CreateMovementActivity.this, LoginActivity.class);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iLogin);
                                finish();
                            }
                        }, 500);
                    } else {

                        if (state.equals("0")) {
                            loadingRecords.setVisibility(View.GONE);
                            serverAccessLayout.setVisibility(View.VISIBLE);

                        } else if (state.equals("1")) {
                            loadingRecords.setVisibility(View.GONE);
                            // A new map replaces the static one, so fields from an earlier record
                            // are dropped; code reading CreateMovementActivity.move_data from now
                            // on sees this map.
                            move_data = new HashMap<>();

                            // The pager is built before parsing. If a key below is missing,
                            // getString throws, the catch shows the server pane, and the partly
                            // filled map stays in place.
                            initViewPager();

                            // "data" is read as a string and parsed as an array, and only its
                            // first element is used; an empty array throws and lands in the catch.
                            String dataStr = dataObj.getString("data");
                            JSONArray dataArr = new JSONArray(dataStr);
                            JSONObject mainDataObj = dataArr.getJSONObject(0);
                            Timber.tag("data1").i(dataArr.toString());
                            // Every key here is required, because getString throws on a missing
                            // key, and a JSON null is stored as the text "null". Both posts send
                            // the same names back, except status and info.
                            move_data.put("status", mainDataObj.getString("status"));
                            move_data.put("info", mainDataObj.getString("info"));
                            move_data.put("name", mainDataObj.getString("name"));
                            move_data.put("secure", mainDataObj.getString("secure"));
                            move_data.put("desc", mainDataObj.getString("desc"));
                            move_data.put("calorie", mainDataObj.getString("calorie"));
                            move_data.put("repeat", mainDataObj.getString("repeat"));
                            move_data.put("difficulty", mainDataObj.getString("difficulty"));

                            move_data.put("cardio", mainDataObj.getString("cardio"));
                            move_data.put("shoulders", mainDataObj.getString("shoulders"));
                            move_data.put("chest", mainDataObj.getString("chest"));
                            move_data.put("back", mainDataObj.getString("back"));
                            move_data.put("legs", mainDataObj.getString("legs"));
                            move_data.put("abs", mainDataObj.getString("abs"));
                            move_data.put("neck", mainDataObj.getString("neck"));
                            move_data.put("f_arms", mainDataObj.getString("f_arms"));
                            move_data.put("b_arms", mainDataObj.getString("b_arms"));
                            move_data.put("hip", mainDataObj.getString("hip"));
                            move_data.put("aid", mainDataObj.getString("aid"));

                            move_data.put("main_muscle", mainDataObj.getString("main_muscle"));

                            move_data.put("barbell", mainDataObj.getString("barbell"));
                            move_data.put("dumbbells", mainDataObj.getString("dumbbells"));
                            move_data.put("kettlebells", mainDataObj.getString("kettlebells"));
                            move_data.put("bands", mainDataObj.getString("bands"));
                            move_data.put("machine", mainDataObj.getString("machine"));
                            move_data.put("cable", mainDataObj.getString("cable"));
                            move_data.put("ez_bar", mainDataObj.getString("ez_bar"));
                            move_data.put("medicine_ball", mainDataObj.getString("medicine_ball"));
                            move_data.put("bench", mainDataObj.getString("bench"));
                            move_data.put("pull_up_bar", mainDataObj.getString("pull_up_bar"));
                            move_data.put("weight_plate", mainDataObj.getString("weight_plate"));
                            move_data.put("rope", mainDataObj.getString("rope"));
                            move_data.put("weightedbelt", mainDataObj.getString("weightedbelt"));
                            move_data.put("parallelbars", mainDataObj.getString("parallelbars"));
                            move_data.put("sandbag", mainDataObj.getString("sandbag"));
                            move_data.put("box", mainDataObj.getString("box"));
                            move_data.put("swiss_bal", mainDataObj.getString("swiss_bal"));
                            move_data.put("foam_roller", mainDataObj.getString("foam_roller"));
                            move_data.put("jump_rope", mainDataObj.getString("jump_rope"));
                            move_data.put("suspension_strap", mainDataObj.getString("suspension_strap"));
                            move_data.put("other", mainDataObj.getString("other"));

                            // finishing is set in onStop. A response that arrives after the
                            // activity has stopped fills move_data and leaves the fragments and
                            // the layout until the activity starts again.
                            if(!finishing){
                                initMoveFragments();
                            } else {
                                pendingInit = true;
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body or a missing field ends on the server pane, whose button
                    // retries through getMovementData.
                    e.printStackTrace();
                    Log.e("catch11", e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    internetAccessLayout.setVisibility(View.GONE);
                }

            }
        };

        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into a code string: "1" shows the server pane
                // and any other value shows the no-internet pane. Both panes retry through
                // getMovementData.
                String errorState = VolleyErrorHelper.getMessage(error, CreateMovementActivity.this);
                Timber.tag("dbError:").i(errorState);
                Timber.tag("dbError2:").i("sss");

                if (errorState.equals("1")) {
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
        String url = Constants.COACH_URL;

        // Volley calls getParams when it builds the request body on its network thread, so moveId
        // and the token are read at send time, not when this object is created.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, responseListener, responseErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("funcName", "get_coach_move_data");
                MyData.put("authtoken", Extras.getInstance().getTokenId());
                MyData.put("moveId", moveId);
                return MyData;
            }
        };
        // Each attempt gets a 10-second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Posts the new movement's fields with funcName "send_move_to_server" and coachName, reading
     * every value from move_data when the body is built. The listener dismisses the upload dialog
     * for any parsed state. On "1" it clears dataUpdated, sets TrainingMeActivity.refreshAgain and
     * finishes after 500 ms, while "0" only shows an error toast and keeps the form open.
     */
    public void sendDataToServer() {

        Timber.tag("coachName").i(coachName);
        Timber.tag("name").i(move_data.get("name"));
        Timber.tag("secure").i(move_data.get("secure"));
        Timber.tag("desc").i(move_data.get("desc"));
        Timber.tag("difficulty").i(move_data.get("difficulty"));


        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr11").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // Dismissed before branching so that every parsed state closes the dialog;
                    // parse failures and network errors dismiss it in their own handlers.
                    alertDialog.dismiss();
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateMovementActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Intent iLogin = new Intent(CreateMovementActivity.this, LoginActivity.class);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iLogin);
                                finish();
                            }
                        }, 500);
                    } else {
                        if (state.equals("0")) {
                            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_insert_error), Toast.LENGTH_SHORT).show();
                        } else if (state.equals("1")) {
                            dataUpdated =false;
                            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_inserted), Toast.LENGTH_SHORT).show();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    TrainingMeActivity.refreshAgain = true;
                                    finish();
                                }
                            }, 500);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("catch", e.getMessage());
                    alertDialog.dismiss();
                }

            }
        };

        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors may carry no message, so a fixed placeholder is logged instead.
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                Toast.makeText(CreateMovementActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        String url = Constants.COACH_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, responseListener, responseErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                // Same field set as updateDataOfServer, except this sends coachName where that one
                // sends moveId.
                MyData.put("funcName", "send_move_to_server");
                MyData.put("authtoken", Extras.getInstance().getTokenId());

                MyData.put("coachName", coachName);
                MyData.put("name", move_data.get("name"));
                MyData.put("secure", move_data.get("secure"));
                MyData.put("desc", move_data.get("desc"));
                MyData.put("calorie", move_data.get("calorie"));
                MyData.put("repeat", move_data.get("repeat"));
                MyData.put("difficulty", move_data.get("difficulty"));
                MyData.put("cardio", move_data.get("cardio"));
                MyData.put("shoulders", move_data.get("shoulders"));
                MyData.put("chest", move_data.get("chest"));
                MyData.put("back", move_data.get("back"));
                MyData.put("legs", move_data.get("legs"));
                MyData.put("abs", move_data.get("abs"));
                MyData.put("neck", move_data.get("neck"));
                MyData.put("f_arms", move_data.get("f_arms"));
                MyData.put("b_arms", move_data.get("b_arms"));
                MyData.put("hip", move_data.get("hip"));
                MyData.put("aid", move_data.get("aid"));

                MyData.put("main_muscle", move_data.get("main_muscle"));
                MyData.put("barbell", move_data.get("barbell"));
                MyData.put("dumbbells", move_data.get("dumbbells"));
                MyData.put("kettlebells", move_data.get("kettlebells"));
                MyData.put("bands", move_data.get("bands"));
                MyData.put("machine", move_data.get("machine"));
                MyData.put("cable", move_data.get("cable"));
                MyData.put("ez_bar", move_data.get("ez_bar"));
                MyData.put("medicine_ball", move_data.get("medicine_ball"));
                MyData.put("bench", move_data.get("bench"));
                MyData.put("pull_up_bar", move_data.get("pull_up_bar"));
                MyData.put("weight_plate", move_data.get("weight_plate"));
                MyData.put("rope", move_data.get("rope"));
                MyData.put("weightedbelt", move_data.get("weightedbelt"));
                MyData.put("parallelbars", move_data.get("parallelbars"));
                MyData.put("sandbag", move_data.get("sandbag"));
                MyData.put("box", move_data.get("box"));
                MyData.put("swiss_bal", move_data.get("swiss_bal"));
                MyData.put("foam_roller", move_data.get("foam_roller"));
                MyData.put("jump_rope", move_data.get("jump_rope"));
                MyData.put("suspension_strap", move_data.get("suspension_strap"));
                MyData.put("other", move_data.get("other"));

                return MyData;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }

    /**
     * Runs one step of the create chain per call. The first of video, image and thumbnail whose
     * flag is false goes to an UploadTaskHttp_File2 together with the upload dialog and its
     * counter text; when all three are true, the fields are posted. Example: with videoSent true
     * and imageSent false, this call uploads only the image. uploadingAlert must have run first,
     * so that alertTitle and uploadItemTxt belong to the upload dialog.
     */
    public void sendMovementToServer() {
        if (!videoSent) {
            alertTitle.setText(R.string.uploading_video);
            // The last argument is 1 for the video and 2 for both images; the video step leaves
            // the counter text as it is, while the image steps reset it to "0".
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.destVidName, ThreeFragment.destVidPath, alertDialog, uploadItemTxt,1);
        } else if (!imageSent) {
            alertTitle.setText(R.string.uploading_image);
            uploadItemTxt.setText("0");
            // Names and paths come from ThreeFragment's static fields; destImgFile and
            // thumbImgFile must be set before their step, since getAbsolutePath is called on them
            // directly.
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.destImgName, ThreeFragment.destImgFile.getAbsolutePath(), alertDialog, uploadItemTxt,2);
        } else if (!thumbSent) {
            alertTitle.setText(R.string.uploading_image);
            uploadItemTxt.setText("0");
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.thumbImgName, ThreeFragment.thumbImgFile.getAbsolutePath(), alertDialog, uploadItemTxt,2);
        } else {
            alertTitle.setText(R.string.uploading_data);
            // From here on, the dialog's dismiss button refuses to cancel, because the field post
            // is under way.
            cancelable = false;
            sendDataToServer();
        }
    }

    /**
     * Posts edited fields with funcName "update_move_data" and moveId. Response handling mirrors
     * sendDataToServer, except that success shows the updated toast and leaves dataUpdated as it
     * is.
     */
    public void updateDataOfServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr11").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    alertDialog.dismiss();
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(CreateMovementActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {

                                Intent iLogin = new Intent(CreateMovementActivity.this, LoginActivity.class);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(iLogin);
                                finish();
                            }
                        }, 500);
                    } else {
                        if (state.equals("0")) {
                            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_insert_error), Toast.LENGTH_SHORT).show();
                        } else if (state.equals("1")) {

                            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_updated), Toast.LENGTH_SHORT).show();
                            Timber.tag("checker2").i("checker2");
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    TrainingMeActivity.refreshAgain = true;
                                    finish();
                                }
                            }, 500);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("catch", e.getMessage());
                    alertDialog.dismiss();
                }

            }
        };

        Response.ErrorListener responseErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("dbError:", error.getMessage() == null ? "error database:" : error.getMessage());
                Toast.makeText(CreateMovementActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        };
        String url = Constants.COACH_URL;

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url, responseListener, responseErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("funcName", "update_move_data");
                MyData.put("authtoken", Extras.getInstance().getTokenId());
                MyData.put("moveId", moveId);

                MyData.put("name", move_data.get("name"));
                MyData.put("secure", move_data.get("secure"));
                MyData.put("desc", move_data.get("desc"));
                MyData.put("calorie", move_data.get("calorie"));
                MyData.put("repeat", move_data.get("repeat"));
                MyData.put("difficulty", move_data.get("difficulty"));
                MyData.put("cardio", move_data.get("cardio"));
                MyData.put("shoulders", move_data.get("shoulders"));
                MyData.put("chest", move_data.get("chest"));
                MyData.put("back", move_data.get("back"));
                MyData.put("legs", move_data.get("legs"));
                MyData.put("abs", move_data.get("abs"));
                MyData.put("neck", move_data.get("neck"));
                MyData.put("f_arms", move_data.get("f_arms"));
                MyData.put("b_arms", move_data.get("b_arms"));
                MyData.put("hip", move_data.get("hip"));
                MyData.put("aid", move_data.get("aid"));

                MyData.put("main_muscle", move_data.get("main_muscle"));
                MyData.put("barbell", move_data.get("barbell"));
                MyData.put("dumbbells", move_data.get("dumbbells"));
                MyData.put("kettlebells", move_data.get("kettlebells"));
                MyData.put("bands", move_data.get("bands"));
                MyData.put("machine", move_data.get("machine"));
                MyData.put("cable", move_data.get("cable"));
                MyData.put("ez_bar", move_data.get("ez_bar"));
                MyData.put("medicine_ball", move_data.get("medicine_ball"));
                MyData.put("bench", move_data.get("bench"));
                MyData.put("pull_up_bar", move_data.get("pull_up_bar"));
                MyData.put("weight_plate", move_data.get("weight_plate"));
                MyData.put("rope", move_data.get("rope"));
                MyData.put("weightedbelt", move_data.get("weightedbelt"));
                MyData.put("parallelbars", move_data.get("parallelbars"));
                MyData.put("sandbag", move_data.get("sandbag"));
                MyData.put("box", move_data.get("box"));
                MyData.put("swiss_bal", move_data.get("swiss_bal"));
                MyData.put("foam_roller", move_data.get("foam_roller"));
                MyData.put("jump_rope", move_data.get("jump_rope"));
                MyData.put("suspension_strap", move_data.get("suspension_strap"));
                MyData.put("other", move_data.get("other"));

                return MyData;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * Edit-mode chain, one step per call, with moveId passed to each upload. After the three files
     * it picks one of three endings: post the fields when dataUpdated is true, otherwise report
     * success and close when a video or thumbnail upload was started earlier, otherwise dismiss
     * and report no change. Example: all flags true, dataUpdated false and updateChecker true lead
     * to an "updated" toast, updateChecker cleared, and the dialog dismissed and the activity
     * finished after 500 ms.
     */
    public void updateMovementOfServer() {
        if (!videoSent) {
            // Only the video and thumbnail steps set updateChecker; the image step does not.
            updateChecker =true;
            alertTitle.setText(R.string.uploading_video);
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.destVidName, ThreeFragment.destVidPath, alertDialog, uploadItemTxt,moveId,1);
        } else if (!imageSent) {
            alertTitle.setText(R.string.uploading_image);
            uploadItemTxt.setText("0");
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.destImgName, ThreeFragment.destImgFile.getAbsolutePath(), alertDialog, uploadItemTxt,moveId,2);
        } else if (!thumbSent) {
            updateChecker =true;
            alertTitle.setText(R.string.uploading_image);
            uploadItemTxt.setText("0");
            new UploadTaskHttp_File2(CreateMovementActivity.this, ThreeFragment.thumbImgName, ThreeFragment.thumbImgFile.getAbsolutePath(), alertDialog, uploadItemTxt,moveId,2);
        } else if (dataUpdated) {
            Timber.tag("checker4").i("checker4");
            alertTitle.setText(R.string.uploading_data);
            // setData() on the first two fragments is called again here, after the submit click's
            // own call, just before the post is queued.
            cancelable = false;
            oneFragment.setData();
            twoFragment.setData();
            updateDataOfServer();
        }else if (updateChecker) {
            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_updated), Toast.LENGTH_SHORT).show();
            Timber.tag("checker3").i("checker3");
            updateChecker = false;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {

                    alertDialog.dismiss();
                    TrainingMeActivity.refreshAgain = true;
                    finish();
                }
            }, 500);
        } else {
            // Nothing to send: the dialog closes and the form stays open.
            alertDialog.dismiss();
            Toast.makeText(CreateMovementActivity.this, getString(R.string.data_move_notchanged), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Creates the non-cancelable progress dialog that every submit uses and points alertDialog,
     * alertTitle, uploadItemTxt, pleaseWaitTxt and dismissBtn at its views, replacing any set by
     * infoAlert. The send methods and their listeners rely on these references, so this must run
     * before them.
     */
    public void uploadingAlert() {
        LayoutInflater alertInflater = LayoutInflater.from(this);
        View view = alertInflater.inflate(R.layout.alert_dialog_uploading, null);

        builder = new AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        loadingImg = view.findViewById(R.id.loading_img);
        alertTitle = view.findViewById(R.id.upload_title);
        uploadItemTxt = view.findViewById(R.id.downloaded_item_txt);
        pleaseWaitTxt = view.findViewById(R.id.please_wait_txt);
        dismissBtn = view.findViewById(R.id.dismiss_btn);

        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loadingImg);
        // The raw GIF bypasses both Glide caches, so it is decoded afresh for each dialog.
        Glide.with(this).load(R.raw.download_loading)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(gifImage);

        // 100000 repeats at 2000 ms each come to 200000 seconds, about 55 hours, far longer than
        // any upload, so the flash effectively never stops while the dialog is open.
        YoYo.with(Techniques.Flash)
                .repeat(100000)
                .duration(2000)
                .playOn(pleaseWaitTxt);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling is allowed only until the field post starts. It sets cancelUpload,
                // calls AppController.cancelPendingRequests() and closes the dialog; otherwise a
                // toast says the request cannot be cancelled.
                if (cancelable) {
                    alertTitle.setText(R.string.canceling_data);
                    cancelUpload = true;
                    AppController.getInstance().cancelPendingRequests();
                    alertDialog.dismiss();
                } else {
                    Toast.makeText(CreateMovementActivity.this, getString(R.string.can_not_cancel_request), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
