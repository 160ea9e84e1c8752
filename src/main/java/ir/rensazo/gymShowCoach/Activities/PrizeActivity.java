package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.PrizeAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.Prize;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The prizes a score can buy (get_prize_list: the coach's list for userType "1", the gym's for
 * "2"), shown by PrizeAdapter against the score the wallet passed in "scoreVal".
 */
public class PrizeActivity extends AppCompatActivity {

    private ProgressBar loading;
    private TextView noRecord;
    private RecyclerView prizeRecycler;
    private int scoreVal;
    private String userType;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        userType = getIntent().getStringExtra("userType");
        scoreVal = getIntent().getIntExtra("scoreVal", 0);
        loading = findViewById(R.id.loading);
        noRecord = findViewById(R.id.no_record);
        prizeRecycler = findViewById(R.id.prize_recycler);
        prizeRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this));
        ((TextView) findViewById(R.id.score_txt)).setText(scoreVal + " " + getString(R.string.score_unit));
        findViewById(R.id.back_layout).setOnClickListener(v -> finish());
        loadPrizes();
    }

    private void loadPrizes() {
        loading.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                "2".equals(userType) ? Constants.GYM_URL : Constants.COACH_URL, response -> {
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
                    List<Prize> prizes = new ArrayList<>(Arrays.asList(
                            new Gson().fromJson(jsonObject.getJSONArray("data").toString(), Prize[].class)));
                    noRecord.setVisibility(prizes.isEmpty() ? View.VISIBLE : View.GONE);
                    prizeRecycler.setAdapter(new PrizeAdapter(prizes, this, scoreVal));
                } else {
                    noRecord.setVisibility(View.VISIBLE);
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
                params.put("funcName", "get_prize_list");
                params.put("authtoken", Extras.getInstance().getTokenId());
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }
}
