/*
 * Shows the coach rules text fetched from the server, switching one screen among a loading view, a
 * no-internet view, a server-error view and the content layout. onCreate forces RTL and immersive
 * mode, binds the views and posts loadData 100 ms later. loadData checks connectivity and either
 * shows the no-internet view or starts requestAthleteRules, and both retry buttons call loadData
 * again. The request POSTs the stored auth token. State "-1" clears the token and moves to
 * LoginActivity, "0" shows the server-error view, and any other state puts the rules text into the
 * content layout. Swipe-back support is attached in onCreate and onPostCreate and released in
 * onPause once the activity is finishing.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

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

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RulesActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private int currentApiVersion;

    private ImageView backBtn;
    private FrameLayout internetAccessLayout,serverAccessLayout,loadingRecords;
    private Button tryAgainBtn,tryServerBtn;
    private boolean firstRun=true;
    private Display display;
    private JustifiedTextView rulesTxt;
    private LinearLayout firstLayout;
    private ImageView loading2;
    private ShimmerLayout shimmerLayout;



    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper goes inside the ViewPump wrapper, so inflation passes through
        // ViewPump using the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Must run after setContentView, and in onCreate it does, because every listener and the Glide
     * load below depend on these fields.
     */
    public void findViews() {
        toolbar = findViewById(R.id.toolbar_id);
        backBtn=findViewById(R.id.back_btn);
        rulesTxt=findViewById(R.id.rules_txt);
        internetAccessLayout=findViewById(R.id.internet_access_layout);
        serverAccessLayout=findViewById(R.id.server_access_layout);
        loadingRecords=findViewById(R.id.loading_records);
        tryAgainBtn=findViewById(R.id.try_again_btn);
        tryServerBtn=findViewById(R.id.try_server_btn);
        shimmerLayout=findViewById(R.id.shimmerImage1);
        loading2=findViewById(R.id.loading2);
        firstLayout=findViewById(R.id.first_layout);
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Each branch shows exactly one of the four areas and hides the rest. A retry from either
     * error view therefore clears that view before the request starts, or brings back the
     * no-internet view if the device is still offline.
     */
    public void loadData(){

        if(isConnectingToInternet()){

            loadingRecords.setVisibility(View.VISIBLE);
            internetAccessLayout.setVisibility(View.GONE);
            serverAccessLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);

            //request rules from server
            requestAthleteRules();

        }else{

            internetAccessLayout.setVisibility(View.VISIBLE);
            serverAccessLayout.setVisibility(View.GONE);
            loadingRecords.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onBackPressed() {

        rulesTxt.setText("");

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with SwipeBackHelper.onPostCreate and with the SwipeBackHelper.onDestroy call in
        // onPause.
        SwipeBackHelper.onCreate(this);

        setContentView(R.layout.activity_rules);

        //RTL directions
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;

        // On API 26 the orientation is left as declared; every other level is forced to portrait.
        if (currentApiVersion != Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Hides the navigation bar in sticky immersive mode; the listener below and
        // onWindowFocusChanged reapply the same four flags.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            /*hideNavigationBar*/
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            );

            // This work only for android 4.4+
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {

                            // Detect when the system bars are shown and hide them again
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {

                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                /*hideNavigationBar*/
                                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

                                );
                            }

                        }
                    });
        }

        findViews();
        firstRun=true;

        // Glide plays the loading drawable in loading2, which is shown while the request is in
        // flight.
        GlideDrawableImageViewTarget flag = new GlideDrawableImageViewTarget(loading2);
        Glide.with(this).load(R.drawable.gymshow_on).into(flag);

        //start handler to load data
        new Handler().postDelayed(new Runnable() {
            public void run() {

                loadData();
            }
        }, 100);

        // Both retry buttons go through loadData, which checks connectivity again, so retrying
        // from the server-error view can end up in the no-internet view.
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


        display=this.getWindowManager().getDefaultDisplay();

        setSupportActionBar(toolbar);

        //event for backBtn
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rulesTxt.setText("");

                finish();

            }
        });



    }

    @Override
    protected void onPause() {
        super.onPause();

        // isFinishing separates leaving for good from being covered by another screen. Requests
        // are cancelled and swipe-back is released only in the first case, so a later reply does
        // not update a finished screen.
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


    //hide Bars after focuse change
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            // Reapplies the immersive flags each time the window regains focus.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            /*hideNavigationBar*/
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            );
        }
    }


    //-----------Request for athlete rules------------//
    public void requestAthleteRules(){

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Timber.tag("tagconvertstr").i("["+response+"]");

                try {

                    // A body that is not JSON, or that has no "state" key, throws here and goes to
                    // the catch block, which shows the server-error view.
                    JSONObject jsonObject = new JSONObject(response);

                    String state=jsonObject.getString("state");

                    Timber.tag("state").i(""+state);


                    // The loading view is hidden before branching, so each state below starts with
                    // it gone.
                    loadingRecords.setVisibility(View.GONE);

                    if(state.equals("-1")){

                        // State "-1" clears the stored token, so the next authenticated request
                        // sends an empty authtoken until a new login saves one.
                        Extras.getInstance().saveTokenId("");
                        Toast.makeText(RulesActivity.this,getString(R.string.data_hacked),Toast.LENGTH_SHORT).show();

                        // After a 500 ms delay, LoginActivity is started and this screen is
                        // finished, so Back does not return to the rules.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {

                                Intent intent=new Intent(RulesActivity.this,LoginActivity.class);
                                startActivity(intent);

                                finish();

                            }
                        },500);

                    }else if(state.equals("0")){

                        // Server error: only the server-error area, with its retry button, is left
                        // visible.
                        loadingRecords.setVisibility(View.GONE);
                        internetAccessLayout.setVisibility(View.GONE);
                        serverAccessLayout.setVisibility(View.VISIBLE);


                    }else {

                        // The content area is made visible before "rules" is read. If that key is
                        // missing, the catch block hides it again and shows the server-error area.
                        firstLayout.setVisibility(View.VISIBLE);
                        loadingRecords.setVisibility(View.GONE);

                        String rules=jsonObject.getString("rules");

                        rulesTxt.setText(rules);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                    Timber.tag("catch").i(e.getMessage());

                    // A parse failure shows the server-error area with its retry button.
                    loadingRecords.setVisibility(View.GONE);
                    firstLayout.setVisibility(View.GONE);
                    internetAccessLayout.setVisibility(View.GONE);
                    serverAccessLayout.setVisibility(View.VISIBLE);

                }

            }

        };


        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The helper's string chooses the view: "1" shows the server-error area, and any
                // other value shows the no-internet area.
                String errorString= VolleyErrorHelper.getMessage(error,RulesActivity.this);
                Timber.tag("dbError:").i(errorString);

                if(errorString.equals("1")){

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

        // Volley calls getParams when it builds the body, so the token is read at send time; after
        // a "-1" reply it is the empty string.
        StringRequest sr = new StringRequest(Request.Method.POST,Constants.COACH_URL , responseListener, errorListener){


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName","get_coach_rules");

                params.put("authtoken", Extras.getInstance().getTokenId());

                return params;
            }

        };

        // Initial timeout of 10000 ms, with Volley's default of one retry and a backoff multiplier
        // of 1, so the retry waits 10000 + 10000 × 1 = 20000 ms.
        sr.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(sr);
    }

}
