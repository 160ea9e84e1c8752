/*
 * Robolectric tests that drive a gym manager's news screens against the shared AppRun.state and
 * check what lands in it. The first test seeds a gym managed by the signed-in user and an accepted
 * coach of that gym. It then steps GymNewsActivity and CreateGymNewsActivity through posting,
 * editing, notifying and deleting one news item, reading the same stored map at each step. The
 * second test builds, idles and destroys the news screen while holding the lock on AppRun.state,
 * then hands the screen to AppRun.onlyTheTokenIsCleared.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The news a gym manager writes: posted with a picture, edited, told to the gym's coaches for a
 * credit, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class GymNewsTest {

    /**
     * Hands AppRun.until a check that the news RecyclerView exists, has an adapter and holds
     * exactly count items, then returns that list through AppRun.laidOut. Callers take children
     * from the result, so a count of 0 is used only to wait for an emptied list.
     */
    private static RecyclerView rows(GymNewsActivity screen, int count) {
        AppRun.until(() -> {
            RecyclerView list = screen.findViewById(R.id.training_section_RecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return AppRun.laidOut(screen.findViewById(R.id.training_section_RecyclerView));
    }

    @Test
    public void aManagersNewsIsPostedEditedToldToTheCoachesAndDeleted() throws Exception {
        State.User user = AppRun.signedIn();
        // Starts at two so the single notify below can be checked as a drop to one.
        user.notifs = 2;
        // A copy of the first seeded gym, so the seed itself stays unchanged while this gym gets
        // its own id, name and manager.
        Map<String, String> gym = new LinkedHashMap<>(AppRun.state.gyms.get(0));
        // Integer.parseInt needs a numeric user id; a user with id 7 gets gym id "2007".
        gym.put("gymId", String.valueOf(2000 + Integer.parseInt(user.id)));
        gym.put("name", "News Gym " + user.id);
        gym.put("managerId", user.id);
        gym.put("status", "0");
        // The phone number is "0926" followed by up to seven digits taken from the clock, so each
        // run adds a fresh coach.
        State.User coach = AppRun.state.addUserForTest("0926" + System.nanoTime() % 10_000_000, "pass1");
        // The gym and the coach's request are added under one lock on the shared state, which the
        // other tests also take before changing it.
        synchronized (AppRun.state) {
            AppRun.state.gyms.add(gym);
            // Requests are keyed "coachId/gymId"; the value "2" marks the coach as accepted, which
            // GymsTest's my-gyms test relies on as well, so this coach is one the news can be told
            // to.
            AppRun.state.requests.put(coach.id + "/" + gym.get("gymId"), "2");
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GymNewsActivity news = Robolectric.buildActivity(GymNewsActivity.class).setup().get();
        // The empty-list view must show before the add button is pressed, so the list starts with
        // no news.
        AppRun.until(() -> news.findViewById(R.id.no_move_found) != null && news.findViewById(R.id.no_move_found).isShown());
        news.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> AppRun.nextName(news) != null);
        CreateGymNewsActivity writer = AppRun.next(news);
        ((EditText) writer.findViewById(R.id.news_title)).setText("Pool open on Fridays");
        AppRun.pickPicture(writer, writer.findViewById(R.id.set_news_image));
        writer.findViewById(R.id.add_move_button).performClick();
        AppRun.until(writer::isFinishing);
        // The newest stored news is the one just posted; this same map is read again after the
        // edit and the delete.
        Map<String, String> posted = AppRun.state.gymNews.get(AppRun.state.gymNews.size() - 1);
        assertEquals("Pool open on Fridays", posted.get("title"));
        // The picture is stored under "gymnews/<id>/<id>_thumb", using the news id twice.
        assertTrue(AppRun.state.files.containsKey("gymnews/" + posted.get("newsId") + "/" + posted.get("newsId") + "_thumb"));

        // onResume is called directly so the list loads again and shows the new row.
        news.onResume();
        rows(news, 1).getChildAt(0).findViewById(R.id.news_layout).performClick();
        CreateGymNewsActivity editor = AppRun.next(news);
        EditText title = editor.findViewById(R.id.news_title);
        AppRun.until(() -> title.getText().length() > 0);
        title.setText("Pool open on Fridays and Saturdays");
        editor.findViewById(R.id.add_move_button).performClick();
        // Watching the stored map shows the edit changed the existing news in place rather than
        // adding a second one.
        AppRun.until(() -> posted.get("title").endsWith("Saturdays"));
        AppRun.until(editor::isFinishing);
        news.onResume();
        AppRun.until(() -> ((TextView) rows(news, 1).getChildAt(0).findViewById(R.id.news_title)).getText().toString().endsWith("Saturdays"));

        rows(news, 1).getChildAt(0).findViewById(R.id.coach_notif).performClick();
        // The toast text is compared with the notify_coach_sent2 string itself.
        AppRun.until(() -> news.getString(R.string.notify_coach_sent2).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", posted.get("coachNotif"));
        // Telling the coaches took one of the manager's two notifications.
        assertEquals(1, user.notifs);
        assertTrue(AppRun.state.pushes.stream().anyMatch(push -> coach.id.equals(push.get("coachId"))));
        rows(news, 1).getChildAt(0).findViewById(R.id.delete_icon).performClick();
        // The delete asks in a dialog; only its accept button goes on to remove the news.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        // Returns only once the list is empty; the assertion below then checks the stored map is
        // gone too.
        rows(news, 0);
        assertFalse(AppRun.state.gymNews.contains(posted));
    }

    /** An ended session told after the system has destroyed the gym news that the manager left: the token is cleared, and no screen opens. */
    @Test
    public void anEndedSessionToldAfterTheGymNewsWereLeftOnlyClearsTheToken() throws Exception {
        AppRun.start();
        // A token of no added user, so the server sees a session that does not exist.
        Extras.getInstance().saveTokenId("ended" + System.nanoTime());
        ActivityController<GymNewsActivity> screen;
        // Setup, one second of screen time and the pause, stop and destroy all run while this test
        // holds the lock on AppRun.state.
        synchronized (AppRun.state) {
            screen = Robolectric.buildActivity(GymNewsActivity.class).setup();
            // Left once its intro has shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            screen.pause().stop().destroy();
        }
        AppRun.onlyTheTokenIsCleared(screen.get());
    }
}
