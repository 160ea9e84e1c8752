/*
 * Displays a score and the prizes it can be spent on. onCreate reads userType and scoreVal from
 * the intent and shows the score. loadPrizes then posts get_prize_list to the endpoint chosen by
 * userType, hides the spinner through the ServerCall callback, and hands the parsed list to
 * PrizeAdapter together with the score. An empty list shows the no-record label instead.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.PrizeAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.WrapContentLinearLayoutManager;
import ir.rensazo.gymShowCoach.Model.Prize;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.ServerCall;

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
        // Defaults to 0 when the caller passes no score, so the adapter then compares prizes
        // against zero.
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
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "get_prize_list");
        // Calling equals on the literal tolerates a null userType: any value other than "2", null
        // included, selects COACH_URL.
        ServerCall.post(this, "2".equals(userType) ? Constants.GYM_URL : Constants.COACH_URL, params,
                () -> loading.setVisibility(View.GONE), response -> {
                    // Gson maps the data array to Prize objects; it is copied into an ArrayList
                    // because Arrays.asList returns a fixed-size list.
                    List<Prize> prizes = new ArrayList<>(Arrays.asList(
                            new Gson().fromJson(response.getJSONArray("data").toString(), Prize[].class)));
                    // The label's visibility is set on every load, so a later non-empty load hides
                    // it again.
                    noRecord.setVisibility(prizes.isEmpty() ? View.VISIBLE : View.GONE);
                    // A new adapter is attached on each load instead of updating an existing one.
                    prizeRecycler.setAdapter(new PrizeAdapter(prizes, this, scoreVal));
                });
    }
}
