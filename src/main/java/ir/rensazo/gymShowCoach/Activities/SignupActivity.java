/*
 * Asks the server to text a verification code to a new number. The button handler checks the
 * length and connectivity, shows progress, disables the button and calls sendUserData. That method
 * posts send_verification through the app's Volley queue, with the device id as "pusheId". The
 * reply's "state" picks the outcome. Every reply, parse failure and network error passes through
 * done, which hides the progress bar and re-enables the button, so the form is usable again after
 * any outcome.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DeviceIDHelper;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-up: the mobile number (11 digits) and, if the coach was invited, the inviter's code. The
 * server sends an SMS code; on state "1" VerificationActivity takes over (type "1"), with the
 * introducer as typed ("" when none). State "-1" means the number is registered already, "-3"
 * that it asked for codes too often. A link leads to sign-in.
 */
public class SignupActivity extends AppCompatActivity {

    private AppCompatEditText mobileText, introducerText;
    private Button signupButton;
    private ProgressBar progressbar;
    /**
     * Stays "-1" when DeviceIDHelper throws, and that value is then sent to the server as-is.
     */
    private String deviceId = "-1";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        mobileText = findViewById(R.id.input_mobile);
        introducerText = findViewById(R.id.input_introducer);
        signupButton = findViewById(R.id.btn_signup);
        progressbar = findViewById(R.id.progressbar);
        TextView loginLink = findViewById(R.id.login_link);

        Glide.with(this).load(R.drawable.gymshow).into(new GlideDrawableImageViewTarget((ImageView) findViewById(R.id.gymShowLogo)));

        // Any exception from the helper is swallowed so sign-up still works without a device id.
        try {
            deviceId = new DeviceIDHelper(this).getDeviceId();
        } catch (Exception ignored) {
        }

        signupButton.setOnClickListener(v -> {
            // Only the character count is checked: "0912345678" has 10 characters and gets the
            // error, while any 11 characters pass.
            if (mobileText.getText().length() != 11) {
                mobileText.setError(getString(R.string.mobile_error_enter2));
            } else if (!isConnectingToInternet()) {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                // The button stays disabled while the request is in flight so a second tap cannot
                // send a second SMS request; done turns it back on.
                progressbar.setVisibility(View.VISIBLE);
                signupButton.setEnabled(false);
                // The introducer is trimmed and the mobile is not; an empty introducer field is
                // sent as "".
                sendUserData(mobileText.getText().toString(), introducerText.getText().toString().trim());
            }
        });
        loginLink.setOnClickListener(v -> {
            startActivity(new Intent(this, LoginActivity.class));
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        });
    }

    /**
     * True only when an active network reports itself connected; it does not prove the server can
     * be reached.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * A null message resets the form without a toast, for the branches that show their own dialog
     * or open the next screen.
     */
    private void done(Integer message) {
        progressbar.setVisibility(View.INVISIBLE);
        signupButton.setEnabled(true);
        if (message != null) {
            Toast.makeText(this, getString(message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the shared alert layout with the too-many-requests texts; it is cancelable, so back or
     * a tap outside also closes it.
     */
    public void requestBlockAlert() {
        View promptView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_fill_profile1, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).setView(promptView).setCancelable(true).create();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        alertDialog.show();
        // The window exists once show() has run, and the transparent background lets the layout's
        // own shape show at the edges.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) promptView.findViewById(R.id.alert_title)).setText(getString(R.string.request_code_limit));
        ((TextView) promptView.findViewById(R.id.alert_text)).setText(getString(R.string.mobile_number_blocked));
        ((ImageView) promptView.findViewById(R.id.coach_verify)).setImageResource(R.drawable.coach_wait);
        promptView.findViewById(R.id.dismiss_btn).setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Called only after the length and connection checks have passed and the button has been
     * disabled.
     */
    public void sendUserData(final String mobile, final String introducer) {
        StringRequest request = new StringRequest(Request.Method.POST, Constants.LOGIN_URL, response -> {
            try {
                String state = new JSONObject(response).getString("state");
                if (state.equals("-1")) {
                    done(R.string.signup_registered);
                } else if (state.equals("-3")) {
                    done(null);
                    requestBlockAlert();
                } else if (state.equals("1")) {
                    done(null);
                    Intent intent = new Intent(this, VerificationActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("mobile", mobile);
                    intent.putExtra("introducer", introducer);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    done(R.string.error_send_data);
                }
            } catch (JSONException e) {
                done(R.string.error_send_data);
            }
        }, error -> done(R.string.error_send_data)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "send_verification");
                params.put("mobile", mobile);
                params.put("introducer", introducer);
                params.put("pusheId", deviceId);
                return params;
            }
        };
        // With a 10000 ms timeout, Volley's default single retry and a backoff multiplier of 1,
        // the first attempt waits 10 s and the retry waits 20 s, so an error can take about 30 s
        // to arrive.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request);
    }
}
