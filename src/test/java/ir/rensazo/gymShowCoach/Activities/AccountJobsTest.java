/*
 * Drives whole activities under Robolectric through sign-up, sign-in, password reset, account
 * deletion, a stale session and the crash screen. Results are read from the server's AppRun.state
 * and from the tokens saved in Extras. Tests move between screens by building the next one from
 * the screen before with AppRun.next. AppRun.until waits for conditions that do not hold right
 * after a click. Delays are passed by advancing the main looper's clock.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.time.Duration;

import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import ir.rensazo.gymShowCoach.Utils.Encryption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The account jobs, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Runs before every test, so each one begins from AppRun.start().
     */
    @Before
    public void server() throws Exception {
        AppRun.start();
    }

    /**
     * The view under id must be an EditText, or the cast throws.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aFirstLaunchSignsUpWithTheTextedCodeAndReachesTheHome() {
        // The device id is set before the splash is built, so the first launch reads it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Taken before the launch so the end can check that exactly one install was counted.
        int installs = AppRun.state.installs;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock by 3 s runs the splash's delayed work, which opens the intro.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppIntroActivity intro = AppRun.next(splash);
        // Five taps on next_page page through the intro until it opens sign-up.
        for (int page = 0; page < 5; page++) {
            intro.findViewById(R.id.next_page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        SignupActivity signup = AppRun.next(intro);
        type(signup, R.id.input_mobile, "09121112233");
        signup.findViewById(R.id.btn_signup).performClick();
        AppRun.until(() -> AppRun.nextName(signup) != null);
        VerificationActivity verification = AppRun.next(signup);
        State.PendingCode texted = AppRun.state.codes.get("09121112233");

        // A code that is sure to be wrong: 11111 when the texted code is 00000, otherwise 00000.
        type(verification, R.id.input_username, texted.code.equals("00000") ? "11111" : "00000");
        type(verification, R.id.input_password, "secret1");
        verification.findViewById(R.id.coach_dashboard).performClick();
        verification.findViewById(R.id.btn_login).performClick();
        // The button is enabled again once the reply is handled, and no next screen means the
        // wrong code was refused.
        AppRun.until(() -> verification.findViewById(R.id.btn_login).isEnabled());
        assertNull(AppRun.nextName(verification));

        type(verification, R.id.input_username, texted.code);
        verification.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> AppRun.nextName(verification) != null);
        CoachActivity home = AppRun.next(verification);
        // A new coach's home lists nine tiles.
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.items_recyclerview)).getAdapter().getItemCount());
        State.User user = AppRun.state.byMobileForTest("09121112233");
        assertEquals(user.token, Extras.getInstance().getTokenId());
        // The server keeps the SHA1 of the chosen password, not the password itself.
        assertEquals(Encryption.SHA1("secret1"), user.passwordHash);
        // The push id arrives after home opens, so it is awaited rather than asserted at once.
        AppRun.until(() -> !user.pushId.isEmpty());
        assertEquals(installs + 1, AppRun.state.installs);
    }

    /** A coach of the server, signed in on this device, at home. */
    private static CoachActivity home(String mobile, String password) {
        // Saving the server's token and id lets CoachActivity open as signed in, skipping the
        // sign-in screens.
        State.User user = AppRun.state.addUserForTest(mobile, password);
        Extras.getInstance().saveTokenId(user.token);
        Extras.getInstance().saveIdentifier(user.id);
        return Robolectric.buildActivity(CoachActivity.class).setup().get();
    }


    @Test
    public void logOutThenSignInWithThePassword() {
        CoachActivity home = home("09121110001", "pass1");
        // Tapping switch_user, leaving without saving and accepting the dialog logs out and clears
        // the saved token.
        home.findViewById(R.id.switch_user).performClick();
        home.onbackNoSave();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        assertEquals("", Extras.getInstance().getTokenId());
        LoginActivity login = AppRun.next(home);

        type(login, R.id.input_mobile, "09121110001");
        type(login, R.id.input_password, "wrong1");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> login.findViewById(R.id.btn_login).isEnabled());
        // A wrong password keeps the user on sign-in and shows the login error toast.
        assertEquals(login.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());

        type(login, R.id.input_password, "pass1");
        login.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> AppRun.nextName(login) != null);
        assertEquals(".Activities.CoachActivity", AppRun.nextName(login));
        assertEquals(AppRun.state.byMobileForTest("09121110001").token, Extras.getInstance().getTokenId());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheTextedCode() {
        AppRun.state.addUserForTest("09121110002", "old1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        RetrieveActivity retrieve = AppRun.next(login);
        type(retrieve, R.id.input_mobile, "09121110002");
        retrieve.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> AppRun.nextName(retrieve) != null);
        VerificationActivity verification = AppRun.next(retrieve);
        // The texted code is read from the server's codes by mobile, and the new password's hash
        // then replaces the old one.
        type(verification, R.id.input_username, AppRun.state.codes.get("09121110002").code);
        type(verification, R.id.input_password, "new22");
        verification.findViewById(R.id.coach_dashboard).performClick();
        verification.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> AppRun.nextName(verification) != null);
        assertEquals(".Activities.CoachActivity", AppRun.nextName(verification));
        assertEquals(Encryption.SHA1("new22"), AppRun.state.byMobileForTest("09121110002").passwordHash);
    }

    @Test
    public void deletingTheAccountWaitsFifteenSecondsThenEndsIt() {
        CoachActivity home = home("09121110003", "pass3");
        home.findViewById(R.id.switch_user).performClick();
        home.onDeteletAccount();
        TextView accept = ShadowDialog.getLatestDialog().findViewById(R.id.reset_btn);
        // The confirm button starts disabled and becomes usable only after 15 s of main-looper
        // time.
        assertFalse(accept.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        accept.performClick();
        // The account is removed from the server before the last dialog's button is enabled, and
        // closing that dialog leads to sign-in.
        AppRun.until(() -> AppRun.state.byMobileForTest("09121110003") == null);
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(".Activities.LoginActivity", AppRun.nextName(home));
    }

    @Test
    public void aSessionTheServerDoesNotKnowEndsAtSignIn() {
        // A token the server has no user for, with no push id saved, makes home send the user to
        // sign-in and drop the token.
        Extras.getInstance().saveTokenId("stale");
        Extras.getInstance().savePushId("");
        CoachActivity home = Robolectric.buildActivity(CoachActivity.class).setup().get();
        AppRun.until(() -> AppRun.nextName(home) != null);
        assertEquals(".Activities.LoginActivity", AppRun.nextName(home));
        assertEquals("", Extras.getInstance().getTokenId());
    }

    @Test
    public void anUncaughtCrashShowsTheCrashScreen() {
        // The crash library's init provider must be registered under the app's package authority.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("ir.rensazo.gymShowCoach.customactivityoncrashinitprovider", 0));
        Intent crash = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CustomActivityOnCrash.getConfig());
        // Built with the crash config extra, the crash screen stays open and has a restart button
        // with a listener.
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, crash).setup().get();
        assertFalse(error.isFinishing());
        assertTrue(error.findViewById(R.id.restart_app).hasOnClickListeners());
    }
}
