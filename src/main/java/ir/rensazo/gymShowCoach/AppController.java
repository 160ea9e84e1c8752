/*
 * Sets up app-wide services once per process and holds shared state for the rest of the app.
 * attachBaseContext applies the locale wrapper and multidex. onCreate then starts Firebase and
 * Crashlytics, routes uncaught crashes to ErrorActivity and installs the default font for
 * ViewPump. It also publishes the static instance, fills storage paths in Constants, sets
 * store_type and seeds stored values through Extras. Network calls share one lazily created Volley
 * queue whose requests carry tags, so a screen can cancel its own batch; the static instance and
 * mPreferences stay null until onCreate has run.
 */
package ir.rensazo.gymShowCoach;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import ir.rensazo.gymShowCoach.Activities.ErrorActivity;
import ir.rensazo.gymShowCoach.Classes.LocaleManager;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashSet;
import java.util.Set;

public class AppController extends Application {

    /**
     * Default request tag; the no-argument cancelPendingRequests cancels only requests carrying
     * it.
     */
    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Created on the first getRequestQueue call and reused afterwards; it stays null until then,
     * which both cancel methods check.
     */
    private RequestQueue mRequestQueue;
    /**
     * Assigned in onCreate, so getInstance returns null if called earlier.
     */
    private static AppController instance;
    /**
     * Backed by the "intro_data" preferences file in private mode, opened in onCreate after
     * Extras.init.
     */
    private static SharedPreferences mPreferences;
    private Context mContext;

    /**
     * Receives one empty string in onCreate before being passed to saveToSug.
     */
    private Set<String> strings = new HashSet<>();


    /**
     * Casts the activity's Application object, so it works only while this class is the registered
     * application class.
     */
    public static AppController get(Activity activity) {
        return (AppController) activity.getApplication();
    }

    public static AppController getInstance() {
        return instance;
    }


    public static SharedPreferences getmPreferences() {
        return mPreferences;
    }

    /**
     * Read by screens to pick store-specific links; it is the empty string until onCreate assigns
     * "playstore".
     */
    public static String store_type = "";



    /**
     * Needs mContext, so onCreate calls it after assigning that field. From API 30 the paths come
     * from getExternalFilesDir, which also creates the folders; below that, only path strings are
     * built under the external storage root.
     */
    private void initDirectories(){

        if (android.os.Build.VERSION.SDK_INT >= 30) {

            Constants.IMAGE_DIR = mContext.getExternalFilesDir("/Gymshow/images").getAbsolutePath();
            Constants.TEMP_IMAGE_DIR = mContext.getExternalFilesDir("/Gymshow/images/temp").getAbsolutePath();
            Constants.THUMB_DIR = mContext.getExternalFilesDir("/Gymshow/thumbs").getAbsolutePath();


            Constants.VIDEO_DIR = mContext.getExternalFilesDir("/Gymshow/videos").getAbsolutePath();
            Constants.VIDEO_TEMP_DIR = mContext.getExternalFilesDir("/Gymshow/videos/temp").getAbsolutePath();
            Constants.DOWNLOAD_DIR = mContext.getExternalFilesDir("/Gymshow/downloads").getAbsolutePath();


            Constants.RECORD_DIR = mContext.getExternalFilesDir("/videos").getAbsolutePath();

        } else {

            // For example, a storage root of /storage/emulated/0 gives an image path of
            // /storage/emulated/0/Gymshow/images.
            Constants.IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/images";
            Constants.TEMP_IMAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/images/temp";
            Constants.THUMB_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/thumbs";


            Constants.VIDEO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/videos";
            Constants.VIDEO_TEMP_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/videos/temp";
            Constants.DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Gymshow/downloads";



            Constants.RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videos";


        }

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.wrap(base));
        // Runs before onCreate, so classes kept in secondary dex files can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Firebase is initialised first so that the Crashlytics instance fetched next is ready
        // before the rest of the setup.
        FirebaseApp.initializeApp(this);

        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

        crashlytics.setCrashlyticsCollectionEnabled(true);

        // Uncaught exceptions open ErrorActivity instead of the system crash dialog, with activity
        // tracking enabled.
        CaocConfig.Builder
                .create()
                .trackActivities(true)
                .errorActivity(ErrorActivity.class)
                .apply();


        // Every view inflated through a ViewPump-wrapped context gets this default font unless its
        // fontPath attribute names another.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("IRANSans(FaNum).ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());


        mContext = getApplicationContext();
        // Published before initDirectories and the Extras calls below.
        instance = this;


        initDirectories();
        store_type = "playstore";

        // Extras.init must come before any Extras.getInstance call below.
        Extras.init();
        mPreferences = mContext.getSharedPreferences("intro_data", 0);

        // These values are written on every process start, replacing whatever was stored before.
        Extras.getInstance().savePrevProvGym("10");

        strings.add("");

        Extras.getInstance().saveToSug(strings);

        Extras.getInstance().saveFirstChar(true);

        Extras.getInstance().saveUpgradeNewFlag(true);

        // Crash reports are tagged with the identifier that Extras holds.
        crashlytics.setUserId(Extras.getInstance().getIdentifier());

        try {
            // Version code and name are read from the app's own package info and stored through
            // Extras; a NameNotFoundException is only logged.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int verCode = pInfo.versionCode;
            String verName = pInfo.versionName;

            Extras.getInstance().saveAppVersion(verCode);
            Extras.getInstance().saveAppVersionName(verName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        // LocaleManager.wrap is called again after a configuration change; its return value is not
        // used here.
        LocaleManager.wrap(this);
    }

    public Context getContext(){
        return mContext;
    }

    /**
     * Builds the queue from the application context, so the queue is not tied to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * TextUtils.isEmpty is true for both null and empty tags, so such requests get TAG and are
     * cancelled by the no-argument cancelPendingRequests.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    /**
     * Always tags the request with TAG and turns off Volley's response cache for it.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if the queue was never created; otherwise cancels every queued request whose
     * tag equals the argument.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public void cancelPendingRequests() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(TAG);
        }
    }


}
