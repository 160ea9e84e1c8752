/*
 * Shows a web page inside the app, with zoom and JavaScript enabled, a URL label and a toolbar
 * menu to close or reload. The page address and an enterType flag come from the launching intent's
 * extras, and each falls back to a default when absent. The back key first steps through the
 * WebView history. With no history left, enterType "1" simply finishes, while any other value
 * opens CoachActivity or GymActivity depending on the app's default-coach setting. The inner
 * WebViewClient keeps every link in the same view and shows the progress bar while a page loads.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

public class WebViewActivity extends AppCompatActivity {

    /**
     * enterType "1" means close by finishing; any other value returns to a main screen.
     */
    private String link, enterType = "1";
    private int currentApiVersion;
    private Toolbar toolbar;
    private WebView webView;
    private ProgressBar progressBar;
    private TextView urlTxt;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    /**
     * Same routing as onBackPressed, used by the Close menu item.
     */
    public void close() {
        if (enterType.equals("1")) finish();
        else {
            // True opens CoachActivity and false opens GymActivity, each with the
            // slide-in-from-left animation, and then this activity finishes.
            if (Extras.getInstance().getAppDefaultCoach()) {
                Intent manager = new Intent(this, CoachActivity.class);
                startActivity(manager);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            } else {
                Intent manager = new Intent(this, GymActivity.class);
                startActivity(manager);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        }
    }

    /**
     * Reapplies the settings and reloads link on every call, so the Refresh menu item returns to
     * the starting page rather than reloading the current one.
     */
    public void home() {
        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        // This is the inner WebViewClient class below, not the framework class it extends.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
        urlTxt.setText(link);
    }

    @Override
    public void onBackPressed() {
        // Reached only when the WebView has no history, since onKeyDown consumes the back key
        // otherwise.
        if (enterType.equals("1")) finish();
        else {
            if (Extras.getInstance().getAppDefaultCoach()) {
                Intent manager = new Intent(this, CoachActivity.class);
                startActivity(manager);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            } else {
                Intent manager = new Intent(this, GymActivity.class);
                startActivity(manager);
                overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // Locks portrait orientation on every API level except 26 (O).
        if (currentApiVersion != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the reported visibility lacks the fullscreen bit, the
                    // navigation-hiding flags are set again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                }
            });
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        webView = (WebView) findViewById(R.id.webView1);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        urlTxt = (TextView) findViewById(R.id.url_txt);

        // Stays hidden until the client reports that a page has started loading.
        progressBar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);

        link = "http://www.homepage.example";
        enterType = "1";
        // Each extra overrides its default only when present and non-null; a null bundle keeps
        // both defaults.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.getString("link") != null) {
                link = extras.getString("link");
            }
            if (extras.getString("enterType") != null) {
                enterType = extras.getString("enterType");
            }
        }

        // Loads the page only after link and enterType are settled.
        home();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_web_main, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // If it wasn't the Back key or there's no web page history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both checks run for every item, and the call still goes on to the superclass afterwards.
        if (id == R.id.action_Close) {
            close();
        }
        if (id == R.id.action_refresh) {
            home();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags whenever the window regains focus.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    // Shows the progress bar while a page loads and keeps navigation inside the WebView
    public class WebViewClient extends android.webkit.WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Hides the bar once loading ends; onPageStarted shows it again for the next load.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested URL in this same view and returns true, so no other app
            // handles the link.
            view.loadUrl(url);
            return true;
        }
    }
}
