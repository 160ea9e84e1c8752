/*
 * Each ask method hands its list to one filter, which drops the permissions already granted and
 * asks for the rest in a single request. When all are held, nothing is asked. The check methods
 * only read grant state, and their API-level splits follow the asks: from API 29, storage writing
 * counts as granted without a check.
 */
package ir.rensazo.gymShowCoach.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for and checks the runtime permissions that picking and taking pictures, recording voice,
 * the gym's location and the upgrade download need. Only permissions not yet granted are asked.
 */
public class permissionManager {

    /**
     * Every request made here carries this code, which the activity's permission-result callback
     * receives.
     */
    private static final int REQUEST_CODE = 7000;

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * For example, with CAMERA granted, checkPermissions1 on API 33 asks only for the two media
     * permissions. With nothing missing, no request is made and no result callback follows.
     */
    private static void ask(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!granted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** Camera, and reading pictures and videos. */
    public static void checkPermissions1(Activity activity) {
        // From API 33 the image and video permissions take the place of the storage ones.
        if (Build.VERSION.SDK_INT >= 33) {
            ask(activity, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            ask(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /** The device's location. */
    public static void checkPermissions2(Activity activity) {
        ask(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Recording voice. */
    public static void checkPermissions3(Activity activity) {
        ask(activity, Manifest.permission.RECORD_AUDIO);
    }

    /** Writing the downloaded upgrade; from API 29 the app's own folders need no permission. */
    public static void checkPermissions4(Activity activity) {
        if (Build.VERSION.SDK_INT < 29) {
            ask(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * On API 33 and later only the camera is checked. Below that, the camera and storage reading
     * are checked, but not storage writing.
     */
    public static boolean isImagePermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT >= 33) {
            return granted(context, Manifest.permission.CAMERA);
        }
        return granted(context, Manifest.permission.CAMERA) && granted(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean isImagePermissionGranted2(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Only the fine grant counts here, though checkPermissions2 also asks for the coarse one.
     */
    public static boolean isAccessFineLocationGranted(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean writeExternalStorageGranted(Context context) {
        return Build.VERSION.SDK_INT >= 29 || granted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
