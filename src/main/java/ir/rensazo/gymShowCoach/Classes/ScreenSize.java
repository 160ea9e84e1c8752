/*
 * Measures the activity's default display once, at construction, and keeps its width and height in
 * density-independent pixels.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenSize {

    private Activity activity;
    private float dpwith, dphight;

    public ScreenSize(Activity activity) {
        this.activity = activity;
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Dividing pixels by the density gives dp. For example, 1080 px at a density of 3.0 is 360
        // dp.
        float density = this.activity.getResources().getDisplayMetrics().density;
        this.dpwith = outMetrics.widthPixels / density;
        this.dphight = outMetrics.heightPixels / density;
    }

    public float getDphight() {
        return dphight;
    }

    public float getDpwith() {
        return dpwith;
    }
}
