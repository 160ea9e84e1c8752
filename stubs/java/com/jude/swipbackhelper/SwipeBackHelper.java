// Stand-in for SwipeBackHelper (not served by any registry): on a screen set up with it, a swipe
// that starts at the left edge and crosses a third of the width closes the screen.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import androidx.appcompat.view.WindowCallbackWrapper;

import java.util.WeakHashMap;

public class SwipeBackHelper {

    private static final WeakHashMap<Activity, Window.Callback> pages = new WeakHashMap<>();

    public static void onCreate(Activity activity) {
        pages.put(activity, null);
    }

    public static void onPostCreate(final Activity activity) {
        if (!pages.containsKey(activity) || pages.get(activity) != null) {
            return;
        }
        final Window.Callback original = activity.getWindow().getCallback();
        // This stub closes the screen only when the finger lifts, while the page stays still
        // during the drag; the library slides the page along with the finger as it moves.
        final float edge = 24 * activity.getResources().getDisplayMetrics().density;
        pages.put(activity, original);
        activity.getWindow().setCallback(new WindowCallbackWrapper(original) {
            private float startX = -1;

            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    startX = event.getX() <= edge ? event.getX() : -1;
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && startX >= 0) {
                    float distance = event.getX() - startX;
                    startX = -1;
                    if (distance > activity.getWindow().getDecorView().getWidth() / 3f) {
                        activity.onBackPressed();
                        return true;
                    }
                }
                return super.dispatchTouchEvent(event);
            }
        });
    }

    public static void onDestroy(Activity activity) {
        Window.Callback original = pages.remove(activity);
        if (original != null) {
            activity.getWindow().setCallback(original);
        }
    }
}
