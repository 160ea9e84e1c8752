/*
 * Shows a referral-sharing screen. It fetches the user's introduce code, prize values and download
 * links with a Volley POST, fills the views, and lets the user copy the code or send a prebuilt
 * share message. onCreate binds and styles the views, then calls loadData, which shows either the
 * loading view or the no-internet view and, when online, sends requestShareInfo. The response
 * handler fills the data_share map, picks athleteUrl and coachUrl from AppController.store_type,
 * and then calls fetchData. The share listeners set in onClicks read the same map and URL fields
 * at tap time, and both retry buttons rerun loadData.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ShareActivity extends AppCompatActivity {
    private Display display;
    private TextView codeTxt, coachShareTxt, athleteShareTxt, coachShareText, athleteShareText;
    private Toolbar toolbar;
    private ImageView backBtn, athleteImg, coachImg, loading2, coachCoinImg, athleteCoinImg;
    private LinearLayout coachLayout, athleteLayout, firstLayout;
    private FrameLayout internetAccessLayout, serverAccessLayout, loadingRecords;
    private Button tryAgainBtn, tryServerBtn;
    private ShimmerLayout shimmerLayout;
    private boolean firstRun = true;
    private int currentApiVersion;
    private RelativeLayout secondLayout;
    private String userType = "";
    /**
     * Server fields keyed by their JSON names; written only by the success branch of
     * requestShareInfo and read by fetchData and the share listeners.
     */
    private HashMap<String, String> data_share = new HashMap<>();
    /**
     * Download links placed in the share text. They are reset to empty in onCreate and overwritten
     * only when store_type matches one of the four cases in requestShareInfo.
     */
    private String athleteUrl = "", coachUrl = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager.wrap is applied first and ViewPumpContextWrapper.wrap outermost, so the
        // ViewPump wrapper sees the already-wrapped context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Copies the parsed response into the views. It must run only after requestShareInfo has
     * filled data_share, because the coin values are dereferenced directly.
     */
    public void fetchData() {
        codeTxt.setText(data_share.get("introduceId"));
        coachShareTxt.setText(data_share.get("introCoachDesc"));
        athleteShareTxt.setText(data_share.get("introAthleteDesc"));

        String coachCoin = data_share.get("coachCoin");
        String athleteCoin = data_share.get("athleteCoin");

        // Coin value "1" selects the low prize icon and any other string selects the high one; for
        // example "1" gives prize_money_low_icon and "3" gives prize_money_high_icon.
        if (coachCoin.equals("1")) {
            final Integer img = R.drawable.prize_money_low_icon;
            // Caching is turned off for both disk and memory, so each call decodes the drawable
            // resource again.
            Glide.with(ShareActivity.this)
                    .load(img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachCoinImg);
        } else {
            final Integer img = R.drawable.prize_money_high_icon;
            Glide.with(ShareActivity.this)
                    .load(img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(coachCoinImg);
        }

        if (athleteCoin.equals("1")) {
            final Integer img = R.drawable.prize_money_low_icon;
            Glide.with(ShareActivity.this)
                    .load(img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(athleteCoinImg);
        } else {
            final Integer img = R.drawable.prize_money_high_icon;
            Glide.with(ShareActivity.this)
                    .load(img)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(athleteCoinImg);
        }

        // Tapping the code copies introduceId to the clipboard under the intro_code label, turns
        // the text green and shows a toast. If the clipboard service is null, nothing happens.
        codeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(ShareActivity.this.getString(R.string.intro_code), data_share.get("introduceId"));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    codeTxt.setTextColor(getResources().getColor(R.color.color_green));
                    Toast.makeText(ShareActivity.this, getString(R.string.intro_code_copied), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Does the same copy as the tap listener. Returning true consumes the long press, so the
        // click listener does not also fire for it.
        codeTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) ShareActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(ShareActivity.this.getString(R.string.intro_code), data_share.get("introduceId"));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                    codeTxt.setTextColor(getResources().getColor(R.color.color_green));
                    Toast.makeText(ShareActivity.this, getString(R.string.intro_code_copied), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * Binds every view field. It must run after setContentView and before any method that touches
     * these fields.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        codeTxt = findViewById(R.id.code_txt);
        athleteImg = findViewById(R.id.athlete_img);
        coachImg = findViewById(R.id.coach_img);
        coachCoinImg = findViewById(R.id.coach_coin_img);
        athleteCoinImg = findViewById(R.id.athlete_coin_img);
        coachLayout = findViewById(R.id.coach_layout);
        athleteLayout = findViewById(R.id.athlete_layout);
        coachShareTxt = findViewById(R.id.coach_share);
        athleteShareTxt = findViewById(R.id.athlete_share);
        coachShareText = findViewById(R.id.coach_share_txt);
        athleteShareText = findViewById(R.id.athlete_share_txt);

        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        loadingRecords = findViewById(R.id.loading_records);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        shimmerLayout = findViewById(R.id.shimmerImage1);
        loading2 = findViewById(R.id.loading2);
        firstLayout = findViewById(R.id.first_layout);
        secondLayout = findViewById(R.id.second_layout);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        return isConnected;

    }

    /**
     * Shows exactly one status view and hides both content layouts. Only the online branch sends a
     * request, so offline taps on the retry buttons just show the no-internet view again.
     */
    public void loadData() {
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
            requestShareInfo();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            secondLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds share text from the current data_share and URL fields at tap time, so it reflects the
     * latest successful response. The layout is a newline, text part 1, the code, part 2, the
     * prize, part 3, a blank line, the download label and URL, a blank line, and the link label
     * with instagramUrl.
     */
    public void onClicks() {

        athleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With code AB12 and prize 500, the first line reads as athlete_share_txt1, AB12,
                // athlete_share_txt2, 500 and athlete_share_txt3, joined by single spaces.
                String strShareTxt = "\n" + getString(R.string.athlete_share_txt1)
                        + " " + data_share.get("introduceId") + " "
                        + getString(R.string.athlete_share_txt2) + " "
                        + data_share.get("athletePrize") + " " +
                        getString(R.string.athlete_share_txt3) + "\n\n" +
                        getString(R.string.download_link) + " " +
                        athleteUrl + "\n\n" + getString(R.string.instagram_link) +
                        " " + data_share.get("instagramUrl");
                sendMessage(strShareTxt);
            }
        });
        coachLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same layout as the athlete message, but uses the coach strings, coachPrize and
                // coachUrl.
                String strShareTxt = "\n" + getString(R.string.coach_share_txt1)
                        + " " + data_share.get("introduceId") + " "
                        + getString(R.string.coach_share_txt2) + " "
                        + data_share.get("coachPrize") + " " +
                        getString(R.string.coach_share_txt3) + "\n\n" +
                        getString(R.string.download_link) + " " +
                        coachUrl + "\n\n" + getString(R.string.instagram_link) +
                        " " + data_share.get("instagramUrl");
                sendMessage(strShareTxt);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);
        // The layout must be set before findViews, or every findViewById call returns null.
        setContentView(R.layout.activity_share);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;

        // Portrait is locked on every API level except O, where the orientation is left as the
        // system sets it.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hides the navigation bar in sticky immersive mode. The same flags are reapplied in the
        // listener below and in onWindowFocusChanged.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The flags set here never include SYSTEM_UI_FLAG_FULLSCREEN. Whenever
                            // the reported visibility lacks that bit, the hide flags are applied
                            // again.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }
        findViews();

        // Three typefaces are loaded from assets. The ultra-light one styles the two share labels,
        // the second styles the description texts, and the third styles the code.
        Typeface tf = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_UltraLight.ttf");
        coachShareText.setTypeface(tf);
        athleteShareText.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        coachShareTxt.setTypeface(tf);
        athleteShareTxt.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "IRANSansMobile.ttf");
        codeTxt.setTypeface(tf);

        firstRun = true;

        // Wrapping loading2 in this target lets Glide play the animated gymshow_on drawable in the
        // loading view.
        final GlideDrawableImageViewTarget ivloading = new GlideDrawableImageViewTarget(loading2);
        Integer gif = R.drawable.gymshow_on;
        Glide.with(ShareActivity.this)
                .load(gif)
                .into(ivloading);

        // Reset before the first request, so if store_type matches no case the share text contains
        // an empty link.
        athleteUrl = ""; coachUrl = "";
        // Volley posts responses to the main thread, so the listeners set later in onCreate are in
        // place before any reply is handled.
        loadData();
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        // A server error and a missing connection both retry the same way, by rerunning loadData.
        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);

        setImgs();
        onClicks();

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Pending requests are cancelled and the swipe helper is released only when the activity is
     * finishing. A plain pause leaves the request running.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
            SwipeBackHelper.onDestroy(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, since dialogs or the
        // system can clear them while the window is unfocused.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Posts funcName=get_share_info and the saved auth token to Constants.COACH_URL. The reply
     * arrives as a JSON object with a state string and, on success, a data field.
     */
    public void requestShareInfo() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[" + response + "]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i("" + state);
                    // Hidden before branching. For state -1 no other status view is shown during
                    // the 500 ms wait.
                    loadingRecords.setVisibility(View.GONE);
                    // State -1 clears the saved token, shows a toast, and after 500 ms opens
                    // LoginActivity with flags that clear the task, then finishes this screen.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(ShareActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent in = new Intent(ShareActivity.this, LoginActivity.class);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(in);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Content layouts are made visible before parsing. A parse failure below
                        // hides them again and shows the server-error layout.
                        firstLayout.setVisibility(View.VISIBLE);
                        secondLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        // data holds a JSON array in string form. Only its first element is read,
                        // and getJSONObject(0) throws JSONException if the array is empty.
                        String data = jsonResponse.getString("data");
                        JSONArray jsonArrayData = new JSONArray(data);
                        Timber.tag("data1").i(jsonArrayData.toString());
                        JSONObject dataObj = jsonArrayData.getJSONObject(0);
                        // Each getString throws JSONException when its key is absent, which sends
                        // control to the catch block. On Android, a numeric value is returned as
                        // its string form, so a coin of 1 is stored as "1".
                        data_share.put("introduceId", dataObj.getString("introduceId"));
                        data_share.put("coachCoin", dataObj.getString("coachCoin"));
                        data_share.put("coachPrize", dataObj.getString("coachPrize"));
                        data_share.put("introCoachDesc", dataObj.getString("introCoachDesc"));
                        data_share.put("coachUrl1", dataObj.getString("coachUrl1"));
                        data_share.put("coachUrl2", dataObj.getString("coachUrl2"));
                        data_share.put("coachUrl3", dataObj.getString("coachUrl3"));
                        data_share.put("coachUrl5", dataObj.getString("coachUrl5"));
                        data_share.put("athleteCoin", dataObj.getString("athleteCoin"));
                        data_share.put("athletePrize", dataObj.getString("athletePrize"));
                        data_share.put("introAthleteDesc", dataObj.getString("introAthleteDesc"));
                        data_share.put("athleteUrl1", dataObj.getString("athleteUrl1"));
                        data_share.put("athleteUrl2", dataObj.getString("athleteUrl2"));
                        data_share.put("athleteUrl3", dataObj.getString("athleteUrl3"));
                        data_share.put("athleteUrl5", dataObj.getString("athleteUrl5"));
                        data_share.put("instagramUrl", dataObj.getString("instagramUrl"));
                        data_share.put("telegramUrl", dataObj.getString("telegramUrl"));
                        Timber.tag("data").i(data);
                        // Each store_type case picks the link keys with a fixed suffix: 1, 5, 2 or
                        // 3. Any other value leaves both URLs as they were.
                        switch (AppController.store_type) {
                            case "bazaar":
                                athleteUrl = data_share.get("athleteUrl1");
                                coachUrl = data_share.get("coachUrl1");
                                break;
                            case "myket":
                                athleteUrl = data_share.get("athleteUrl5");
                                coachUrl = data_share.get("coachUrl5");
                                break;
                            case "gymshow":
                                athleteUrl = data_share.get("athleteUrl2");
                                coachUrl = data_share.get("coachUrl2");
                                break;
                            case "playstore":
                                athleteUrl = data_share.get("athleteUrl3");
                                coachUrl = data_share.get("coachUrl3");
                                break;
                        }
                        // Runs last, after data_share and both URLs are set.
                        fetchData();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    Timber.tag("catch").i(ex.getMessage());
                    // A reply that cannot be parsed is shown as a server error with a retry button.
                    loadingRecords.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.GONE);
                    secondLayout.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper turns the Volley error into a string. "1" shows the server-error
                // view, and any other result shows the no-internet view.
                String dbError = VolleyErrorHelper.getMessage(error, ShareActivity.this);
                Timber.tag("dbError:").i(dbError);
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

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL,
                responseListener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_share_info");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // Uses a 10000 ms first timeout and one retry. With multiplier 1.0, Volley raises the
        // retry timeout to 10000 + 10000 × 1.0 = 20000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Sends the text through a system chooser as plain text with app_name2 as the subject. Any
     * exception is caught and ignored, so a failed launch leaves the screen unchanged.
     */
    public void sendMessage(String msgText) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name2));
            sendIntent.putExtra(Intent.EXTRA_TEXT, msgText);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_reciever)));
        } catch (Exception ex) {

        }
    }

    /**
     * Loads the two fixed role icons once from onCreate, skipping both caches as fetchData does.
     */
    public void setImgs() {
        final Integer img1 = R.drawable.athlete_orange_icon;
        Glide.with(ShareActivity.this)
                .load(img1)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(athleteImg);
        final Integer img2 = R.drawable.coach_orange_icon;
        Glide.with(ShareActivity.this)
                .load(img2)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(coachImg);
    }
}
