/*
 * Walks the movement catalogue as a coach set up by TrainingProgramsTest.verifiedCoach(). The
 * online path goes from the category list to the move list to one move. The offline path starts in
 * a new program's editor and, on first use, loads the catalogue into the database and the private
 * introImages folder. It then picks a move from the local list and returns to the editor. The
 * editor is held by an ActivityController so its pause and resume can be driven around the visit
 * to the filter screen.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's movement catalogue: online by category to one move, and taken onto the device with
 * its pictures when a move is first picked for a program. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    public void aCategorysMovesOpenOneMoveForAVerifiedCoach() throws Exception {
        TrainingProgramsTest.verifiedCoach();
        TrainingActivity categories = Robolectric.buildActivity(TrainingActivity.class).setup().get();
        // Tapping the first category opens its move list, which must load exactly one move.
        AppRun.tap(categories.findViewById(R.id.training_topics_recycler), 0);
        TrainingSectionOnActivity section = AppRun.next(categories);
        AppRun.until(() -> {
            RecyclerView moves = section.findViewById(R.id.training_section_RecyclerView);
            return moves != null && moves.getAdapter() != null && moves.getAdapter().getItemCount() == 1;
        });
        // Rows exist as child views only once the list is laid out, hence laidOut before
        // getChildAt.
        AppRun.laidOut(section.findViewById(R.id.training_section_RecyclerView)).getChildAt(0).findViewById(R.id.movement_layout).performClick();
        TrainingItemActivity move = AppRun.next(section);
        TextView name = move.findViewById(R.id.move_item_name);
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals("Bench press", name.getText().toString());
    }

    @Test
    public void theCatalogueIsTakenOntoTheDeviceOnTheFirstPickAndItsMoveGoesIntoTheProgram() throws Exception {
        TrainingProgramsTest.verifiedCoach();
        Program_TrainingActivity programs = Robolectric.buildActivity(Program_TrainingActivity.class).setup().get();
        AppRun.until(() -> programs.findViewById(R.id.create_txt) != null);
        programs.findViewById(R.id.create_txt).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.alert_text)).setText("Strength A");
        name.findViewById(R.id.accept_btn).performClick();
        ActivityController<CreateTrainingProgramActivity> making = Robolectric.buildActivity(CreateTrainingProgramActivity.class,
                shadowOf(programs).getNextStartedActivity()).setup();
        CreateTrainingProgramActivity editor = making.get();
        AppRun.until(() -> editor.findViewById(R.id.add_move) != null);
        editor.findViewById(R.id.add_move).performClick();
        RecyclerView day = editor.findViewById(R.id.day_prog);
        AppRun.laidOut(day).getChildAt(0).findViewById(R.id.datetime_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sel_move_layout).performClick();
        // The editor is paused while the filter screen is used and resumed only after the pick.
        making.pause();

        TrainingFilterActivity filter = AppRun.next(editor);
        // Accepting the filter screen's dialog starts the first load. The cleared flag and three
        // stored moves show that it has finished.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> !Extras.getInstance().getPrimaryMoveCountFlag());
        AppRun.until(() -> AppRun.fromDatabase(DatabaseHandler::getMoveListCount) == 3);
        // The intro picture file named 1 must exist with content.
        assertTrue(new File(filter.getDir("introImages", Context.MODE_PRIVATE), "1").length() > 0);
        filter.findViewById(R.id.filter_list_btn).performClick();
        TrainingSectionOffActivity moves = AppRun.next(filter);
        AppRun.until(() -> {
            RecyclerView list = moves.findViewById(R.id.training_section_RecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        // Selecting the first local move finishes the list screen, and after resume the first day
        // row shows that move's name.
        AppRun.laidOut(moves.findViewById(R.id.training_section_RecyclerView)).getChildAt(0).findViewById(R.id.select_btn).performClick();
        assertTrue(moves.isFinishing());
        making.resume();
        AppRun.until(() -> "Bench press".equals(((TextView) AppRun.laidOut(day).getChildAt(0).findViewById(R.id.meal_datetime)).getText().toString()));
    }
}
