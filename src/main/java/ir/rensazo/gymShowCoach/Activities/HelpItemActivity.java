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

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.HelpIntroAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.VolleyErrorHelper;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One help topic ("helpId"): its title, its text and, when it has one, its video (get_help_item).
 * Leaving it lets the help list open a topic again.
 */
public class HelpItemActivity extends AppCompatActivity {

    private ProgressBar loading;
    private TextView helpTitle;
    private JustifiedTextView helpText;
    private JZVideoPlayerStandard helpVideo;
    private String helpId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_item);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_id));
        helpId = getIntent().getStringExtra("helpId");
        loading = findViewById(R.id.loading);
        helpTitle = findViewById(R.id.help_title);
        helpText = findViewById(R.id.help_text);
        helpVideo = findViewById(R.id.help_video);
        helpVideo.setVisibility(View.GONE);
        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
        loadHelpItem();
    }

    private void loadHelpItem() {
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
                    helpTitle.setText(jsonObject.getString("title"));
                    helpText.setText(jsonObject.getString("text"));
                    String video = jsonObject.optString("video", "");
                    if (!video.isEmpty()) {
                        helpVideo.setVisibility(View.VISIBLE);
                        helpVideo.setUp(video, JZVideoPlayer.SCREEN_WINDOW_NORMAL, jsonObject.getString("title"));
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
                params.put("funcName", "get_help_item");
                params.put("authtoken", Extras.getInstance().getTokenId());
                params.put("helpId", helpId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        HelpIntroAdapter.disable = false;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
