/*
 * Lets a user enter an 11-character mobile number and asks the server to send a code to it, by
 * POSTing the number and a device id to the login endpoint with funcName "recycle_data". onCreate
 * binds the views, reads the device id, forces RTL and immersive mode, and wires the back and
 * submit buttons. Submit checks the length and connectivity, shows the progress bar, disables the
 * button and calls sendUserData. The Volley listeners map the server's reply to a toast, the
 * request-limit dialog, or a move to VerificationActivity. The handled states, the parse-failure
 * path and the network-error path all hide the progress bar and re-enable the button.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DeviceIDHelper;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private static final int REQUEST_SIGNUP = 1;
    private ProgressBar progressbar;
    private RelativeLayout relativeLayoutMain1,relativeLayoutMain2;
    /**
     * Assigned in onCreate and read again in onWindowFocusChanged, which compares it with KITKAT,
     * so it has to be set before the window first gains focus.
     */
    private int currentApiVersion;
    private Button loginButton;
    private ImageView gymShowLogo,backBtn;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Sent as the pusheId form field; it keeps "-1" when DeviceIDHelper throws.
     */
    private String deviceId;
    private String pusheId;
    private AppCompatEditText mobileText;
    private ProgressDialog progressDialog;

    private Toolbar toolbar;

    private TextView dismissBtn,alertTitle,alertTxt;


    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale wrapper is applied first and the ViewPump wrapper goes around it, so
        // inflation passes through ViewPump using the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }


    /**
     * Must run after setContentView; before that, every lookup here returns null and the listener
     * setup in onCreate would fail.
     */
    public void findViews() {
        backBtn = findViewById(R.id.back_btn);
        toolbar = findViewById(R.id.toolbar_id);
        mobileText = findViewById(R.id.input_mobile);
        loginButton = findViewById(R.id.btn_login);
        relativeLayoutMain1=findViewById(R.id.linear_layout_main1);
        relativeLayoutMain2=findViewById(R.id.linear_layout_main2);
        gymShowLogo=findViewById(R.id.gymShowLogo);
        progressbar=findViewById(R.id.progressbar);
    }

    /**
     * Runs in onCreate before any request can be built, so getParams always has a deviceId value
     * to send; any exception from the helper is swallowed.
     */
    public void initPushe(){
        //device id that is sent to the server as pusheId
        deviceId="-1";
        try {
            DeviceIDHelper deviceIDHelper=new DeviceIDHelper(this);
            deviceId = deviceIDHelper.getDeviceId();

        }catch (Exception e){
        }
    }

    /**
     * True only when an active network exists and reports connected; a null NetworkInfo, meaning
     * no active network, gives false.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly; unlike the on-screen back button, it does not cancel queued requests
        // or reset the progress bar.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_retrieve);

        // findViews has to come before setSupportActionBar, because the toolbar field is still
        // null until then.
        findViews();
        initPushe();
        setSupportActionBar(toolbar);

        //RTL directions
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        currentApiVersion = Build.VERSION.SDK_INT;

        // On API 26 the orientation is left as declared; every other level is forced to portrait.
        if (currentApiVersion != Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
        // Hides the navigation bar in sticky immersive mode, so a swipe shows the bars only
        // briefly; the listener below and onWindowFocusChanged reapply the same four flags.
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

        // Wrapping the ImageView in a GlideDrawableImageViewTarget lets Glide 3 play the drawable
        // if it is animated.
        GlideDrawableImageViewTarget flag = new GlideDrawableImageViewTarget(gymShowLogo);
        Glide.with(this).load(R.drawable.gymshow).into(flag);

        // Passing null still marks both layouts clickable, so taps on their background are
        // consumed without any action.
        relativeLayoutMain1.setOnClickListener(null);
        relativeLayoutMain2.setOnClickListener(null);

        //event for backBtn
        backBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling the queued request stops a late reply from opening
                // VerificationActivity or showing a toast after this screen has finished.
                AppController.getInstance().cancelPendingRequests();

                progressbar.setVisibility(View.INVISIBLE);

                loginButton.setEnabled(true);
                finish();

            }
        });



        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the length is checked: an entry of 10 or 12 characters gets the field
                // error, while any 11 characters go on to the connectivity check.
                if(mobileText.getText().length()!=11 ){

                    //show error
                    mobileText.setError(getString(R.string.mobile_error_enter2));

                }else if(!isConnectingToInternet()){

                    //check connection
                    Toast.makeText(RetrieveActivity.this,getString(R.string.no_internet_connection),Toast.LENGTH_SHORT).show();
                }else{

                    // The visible bar and the disabled button mark a request in flight and block a
                    // second submit until one of the listeners restores them.
                    progressbar.setVisibility(View.VISIBLE);

                    loginButton.setEnabled(false);

                    //sent user data for user login
                    sendUserData();

                }

            }

        });

        String mediumFontPath = "IRANSans(FaNum).ttf";
        Typeface mf = Typeface.createFromAsset(getAssets(), mediumFontPath);

        // Disable longpress copy-cut-paste
        mobileText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

    }

    public void onLoginFailed() {

        loginButton.setEnabled(true);
    }

    public void onLoginSuccess() {

        loginButton.setEnabled(true);

        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //hide Bars after focuse change
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time the window regains focus, for example after the
        // request-limit dialog is dismissed.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            /*hideNavigationBar*/
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            );
        }
    }

    /**
     * Builds a new dialog on each call and overwrites the builder and alertDialog fields, so the
     * dismiss button closes only the most recent dialog.
     */
    public void requestBlockAlert(){

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        View promptView = layoutInflater.inflate(R.layout.alert_dialog_fill_profile1, null);
        // Creates the alert dialog builder
        builder = new AlertDialog.Builder(this);

        builder.setView(promptView);

        builder.setCancelable(true);

        alertDialog = builder.create();

        //force the dialog to be shown in RTL layout
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        alertDialog.show();

        // Applied after show; the transparent window background leaves only the inflated layout's
        // own drawing visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ImageView coachVerify=promptView.findViewById(R.id.coach_verify);
        dismissBtn=promptView.findViewById(R.id.dismiss_btn);
        alertTitle=promptView.findViewById(R.id.alert_title);
        alertTxt=promptView.findViewById(R.id.alert_text);

        // The text views are looked up in promptView, not in the activity, because they belong to
        // the inflated dialog layout.
        alertTitle.setText(getString(R.string.request_code_limit));
        alertTxt.setText(getString(R.string.mobile_number_blocked));
        coachVerify.setImageResource(R.drawable.coach_wait);

        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }


    //-----------Send user data for login--------------------//

    public void sendUserData()
    {

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // The body is parsed before the length test, so a reply that is not JSON goes
                    // to the catch block even when it is longer than 20 characters.
                    JSONObject jO = new JSONObject(response);

                    String state="";

                    // A body longer than 20 characters counts as success without reading state.
                    // For example, {"state":"-3"} is 14 characters and is read normally, while any
                    // longer JSON object is treated as state "1".
                    if(response.length()>20){
                        state="1";
                    }else {
                        state=jO.getString("state");
                    }

                    //-----------------when the sent data is invalid------------------
                    if(state.equals("-1")) {

                        progressbar.setVisibility(View.INVISIBLE);

                        loginButton.setEnabled(true);
                        Toast.makeText(RetrieveActivity.this,getString(R.string.data_invalid4),Toast.LENGTH_SHORT).show();


                        //----------------------when an error happens on the server-------------
                    }else if(state.equals("0")){

                        progressbar.setVisibility(View.INVISIBLE);

                        loginButton.setEnabled(true);
                        Toast.makeText(RetrieveActivity.this,getString(R.string.error_send_data),Toast.LENGTH_SHORT).show();

                        //----------------------when request limit exceeded--------------
                    }else if(state.equals("-3")){

                        progressbar.setVisibility(View.INVISIBLE);

                        loginButton.setEnabled(true);

                        // Unlike the other error states, "-3" opens a dialog rather than showing a
                        // toast.
                        requestBlockAlert();
                        //-------------------when the code was sent to the mobile number-----------------------------------
                    }else if(state.equals("1")){



                        progressbar.setVisibility(View.INVISIBLE);

                        loginButton.setEnabled(true);

                        //new intent send intent to the verification activity for verification proccess
                        Intent intent = new Intent(RetrieveActivity.this, VerificationActivity.class);

                        // Both extras are strings, and the number is read from the field at
                        // response time. This activity is not finished, so backing out of
                        // VerificationActivity returns here.
                        intent.putExtra("type","2");
                        intent.putExtra("mobile",mobileText.getText().toString());

                        startActivity(intent);

                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    //show error message
                    Log.d(TAG, e.getMessage());

                    // A parse failure is handled like the "0" state: the UI is reset and the
                    // generic send-error toast is shown.
                    progressbar.setVisibility(View.INVISIBLE);

                    loginButton.setEnabled(true);
                    Toast.makeText(RetrieveActivity.this,getString(R.string.error_send_data),Toast.LENGTH_SHORT).show();

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Any Volley failure, such as a timeout or no response, shows the same toast as a
                // server error.
                progressbar.setVisibility(View.INVISIBLE);

                loginButton.setEnabled(true);
                Toast.makeText(RetrieveActivity.this,getString(R.string.error_send_data),Toast.LENGTH_SHORT).show();

            }
        };

        // Volley calls getParams when it builds the request body, so the mobile number and
        // deviceId are read then, not at the moment of the click.
        StringRequest sr = new StringRequest(Request.Method.POST,Constants.LOGIN_URL  , responseListener, errorListener){


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName","recycle_data");

                params.put("mobile",mobileText.getText().toString());
                params.put("pusheId",deviceId);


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
