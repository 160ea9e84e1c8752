/*
 * Shows one news item with a video and its text, loaded from the server by id. onCreate reads
 * newsId and enterType from the intent, sets up a portrait, immersive window and calls loadData,
 * which checks connectivity and either shows the no-internet panel or posts a Volley request. A
 * successful response fills data_news, which initVideo and initNewsData then read to set up the
 * player and the text views, and initCustomToolbar wires the toolbar back button. When enterType
 * is "2", the item is also removed from the local new-news list and the launcher badge is updated.
 * The retry buttons run loadData again, and back navigation either finishes or restarts the coach
 * or gym home screen in a fresh task.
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
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class NewsDetail2Activity extends AppCompatActivity {
    /**
     * Set in onCreate and read again in onWindowFocusChanged to decide whether the immersive flags
     * are re-applied.
     */
    private int currentApiVersion;
    private Display display;
    private boolean firstRun = true;
    /**
     * Becomes true only once initVideo has called setUp on the player; onPause and onStop release
     * the player only when it is set.
     */
    private boolean created = false;

    private ImageView backBtn;
    private FrameLayout loadingRecords;
    private ImageView loading2;
    private ShimmerLayout shimmerLayout;

    private FrameLayout internetAccessLayout, serverAccessLayout;
    private Button tryAgainBtn, tryServerBtn;

    private JZVideoPlayerStandard videoPlayer;
    /**
     * Read once when the activity object is constructed and used only by initVideo for the media
     * URLs; the request parameters read the token from Extras again at send time.
     */
    private String token = Extras.getInstance().getTokenId();

    private Toolbar toolbar;
    private TextView newsTitle, newsView;
    private JustifiedTextView newsDesc;
    private RelativeLayout tollbarBack;
    private String newsId = "";
    /**
     * "1" makes back simply finish; any other value restarts the home screen, and "2" also clears
     * this item from the new-news list. onCreate overwrites the default from the intent extras.
     */
    private String enterType = "1";
    private DatabaseHandler databaseHandler;

    /**
     * Filled by the success branch of the response under the keys newsTitle, newsDesc, newsView,
     * newsThumb and newsVideo; initVideo and initNewsData read these keys, so they run only after
     * the puts.
     */
    private HashMap<String, String> data_news = new HashMap<>();

    /**
     * Mirrors onBackPressed; keep the two in sync. This listener is only attached after a
     * load or a failed parse of the response, so until then the toolbar back button does nothing.
     */
    private void initCustomToolbar() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enterType.equals("1")) {
                    finish();
                } else {
                    Intent intent;
                    if (Extras.getInstance().getAppDefaultCoach()) {
                        intent = new Intent(NewsDetail2Activity.this, CoachActivity.class);
                    } else {
                        intent = new Intent(NewsDetail2Activity.this, GymActivity.class);
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied first and ViewPump wraps its result, so view inflation
        // works on the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Must run right after setContentView and before anything touches the view fields; each lookup
     * depends on the ids in activity_news_detail2.
     */
    public void findViews() {
        backBtn = findViewById(R.id.back_btn);
        toolbar = findViewById(R.id.toolbar_id);
        loadingRecords = findViewById(R.id.loading_records);
        loading2 = findViewById(R.id.loading2);
        shimmerLayout = findViewById(R.id.shimmerImage1);

        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        serverAccessLayout = findViewById(R.id.server_access_layout);

        tollbarBack = findViewById(R.id.tollbar_back);
        newsView = findViewById(R.id.news_view);
        newsTitle = findViewById(R.id.news_title);
        newsDesc = findViewById(R.id.news_desc);

        videoPlayer = findViewById(R.id.videoplayer);

    }

    /**
     * Called only after all five keys are put, so none of these lookups returns null on the
     * success path.
     */
    public void initNewsData() {
        newsView.setText(data_news.get("newsView"));
        newsTitle.setText(data_news.get("newsTitle"));
        newsDesc.setText(data_news.get("newsDesc"));

    }

    public void initVideo() {
        String imageUrl = data_news.get("newsThumb");
        String videoUrl = data_news.get("newsVideo");
        // Each URL is the base constant followed by the token, then "&newsId=" and the id, then
        // "&fileName=" and the file name; for newsId "12" and thumb "a.jpg" the tail is
        // "&newsId=12&fileName=a.jpg".
        String imageUrl2 = Constants.SHOW_NEWS_IMAGE_URL_1 + token + "&newsId=" + newsId + "&fileName=" + imageUrl;
        String videoUrl2 = Constants.SHOW_NEWS_VIDEO_URL_1 + token + "&newsId=" + newsId + "&fileName=" + videoUrl;

        // the full URLs carry the auth token, so only the file names are logged
        Timber.tag("vidurl").i(videoUrl);
        Timber.tag("thumbUrl").i(imageUrl);

        // The player gets the full video URL; Glide then loads the thumbnail into the player's own
        // thumbnail view.
        videoPlayer.setUp(videoUrl2, 0);
        // Disk caching is off while the memory cache stays enabled; the placeholder shows until
        // the thumbnail arrives or if it fails.
        Glide.with(this).load(imageUrl2).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.gymshow_on).skipMemoryCache(false).into(videoPlayer.thumbImageView);
        created = true;
    }

    /**
     * A null active network means no network is up at all, which is reported as not connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public void loadData() {
        Timber.tag("loadData").i("loadData");
        // The loading panel is shown and both error panels hidden before sending, so a retry from
        // either error panel clears it.
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            recieveNewsDetails();
        } else {
            // Offline, no request is sent; the try-again button calls loadData again to re-check.
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player has used the press itself, for example to leave
        // fullscreen, and then no navigation happens.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        if (enterType.equals("1")) {
            finish();
        } else {
            Intent intent;
            if (Extras.getInstance().getAppDefaultCoach()) {
                intent = new Intent(NewsDetail2Activity.this, CoachActivity.class);
            } else {
                intent = new Intent(NewsDetail2Activity.this, GymActivity.class);
            }
            // CLEAR_TASK together with NEW_TASK empties the current task, so the home activity
            // becomes its only entry and back from it does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail2);

        // The layout is forced right-to-left regardless of the device locale.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Portrait is locked on every API level except O, where the manifest or system orientation
        // is left as is.
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hides the navigation bar in sticky immersive mode and keeps the layout stable as the bar
        // comes and goes.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // The applied flags never include SYSTEM_UI_FLAG_FULLSCREEN, so this
                            // check is true on each visibility change and the flags are re-applied
                            // whenever the system bars reappear.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }

        display = getWindowManager().getDefaultDisplay();
        findViews();

        Typeface iranFont = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum)_Light.ttf");
        newsView.setTypeface(iranFont);

        // Both flags are reset for each new creation, so a player from an earlier instance is
        // never released here.
        firstRun = true;
        created = false;
        // The shimmer and the animated loading image run until data or an error panel replaces
        // them.
        shimmerLayout.startShimmerAnimation();

        GlideDrawableImageViewTarget gifImage = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on).into(gifImage);

        // newsId is sent unchanged in the request and, for enterType "2", parsed as an int for the
        // database.
        Bundle extras = getIntent().getExtras();
        newsId = extras.getString("newsId");
        enterType = extras.getString("enterType");
        // Volley delivers its callbacks later on the main thread, so the rest of onCreate always
        // finishes before any response is handled.
        loadData();
        setSupportActionBar(toolbar);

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

    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing separates leaving for good from going to the background; only when finishing
        // are in-flight requests cancelled through AppController.
        if (isFinishing()) {
            if (created) {
                videoPlayer.release();
            }
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unlike onPause, this releases the player on every stop, including a move to the
        // background.
        if (created) {
            videoPlayer.release();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are re-applied each time the window regains focus, because focus changes can
        // bring the system bars back.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void recieveNewsDetails() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);

                    // "-1" clears the stored token and sends the user to login, "0" shows an error
                    // toast, and any other value is handled as success.
                    String state = jsonObj.getString("state");
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(NewsDetail2Activity.this, NewsDetail2Activity.this.getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();

                        // Login starts 500 ms after the toast, and this activity finishes; the
                        // toolbar back listener is never attached on this path.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(NewsDetail2Activity.this, LoginActivity.class);
                                NewsDetail2Activity.this.startActivity(intent);
                                NewsDetail2Activity.this.finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // With state "0" neither error panel is shown, so there is no retry
                        // button, and the toolbar back button stays without a listener.
                        loadingRecords.setVisibility(View.GONE);
                        Toast.makeText(NewsDetail2Activity.this, NewsDetail2Activity.this.getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        // "data" holds a JSON array encoded as a string, so it is parsed a second
                        // time; only the first element is used, and an empty array throws into the
                        // catch below.
                        String data1 = jsonObj.getString("data");
                        JSONArray jsonData = new JSONArray(data1);
                        Timber.tag("data1").i(jsonData.toString());

                        JSONObject obj = jsonData.getJSONObject(0);

                        data_news.put("newsTitle", obj.getString("title"));
                        data_news.put("newsDesc", obj.getString("desc"));
                        data_news.put("newsView", obj.getString("view"));
                        data_news.put("newsThumb", obj.getString("thumb"));
                        data_news.put("newsVideo", obj.getString("video"));
                        // initVideo needs the newsThumb and newsVideo entries put just above, and
                        // initNewsData needs the three text entries.
                        initVideo();
                        initCustomToolbar();
                        initNewsData();
                        if (enterType.equals("2")) {
                            databaseHandler = new DatabaseHandler(NewsDetail2Activity.this);
                            databaseHandler.open();

                            // The item is removed before counting, so the badge reflects only the
                            // news still unread; for example, three new items including this one
                            // leave a badge of 2.
                            databaseHandler.removeFromNewNewsList(Integer.parseInt(newsId));

                            int badgeCount = databaseHandler.getNewNewsCount();
                            // A count of zero removes the badge instead of showing 0.
                            if (badgeCount > 0) {
                                ShortcutBadger.applyCount(NewsDetail2Activity.this, badgeCount);
                            } else {
                                ShortcutBadger.removeCount(NewsDetail2Activity.this);
                            }

                            databaseHandler.close();
                        }
                    }
                } catch (JSONException e) {
                    // Any missing key or malformed JSON lands here; data_news may then hold only
                    // the entries put before the failure, and the server panel offers a retry.
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                    initCustomToolbar();
                    Toast.makeText(NewsDetail2Activity.this, NewsDetail2Activity.this.getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A helper message of "1" selects the server-error panel; any other message
                // selects the no-internet panel.
                String dbError = VolleyErrorHelper.getMessage(error, NewsDetail2Activity.this);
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

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Constants.COACH_URL,
                responseListener,
                errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so the token is whatever Extras holds at
                // that moment.
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_news_details2");
                params.put("newsId", newsId);
                params.put("authtoken", Extras.getInstance().getTokenId());

                return params;
            }
        };

        // With one retry and a backoff multiplier of 1.0, DefaultRetryPolicy doubles the timeout
        // for the retry, so the first attempt waits 10 s and the retry 20 s, about 30 s before
        // errorListener runs.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
        stringRequest.setRetryPolicy(policy);
        // Volley delivers both listeners on the main thread, which is why they change view
        // visibility directly.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }


}
