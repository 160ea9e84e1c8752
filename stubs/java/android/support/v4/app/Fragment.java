// Stand-in for the old Android support library's Fragment (not served by Maven Central), which
// Glide 3 names in its signatures and type checks; the app's fragments are androidx ones.
package android.support.v4.app;

public class Fragment {
}
