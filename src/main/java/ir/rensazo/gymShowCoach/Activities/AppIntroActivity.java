/*
 * Runs a full-screen, right-to-left intro pager of five fragments, with text buttons for previous
 * and next that move the ViewPager and relabel themselves at the first and last pages. On the last
 * page, next stores the intro-seen flag and opens SignupActivity in a cleared task. During
 * onCreate the activity may also report the install once to the server with a Volley POST that
 * sends the device id, device info, version code and store type. A reply whose "state" is "1" sets
 * the registered flag, so later launches skip the request. Page labels are kept in step both by
 * the page-change listener and by the click handlers.
 */
package ir.rensazo.gymShowCoach.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.rbrooks.indefinitepagerindicator.IndefinitePagerIndicator;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import ir.rensazo.gymShowCoach.Adapters.ViewPagerAdapter;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Classes.DeviceIDHelper;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Classes.MyInfo;
import ir.rensazo.gymShowCoach.Classes.ZoomOutPageTransformer;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroEightFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroFiveFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroFourFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroOneFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroSevenFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroSixFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroThreeFragment;
import ir.rensazo.gymShowCoach.Fragments.AppIntro.IntroTwoFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIntroActivity extends AppCompatActivity {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private IndefinitePagerIndicator dotsIndicator;
    private TextView prevPage;
    private TextView nextPage;
    /**
     * Holds the SDK level read in onCreate, so onWindowFocusChanged can test it without reading it
     * again.
     */
    private int currentApiVersion;
    /**
     * deviceId is sent as the pusheId parameter, and "-1" marks it as unavailable.
     */
    private String pusheId, deviceId;
    private MyInfo myInfo;
    /**
     * These defaults stand if the values are never set, and versionCodeStr becomes "--" when the
     * package lookup fails.
     */
    private String myInfoStr = "", versionCodeStr = "";

    private IntroOneFragment oneFragment = new IntroOneFragment();
    private IntroTwoFragment twoFragment = new IntroTwoFragment();
    private IntroThreeFragment threeFragment = new IntroThreeFragment();
    private IntroFourFragment fourFragment = new IntroFourFragment();
    private IntroFiveFragment fiveFragment = new IntroFiveFragment();
    private IntroSixFragment sixFragment = new IntroSixFragment();
    private IntroSevenFragment sevenFragment = new IntroSevenFragment();
    private IntroEightFragment eightFragment = new IntroEightFragment();


    @Override
    protected void attachBaseContext(Context newBase) {
        // LocaleManager wraps the base context first and ViewPump wraps that result, so both the
        // locale and the view inflation hooks apply to this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocaleManager.wrap(newBase)));
    }

    public void findViews() {
        viewPager = findViewById(R.id.viewPager);
        prevPage = findViewById(R.id.prev_page);
        nextPage = findViewById(R.id.next_page);
        dotsIndicator = findViewById(R.id.circleIndicator_id);
    }

    /**
     * Presets "-1" so a failure leaves the unavailable marker. The request is sent only when the
     * helper returns a non-null id other than "-1" and the install is not yet marked as
     * registered. Any exception is swallowed so that onCreate carries on.
     */
    public void initPushe() {
        try {
            deviceId = "-1";
            deviceId = new DeviceIDHelper(AppIntroActivity.this).getDeviceId();
            if (deviceId != null) {
                boolean b = !Extras.getInstance().getAppRegister();
                if (!deviceId.equals("-1") & b)
                    registerAppInstall();
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns false when there is no active network, and otherwise reports whether that network is
     * connected.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    @Override
    public void onBackPressed() {
        // Steps back one page from indexes 1 to 7. super is never called, so back never leaves
        // this activity, and on page 0 it does nothing.
        if (viewPager.getCurrentItem() == 1)
            viewPager.setCurrentItem(0, true);
        else if (viewPager.getCurrentItem() == 2)
            viewPager.setCurrentItem(1, true);
        else if (viewPager.getCurrentItem() == 3)
            viewPager.setCurrentItem(2, true);
        else if (viewPager.getCurrentItem() == 4)
            viewPager.setCurrentItem(3, true);
        else if (viewPager.getCurrentItem() == 5)
            viewPager.setCurrentItem(4, true);
        else if (viewPager.getCurrentItem() == 6)
            viewPager.setCurrentItem(5, true);
        else if (viewPager.getCurrentItem() == 7)
            viewPager.setCurrentItem(6, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        // Forces right-to-left layout whatever the locale, which also mirrors the swipe direction
        // of the pager.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // Locks portrait on every SDK level except 26.
        if (currentApiVersion != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            // Hides the navigation bar in sticky immersive mode, so a swipe shows the bars only
            // for a moment.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

            final View decorView = getWindow().getDecorView();
            // Re-apply immersive mode whenever the system bars come back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // The flags applied here never include FULLSCREEN, so this test passes on any
                    // change that leaves that bit clear, and immersive mode is re-applied.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                }
            });
        }

        findViews();

        // Called before myInfoStr and versionCodeStr are filled. The request's getParams reads
        // those fields only when Volley builds the request body, not when the request is created.
        initPushe();

        myInfo = new MyInfo(AppIntroActivity.this);
        myInfoStr = myInfo.getMyInfo();
        versionCodeStr = "--";
        try {
            versionCodeStr = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // The order of these calls sets the page indexes 0 to 4. Index 4 is the page that the
        // listener and the next button treat as final.
        adapter.addFragment(oneFragment, getString(R.string.frag1));
        adapter.addFragment(twoFragment, getString(R.string.frag2));
        adapter.addFragment(fourFragment, getString(R.string.frag4));
        adapter.addFragment(fiveFragment, getString(R.string.frag5));
        adapter.addFragment(sixFragment, getString(R.string.frag6));

        // A limit of 4 keeps the other four pages alive around the current one, so none of the
        // five fragments is destroyed while paging.
        viewPager.setOffscreenPageLimit(4);
        viewPager.arrowScroll(View.FOCUS_LEFT);
        viewPager.setAdapter(adapter);
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        dotsIndicator.attachToViewPager(viewPager);
        viewPager.setCurrentItem(0, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Handles swipes the same way the buttons do: a blank previous label on page 0,
                // and the final label on page 4.
                if (i == 0)
                    prevPage.setText("");
                else
                    prevPage.setText(getString(R.string.prev_stage));
                if (i == 4)
                    nextPage.setText(getString(R.string.final_stage1));
                else
                    nextPage.setText(getString(R.string.next_stage));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is read once, so only one branch runs per tap. Reading getCurrentItem
                // in each test would chain the branches, because after setCurrentItem(1) the check
                // for 1 would also match and keep advancing.
                int currentIndex = viewPager.getCurrentItem();

                if (currentIndex == 0) {
                    viewPager.setCurrentItem(1, true);
                    prevPage.setText(getString(R.string.prev_stage));
                }
                if (currentIndex == 1) {
                    viewPager.setCurrentItem(2, true);
                }
                if (currentIndex == 2) {
                    viewPager.setCurrentItem(3, true);
                }
                if (currentIndex == 3) {
                    viewPager.setCurrentItem(4, true);
                    nextPage.setText(getString(R.string.final_stage1));
                }

                if (currentIndex == 4) {
                    // The flag is saved before navigating, so the intro is marked as seen even if
                    // the next screen fails.
                    Extras.getInstance().saveAppIntroFlag(true);

                    Intent i = new Intent(AppIntroActivity.this, SignupActivity.class);
                    // CLEAR_TASK with NEW_TASK starts SignupActivity in a fresh task, so back
                    // cannot return to the intro, and finish() ends this instance as well.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    finish();
                }
            }
        });
        prevPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Moves back one page and then checks the new index, so arriving on page 0 blanks
                // the previous label. For example, going from page 1 to page 0 sets the text and
                // then clears it.
                if (viewPager.getCurrentItem() != 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                    prevPage.setText(getString(R.string.prev_stage));
                }

                if (viewPager.getCurrentItem() == 0)
                    prevPage.setText("");

                // Any backward step leaves the last page, so the next label always goes back to
                // the normal text.
                nextPage.setText(getString(R.string.next_stage));

            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears Glide's memory cache only when the activity is finishing, not on an ordinary
        // pause such as going to the background.
        if (isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(AppIntroActivity.this).clearMemory();
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, can show the system bars, so
        // immersive mode is applied again here.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    public void registerAppInstall() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws if "state" is missing, and the catch below handles that.
                    // Any value other than "1" leaves the flag unset, so the next launch sends the
                    // request again.
                    if (jsonObject.getString("state").equals("1")) {
                        Extras.getInstance().saveAppRegister(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // Errors are ignored and the registered flag stays false, so the request is sent again the
        // next time this activity is created.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        StringRequest messageRequest = new StringRequest
                (Request.Method.POST, Constants.LOGIN_URL,
                        responseListener, errorListener) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        // funcName picks the server action on the shared LOGIN_URL endpoint, and
                        // the remaining entries are its arguments.
                        params.put("funcName", "register_app_install");
                        params.put("pusheId", deviceId);
                        params.put("myInfo", myInfoStr);
                        params.put("versionCode", versionCodeStr);
                        params.put("store", AppController.store_type);

                        return params;
                    }
                };

        // Each attempt waits 10000 ms, and Volley's default retry count and backoff multiplier
        // apply on timeout.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        messageRequest.setRetryPolicy(policy);
        // The request goes onto the app-wide queue held by AppController, and the listeners above
        // run when it completes.
        AppController.getInstance().addToRequestQueue(messageRequest);
    }
}
