/*
 * Shows one help topic fetched from the coach endpoint, filling in a title, justified text and an
 * optional video player once the reply arrives. The video view starts hidden and is shown only
 * when the reply has a non-empty video field. onBackPressed lets the player take the back press
 * first. onPause releases all players, so playback stops as soon as the screen is covered.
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

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.uncopt.android.widget.text.justify.JustifiedTextView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.HelpIntroAdapter;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.ServerCall;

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
        // Stays null when the caller sets no extra, and is then put into the request as it is.
        helpId = getIntent().getStringExtra("helpId");
        loading = findViewById(R.id.loading);
        helpTitle = findViewById(R.id.help_title);
        helpText = findViewById(R.id.help_text);
        helpVideo = findViewById(R.id.help_video);
        // Hidden until the reply brings a video, so topics without one show no empty player.
        helpVideo.setVisibility(View.GONE);
        findViewById(R.id.back_layout).setOnClickListener(v -> onBackPressed());
        loadHelpItem();
    }

    private void loadHelpItem() {
        Map<String, String> params = new HashMap<>();
        params.put("funcName", "get_help_item");
        params.put("helpId", helpId);
        // getString throws the checked JSONException, so ServerCall.Reply must declare it; a reply
        // missing title or text is therefore handled by ServerCall, not here.
        ServerCall.post(this, Constants.COACH_URL, params, () -> loading.setVisibility(View.GONE), response -> {
            helpTitle.setText(response.getString("title"));
            helpText.setText(response.getString("text"));
            // A missing video key gives the empty default, which leaves the player hidden.
            String video = response.optString("video", "");
            if (!video.isEmpty()) {
                helpVideo.setVisibility(View.VISIBLE);
                // The topic title is reused as the player's caption, in the normal
                // (non-fullscreen) window mode.
                helpVideo.setUp(video, JZVideoPlayer.SCREEN_WINDOW_NORMAL, response.getString("title"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the player consumes the press, the screen stays open and the HelpIntroAdapter flag
        // is left unchanged.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        HelpIntroAdapter.disable = false;
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause rather than onDestroy stops sound as soon as another screen covers
        // this one.
        JZVideoPlayer.releaseAllVideos();
    }
}
