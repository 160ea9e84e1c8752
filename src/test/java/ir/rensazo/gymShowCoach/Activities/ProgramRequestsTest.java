package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Program requests: the coach's list, and a request's menu opening the athlete and marking it seen. */
@RunWith(RobolectricTestRunner.class)
public class ProgramRequestsTest {

    @Test
    public void aRequestsMenuOpensTheAthleteAndMarksTheRequestSeen() throws Exception {
        AppRun.start();
        State.User user = AppRun.state.addUserForTest("0921" + System.nanoTime() % 10_000_000, "pass1");
        Extras.getInstance().saveTokenId(user.token);
        Map<String, String> request = new HashMap<>(AppRun.state.programRequests.get(0));
        request.put("coachId", user.id);
        request.put("requestId", "r" + user.id);
        AppRun.state.programRequests.add(request);
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.my_athlete_list_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.default_program).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.athlete_profile_layout).performClick();
        assertEquals("101", shadowOf(requests).getNextStartedActivity().getStringExtra("athleteUserId"));
        AppRun.until(() -> "1".equals(request.get("requestSeen")));
    }
}
