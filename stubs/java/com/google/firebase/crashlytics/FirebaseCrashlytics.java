// Stand-in for Firebase Crashlytics (Google's crash reporting, not rebuilt here): reports go to the
// device log instead of Google's servers.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean enabled = true;
    private String userId = "";

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public void recordException(Throwable throwable) {
        if (enabled) {
            Log.w(TAG, "non-fatal (user " + userId + ")", throwable);
        }
    }
}
