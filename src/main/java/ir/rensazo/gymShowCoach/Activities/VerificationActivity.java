/*
 * Collects an SMS verification code and a new password after a mobile number has been submitted
 * elsewhere, then posts them to Constants.LOGIN_URL through the shared Volley queue in
 * AppController. The intent extra "type" picks the request: "1" sends sign-up data via
 * sendUserData, "2" sends a password recovery via recycleUserData. On state "1" both store the
 * returned token and id in Extras and open CoachActivity on a fresh task. The device id and
 * Firebase messaging token are gathered in onCreate and read later by the request parameter
 * builders, while password and verification are copied from the inputs on each verify click. A
 * one-minute Handler countdown keeps the resend link disabled, and resendVerificationCode restarts
 * it after a successful resend.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DeviceIDHelper;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.MyInfo;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Encryption;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Single screen that owns the countdown, the input checks and three POST requests, and every one
 * of them shares the progressbar and button state.
 */
public class VerificationActivity extends AppCompatActivity {
    private Button verifyButton;
    private AppCompatEditText verificationText, inputPassword;
    private TextInputLayout inputPasswordLayout;

    /**
     * Log tag used by the JSON error branches of the response listeners.
     */
    private static final String TAG = "LoginActivity";
    private static final int REQUEST_SIGNUP = 1;
    private ProgressDialog progressDialog;
    private ProgressBar progressbar;
    /**
     * Copied from the launching intent's extras in onCreate; introducer is an empty string unless
     * type is "1".
     */
    private String mobile, introducer, type;
    /**
     * password and verification are filled on each verify click and read by the checkers and the
     * getParams overrides; reEnterPassword is never assigned here.
     */
    private String password, reEnterPassword, verification;

    private TextView title, verifyTxt, sendAgain;
    private ImageView gymShowLogo, backBtn;

    private TextView dismissBtn, alertTxt;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private Toolbar toolbar;

    private RelativeLayout relativeLayoutMain1, relativeLayoutMain2;
    /**
     * SDK level cached in onCreate so onWindowFocusChanged can decide whether to re-apply the
     * immersive flags.
     */
    private int currentApiVersion;

    /**
     * Both start as "-1" in initPushe and keep that value if the lookups fail or have not finished
     * yet.
     */
    private String deviceId, pusheId;

    private MyInfo myInfo;

    /**
     * Device description read once from MyInfo and sent only with the sign-up request.
     */
    private String myInfoStr = "";
    /**
     * Installed versionCode as text, or "--" when the package lookup fails.
     */
    private String versionCodeStr = "";

    /**
     * The user must check one of these two radio buttons before verification is sent; the choice
     * is saved in Extras.
     */
    private RadioGroup dashboardGroup;
    private RadioButton coachDashboard, gymDashboard;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped by LocaleManager first and then by ViewPump, so view inflation
        // works on the locale-adjusted context.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Reads the verification field, so it must be called after that field is set from the input.
     * Any text of 4 or more characters passes and there is no upper bound: "123" puts an error on
     * the field and returns false, "1234" clears the error and returns true.
     */
    public boolean checkDigitCode() {
        boolean valid = true;
        if (verification.isEmpty() || verification.length() < 4) {
            verificationText.setError(getString(R.string.digit_code_error));
            valid = false;
        } else {
            verificationText.setError(null);
        }
        return valid;
    }

    /**
     * Accepts lengths from 4 to 10 inclusive: "abc" (3) and an 11-character entry both set the
     * error, while "abcd" clears it.
     */
    public boolean checkPassword() {
        boolean valid = true;
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            inputPassword.setError(getString(R.string.password_error));
            valid = false;
        } else {
            inputPassword.setError(null);
        }
        return valid;
    }

    /**
     * Must run after setContentView and before anything else in onCreate touches these fields, or
     * they stay null.
     */
    public void findViews() {
        verificationText = (AppCompatEditText) findViewById(R.id.input_username);
        inputPassword = (AppCompatEditText) findViewById(R.id.input_password);
        inputPasswordLayout = (TextInputLayout) findViewById(R.id.input_password_layout);
        verifyButton = (Button) findViewById(R.id.btn_login);
        title = (TextView) findViewById(R.id.title);
        verifyTxt = (TextView) findViewById(R.id.verify_txt);
        sendAgain = (TextView) findViewById(R.id.send_again);
        relativeLayoutMain1 = findViewById(R.id.linear_layout_main1);
        relativeLayoutMain2 = findViewById(R.id.linear_layout_main2);
        gymShowLogo = findViewById(R.id.gymShowLogo);
        backBtn = findViewById(R.id.back_btn);
        toolbar = (Toolbar) findViewById(R.id.toolbar_id);
        progressbar = findViewById(R.id.progressbar);
        dashboardGroup = findViewById(R.id.dashboard_group);
        coachDashboard = findViewById(R.id.coach_dashboard);
        gymDashboard = findViewById(R.id.gym_dashboard);
    }

    /**
     * Both ids get a "-1" default first, so the request parameters always hold a non-null value.
     */
    public void initPushe() {
        deviceId = "-1";
        pusheId = "-1";
        try {
            // An exception from DeviceIDHelper is swallowed and deviceId stays "-1".
            deviceId = new DeviceIDHelper(VerificationActivity.this).getDeviceId();
        } catch (Exception ex) {
        }

        // The token arrives asynchronously. Until this callback runs, and also when the task fails
        // or returns null, requests send pusheId as "-1".
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {

                if (!task.isSuccessful()) {
                    return;
                }

                if (task.getResult() != null) {
                    pusheId = task.getResult();
                }
            }
        });
    }

    /**
     * Returns false when there is no active network at all, as well as when one exists but is not
     * connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Resets the busy UI before closing. Unlike backBtn, it does not call cancelPendingRequests.
     */
    @Override
    public void onBackPressed() {
        progressbar.setVisibility(View.INVISIBLE);
        verifyButton.setEnabled(true);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        findViews();
        // Forces right-to-left layout for the whole window, whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks the screen to portrait on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in sticky immersive mode. The applied flags never include
            // SYSTEM_UI_FLAG_FULLSCREEN, so the listener's check passes on every visibility change
            // and the flags are re-applied each time.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                            }
                        }
                    });
        }
        setSupportActionBar(toolbar);
        // Get push id ...
        initPushe();

        myInfo = new MyInfo(VerificationActivity.this);
        myInfoStr = myInfo.getMyInfo();

        versionCodeStr = "--";

        // versionCode is read from the package manager; on NameNotFoundException the "--"
        // placeholder above is kept.
        try {
            versionCodeStr = "" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The launching intent must carry extras with "mobile" and "type"; a missing bundle or
        // type throws a NullPointerException here.
        Bundle bundle = getIntent().getExtras();
        mobile = bundle.getString("mobile");
        type = bundle.getString("type");
        if (type.equals("1")) {
            introducer = bundle.getString("introducer");
        } else {
            introducer = "";
        }
        // firstTxt marks where the mobile number starts inside str, so the orange span covers only
        // the number.
        String firstTxt = getString(R.string.mobile_title_txt1) + " ";
        String str = getString(R.string.mobile_title_txt1) + " " + mobile + " " + getString(R.string.mobile_title_txt2) + "\r\n" + getString(R.string.mobile_title_txt3);
        Spannable spannable = new SpannableString(str);
        // Example: if firstTxt is 4 characters long and mobile is 11 digits, the span runs from
        // index 4 up to 15, exclusive at both edges.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange)), firstTxt.length(), (firstTxt + mobile).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannable, TextView.BufferType.SPANNABLE);

        // The resend link stays disabled until the countdown started below runs out.
        sendAgain.setEnabled(false);
        // The font comes from the assets folder by file name, and createFromAsset fails if that
        // file is absent.
        Typeface tf = Typeface.createFromAsset(getAssets(), "IRANSans(FaNum).ttf");
        inputPasswordLayout.setTypeface(tf);
        onStartItemTimer();
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(gymShowLogo);
        Glide.with(VerificationActivity.this).load(R.drawable.gymshow).into(imageViewTarget);
        // Even with a null listener, setOnClickListener marks the layouts clickable, so they take
        // taps without doing anything.
        relativeLayoutMain1.setOnClickListener(null);
        relativeLayoutMain2.setOnClickListener(null);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressbar.setVisibility(View.INVISIBLE);
                verifyButton.setEnabled(true);
                // Cancels queued requests so no response handler touches this activity after it
                // finishes.
                AppController.getInstance().cancelPendingRequests();
                finish();
            }
        });
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are copied before validation because checkDigitCode and checkPassword
                // read them rather than the inputs.
                password = inputPassword.getText().toString();
                verification = verificationText.getText().toString();
                // Because && short-circuits, the password error only shows once the code passes
                // its check.
                if (checkDigitCode() && checkPassword()) {
                    // With neither dashboard checked, the user is only shown a dialog and nothing
                    // is sent.
                    if ((!coachDashboard.isChecked() & !gymDashboard.isChecked())) {
                        userAlert();
                    } else {
                        if (isConnectingToInternet()) {
                            progressbar.setVisibility(View.VISIBLE);
                            // The button stays disabled to block a second submit until a response,
                            // an error or a parse failure re-enables it.
                            verifyButton.setEnabled(false);
                            Timber.tag("verification").i("verification code submitted");

                            if (type.equals("1")) {
                                sendUserData();
                            } else if (type.equals("2")) {
                                recycleUserData();
                            }
                        } else {
                            Toast.makeText(VerificationActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        sendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isConnectingToInternet()) {
                    progressbar.setVisibility(View.VISIBLE);
                    // The link is disabled while the request is pending. It is re-enabled by a
                    // failure, or by the restarted countdown when it ends.
                    sendAgain.setEnabled(false);
                    resendVerificationCode();
                } else {
                    Toast.makeText(VerificationActivity.this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Returning false from onCreateActionMode stops the text selection action mode, so the
        // copy and paste menu never appears on this field.
        verificationText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
        // Same suppression of the copy and paste menu for the password field.
        inputPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
        // Saves the chosen dashboard as the app default right away; an unchecked group changes
        // nothing.
        dashboardGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (coachDashboard.isChecked()) {
                    Extras.getInstance().setAppDefaultCoach(true);
                } else if (gymDashboard.isChecked()) {
                    Extras.getInstance().setAppDefaultCoach(false);
                }
            }
        });
    }

    public void onLoginFailed() {
        verifyButton.setEnabled(true);
    }

    public void onLoginSuccess() {
        verifyButton.setEnabled(true);
        finish();
    }

    /**
     * Created with no looper argument on the thread that builds the activity, so rItemTimer runs
     * on that thread and can update views.
     */
    Handler timerHandler = new Handler();

    private long startTime;
    /**
     * timeMS is the time elapsed since startTime, timeSB the full 60000 ms span, and update the
     * milliseconds still left.
     */
    private long timeMS;
    private long timeSB;
    private long update;

    int minutes;
    int seconds;

    /**
     * Resets the start point and posts the first tick with no delay. Resend success calls it again
     * only after the link was enabled, which happens at the end of the previous countdown or after
     * a failed resend, so one tick chain runs at a time.
     */
    public void onStartItemTimer() {
        startTime = SystemClock.uptimeMillis();
        timeSB = (long) 60 * 1000;
        timerHandler.postDelayed(rItemTimer, 0);
    }

    /**
     * Each tick turns the remaining milliseconds into minutes and seconds of the minute. Example:
     * update 59400 gives 59 seconds, minutes 0, seconds 59, so the label shows "(00:59)" and the
     * tick is posted again 1000 ms later. When the remainder drops to 0, as with update 800, the
     * loop stops and the link is enabled.
     */
    public Runnable rItemTimer = new Runnable() {
        public void run() {
            timeMS = SystemClock.uptimeMillis() - startTime;
            update = timeSB - timeMS;

            seconds = (int) (update / 1000);
            minutes = seconds / 60;
            seconds = seconds % 60;
            if (seconds > 0) {
                // The literal "0" pads the minutes, and %02d pads the seconds to two digits.
                sendAgain.setText(getString(R.string.send_again_sms) + "  (0" + minutes + ":" + String.format("%02d", seconds) + ")");
                sendAgain.setTextColor(getResources().getColor(R.color.primary2));
                timerHandler.postDelayed(this, 1000);
            } else {
                sendAgain.setText(getString(R.string.send_again_sms));
                sendAgain.setTextColor(getResources().getColor(R.color.white));
                sendAgain.setEnabled(true);
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so rItemTimer never touches views of a destroyed activity.
        timerHandler.removeCallbacks(rItemTimer);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This work only for android 4.4+
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Re-applies the immersive flags whenever focus returns, for example after a dialog
            // closes.
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Password recovery path, used when type is "2". Response state "-1" marks the code as wrong,
     * "0" reports a send error and "1" logs in. Any other state matches no branch, so the progress
     * bar stays visible and the button stays disabled.
     */
    public void recycleUserData() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        verificationText.setError(getString(R.string.digit_code_error));
                        Toast.makeText(VerificationActivity.this, getString(R.string.digit_code_error), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("0")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        String tokenId = jsonObject.getString("token");
                        String identifier = jsonObject.getString("id");
                        // Token, identifier and the Crashlytics user id are stored only for a
                        // non-empty id. The sign-up flag and the navigation below run in either
                        // case.
                        if (!identifier.equals("")) {
                            Extras.getInstance().saveTokenId(tokenId);
                            Extras.getInstance().saveIdentifier(identifier);
                            FirebaseCrashlytics.getInstance().setUserId(Extras.getInstance().getIdentifier());
                        }
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        Extras.getInstance().saveAppSignupFlag(true);
                        // CLEAR_TASK together with NEW_TASK makes CoachActivity the only screen
                        // left, so Back cannot return to this flow.
                        Intent intent = new Intent(VerificationActivity.this, CoachActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    progressbar.setVisibility(View.INVISIBLE);
                    verifyButton.setEnabled(true);
                    Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.INVISIBLE);
                verifyButton.setEnabled(true);
                Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
            }
        };

        // Each getParams override reads the activity fields when Volley builds the body, so their
        // values at dispatch time are what gets sent.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.LOGIN_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "recycle_password");
                params.put("mobile", mobile);
                params.put("deviceId", deviceId);
                params.put("pusheId", pusheId);
                params.put("code", verification);
                params.put("versionCode", versionCodeStr);
                params.put("store", AppController.store_type);
                // Only the result of Encryption.SHA1 is placed in the parameters, never the typed
                // password.
                params.put("password", Encryption.SHA1(password));
                return params;
            }
        };
        // A 10000 ms timeout with Volley's default retry count and backoff multiplier, so a
        // timed-out POST may be sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Asks the server to send a new code for mobile. Here the "pusheId" parameter is filled from
     * deviceId.
     */
    public void resendVerificationCode() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = "";
                    // Any body longer than 20 characters counts as success without its state being
                    // read. A short body such as {"state":"0"} (13 characters) is checked field by
                    // field. The body is still parsed first, so non-JSON text throws.
                    if (response.length() > 20) {
                        state = "1";
                    } else {
                        state = jsonObject.getString("state");
                    }
                    if (state.equals("0")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        sendAgain.setEnabled(true);
                        Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        // Restarts the one-minute countdown, and sendAgain stays disabled until
                        // that countdown ends.
                        onStartItemTimer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, e.getMessage());
                    progressbar.setVisibility(View.INVISIBLE);
                    sendAgain.setEnabled(true);
                    Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbar.setVisibility(View.INVISIBLE);
                sendAgain.setEnabled(true);
                Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.LOGIN_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "resend_verification");
                params.put("mobile", mobile);
                params.put("pusheId", deviceId);
                return params;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Goes back to the screen that matches type, SignupActivity for "1" and RetrieveActivity for
     * "2", with a left-slide animation. Other type values do nothing.
     */
    public void returnPage() {
        if (type.equals("1")) {
            startActivity(new Intent(getApplicationContext(), SignupActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
            finish();
        } else if (type.equals("2")) {
            startActivity(new Intent(getApplicationContext(), RetrieveActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_left);
            finish();
        }
    }

    /**
     * Sign-up path, used when type is "1". It handles states like recycleUserData, but its request
     * also carries introducer and myInfo.
     */
    public void sendUserData() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr").i("[response received]");
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("-1")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        verificationText.setError(getString(R.string.digit_code_error));
                        Toast.makeText(VerificationActivity.this, getString(R.string.digit_code_error), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("0")) {
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
                    } else if (state.equals("1")) {
                        String tokenId = jsonObject.getString("token");
                        String identifier = jsonObject.getString("id");
                        if (!identifier.equals("")) {
                            Extras.getInstance().saveTokenId(tokenId);
                            Extras.getInstance().saveIdentifier(identifier);
                            FirebaseCrashlytics.getInstance().setUserId(Extras.getInstance().getIdentifier());
                        }
                        progressbar.setVisibility(View.INVISIBLE);
                        verifyButton.setEnabled(true);
                        Extras.getInstance().saveAppSignupFlag(true);
                        Intent intent = new Intent(VerificationActivity.this, CoachActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Timber.tag("error1").i(e.getMessage());
                    Log.d(TAG, e.getMessage());
                    progressbar.setVisibility(View.INVISIBLE);
                    verifyButton.setEnabled(true);
                    Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();

                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the Volley error message before restoring the button and showing a generic
                // error.
                Timber.tag("error2").i(error.getMessage());
                progressbar.setVisibility(View.INVISIBLE);
                verifyButton.setEnabled(true);
                Toast.makeText(VerificationActivity.this, getString(R.string.error_send_data), Toast.LENGTH_SHORT).show();
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.LOGIN_URL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("funcName", "check_signup_data");
                params.put("mobile", mobile);
                params.put("introducer", introducer);
                params.put("deviceId", deviceId);
                params.put("pusheId", pusheId);
                params.put("myInfo", myInfoStr);
                params.put("code", verification);
                params.put("versionCode", versionCodeStr);
                params.put("store", AppController.store_type);
                params.put("password", Encryption.SHA1(password));
                return params;
            }
        };

        // Same retry policy as the other two requests: a 10 s timeout with Volley's default
        // retries and backoff.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Builds a cancelable dialog from a custom layout telling the user to pick a dashboard. The
     * dialog is kept in a field so the dismiss listener can close it.
     */
    public void userAlert() {

        View layoutView = LayoutInflater.from(VerificationActivity.this).inflate(R.layout.alert_dialog_on_user_layout, null);

        builder = new AlertDialog.Builder(VerificationActivity.this);
        builder.setView(layoutView);
        builder.setCancelable(true);

        alertDialog = builder.create();

        // The window can be null, so each access is guarded. RTL is applied before show so the
        // first layout pass is already right-to-left.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();

        if (alertDialog.getWindow() != null) {
            // The transparent window background is set after show, so only the custom layout's own
            // background is visible.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }


        // These views are looked up in layoutView, not in the activity, because they live inside
        // the dialog's inflated layout.
        dismissBtn = (TextView) layoutView.findViewById(R.id.dismiss_btn);
        alertTxt = (TextView) layoutView.findViewById(R.id.alert_text);
        alertTxt.setText(getString(R.string.dashboard_txt));
        dismissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }
}
