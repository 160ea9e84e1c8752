/*
 * Shows one gym news item that is fetched from the server by its id. onCreate reads the newsId,
 * enterType and gymId extras and calls loadData, which checks connectivity and then either shows
 * the no-internet layout or starts the POST in recieveNewsDetails. A successful response fills
 * data_news from the first element of the returned array, and only then are the collapsing
 * toolbar, the back button and the news views wired. A state of -1 clears the stored token and
 * sends the user to login, while state 0, a parse failure or a Volley error shows a retry layout
 * whose buttons call loadData again. Back navigation depends on enterType: "1" just finishes, and
 * any other value restarts the gym detail screen in a fresh task.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Four containers are switched so that normally only one is visible: loadingRecords while a
 * request runs, internetAccessLayout for no network, serverAccessLayout for a server or parse
 * failure, and coordinatorMainLayout for the loaded news.
 */
public class GymNewsDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CoordinatorLayout coordinatorMainLayout;
    private RelativeLayout tollbarBack;
    /**
     * Holds Build.VERSION.SDK_INT, read in onCreate and read again in onWindowFocusChanged to
     * decide whether the immersive flags are applied.
     */
    private int currentApiVersion;
    private ImageView backBtn;
    private Display display;
    private boolean firstRun = true;
    private AppBarLayout appBarLayout;
    private Button tryAgainBtn;
    private Button tryServerBtn;
    private FrameLayout loadingRecords;
    /**
     * Filled from the "newsId" extra and used as the request parameter, in the image URL and for
     * the full-screen viewer, where it is also parsed as an int.
     */
    private String newsId = "";
    private ImageView loading2;
    private ShimmerLayout shimmerLayout;
    private FrameLayout internetAccessLayout;
    private FrameLayout serverAccessLayout;
    private ImageView newsImg;
    private TextView newsTitle;
    private TextView newsDate;
    private TextView newsView;
    private JustifiedTextView newsDesc;
    /**
     * "1" makes back simply finish, and any other value makes back restart Coach_GymDetailActivity
     * with gymId; onCreate overwrites this default from the extras.
     */
    private String enterType = "1";
    /**
     * Read from the extras only when enterType is "2", so it stays empty in every other case.
     */
    private String gymId = "";
    /**
     * Read once when the activity object is constructed; initNewsData uses this copy for the image
     * URL, while getParams reads the token again at send time.
     */
    private String token = Extras.getInstance().getTokenId();
    /**
     * Filled by the response listener under the keys newsTitle, newsDesc, newsImage, newsView and
     * newsDate; initNewsData reads these keys and must run only after they are stored.
     */
    private HashMap<String, String> data_news = new HashMap<>();

    private void initCollapsingToolbar() {

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_id);
        collapsingToolbarLayout.setTitle(" ");
        appBarLayout.setExpanded(true);
        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Per-listener state: scrollRange is -1 until the first callback measures it, and
            // isShow records whether the collapsed title is currently displayed.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The first callback measures the range and sets the half-transparent background,
                // so the toolbar starts in its expanded look.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                    Timber.tag("setAlpha").i("0");
                    tollbarBack.setAlpha(0.5f);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                }
                // verticalOffset runs from 0 when expanded down to minus the total range when
                // collapsed; with a range of 300, an offset of -300 gives 0 here and the title,
                // font and opaque background are applied.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(getString(R.string.app_name));
                    Typeface tf = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
                    collapsingToolbarLayout.setExpandedTitleTypeface(tf);
                    collapsingToolbarLayout.setCollapsedTitleTypeface(tf);
                    Timber.tag("setAlpha").i("1");
                    tollbarBack.setAlpha(1);
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.screenBackground));
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    tollbarBack.setAlpha(0.5f);
                    Timber.tag("setAlpha").i("2");
                    tollbarBack.setBackgroundColor(getResources().getColor(R.color.fillColor2));
                    isShow = false;
                }
            }
        });
    }

    private void initCustomToolbar() {
        // Wired from the response listener and not from onCreate, so this click listener exists
        // only after a successful load; its branches match onBackPressed.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterType.equals("1")) {
                    finish();
                } else {
                    Intent i = new Intent(GymNewsDetailActivity.this, Coach_GymDetailActivity.class);
                    // CLEAR_TASK combined with NEW_TASK clears the current task so the gym detail
                    // screen becomes its root, and it receives gymId and enterType "2".
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("gymId", gymId);
                    i.putExtra("enterType", "2");
                    startActivity(i);
                    finish();

                }
            }
        });
    }

    /**
     * Applies the current locale to the attached base context.
     * @param base the original base context
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The locale wrapper is applied first and ViewPump wraps the localized context, so
        // inflation sees the chosen locale.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(base)));
    }

    /**
     * Find all Views in the layout which will use in the activity.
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
        appBarLayout = findViewById(R.id.appBarLayout_id);
        coordinatorMainLayout = findViewById(R.id.coordinator_main_layout);
        tollbarBack = findViewById(R.id.tollbar_back);
        newsImg = findViewById(R.id.news_img);
        newsTitle = findViewById(R.id.news_title);
        newsDate = findViewById(R.id.news_date);
        newsView = findViewById(R.id.news_view);
        newsDesc = findViewById(R.id.news_desc);

    }

    public void initNewsData() {
        newsTitle.setText(data_news.get("newsTitle"));
        newsDesc.setText(data_news.get("newsDesc"));
        newsView.setText(data_news.get("newsView"));
        String tmpDate = getString(R.string.news_date) + " " + data_news.get("newsDate");
        newsDate.setText(tmpDate);
        // newsImage equal to "1" means an image is fetched from the server; the URL uses newsId as
        // both the newsId and the fileName parameters.
        if (data_news.get("newsImage").equals("1")) {
            String imgUrl = Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + token + "&newsId=" + newsId + "&fileName=" + newsId;
            // the token is left out of the log
            Timber.tag("imgUrl").i("newsId=" + newsId + "&fileName=" + newsId);
            // Both loads bypass Glide's disk and memory caches, so the image is downloaded again
            // each time this screen loads.
            Glide.with(this)
                    .load(imgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.news_holder)
                    .into(newsImg);
        } else {
            Glide.with(this)
                    .load(R.drawable.news_holder)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(newsImg);
        }

        newsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen viewer opens only when there is a server image, and it gets a
                // one-entry list holding newsId plus newsId parsed as an int, so newsId must be
                // decimal digits or parseInt throws NumberFormatException.
                if (data_news.get("newsImage").equals("1")) {
                    ArrayList<String> imageToFullScreen = new ArrayList<>();
                    imageToFullScreen.add(newsId);
                    Intent intent = new Intent(GymNewsDetailActivity.this, FullScreenViewActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("backColor", 0);
                    intent.putExtra("enterType", 8);
                    intent.putExtra("userId", Integer.parseInt(newsId));
                    intent.putStringArrayListExtra("imageToFullScreen", imageToFullScreen);
                    startActivity(intent);
                }
            }
        });

    }

    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();

        // Reports only that an active network is connected, not that the server can be reached;
        // server failures are handled in the request callbacks.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the news details from the server if an internet connection is available.
     */
    public void loadData() {
        Timber.tag("loadData").i("loadData");
        // Called from onCreate and from both retry buttons, so every attempt resets the layouts to
        // the loading state before sending a new request.
        if (isConnectingToInternet()) {
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            recieveNewsDetails();
        } else {
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            coordinatorMainLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same branching as the toolbar back button, so the system back key and the on-screen
        // button lead to the same place.
        if (enterType.equals("1")) {
            finish();
        } else {
            Intent i = new Intent(GymNewsDetailActivity.this, Coach_GymDetailActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("gymId", gymId);
            i.putExtra("enterType", "2");
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_news_detail);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion != 26) {
            //Lock orientation in portrait
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Hides the navigation bar in sticky immersive mode; the same flag set is reapplied by the
        // listener below and in onWindowFocusChanged.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int flags) {
                    // None of the flags set in this activity include SYSTEM_UI_FLAG_FULLSCREEN, so
                    // this check passes on any reported change that lacks that bit, and the
                    // navigation bar is hidden again.
                    if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
        display = getWindowManager().getDefaultDisplay();

        findViews();
        firstRun = true;
        shimmerLayout.startShimmerAnimation();
        /*************************************Gif Loading**********************************/
        GlideDrawableImageViewTarget imageViewTarget2 = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget2);
        // gymId is read only for enterType "2" because only the non-"1" back path needs it.
        Bundle bundle = this.getIntent().getExtras();
        newsId = bundle.getString("newsId");
        enterType = bundle.getString("enterType");
        if (enterType.equals("2")) {
            gymId = bundle.getString("gymId");
        }
        // The request starts before the action bar and retry listeners are set, but its callbacks
        // arrive asynchronously, after onCreate has returned.
        loadData();

        setSupportActionBar(toolbar);
        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }

        });

        tryServerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled only when the activity is finishing, not on an ordinary
        // pause, so a request can still complete after a temporary pause.
        if (isFinishing()) {
            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus, for example to a dialog, can bring the navigation bar back, so the flags
        // are applied again when focus returns.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * The news details are fetched from the server and shown in the views.
     */
    public void recieveNewsDetails() {

        Response.Listener listener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    // A state of -1 clears the saved token and shows a toast, and LoginActivity is
                    // started 500 ms later through a Handler on the current thread, after which
                    // this activity finishes.
                    if (state.equals("-1")) {
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(GymNewsDetailActivity.this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent i = new Intent(GymNewsDetailActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }, 500);
                    } else if (state.equals("0")) {
                        // This branch does not touch internetAccessLayout, which loadData already
                        // hid before sending the request.
                        loadingRecords.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);
                        Toast.makeText(GymNewsDetailActivity.this, getString(R.string.error_recieve_data), Toast.LENGTH_SHORT).show();
                    } else {
                        loadingRecords.setVisibility(View.GONE);
                        coordinatorMainLayout.setVisibility(View.VISIBLE);
                        // The "data" field is a string that holds a JSON array, so it is parsed a
                        // second time; only element 0 is used, and an empty array throws
                        // JSONException into the catch below.
                        String data = jsonObject.getString("data");
                        JSONArray jsonData = new JSONArray(data);
                        Timber.tag("data1").i(jsonData.toString());
                        JSONObject element = null;
                        element = jsonData.getJSONObject(0);
                        data_news.put("newsTitle", element.getString("title"));
                        data_news.put("newsDesc", element.getString("desc"));
                        data_news.put("newsImage", element.getString("image"));
                        data_news.put("newsView", element.getString("view"));
                        data_news.put("newsDate", element.getString("date"));
                        // The order matters: data_news is complete before initNewsData reads it,
                        // and the toolbar listeners are attached only once there is content to
                        // scroll.
                        initCollapsingToolbar();
                        initCustomToolbar();
                        initNewsData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    coordinatorMainLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The helper's string decides the layout: "1" shows the server retry layout, and
                // any other value shows the internet one.
                String dbError = VolleyErrorHelper.getMessage(error, GymNewsDetailActivity.this);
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

        // The parameters are sent as a POST form, and the token is read from Extras when Volley
        // builds the body, not from the token field.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "get_gym_news_detail");
                params.put("newsId", newsId);
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };

        // Allows one retry after a 10000 ms timeout; with a multiplier of 1.0 the retry waits
        // 10000 + 10000 × 1.0 = 20000 ms, so a dead server can take about 30 s before the error
        // listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        // Adding the request to the queue
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
