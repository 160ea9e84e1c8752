package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The coach's profile screen, loaded from get_coach_prof: a new coach's form, then a saved profile. */
@RunWith(RobolectricTestRunner.class)
public class CoachProfileTest {

    private static String shown(int id) {
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        TextView view = profile.findViewById(id);
        AppRun.until(() -> view.getText().length() > 0);
        return view.getText().toString();
    }

    @Test
    public void aNewCoachGetsTheFormWithTheMobileAndASavedProfileShowsItsName() throws Exception {
        AppRun.start();
        String mobile = "0913" + System.nanoTime() % 10_000_000;
        State.User user = AppRun.state.addUserForTest(mobile, "pass1");
        Extras.getInstance().saveTokenId(user.token);
        assertEquals(mobile, shown(R.id.mobile_phone));

        String form = "funcName=add_coach&authtoken=" + user.token + "&name=" + URLEncoder.encode("Reza Coach", "UTF-8")
                + "&mobile=" + mobile + "&genre=1&province=11&age=30";
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("gymshow.server")).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        assertEquals("Reza Coach", shown(R.id.coach_fullname));
    }
}
