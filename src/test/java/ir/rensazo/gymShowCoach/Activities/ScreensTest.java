/*
 * Opens many of the app's screens under Robolectric and checks that none finishes itself when
 * given the extras its callers pass. intent builds a screen's intent from name and value pairs.
 * opens builds the screen from that intent, runs the main looper until idle and fails if the
 * screen is finishing. A separate test follows a first launch from the splash screen to the intro.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ir.rensazo.gymShowCoach.Adapters.ProgramMealAdapter;
import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Model.MealItem;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start and the screens that first-commit code opens, each with the extras its callers give. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The extras are read as name and value pairs, so an odd count throws when the last name has
     * no value.
     */
    private static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    private static void opens(Intent intent) {
        // The screen class is taken from the intent's component, so one helper serves every
        // screen.
        Activity activity = Robolectric.buildActivity(intent.getComponent() == null ? null : activityClass(intent), intent).setup().get();
        // Work posted during setup runs before the check, so a screen that finishes from a posted
        // step is caught.
        shadowOf(Looper.getMainLooper()).idle();
        // The failure message is the screen's short class name, naming the screen that closed.
        assertFalse(intent.getComponent().getShortClassName(), activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion error, not as a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void aFirstLaunchGoesFromTheSplashToTheIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main-looper time lets the splash screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(AppIntroActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theScreensOpenWithTheExtrasOfTheirCallers() throws Exception {
        AppRun.start();
        // A signed-in token is saved before the screens open. The number takes the last seven
        // digits of nanoTime, so each run signs up a different user.
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0919" + System.nanoTime() % 10_000_000, "pass1").token);
        opens(intent(LoginActivity.class));
        opens(intent(SignupActivity.class));
        opens(intent(TrainingSectionOffActivity.class));
        opens(intent(TrainingSectionCoachActivity.class, "catId", "3", "catName", "Chest", "coachId", "-1"));
        // The filter screen is only built, not checked for finishing.
        Robolectric.buildActivity(TrainingFilterActivity.class).setup();
        opens(intent(TrainingSectionCoachSelActivity.class, "allCoach", "1"));
        opens(intent(Gym_CoachActivity.class));
        opens(intent(MyGymBankActivity.class));
        opens(intent(Gym_ManagementActivity.class, "enterType", "1"));
        opens(intent(HelpItemActivity.class, "helpId", "1"));
        opens(intent(SeeRequestActivity.class, "requestId", "7", "athleteName", "Sara"));
        opens(intent(Program_SyncActivity.class));
        opens(intent(AddSansActivity.class));
        opens(intent(AddSans2Activity.class));
        opens(intent(Show_SansActivity.class, "genre", "1"));
        opens(intent(CreateNutritionProgramActivity.class, "programType", "1", "programNameTitle", "Cut"));
        Intent prizes = intent(PrizeActivity.class, "userType", "1");
        // scoreVal is an int extra, so it is put apart from the string pairs.
        prizes.putExtra("scoreVal", 40);
        opens(prizes);
        Intent pictures = intent(FullScreenViewActivity.class);
        pictures.putExtra("position", 1);
        pictures.putExtra("backColor", 0);
        pictures.putExtra("enterType", 5);
        pictures.putExtra("userId", 3);
        // The image list is a string ArrayList extra, put with putStringArrayListExtra.
        pictures.putStringArrayListExtra("imageToFullScreen", new ArrayList<>(Arrays.asList("a", "b")));
        opens(pictures);
        // The meal screen gets its meal from the static mealItemSel, not from the intent, so that
        // field is set before the screen opens.
        ProgramMealAdapter.mealItemSel = new MealItem("0", "Lunch", "Sunday", "", "", "", new JSONArray().put("-1"));
        opens(intent(NutritionProgramItemActivity.class));
        opens(intent(FullScannerActivity.class));
    }
}
