package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

/** The app's movement catalogue: online by category to one move, and taken onto the device with
 * its pictures for making programs. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    public void aCategorysMovesOpenOneMoveForAVerifiedCoach() throws Exception {
        TrainingProgramsTest.verifiedCoach();
        TrainingActivity categories = Robolectric.buildActivity(TrainingActivity.class).setup().get();
        AppRun.tap(categories.findViewById(R.id.training_topics_recycler), 0);
        TrainingSectionOnActivity section = AppRun.next(categories);
        AppRun.until(() -> {
            RecyclerView moves = section.findViewById(R.id.training_section_RecyclerView);
            return moves != null && moves.getAdapter() != null && moves.getAdapter().getItemCount() == 1;
        });
        AppRun.laidOut(section.findViewById(R.id.training_section_RecyclerView)).getChildAt(0).findViewById(R.id.movement_layout).performClick();
        TrainingItemActivity move = AppRun.next(section);
        TextView name = move.findViewById(R.id.move_item_name);
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals("Bench press", name.getText().toString());
    }

    @Test
    public void theCatalogueIsTakenOntoTheDeviceWithItsPicturesOnTheFirstVisit() throws Exception {
        TrainingProgramsTest.verifiedCoach();
        TrainingFilterActivity filter = Robolectric.buildActivity(TrainingFilterActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> !Extras.getInstance().getPrimaryMoveCountFlag());
        DatabaseHandler db = new DatabaseHandler(filter);
        db.open();
        AppRun.until(() -> db.getMoveListCount() == 3);
        db.close();
        assertTrue(new File(filter.getDir("introImages", Context.MODE_PRIVATE), "1").length() > 0);
    }
}
