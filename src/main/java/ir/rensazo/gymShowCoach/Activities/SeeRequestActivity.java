/*
 * Shows the details of one program request. onCreate reads the request id and athlete name from
 * the launching intent and finds the views. It then calls loadRequest, which posts
 * get_request_detail to the coach endpoint through ServerCall. Each element of the reply's "data"
 * array becomes a title line and a value line, appended by addRow. The views are looked up before
 * loadRequest runs because both callbacks touch loading and detailsLayout.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.ServerCall;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * What an athlete told the coach with a program request ("requestId"): the body measures and the
 * answers about their way of life, each a title and its value (get_request_detail).
 */
public class SeeRequestActivity extends AppCompatActivity {

    private ProgressBar loading;
    private LinearLayout detailsLayout;
    private String requestId;

    /**
     * LocaleManager wraps the base context first and ViewPump wraps the result, so the locale and
     * the view inflation hooks both reach every view this screen inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_request);
        // Forces right-to-left layout whatever the device locale is.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        // On Android 8.0 (API 26) the orientation is left as declared; on every other version the
        // screen is locked to portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        // Kept for loadRequest as the id sent to the server; without a "requestId" extra it is
        // null.
        requestId = getIntent().getStringExtra("requestId");
        ((TextView) findViewById(R.id.athlete_name)).setText(getIntent().getStringExtra("athleteName"));
        loading = findViewById(R.id.loading);
        detailsLayout = findViewById(R.id.details_layout);
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        loadRequest();
    }

    /**
     * Appends a coloured title view, then its value view below it. The 16px bottom padding on the
     * value keeps one pair apart from the next title. Rows are only ever added, never cleared.
     */
    private void addRow(String title, String value) {
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(getResources().getColor(R.color.orange));
        TextView valueView = new TextView(this);
        valueView.setText(value);
        valueView.setPadding(0, 0, 0, 16);
        detailsLayout.addView(titleView);
        detailsLayout.addView(valueView);
    }

    private void loadRequest() {
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "get_request_detail");
        params.put("requestId", requestId);
        // Rows are added in the order of the reply's array, so an entry at index 0 shows first. An
        // empty array adds nothing and leaves the layout as it was. The other callback only hides
        // the progress bar.
        ServerCall.post(this, Constants.COACH_URL, params, () -> loading.setVisibility(View.GONE), response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                addRow(data.getJSONObject(i).getString("title"), data.getJSONObject(i).getString("value"));
            }
        });
    }
}
