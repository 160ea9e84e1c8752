/*
 * Collects a mobile number and password, checks them locally, then posts check_login_data through
 * the Volley queue and branches on the JSON state field. While a request is in flight, the
 * progress bar is shown and the login button is disabled. loginFailed is the one path that
 * restores both and shows a message; it serves state -1, unknown states, unparsable replies and
 * network errors. A device id read once at creation is sent with every login attempt, along with
 * device info, app version and store type.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DeviceIDHelper;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.MyInfo;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Encryption;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with the mobile number and password; the checks are those of RetrieveActivity (11
 * digits) and VerificationActivity (4 to 10 characters), and the password goes as its SHA-1. On
 * state "1" the token and identifier are saved as VerificationActivity saves them and the coach
 * home opens on a new task. State "-1" means the number or password is not right. Links lead to
 * password recovery and to sign-up. Back leaves the app, since the screens behind are stale.
 */
public class LoginActivity extends AppCompatActivity {

    private AppCompatEditText mobileText, passwordText;
    private Button loginButton;
    private ProgressBar progressbar;
    /**
     * Stays "-1" when DeviceIDHelper throws, so a login can still go ahead without a real id.
     */
    private String deviceId = "-1";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        mobileText = findViewById(R.id.input_mobile);
        passwordText = findViewById(R.id.input_password);
        loginButton = findViewById(R.id.btn_login);
        progressbar = findViewById(R.id.progressbar);
        TextView forgotPassword = findViewById(R.id.forgot_password);
        TextView signupLink = findViewById(R.id.signup_link);

        // GlideDrawableImageViewTarget lets Glide play an animated drawable in the logo view
        // rather than a single frame.
        Glide.with(this).load(R.drawable.gymshow).into(new GlideDrawableImageViewTarget((ImageView) findViewById(R.id.gymShowLogo)));

        // Any failure reading the id is swallowed, and deviceId keeps its default.
        try {
            deviceId = new DeviceIDHelper(this).getDeviceId();
        } catch (Exception ignored) {
        }

        loginButton.setOnClickListener(v -> {
            String password = passwordText.getText().toString();
            // Checks run in order: number length, then password length, then connectivity. Only
            // the first failing check reports, and nothing is sent until all pass; for example, a
            // 10-digit number shows the mobile error even if the password is also too short.
            if (mobileText.getText().length() != 11) {
                mobileText.setError(getString(R.string.mobile_error_enter2));
            } else if (password.length() < 4 || password.length() > 10) {
                passwordText.setError(getString(R.string.password_error));
            } else if (!isConnectingToInternet()) {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                progressbar.setVisibility(View.VISIBLE);
                // Disabling the button stops a second request while this one is pending;
                // loginFailed turns it back on.
                loginButton.setEnabled(false);
                sendLoginData(mobileText.getText().toString(), password);
            }
        });
        forgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(this, RetrieveActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });
        signupLink.setOnClickListener(v -> {
            startActivity(new Intent(this, SignupActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });
    }

    /**
     * Returns true only when an active network exists and reports connected; this says nothing
     * about whether the server can be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // finishAffinity also finishes every activity below this one in the task that shares its
        // affinity.
        finishAffinity();
    }

    /**
     * message is a string resource id; the spinner is hidden and the button turned back on before
     * the toast shows.
     */
    private void loginFailed(int message) {
        progressbar.setVisibility(View.INVISIBLE);
        loginButton.setEnabled(true);
        Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
    }

    public void sendLoginData(final String mobile, final String password) {
        // Volley delivers both listeners on the main thread, so they can touch views directly.
        StringRequest request = new StringRequest(Request.Method.POST, Constants.LOGIN_URL, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String state = jsonObject.getString("state");
                if (state.equals("-1")) {
                    loginFailed(R.string.login_error);
                } else if (state.equals("1")) {
                    String identifier = jsonObject.getString("id");
                    // An empty id skips saving the token and identifier, but sign-up is still
                    // flagged and the coach home still opens.
                    if (!identifier.equals("")) {
                        Extras.getInstance().saveTokenId(jsonObject.getString("token"));
                        Extras.getInstance().saveIdentifier(identifier);
                        FirebaseCrashlytics.getInstance().setUserId(identifier);
                    }
                    Extras.getInstance().saveAppSignupFlag(true);
                    Intent intent = new Intent(this, CoachActivity.class);
                    // The task is cleared, so back from CoachActivity cannot return to this login
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                } else {
                    loginFailed(R.string.error_send_data);
                }
            } catch (JSONException e) {
                loginFailed(R.string.error_send_data);
            }
        }, error -> loginFailed(R.string.error_send_data)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "check_login_data");
                params.put("mobile", mobile);
                params.put("password", Encryption.SHA1(password));
                params.put("deviceId", deviceId);
                params.put("myInfo", new MyInfo(LoginActivity.this).getMyInfo());
                // Concatenating with an empty string turns the numeric version into its decimal
                // text.
                params.put("versionCode", "" + Extras.getInstance().getAppVersion());
                params.put("store", AppController.store_type);
                return params;
            }
        };
        // Each attempt gets 10 s. With Volley's defaults (one retry, multiplier 1) the retry waits
        // 20 s, so a server that never answers holds the spinner for about 30 s before loginFailed
        // runs.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
