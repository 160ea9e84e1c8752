package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The account jobs, from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void server() throws Exception {
        AppRun.start();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void aFirstLaunchSignsUpWithTheTextedCodeAndReachesTheHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AppIntroActivity intro = AppRun.next(splash);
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

        type(verification, R.id.input_username, texted.code.equals("00000") ? "11111" : "00000");
        type(verification, R.id.input_password, "secret1");
        verification.findViewById(R.id.coach_dashboard).performClick();
        verification.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> verification.findViewById(R.id.btn_login).isEnabled());
        assertNull(AppRun.nextName(verification));

        type(verification, R.id.input_username, texted.code);
        verification.findViewById(R.id.btn_login).performClick();
        AppRun.until(() -> AppRun.nextName(verification) != null);
        CoachActivity home = AppRun.next(verification);
        assertEquals(9, ((RecyclerView) home.findViewById(R.id.items_recyclerview)).getAdapter().getItemCount());
        assertNotNull(AppRun.state.byMobileForTest("09121112233"));
        assertEquals(AppRun.state.byMobileForTest("09121112233").token, Extras.getInstance().getTokenId());
    }
}
