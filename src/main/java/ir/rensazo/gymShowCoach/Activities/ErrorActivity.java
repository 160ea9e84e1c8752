/*
 * Crash screen for CustomActivityOnCrash. It reads the library's config from the launching intent,
 * shows a fixed error image, and wires its single button either to restart the app or to close it.
 * Without a config it finishes immediately. It locks portrait and reapplies the same system UI
 * flag value as the other screens.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;

public class ErrorActivity extends AppCompatActivity {

    private ImageView errorImg;
    private AppCompatButton restartApp;
    private TextView errorTitle;
    private int currentApiVersion;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = Build.VERSION.SDK_INT;
        // Portrait everywhere except Android O (API 26).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // From KitKat on, flag value 4866 is set and restored whenever SYSTEM_UI_FLAG_FULLSCREEN
        // is cleared.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(4866);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
                        decorView.setSystemUiVisibility(4866);
                }
            });
        }
        restartApp = (AppCompatButton) findViewById(R.id.restart_app);
        errorImg = (ImageView) findViewById(R.id.error_img);
        errorTitle = (TextView) findViewById(R.id.error_title);

        // Memory and disk caching are both skipped, so Glide keeps no cached copy of this icon.
        Glide.with(this)
                .load(R.drawable.error_icon)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(errorImg);

        final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
        // With no config in the intent there is nothing to restart or close with, so the screen
        // finishes at once.
        if (config == null) {
            finish();
            return;
        }

        // Restart requires the config to allow the button and to name a restart activity. If
        // either is missing, the same button closes the app instead.
        if (config.isShowRestartButton() && config.getRestartActivityClass() != null) {
            restartApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.restartApplication(ErrorActivity.this, config);
                }
            });
        } else {
            restartApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomActivityOnCrash.closeApplication(ErrorActivity.this, config);
                }
            });

        }


    }
}
