/*
 * Checks that the Application built from the manifest is the AppController singleton, and that its
 * startup set the store type, the folder constants, the crash screen, the bundled font and the
 * first-run preferences.
 */
package ir.rensazo.gymShowCoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import ir.rensazo.gymShowCoach.Activities.ErrorActivity;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application that the manifest names starts as the app's process does. */
@RunWith(RobolectricTestRunner.class)
public class AppControllerTest {

    @Test
    public void startSetsFoldersCrashScreenFontsAndStartPreferences() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // Being the same object shows that the static instance is set while the application is
        // created.
        assertSame(app, AppController.getInstance());
        assertEquals("playstore", AppController.store_type);

        // Only the endings are compared, so the check holds whatever storage root the sandbox
        // uses.
        assertTrue(Constants.IMAGE_DIR.endsWith("/Gymshow/images"));
        assertTrue(Constants.DOWNLOAD_DIR.endsWith("/Gymshow/downloads"));
        assertTrue(Constants.RECORD_DIR.endsWith("/videos"));

        assertSame(ErrorActivity.class, CustomActivityOnCrash.getConfig().getErrorActivityClass());
        assertNotNull(Typeface.createFromAsset(app.getAssets(), "IRANSans(FaNum).ttf"));

        Extras extras = Extras.getInstance();
        // Each sandbox starts with empty preferences, so these are the first-start defaults:
        // province "10", a suggestion set holding one empty string, both flags true, and version
        // 71 named "2.5.0".
        assertEquals("10", extras.getPrevProvGym());
        assertEquals(Collections.singleton(""), extras.getFromSug());
        assertTrue(extras.getFirstChar());
        assertTrue(extras.getUpgradeNewFlag());
        assertEquals(71, extras.getAppVersion());
        assertEquals("2.5.0", extras.getAppVersionName());
    }
}
