package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** Coaches' shared moves: every coach's moves, one move with its coach's card, my own moves (edited,
 * and new ones only with a verified profile), and a coach's moves from their profile. */
@RunWith(RobolectricTestRunner.class)
public class CoachMovesTest {

    @Test
    public void aSharedMoveOpensWithItsCoachAndCountsAView() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0922" + System.nanoTime() % 10_000_000, "pass1").token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainingSectionCoachActivity.class)
                .putExtra("catId", "-1").putExtra("catName", "All").putExtra("coachId", "-1");
        TrainingSectionCoachActivity moves = Robolectric.buildActivity(TrainingSectionCoachActivity.class, intent).setup().get();
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Sample Coach", ((TextView) list.getChildAt(0).findViewById(R.id.coach_name)).getText().toString());
        String views = AppRun.state.coachMoves.get(0).get("view");
        list.getChildAt(0).findViewById(R.id.movement_layout).performClick();
        TrainingCoachItemActivity move = AppRun.next(moves);
        TextView name = move.findViewById(R.id.move_item_name);
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals("Kettlebell swing", name.getText().toString());
        assertEquals(Integer.parseInt(views) + 1, Integer.parseInt(AppRun.state.coachMoves.get(0).get("view")));
    }

    @Test
    public void myMovesListTheCoachsOwnEvenPrivateOnes() throws Exception {
        AppRun.start();
        State.User user = AppRun.state.addUserForTest("0923" + System.nanoTime() % 10_000_000, "pass1");
        Extras.getInstance().saveTokenId(user.token);
        Map<String, String> mine = new HashMap<>(AppRun.state.coachMoves.get(0));
        mine.put("moveId", "9" + user.id);
        mine.put("coachId", user.id);
        mine.put("secure", "1");
        AppRun.state.coachMoves.add(mine);
        TrainingMeActivity moves = Robolectric.buildActivity(TrainingMeActivity.class).setup().get();
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCoachsProfileOpensTheirSharedMoves() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0924" + System.nanoTime() % 10_000_000, "pass1").token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coach_SeeProfileActivity.class)
                .putExtra("coachUserId", "1").putExtra("coachName", "Sample Coach");
        Coach_SeeProfileActivity profile = Robolectric.buildActivity(Coach_SeeProfileActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.coach_fullname);
        AppRun.until(() -> name.getText().length() > 0);
        profile.findViewById(R.id.coach_workout).performClick();
        TrainingSectionCoachActivity moves = AppRun.next(profile);
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aCoachsOwnMoveIsEditedAndANewOneWaitsForAVerifiedProfile() throws Exception {
        State.User user = TrainingProgramsTest.verifiedCoach();
        Map<String, String> mine = new HashMap<>(AppRun.state.coachMoves.get(0));
        mine.put("moveId", "8" + user.id);
        mine.put("coachId", user.id);
        mine.put("secure", "1");
        AppRun.state.coachMoves.add(mine);
        TrainingMeActivity moves = Robolectric.buildActivity(TrainingMeActivity.class).setup().get();
        RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        AppRun.laidOut(list).getChildAt(0).findViewById(R.id.movement_layout).performClick();
        CreateMovementActivity editor = AppRun.next(moves);
        AppRun.until(() -> {
            EditText name = editor.findViewById(R.id.move_name);
            return name != null && name.getText().length() > 0;
        });
        ((EditText) editor.findViewById(R.id.move_name)).setText("Two-hand kettlebell swing");
        for (int page = 0; page < 4; page++) {
            editor.findViewById(R.id.next_page).performClick();
        }
        AppRun.until(() -> "Two-hand kettlebell swing".equals(mine.get("name")));
        assertEquals("0", mine.get("status"));

        moves.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> AppRun.nextName(moves) != null);
        assertEquals(user.profile.get("name"), shadowOf(moves).getNextStartedActivity().getStringExtra("coachName"));
        user.profile.put("status", "0");
        moves.findViewById(R.id.add_move_button).performClick();
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.coach_verify) != null);
    }
}
