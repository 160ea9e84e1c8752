package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.json.JSONArray;
import org.json.JSONObject;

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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_request);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        requestId = getIntent().getStringExtra("requestId");
        ((TextView) findViewById(R.id.athlete_name)).setText(getIntent().getStringExtra("athleteName"));
        loading = findViewById(R.id.loading);
        detailsLayout = findViewById(R.id.details_layout);
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        loadRequest();
    }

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
        StringRequest request = new StringRequest(Request.Method.POST, Constants.COACH_URL, response -> {
            loading.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(response);
                String state = jsonObject.getString("state");
                if (state.equals("-1")) {
                    Extras.getInstance().saveTokenId("");
                    Toast.makeText(this, getString(R.string.data_hacked), Toast.LENGTH_SHORT).show();
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent(this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }, 500);
                } else if (state.equals("1")) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        addRow(data.getJSONObject(i).getString("title"), data.getJSONObject(i).getString("value"));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(R.string.server_no_response), Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            loading.setVisibility(View.GONE);
            Toast.makeText(this, getString(VolleyErrorHelper.getMessage(error, this).equals("1")
                    ? R.string.server_no_response : R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("funcName", "get_request_detail");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("requestId", requestId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
}
