/*
 * Shows a full-screen animated splash with the app version, then routes the user to one of four
 * screens based on state read from the Extras singleton. One Handler posts two delayed runnables:
 * at 1000 ms the slogan fades in, and at 3000 ms the routing runs and the splash finishes.
 * onDestroy clears both runnables, so leaving early stops the navigation. Immersive system UI
 * flags are set in onCreate and set again each time the window regains focus.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jrummyapps.android.animations.Technique;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

public class SplashActivity extends AppCompatActivity {

    private Technique technique;
    private Technique technique_right;
    private Technique technique_left;
    private Technique technique_fade;
    private TextView gymshowTxt, gymshowTxtFa, rensazoTxt, versionStr, rensazoName, versionNum;
    private ImageView logo, splashBack;
    /**
     * new Handler() binds to the looper of the thread that builds the activity, which is the main
     * thread, so the posted runnables run on the UI thread and may touch views.
     */
    private final Handler handler = new Handler();


    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base context first, and ViewPump wraps that result, so
        // ViewPump's inflation hooks sit on top of the context LocaleManager returns.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Locks portrait on every SDK level except 26; on 26 the orientation request is skipped
        // entirely.
        if (Build.VERSION.SDK_INT != 26) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Forces right-to-left layout whatever the device locale, then hides the navigation bar
        // and sets the window fullscreen.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gymshowTxt = findViewById(R.id.gymshow_txt);
        gymshowTxtFa = findViewById(R.id.gymshow_txt_fa);
        rensazoTxt = findViewById(R.id.rensazo_txt);
        versionStr = findViewById(R.id.version_str);
        splashBack = findViewById(R.id.splash_back);


        // The label is the for_coach string followed by the version in parentheses; for a version
        // name "2.1" it reads "<for_coach> (2.1)".
        String verStr = getString(R.string.for_coach) + " (" + Extras.getInstance().getAppVersionName() + ")";
        versionStr.setText(verStr);

        technique = Technique.LANDING;
        technique_fade = Technique.FADE_IN;

        Typeface iranSans = Typeface.createFromAsset(getAssets(), "antique.ttf");


        gymshowTxt.setTypeface(iranSans);
        rensazoTxt.setTypeface(iranSans);

        splashBack.setVisibility(View.VISIBLE);
        // Both the memory and disk caches are skipped, so the splash image is decoded fresh on
        // each launch and is not kept in Glide's caches afterwards.
        Glide.with(SplashActivity.this).load(R.drawable.gymshow_splash).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(splashBack);

        technique.playOn(splashBack);

        gymshowTxt.setText(getString(R.string.app_name1));
        gymshowTxtFa.setText(getString(R.string.app_slogan_fa));

        // After 1000 ms the slogan is made visible and then faded in; the visibility change comes
        // first so the fade has a shown view to animate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                gymshowTxtFa.setVisibility(View.VISIBLE);
                technique_fade.playOn(gymshowTxtFa);

            }
        }, 1000);

        handler.postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method
            @Override
            public void run() {

                // Routing order: a non-empty token goes to CoachActivity; otherwise an unseen
                // intro goes to AppIntroActivity, then an unset signup flag goes to
                // SignupActivity, and otherwise to LoginActivity. For example, an empty token,
                // intro flag true and signup flag false lead to SignupActivity.
                if (!Extras.getInstance().getTokenId().equals("")) {
                    Intent i = new Intent(SplashActivity.this, CoachActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts CoachActivity in a cleared task, so
                    // Back from there cannot come back to the splash or to older screens.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    // close this activity
                    finish();


                } else {
                    if (!Extras.getInstance().getAppIntroFlag()) {

                        Intent i = new Intent(SplashActivity.this, AppIntroActivity.class);
                        startActivity(i);

                        // close this activity
                        finish();

                    } else if (!Extras.getInstance().getAppSignupFlag()) {
                        Intent i = new Intent(SplashActivity.this, SignupActivity.class);
                        startActivity(i);

                        // close this activity
                        finish();

                    } else {

                        Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(i);

                        // close this activity
                        finish();

                    }

                }
            }
        }, 3000);


    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable on this handler, so the 1 s fade and the 3 s
        // routing do not run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // System UI flags can be reset while the window is out of focus; setting them again on
            // regained focus restores immersive mode.
            getWindow().getDecorView().setSystemUiVisibility(Flags);
        }
    }

    /**
     * Field initializers run during construction, before any lifecycle callback, so this value is
     * ready when onWindowFocusChanged reads it. It lays content behind both the status and
     * navigation bars and hides the navigation bar in sticky immersive mode.
     */
    private int Flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
}
