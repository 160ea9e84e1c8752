/*
 * Shows one gym's record to a coach and lets the coach send, withdraw or delete a cooperation
 * request for that gym. onCreate reads gymId and enterType from the intent and calls loadData,
 * which posts a get_gym request. Its success listener copies the first record into the static map
 * data_gym, then builds the header, request button, image slideshow, tabs and first-run intro, in
 * that order. The request button reads data_gym's "response" value to pick a confirmation dialog;
 * accepting runs sendRequest, authentication and cooperationRequest, whose reply rewrites that
 * value and the button. The fields finishing and firstRun, set by onStop, onStart and the
 * listener, decide whether the views are built when the data arrives or at the next onStart.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.florent37.bubbletab.BubbleTab;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.SlideShowAdapter;
import ir.rensazo.gymShowCoach.Adapters.SlideShowAdapterEmpty;
import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity.CharacteristicsFragment;
import ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity.ContactFragment;
import ir.rensazo.gymShowCoach.Fragments.Coach_GymDetailActivity.NewsFragment;
import ir.rensazo.gymShowCoach.Model.ImageItem;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The public static fields outlive any one instance and can be read from other classes without a
 * reference to the activity. onCreate resets pageNum and data_gym and takes gymId from the intent,
 * so a new instance does not start from a previous gym's values.
 */
public class Coach_GymDetailActivity extends AppCompatActivity {

    /**
     * Images parsed from data_gym's "gymAlbum" JSON. initSlideShow replaces this with a new list
     * before parsing, so a second call does not append to the first call's items. Its size sets
     * where the slideshow wraps back to page 0.
     */
    private ArrayList<ImageItem> gymAlbum = new ArrayList<>();
    private IndefinitePagerIndicator indicator;
    private ViewPager imageViewPager;
    /**
     * State views switched by loadData and the two get_gym listeners. loadingRecords shows while a
     * get_gym call is in flight, internetAccessLayout when offline or on most network errors,
     * serverAccessLayout on a server error or an unreadable reply, and coordinatorMainLayout once
     * a record has been read.
     */
    private FrameLayout serverAccessLayout, loadingRecords, internetAccessLayout;
    private CoordinatorLayout coordinatorMainLayout;
    private SlideShowAdapter adapter;
    private SlideShowAdapterEmpty adapterEmpty;
    /**
     * The Timer thread must not touch the ViewPager. Its task therefore posts runnable to this
     * Handler, which initSlideShow creates on the main thread, and the page change runs there.
     */
    private Handler handler;
    private Runnable runnable;
    private Timer timer;
    /**
     * Set from the intent's "gymId" extra in onCreate and sent as the gymId parameter of both POST
     * requests. It is also passed to SlideShowAdapter and to the coaches and athletes activities.
     */
    public static String gymId = "";
    /**
     * Holds the gym's fields as strings under the keys written in recieveDataFromServer, for
     * example "gymName", "gymAlbum" and "response". JSON null values arrive as the text "null",
     * which is why several readers compare against that string. cooperationRequest rewrites
     * "response" after a successful request, so the next button tap picks the matching dialog.
     */
    public static HashMap<String, String> data_gym = new HashMap<>();
    private ImageView loading2, backBtn;
    private ShimmerLayout shimmerLayout, shimmerLayout1;
    private BubbleTab bubbleTab;
    private Button tryAgainBtn, tryServerBtn;
    /**
     * Reset to 0 in onCreate and in onPause when the activity finishes. The slideshow runnable
     * declares its own local pageNum, so page flips never write this field.
     */
    public static int pageNum = 0;
    /**
     * firstRun stays true until the views are built from data_gym. finishing is true from onStop
     * until the next onStart, and it tells the get_gym listener to leave building the views to
     * onStart.
     */
    private boolean firstRun = true, finishing = false;
    private RelativeLayout tollbarBack, ratebarLayout, retryLayout;
    private AppBarLayout appBarLayout;
    /**
     * Taken from the intent's "enterType" extra. With "1", back simply finishes; with "2", back
     * restarts Coach_GymActivity as a fresh task. If the extra is missing the value is null, and
     * both view-building paths then skip building the views.
     */
    private String enterType = "1";
    private TextView gymName, gymView, alertTitle, alertTxt, acceptBtn, dismissBtn;
    private MaterialRatingBar ratingBar;
    private LinearLayout coachLayout, athleteLayout;
    private Button requestBtn;
    /**
     * Set by the request button before a dialog is shown, and read when a send_request reply
     * reports state "1". A value of 1 turns the button yellow with queue_request and stores
     * response "1"; a value of 0 turns it orange with cooperation_request and stores response "0".
     * fillProfileAlert has a parameter with the same name that hides this field inside it.
     */
    private int requestType;
    /**
     * Read again in onWindowFocusChanged to decide whether the immersive flags apply.
     */
    private int currentApiVersion;
    private Display display;
    private Toolbar toolbar;
    private ViewPager fragsViewPager;
    private ImageView databaseLoadingImg;
    /**
     * One builder and one dialog field are shared by all five dialogs. Each dialog method
     * overwrites alertDialog, so a later alertDialog.dismiss() closes whichever dialog was created
     * last, not necessarily the one whose button was pressed.
     */
    private AlertDialog.Builder builder;

    private AlertDialog alertDialog;
    /**
     * Kept so retryShow can tell the news tab to reload. It is null until initTabLayout runs.
     */
    private NewsFragment newsFragment;

    /**
     * Registers an offset listener that shows the app name as the title, in the IRANSans asset
     * font, only while the app bar is fully collapsed. It also swaps tollbarBack between a
     * half-transparent fillColor2 background and an opaque screenBackground one. scrollRange is
     * read on the first callback rather than here, because getTotalScrollRange depends on a
     * finished layout.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_id);
        collapsingToolbar.setTitle(" ");
        appBarLayout.setExpanded(true);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as not read yet. The first callback also applies the
                // expanded, half-transparent look.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                    Timber.tag("setAlpha").i("0");
                    tollbarBack.setAlpha(0.5f);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                }
                // verticalOffset runs from 0 when expanded down to -scrollRange when collapsed.
                // With a range of 300, the title appears only at offset -300, where the sum is 0.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(getString(R.string.app_name));
                    Typeface font1 = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
                    collapsingToolbar.setExpandedTitleTypeface(font1);
                    collapsingToolbar.setCollapsedTitleTypeface(font1);
                    isShow = true;
                    Timber.tag("setAlpha").i("1");
                    tollbarBack.setAlpha(1f);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.screenBackground));
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    tollbarBack.setAlpha(0.5f);
                    Timber.tag("setAlpha").i("2");
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                    isShow = false;
                }
            }
        });
    }

    /**
     * Fills the header from data_gym, so it may run only after recieveDataFromServer has stored
     * the record. It is called from that listener and from onStart. The back button here behaves
     * like onBackPressed, and the request button's colour and label come from initRequestBtn.
     */
    private void initCustomToolbar() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterType.equals("1")) {
                    finish();
                } else if (enterType.equals("2")) {
                    Intent intent = new Intent(Coach_GymDetailActivity.this, Coach_GymActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });

        initRequestBtn();

        String gymNameTxt = data_gym.get("gymName");
        String gymViewTxt = data_gym.get("view");
        gymName.setText(gymNameTxt);
        // An empty value and JSON null, stored as "null", both show as 0 views. For example, "125"
        // is shown as is and "null" as "0".
        if (!gymViewTxt.equals("") & !gymViewTxt.equals("null")) {
            gymView.setText(gymViewTxt);
        } else {
            gymView.setText("0");
        }

        // "priority" must be numeric text such as "3.5". JSON null, stored as "null", and an
        // empty value leave the rating unset. Any other text makes Float.parseFloat throw
        // NumberFormatException.
        String priorityTxt = data_gym.get("priority");
        if (!priorityTxt.equals("") & !priorityTxt.equals("null")) {
            ratingBar.setRating(Float.parseFloat(priorityTxt));
        }
        // Clears any click listener on the rating area, so tapping it runs no action.
        ratebarLayout.setOnClickListener(null);
    }

    /**
     * Rebuilds gymAlbum from data_gym and picks the pager adapter. With at least one image it sets
     * SlideShowAdapter, attaches the dots indicator and starts the auto-advance timer. With none
     * it sets SlideShowAdapterEmpty and starts no timer, so timer may stay null, which onPause and
     * onDestroy check for.
     */
    private void initSlideShow() {
        gymAlbum = new ArrayList<>();
        // Expects the "gymAlbum" key, which the get_gym listener writes before this runs. The text
        // "null" means the album was JSON null, and then nothing is parsed.
        if (!data_gym.get("gymAlbum").equals("null")) {
            parseImageJson(data_gym.get("gymAlbum"));
        }

        if (!gymAlbum.isEmpty()) {
            adapter = new SlideShowAdapter(this, gymAlbum, gymId,5);
            imageViewPager.setAdapter(adapter);

            indicator.attachToViewPager(imageViewPager);
            // Created here on the main thread, where the listener and onStart run, so posted
            // runnables execute on that thread's looper.
            handler = new Handler();

            // Create an instance of Runnable
            runnable = new Runnable() {
                public void run() {
                    // This local hides the static pageNum field. On the last page the pager
                    // returns to page 0; otherwise it moves one page on. Both moves use a smooth
                    // scroll.
                    int pageNum = imageViewPager.getCurrentItem();
                    if (pageNum == gymAlbum.size() - 1) {
                        imageViewPager.setCurrentItem(0, true);
                    } else {
                        imageViewPager.setCurrentItem(pageNum + 1, true);
                    }
                }
            };
            timer = new Timer();
            // The first flip happens 4 s after setup and then every 4 s. With 3 images the pages
            // go 0→1→2→0 at 4, 8 and 12 s. The timer is cancelled in onPause when finishing and
            // in onDestroy, so a plain pause keeps it running.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own background thread, so the page
                    // change is handed to the main-thread Handler instead of being made here.
                    handler.post(runnable);
                }
            }, 4000, 4000);
        } else {
            // Reached when no image was parsed: the album was "null", an empty array, or JSON that
            // failed before its first item.
            Timber.tag("userImage1").i("userImage");
            adapterEmpty = new SlideShowAdapterEmpty(this);
            imageViewPager.setAdapter(adapterEmpty);
        }
    }

    /**
     * Runs a three-step guided overlay over the request button, the coaches area and the athletes
     * area while Extras reports the gym-detail intro as pending. The views must already hold their
     * data, which is why both build paths call this last. Only onSequenceFinish clears the flag;
     * the step and cancel callbacks leave it set, so an interrupted intro shows again on a later
     * visit.
     */
    public void activityIntro() {
        // font1 is the regular face used for the description text and font2 the bold face used for
        // titles. Both are loaded from the app's assets on each call.
        Typeface font1 = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        Typeface font2 = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Bold.ttf");
        if (Extras.getInstance().getGymDetail()) {
            TapTargetSequence sequence = new TapTargetSequence(this)
                    .targets(
                            TapTarget.forView(requestBtn, getString(R.string.request_gym_intro_title_1), getString(R.string.request_gym_intro_txt_1))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(font2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(font1)
                                    .dimColor(R.color.screenBackground)        // Dim behind the view with the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)            // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(50),
                            TapTarget.forView(coachLayout, getString(R.string.request_gym_intro_title_2), getString(R.string.request_gym_intro_txt_2))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(font2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(font1)
                                    .dimColor(R.color.screenBackground)        // Dim behind the view with the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)            // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(50),
                            TapTarget.forView(athleteLayout, getString(R.string.request_gym_intro_title_3), getString(R.string.request_gym_intro_txt_3))
                                    .outerCircleColor(R.color.orange)      // Specify a color for the outer circle
                                    .outerCircleAlpha(0.90f)            // Specify the alpha amount for the outer circle
                                    .targetCircleColor(R.color.white)   // Specify a color for the target circle
                                    .titleTextSize(24)                  // Specify the size (in sp) of the title text
                                    .titleTextColor(R.color.white)      // Specify the color of the title text
                                    .titleTypeface(font2)
                                    .descriptionTextSize(18)            // Specify the size (in sp) of the description text
                                    .descriptionTextAlpha(1.0f)
                                    .descriptionTextColor(R.color.white)  // Specify the color of the description text
                                    .textColor(R.color.white)            // Specify a color for both the title and description text
                                    .textTypeface(font1)
                                    .dimColor(R.color.screenBackground)        // Dim behind the view with the given color
                                    .drawShadow(true)                   // Whether to draw a drop shadow or not
                                    .cancelable(false)                  // Whether tapping outside the outer circle dismisses the view
                                    .tintTarget(true)                   // Whether to tint the target view's color
                                    .transparentTarget(true)            // Specify whether the target is transparent (displays the content underneath)
                                    .targetRadius(50)

                    );
            sequence.listener(new TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    // The intro is shown only once
                    Extras.getInstance().saveGymDetail(false);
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

    /**
     * The base context is first passed to LocaleManager.wrap and the result to
     * ViewPumpContextWrapper.wrap, so the activity's resources and view inflation go through both
     * wrappers from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Shows a non-cancelable loading dialog with an animated image and a shimmer, then starts
     * cooperationRequest. The dialog is stored in alertDialog before the request is queued, so
     * that field already points at it when the request's listeners dismiss it.
     */
    public void authentication() {
        final View view = LayoutInflater.from(Coach_GymDetailActivity.this).inflate(R.layout.alert_dialog_authentication3, null);
        databaseLoadingImg = (ImageView) view.findViewById(R.id.database_loading_img);
        shimmerLayout1 = (ShimmerLayout) view.findViewById(R.id.shimmerImage1);

        GlideDrawableImageViewTarget gylde2 = new GlideDrawableImageViewTarget(databaseLoadingImg);
        Glide.with(Coach_GymDetailActivity.this).load(R.drawable.gymshow_on).skipMemoryCache(true).into(gylde2);

        builder = new AlertDialog.Builder(Coach_GymDetailActivity.this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shimmerLayout1.startShimmerAnimation();
        cooperationRequest();
    }

    /**
     * Posts send_request with the saved token and gymId to Constants.COACH_URL. The same call
     * serves new, withdrawn and deleted requests; the app tells them apart only through
     * requestType when it redraws the button. The reply's "state" chooses the branch: "-1" logs
     * out, "0" and "-2" show error toasts, "-3", "-4" and "-5" open fillProfileAlert, and "1"
     * updates the button and data_gym.
     */
    public void cooperationRequest() {
        Response.Listener<String> cooperationSuccessListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String myMessage = jsonObject.getString("state");
                    Timber.tag("state").i("" + myMessage);
                    // Clears the saved token, then after a 500 ms delay opens LoginActivity and
                    // closes this activity.
                    if (myMessage.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        alertDialog.dismiss();
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Coach_GymDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (myMessage.equals("0")) {
                        alertDialog.dismiss();
                        Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.request_error), Toast.LENGTH_LONG).show();
                    } else if (myMessage.equals("-2")) {
                        alertDialog.dismiss();
                        Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.error_send_data), Toast.LENGTH_LONG).show();
                    } else if (myMessage.equals("-3")) {
                        // The loading dialog is dismissed before fillProfileAlert runs, because
                        // that method replaces alertDialog. Dismissing afterwards would close the
                        // new prompt and leave the loading dialog on screen. "-3" and "-4" both
                        // show the type 1 prompt; "-5" shows the type 2 prompt.
                        alertDialog.dismiss();
                        fillProfileAlert(1);
                    } else if (myMessage.equals("-4")) {
                        alertDialog.dismiss();
                        fillProfileAlert(1);
                    } else if (myMessage.equals("-5")) {
                        alertDialog.dismiss();
                        fillProfileAlert(2);
                    } else if (myMessage.equals("1")) {
                        Timber.tag("requestType").i("" + requestType);
                        // Trace: with response "0", a tap sets requestType 1; after confirming,
                        // state "1" gives a yellow button and response "1". The next tap sets
                        // requestType 0 and opens the cancel dialog, and its state "1" brings back
                        // the orange button and response "0". Deleting an accepted request ("2")
                        // also ends at "0".
                        if (requestType == 0) {
                            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_orange));
                            requestBtn.setText(getString(R.string.cooperation_request));
                            data_gym.put("response", "0");
                        } else if (requestType == 1) {
                            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_yellow));
                            requestBtn.setText(getString(R.string.queue_request));
                            data_gym.put("response", "1");
                        }
                        alertDialog.dismiss();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks "state", lands here. The loading
                    // dialog is closed and a connection-failure toast is shown.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    alertDialog.dismiss();
                    Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
                }

            }
        };

        Response.ErrorListener cooperationErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The message, or a fixed text when the error has none, is only logged. The user
                // sees the same toast as for an unreadable reply.
                String dbError;
                if (error.getMessage() == null) {
                    dbError = "error database:";
                } else {
                    dbError = error.getMessage();
                }
                Timber.tag("dbError:").i(dbError);

                alertDialog.dismiss();
                Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.database_connecting_failed), Toast.LENGTH_SHORT).show();
            }
        };
        StringRequest cooperationRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, cooperationSuccessListener, cooperationErrorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_request");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("gymId", gymId);
                return params;
            }
        };

        // Volley's DefaultRetryPolicy: the first attempt times out after 10000 ms and one retry is
        // allowed. The backoff multiplier of 1.0 adds the current timeout again, so the retry
        // waits up to 20000 ms.
        cooperationRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));

        // The request joins the app-wide Volley queue. onPause cancels pending requests through
        // the same controller when the activity finishes.
        AppController.getInstance().addToRequestQueue(cooperationRequest);
    }

    /**
     * Shows a cancelable prompt to complete the coach profile. Type 1 uses fill_profile_data with
     * the coach_wait image; type 2 uses fill_profile_error with coach_denied; any other value
     * keeps the layout's own texts. Accepting opens Coach_ProfileActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishes this activity, while dismissing only closes the prompt.
     */
    public void fillProfileAlert(int requestType) {

        final View view = LayoutInflater.from(Coach_GymDetailActivity.this).inflate(R.layout.alert_dialog_fill_profile, null);

        builder = new AlertDialog.Builder(Coach_GymDetailActivity.this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachImage = (ImageView) view.findViewById(R.id.coach_verify);
        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);

        if (requestType == 1) {
            alertTitle.setText(getString(R.string.fill_profile_data_title));
            alertTxt.setText(getString(R.string.fill_profile_data));
            coachImage.setImageResource(R.drawable.coach_wait);
        } else if (requestType == 2) {
            alertTitle.setText(getString(R.string.fill_profile_data_title));
            alertTxt.setText(getString(R.string.fill_profile_error));
            coachImage.setImageResource(R.drawable.coach_denied);
        }

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

                Intent intent = new Intent(Coach_GymDetailActivity.this, Coach_ProfileActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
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
     * Must run after setContentView and before any method that uses these fields. onCreate calls
     * it ahead of loadData, which already toggles the state layouts.
     */
    public void findViews() {
        backBtn = (ImageView) findViewById(R.id.back_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        bubbleTab = findViewById(R.id.bubbleTab);

        imageViewPager = (ViewPager) findViewById(R.id.img_viewPager_id);
        fragsViewPager = (ViewPager) findViewById(R.id.tabs_viewPager_id);

        indicator = (IndefinitePagerIndicator) findViewById(R.id.circleIndicator_id);
        loadingRecords = (FrameLayout) findViewById(R.id.loading_records);
        loading2 = (ImageView) findViewById(R.id.loading2);
        // authentication looks up the same id inside its dialog view and stores the result in
        // shimmerLayout1, so the two fields hold different views.
        shimmerLayout = (ShimmerLayout) findViewById(R.id.shimmerImage1);

        tryAgainBtn = (Button) findViewById(R.id.try_again_btn);
        tryServerBtn = (Button) findViewById(R.id.try_server_btn);
        internetAccessLayout = (FrameLayout) findViewById(R.id.internet_access_layout);
        serverAccessLayout = (FrameLayout) findViewById(R.id.server_access_layout);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout_id);
        coordinatorMainLayout = (CoordinatorLayout) findViewById(R.id.coordinator_main_layout);
        tollbarBack = (RelativeLayout) findViewById(R.id.tollbar_back);

        gymName = (TextView) findViewById(R.id.gym_name);
        gymView = (TextView) findViewById(R.id.gym_view);
        coachLayout = (LinearLayout) findViewById(R.id.coach_layout);
        athleteLayout = (LinearLayout) findViewById(R.id.athlete_layout);
        requestBtn = (Button) findViewById(R.id.request_btn);
        ratingBar = (MaterialRatingBar) findViewById(R.id.ratingbar);
        ratebarLayout = (RelativeLayout) findViewById(R.id.ratebar_layout);
        retryLayout = (RelativeLayout) findViewById(R.id.retry_layout);
    }

    /**
     * Maps data_gym's "response" to the button's background and label. A missing key or "0" gives
     * the orange cooperation_request button, "1" yellow queue_request, "2" green accepted_request,
     * and "-1" red declined_request. The text "null" and any other value match no branch, so the
     * button keeps the look from its layout.
     */
    public void initRequestBtn() {
        String response = data_gym.get("response");
        if (response == null) {
            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_orange));
            requestBtn.setText(getString(R.string.cooperation_request));
        } else if (response.equals("0")) {
            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_orange));
            requestBtn.setText(getString(R.string.cooperation_request));
        } else if (response.equals("1")) {
            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_yellow));
            requestBtn.setText(getString(R.string.queue_request));
        } else if (response.equals("2")) {
            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_green));
            requestBtn.setText(getString(R.string.accepted_request));
        } else if (response.equals("-1")) {
            requestBtn.setBackground(getResources().getDrawable(R.drawable.location_selection_button_red));
            requestBtn.setText(getString(R.string.declined_request));
        }
    }

    /**
     * Three tabs in order: news, contact, characteristics. An offscreen limit of 2 keeps the other
     * two pages alive from any position, so all three fragments stay created. The pager opens on
     * index 2, the characteristics tab.
     */
    public void initTabLayout() {

        newsFragment = new NewsFragment();
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(newsFragment, getString(R.string.gym_detail_tab6));
        adapter.addFragment(new ContactFragment(), getString(R.string.gym_detail_tab5));
        adapter.addFragment(new CharacteristicsFragment(), getString(R.string.gym_detail_tab1));
        fragsViewPager.setAdapter(adapter);
        fragsViewPager.setOffscreenPageLimit(2);

        bubbleTab.setupWithViewPager(fragsViewPager);
        fragsViewPager.setCurrentItem(2);
    }

    /**
     * True only when the system reports an active network that is connected. It says nothing about
     * whether the server answers; the request's error listener handles that.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Called from onCreate and from the two retry buttons. Online, it shows only the loading view
     * and starts the get_gym request. Offline, it shows only internetAccessLayout and sends
     * nothing.
     */
    public void loadData() {
        Timber.tag("loadData").i("loadData");
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            recieveDataFromServer();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Same behaviour as the toolbar back button. With "2", FLAG_ACTIVITY_NEW_TASK together with
     * FLAG_ACTIVITY_CLEAR_TASK clears the current task and starts Coach_GymActivity as its new
     * root, and then this activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (enterType.equals("1")) {
            finish();
        } else if (enterType.equals("2")) {
            Intent intent = new Intent(Coach_GymDetailActivity.this, Coach_GymActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Confirmation for withdrawing a pending request. It reuses the on-back layout and places the
     * gym name between two string resources. Accepting calls sendRequest, which checks the
     * connection again.
     */
    public void onCancelRequestAlert(String gymName) {
        final View view = LayoutInflater.from(Coach_GymDetailActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(Coach_GymDetailActivity.this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.cancel_cooperation));
        alertTxt.setText(getString(R.string.request_gym_alert_3) +
                " " + gymName + " " + getString(R.string.request_gym_alert_2));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss must come first. sendRequest may create the loading dialog and store it
                // in alertDialog, after which this dismiss would close that dialog instead.
                alertDialog.dismiss();
                sendRequest();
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
     * Order matters here. The layout is set before findViews, static state is reset before
     * loadData starts filling data_gym, and gymId is read from the intent before loadData sends
     * it. The click listeners are attached after the request is queued, because Volley delivers
     * the reply on the main thread only after onCreate has returned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_gym_detail);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // The screen is locked to portrait on every API level except 26 (Android 8.0), where no
        // orientation request is made here.
        if (currentApiVersion != android.os.Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hide the navigation bar in sticky immersive mode
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

            final View decorView = getWindow().getDecorView();
            // Only SYSTEM_UI_FLAG_FULLSCREEN is tested, and the flags set here do not include it.
            // So any visibility change with that bit clear applies the navigation-hiding flags
            // again.
            decorView.setOnSystemUiVisibilityChangeListener(
                    new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Re-apply the immersive flags when the system bars come back
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                final int newVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                                decorView.setSystemUiVisibility(newVis);
                            }

                        }
                    });
        }

        display = getWindowManager().getDefaultDisplay();

        findViews();
        // enterType gets a default here but is overwritten from the intent below. pageNum and
        // data_gym are static, so clearing them drops the previous gym's values.
        enterType = "1";
        pageNum = 0;
        data_gym = new HashMap<>();
        finishing = false;
        firstRun = true;

        // The loading image animates while the get_gym request runs. The listeners hide
        // loadingRecords again.
        shimmerLayout.startShimmerAnimation();
        GlideDrawableImageViewTarget gylde2 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(Coach_GymDetailActivity.this).load(R.drawable.gymshow_on).into(gylde2);

        // getExtras is expected to be non-null. getString returns null for a missing key, which
        // for enterType later turns off view building.
        Bundle data = getIntent().getExtras();
        gymId = data.getString("gymId");
        enterType = data.getString("enterType");

        // Starts the request before the click listeners below are set. The reply cannot arrive
        // until onCreate has finished.
        loadData();

        setSupportActionBar(toolbar);

        // Both retry buttons reload the gym record. retryShow later replaces tryAgainBtn's
        // listener, and after that the button reloads the news tab instead.
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        coachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the gym id and the name that data_gym holds at the moment of the tap.
                Intent intent = new Intent(Coach_GymDetailActivity.this, CoachesOfGymActivity.class);
                intent.putExtra("gymId", gymId);
                intent.putExtra("gymName", data_gym.get("gymName"));
                startActivity(intent);
            }
        });

        athleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Coach_GymDetailActivity.this, AthletesOfGymActivity.class);
                intent.putExtra("gymId", gymId);
                intent.putExtra("gymName", data_gym.get("gymName"));
                startActivity(intent);
            }
        });

        // Chooses the dialog from the stored response. "null", "0" and "-1" offer a new request
        // with requestType 1; "1" offers withdrawal and "2" deletion, both with requestType 0; any
        // other value opens nothing. The requestType set here is what cooperationRequest later
        // uses to redraw the button.
        requestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isConnectingToInternet()) {
                    String response = data_gym.get("response");
                    String gymName = data_gym.get("gymName");

                    Timber.tag("response").i(response + "null");

                    if (response.equals("null")) {
                        requestType = 1;
                        onRequestAlert(gymName);
                    } else if (response.equals("0")) {
                        requestType = 1;
                        onRequestAlert(gymName);
                    } else if (response.equals("1")) {
                        requestType = 0;
                        onCancelRequestAlert(gymName);
                    } else if (response.equals("2")) {
                        requestType = 0;
                        onDeleteAlert(gymName);
                    } else if (response.equals("-1")) {
                        requestType = 1;
                        onRequestAlert(gymName);
                    }
                } else {
                    Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Confirmation for ending an accepted cooperation. It differs from onCancelRequestAlert only
     * in its title and first text resource.
     */
    public void onDeleteAlert(String gymName) {
        final View view = LayoutInflater.from(Coach_GymDetailActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(Coach_GymDetailActivity.this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.delete_cooperation));
        alertTxt.setText(getString(R.string.request_gym_alert_4) +
                " " + gymName + " " + getString(R.string.request_gym_alert_2));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                sendRequest();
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
     * Cleanup happens only when the activity is finishing; a pause for another screen keeps the
     * timer and any request running. Here pageNum returns to 0, the slideshow timer stops and the
     * controller's pending requests are cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
            pageNum = 0;
            if (timer != null) {
                timer.cancel();
            }
            AppController.getInstance().cancelPendingRequests();
        }
    }

    /**
     * Timer.cancel has no effect on a timer that is already cancelled, so calling it again after
     * onPause does no harm. This call also covers destruction when isFinishing was false in
     * onPause, for example on a configuration change.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Confirmation for a new cooperation request; confirming it leads to the requestType 1
     * handling in cooperationRequest.
     */
    public void onRequestAlert(String gymName) {
        final View view = LayoutInflater.from(Coach_GymDetailActivity.this).inflate(R.layout.alert_dialog_on_back_layout, null);

        builder = new AlertDialog.Builder(Coach_GymDetailActivity.this);
        builder.setView(view);
        builder.setCancelable(true);
        alertDialog = builder.create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        acceptBtn = (TextView) view.findViewById(R.id.accept_btn);
        dismissBtn = (TextView) view.findViewById(R.id.dismiss_btn);
        alertTitle = (TextView) view.findViewById(R.id.alert_title);
        alertTxt = (TextView) view.findViewById(R.id.alert_text);

        alertTitle.setText(getString(R.string.cooperation_request));
        alertTxt.setText(getString(R.string.request_gym_alert_1) +
                " " + gymName + " " + getString(R.string.request_gym_alert_2));

        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                sendRequest();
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
     * A response that arrives after this point initialises views only once the activity is
     * started again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finishing = true;
    }

    /**
     * Builds the views that the listener left unbuilt. Example: the coach leaves while get_gym is
     * loading, so onStop sets finishing; the reply fills data_gym but skips building, and on
     * return this branch builds everything. The listener writes the "response" key last, so its
     * presence shows the whole record was stored. firstRun stops a second build once the views
     * exist.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (finishing) {
            finishing = false;
            if (firstRun && data_gym.containsKey("response") && enterType != null) {
                initCustomToolbar();
                initSlideShow();
                initTabLayout();

                activityIntro();
                firstRun = false;
            }
        }
    }

    /**
     * Applies the immersive flags again each time the window regains focus, for example after a
     * dialog closes, on KitKat and newer only.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }


    /**
     * Appends one ImageItem per array element to gymAlbum. Example:
     * [{"imgPos":"2","imgUrl":"a.jpg"}] adds ImageItem(2, "a.jpg", null, 1). A JSONException stops
     * the loop at the bad element and keeps the items already added. imgPos must be integer text,
     * because Integer.parseInt throws NumberFormatException, which this catch does not handle.
     */
    public void parseImageJson(String gymAlbum_url) {

        try {
            JSONArray jsonArray = new JSONArray(gymAlbum_url);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                int imgPos = Integer.parseInt(jsonObject.getString("imgPos"));
                String imgUrl = jsonObject.getString("imgUrl");
                ImageItem item = new ImageItem(imgPos, imgUrl, null, 1);
                gymAlbum.add(item);
            }

        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the gym record from Constants.GYM_URL with funcName get_gym, gymId and the saved
     * token. It uses the same retry policy as cooperationRequest: 10 s for the first attempt, then
     * one retry of up to 20 s.
     */
    public void recieveDataFromServer() {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String myMessage = jsonObject.getString("state");

                    // Same logout path as in cooperationRequest. The loading view stays up during
                    // the 500 ms before LoginActivity opens.
                    if (myMessage.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Coach_GymDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }, 500);
                    } else if (myMessage.equals("0")) {
                        // Hides the loading view and shows a toast. The main layout and both retry
                        // layouts stay hidden, as loadData left them.
                        loadingRecords.setVisibility(View.GONE);
                        Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other state counts as success. The main layout is shown before
                        // parsing, so a parsing failure in the catch below hides it again.
                        loadingRecords.setVisibility(View.GONE);
                        coordinatorMainLayout.setVisibility(View.VISIBLE);
                        String data = jsonObject.getString("data");

                        JSONArray jsonArray = new JSONArray(data);
                        Timber.tag("data1").i(jsonArray.toString());

                        // Only the first element of the "data" array is used. Every key read below
                        // must be present, or getString throws. The catch then shows the
                        // server-error layout.
                        JSONObject jo = jsonArray.getJSONObject(0);
                        data_gym.put("gymName", jo.getString("name"));
                        data_gym.put("gymField", jo.getString("field"));
                        data_gym.put("gymGenre", jo.getString("genre"));
                        data_gym.put("gymSurface", jo.getString("surface"));
                        data_gym.put("gymParking", jo.getString("parking"));
                        data_gym.put("gymShower", jo.getString("shower"));
                        data_gym.put("gymBuffet", jo.getString("buffet"));

                        data_gym.put("gymCloakroom", jo.getString("cloakroom"));
                        data_gym.put("gymPool", jo.getString("pool"));
                        data_gym.put("gymSona", jo.getString("sona"));
                        data_gym.put("gymCofe", jo.getString("cofe"));
                        data_gym.put("gymRestaurent", jo.getString("restaurent"));
                        data_gym.put("gymShop", jo.getString("shop"));
                        data_gym.put("gymSallon", jo.getString("sallon"));
                        data_gym.put("gymSans", jo.getString("sans"));
                        data_gym.put("gymPrice", jo.getString("price"));
                        data_gym.put("gymPhone", jo.getString("phone"));
                        data_gym.put("gymMobile", jo.getString("mobile"));
                        data_gym.put("gymProvince", jo.getString("province"));
                        data_gym.put("gymCity", jo.getString("city"));
                        data_gym.put("gymStreet", jo.getString("street"));
                        data_gym.put("gymAddress", jo.getString("address"));
                        data_gym.put("gymManager", jo.getString("manager"));
                        data_gym.put("gymEmail", jo.getString("email"));
                        data_gym.put("gymLocation", jo.getString("location"));
                        data_gym.put("gymLatitude", jo.getString("latitude"));
                        data_gym.put("gymLongitude", jo.getString("longitude"));
                        data_gym.put("gymCounseling", jo.getString("counseling"));
                        data_gym.put("gymMedicine", jo.getString("medicine"));
                        data_gym.put("gymRegistration", jo.getString("registration"));

                        data_gym.put("gymCoach", jo.getString("coach"));
                        data_gym.put("gymTalent", jo.getString("talent"));
                        data_gym.put("gymMainImg", jo.getString("mainImg"));
                        data_gym.put("gymAlbum", jo.getString("albumImg"));
                        data_gym.put("desc", jo.getString("desc"));
                        data_gym.put("view", jo.getString("view"));

                        data_gym.put("priority", jo.getString("priority"));
                        data_gym.put("response", jo.getString("response"));

                        // Builds the UI only if onStop has not run yet and the intent carried
                        // "enterType". finishing is set in onStop and cleared in onStart, which
                        // builds the views for a response that arrived while stopped. The order
                        // matters: the request button and header get their data first, then the
                        // album and tabs, and the intro runs last because it points at requestBtn,
                        // coachLayout and athleteLayout.
                        if (!finishing & enterType!=null) {
                            initCustomToolbar();
                            initSlideShow();
                            initTabLayout();

                            activityIntro();
                            firstRun = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    // An unreadable reply or a missing key shows the server-error layout, whose
                    // button calls loadData again.
                    loadingRecords.setVisibility(View.GONE);
                    coordinatorMainLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error into a string. Exactly "1" shows the
                // server-error layout; any other result shows the no-internet layout.
                String dbError = VolleyErrorHelper.getMessage(error, Coach_GymDetailActivity.this);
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

        StringRequest insertRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_gym");
                params.put("gymId", gymId);
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        insertRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));

        // No dialog is involved in this request; loadingRecords is its only progress indicator.
        AppController.getInstance().addToRequestQueue(insertRequest);
    }

    /**
     * Hides the retry strip that retryShow displays.
     */
    public void retryHide() {
        retryLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the retry strip and replaces tryAgainBtn's listener, so from then on that button
     * reloads the news tab rather than the gym record. It needs newsFragment, so initTabLayout
     * must have run first. While offline a tap does nothing and the strip stays visible.
     */
    public void retryShow() {
        retryLayout.setVisibility(View.VISIBLE);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    retryLayout.setVisibility(View.GONE);
                    // The static flag is set before setProgress and retryloadData are called on
                    // the fragment instance kept by initTabLayout.
                    NewsFragment.insertData = true;
                    newsFragment.setProgress();
                    newsFragment.retryloadData();
                }
            }
        });
    }

    /**
     * Entry point from the three confirmation dialogs. Offline, it only shows a toast, so no
     * loading dialog opens and data_gym stays unchanged.
     */
    public void sendRequest() {
        if (isConnectingToInternet()) {
            authentication();
        } else {
            Toast.makeText(Coach_GymDetailActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }
    }
}
