// Stand-in for the old Android support library's FragmentActivity (not served by Maven Central),
// which Glide 3 names in its signatures and type checks; the app's activities are androidx ones,
// so Glide takes its plain Activity path for them.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
