/*
 * Fetches a list of HelpIntro entries from the server and shows them in a RecyclerView, switching
 * among loading, no-connection, server-error, empty and list panels as the request moves along.
 * onCreate reads the "userType" extra, and loadData uses it to pick the gym endpoint ("1") or the
 * coach endpoint ("2"). Either request method posts funcName get_help_items with the saved auth
 * token through the shared Volley queue in AppController. The response listener then either clears
 * the token and moves to LoginActivity, shows the empty panel, or builds a new HelpIntroAdapter.
 * The activity also keeps the screen in sticky immersive mode and hooks SwipeBackHelper into its
 * lifecycle.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.Gson;
import com.jude.swipbackhelper.SwipeBackHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.supercharge.shimmerlayout.ShimmerLayout;

import ir.rensazo.gymShowCoach.Adapters.HelpIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.HelpIntro;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class HelpActivity extends AppCompatActivity {

    private Display display;
    private ImageView backBtn;
    private Button tryAgainBtn, tryServerBtn;
    private Toolbar toolbar;
    private RecyclerView helpRecycler;
    /**
     * Status panels. Every path below hides the others when it shows one, so at most one of these
     * is visible at a time.
     */
    private FrameLayout internetAccessLayout,loadingRecords, helpNoRecord, serverAccessLayout;
    private LinearLayout firstLayout;
    private ShimmerLayout shimmerLayout;
    private ImageView loading2;
    private int currentApiVersion;
    private boolean firstRun = true;
    /**
     * Replaced with a fresh list on each successful response, so a reload never appends to entries
     * from an earlier load.
     */
    private List<HelpIntro> helpIntroList = new ArrayList<>();
    /**
     * Stays null until the first successful response, and the back handlers check it before
     * resetting the adapter's static flag.
     */
    private HelpIntroAdapter helpIntroAdapter;
    private String userType = "";

    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the incoming context first and ViewPump wraps that result, so
        // ViewPump is the outermost wrapper the activity sees.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    public void findViews(){
        toolbar = findViewById(R.id.toolbar_id);
        backBtn = findViewById(R.id.back_btn);
        internetAccessLayout = findViewById(R.id.internet_access_layout);
        helpNoRecord = findViewById(R.id.help_no_record);
        serverAccessLayout = findViewById(R.id.server_access_layout);
        loadingRecords = findViewById(R.id.loading_records);
        tryAgainBtn = findViewById(R.id.try_again_btn);
        tryServerBtn = findViewById(R.id.try_server_btn);
        shimmerLayout = findViewById(R.id.shimmerImage1);
        loading2 = findViewById(R.id.loading2);
        helpRecycler= findViewById(R.id.help_recycler);
        firstLayout = findViewById(R.id.first_layout);;

    }
    /**
     * Returns false when the system reports no active network, and also when a network exists but
     * is not connected. A true result only gates the request; the server can still be unreachable.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity=(ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork=connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
    /**
     * Shows the loading panel and sends a request only when a network is connected, otherwise
     * shows the no-connection panel. A userType other than "1" or "2" leaves the loading panel
     * showing and sends nothing.
     */
    public void loadData(){
        if(isConnectingToInternet()){
            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            helpNoRecord.setVisibility(View.GONE);
            if(userType.equals("1")){
                requestGymHelpItems();
            }else if(userType.equals("2")){
                requestCoachHelpItems();
            }


        }else{
            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            helpNoRecord.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // The static HelpIntroAdapter.disable flag outlives this activity, so it is set back to
        // false on exit, but only if an adapter was ever created here.
        if(helpIntroAdapter !=null){
            HelpIntroAdapter.disable=false;
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwipeBackHelper.onCreate(this);

        setContentView(R.layout.activity_help);
        // Forces right-to-left layout whatever the device locale is.
        this.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = Build.VERSION.SDK_INT;

        // Locks the screen to portrait on every API level except 26.
        if (currentApiVersion != Build.VERSION_CODES.O)
        {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Keeps layout stable while the navigation bar is hidden, and IMMERSIVE_STICKY lets a
        // swipe show the bars briefly without clearing these flags.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(flags);

            // Re-apply the immersive flags whenever the system bars become visible again
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags are set again only when the reported visibility lacks
                    // SYSTEM_UI_FLAG_FULLSCREEN, that is, after the system has brought the bars
                    // back.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(flags);
                    }
                }
            });
        }

        findViews();

        // The extra must be present: userType is compared with equals in loadData, and it decides
        // which endpoint is queried.
        userType = getIntent().getExtras().getString("userType");

        firstRun = true;
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this)
                .load(R.drawable.gymshow_on)
                .into(imageViewTarget);
        // The request is sent here, before the layout manager is attached. This is safe because
        // Volley delivers the response on the main thread after onCreate returns, so setAdapter
        // always runs on a RecyclerView that already has its layout manager.
        loadData();

        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        helpRecycler.setLayoutManager(linearLayoutManager);

        // Both retry buttons go back through loadData, so connectivity is checked again before a
        // new request is made.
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

        display = getWindowManager().getDefaultDisplay();
        setSupportActionBar(toolbar);
        // Same exit path as onBackPressed: resets the adapter flag when an adapter exists, then
        // finishes.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(helpIntroAdapter !=null){
                    HelpIntroAdapter.disable=false;
                }
                HelpActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Cleanup runs only when the activity is really finishing. A pause for a dialog or another
        // app leaves the swipe-back helper and the queued requests in place.
        if (isFinishing())
        {
            SwipeBackHelper.onDestroy(this);

            AppController.getInstance().cancelPendingRequests();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        SwipeBackHelper.onPostCreate(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Same flags as onCreate, applied again whenever the window gains focus, because dialogs
        // or the keyboard can bring the system bars back.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus)
        {
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }
    /**
     * Same flow as requestGymHelpItems except for the target URL, Constants.COACH_URL.
     */
    public void requestCoachHelpItems(){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("["+response+"]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getString throws JSONException if "state" is missing, and the catch below
                    // then shows the server-error panel.
                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i(""+state);
                    loadingRecords.setVisibility(View.GONE);
                    // A state of "-1" clears the saved token, shows a toast and, 500 ms later,
                    // starts LoginActivity. The CLEAR_TASK and NEW_TASK flags drop the whole
                    // existing back stack before this activity finishes.
                    if(state.equals("-1")){
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(HelpActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                HelpActivity.this.finish();
                            }
                        },500);
                    }else if (state.equals("0")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        helpNoRecord.setVisibility(View.VISIBLE);
                    }else{
                        firstLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        helpIntroList =new ArrayList<>();
                        String helpData = jsonResponse.getString("data");
                        JSONArray jsonArray = new JSONArray(helpData);
                        HelpIntro[] info_model = new Gson().fromJson(jsonArray.toString(),HelpIntro[].class);
                        helpIntroList.addAll(Arrays.asList(info_model));
                        helpIntroAdapter = new HelpIntroAdapter(helpIntroList,HelpActivity.this);
                        helpRecycler.setAdapter(helpIntroAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = VolleyErrorHelper.getMessage(error, HelpActivity.this);
                Timber.tag("dbError:").i(dbError);
                // A "1" from VolleyErrorHelper shows the server-error panel, and any other message
                // shows the no-connection panel. The no-record and first layouts were already
                // hidden by loadData.
                if(dbError.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }else{
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }

            }
        };
        // Volley sends POST form parameters from getParams. The token is read when the request is
        // built for sending, not when this method is called.
        StringRequest coachRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, responseListener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_help_items");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // Timeout per attempt in milliseconds. With Volley's default of one retry and backoff
        // multiplier 1, the first attempt waits 10000 ms and the retry waits 10000 + 10000 × 1 =
        // 20000 ms before the error listener runs.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        coachRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(coachRequest);
    }
    /**
     * Same flow as requestCoachHelpItems except for the target URL, Constants.GYM_URL. A change to
     * parsing or panel handling must be made in both methods.
     */
    public void requestGymHelpItems(){
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("["+response+"]");
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    String state = jsonResponse.getString("state");
                    Timber.tag("state").i(""+state);
                    loadingRecords.setVisibility(View.GONE);
                    // Same token-clearing and login redirect as the coach response: the back stack
                    // is cleared after a 500 ms delay.
                    if(state.equals("-1")){
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(HelpActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(HelpActivity.this, LoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                HelpActivity.this.finish();
                            }
                        },500);
                    }else if (state.equals("0")) {
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        helpNoRecord.setVisibility(View.VISIBLE);
                    }else{
                        firstLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);
                        helpIntroList =new ArrayList<>();
                        String helpData = jsonResponse.getString("data");
                        JSONArray jsonArray = new JSONArray(helpData);
                        HelpIntro[] info_model = new Gson().fromJson(jsonArray.toString(),HelpIntro[].class);
                        helpIntroList.addAll(Arrays.asList(info_model));
                        helpIntroAdapter = new HelpIntroAdapter(helpIntroList,HelpActivity.this);
                        helpRecycler.setAdapter(helpIntroAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("catch").i(e.getMessage());
                    loadingRecords.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String dbError = VolleyErrorHelper.getMessage(error, HelpActivity.this);
                Timber.tag("dbError:").i(dbError);
                // The error helper's result picks the panel: "1" means server-error, anything else
                // means no-connection.
                if(dbError.equals("1")){
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);
                }else{
                    loadingRecords.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.VISIBLE);
                    serverAccessLayout.setVisibility(View.GONE);
                }

            }
        };
        // Posts the same funcName and token as the coach request, only to the gym endpoint.
        StringRequest gymRequest = new StringRequest(Request.Method.POST, Constants.GYM_URL, responseListener, errorListener){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_help_items");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        // 10000 ms per attempt, so with Volley's default single retry and multiplier 1 the retry
        // gets 20000 ms.
        int socketTimeout = 10000;//10 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        gymRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(gymRequest);
    }
}
