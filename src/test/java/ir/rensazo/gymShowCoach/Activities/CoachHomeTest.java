/*
 * Opens the coach's home as a signed-in user and checks where each control leads by reading the
 * intents it starts, without launching the target screens. Robolectric keeps started intents in
 * order and each read takes the next one, so each click that starts a screen is followed by one
 * read. Dialogs are reached as the latest one shown.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The coach's home: its tiles by position, its bottom sheet, the rating asked on back and
 * the notification prompt. */
@RunWith(RobolectricTestRunner.class)
public class CoachHomeTest {

    private static CoachActivity home() throws Exception {
        State.User user = AppRun.signedIn();
        return Robolectric.buildActivity(CoachActivity.class).setup().get();
    }

    /**
     * Explicit intents give the short class name, such as .Activities.HelpActivity, and implicit
     * ones give their action.
     */
    private static String opened(CoachActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    @Test
    public void theTilesOpenTheirScreensByPosition() throws Exception {
        CoachActivity home = home();
        RecyclerView tiles = home.findViewById(R.id.items_recyclerview);
        // Indexed by adapter position. The null entry marks the tile that shows the soon toast
        // instead of opening a screen.
        String[] screens = {".Activities.Coach_ProfileActivity", ".Activities.Coach_AthleteActivity",
                ".Activities.Program_RequestActivity", ".Activities.Program_TrainingActivity", null,
                ".Activities.Program_SyncActivity", ".Activities.TrainingActivity", ".Activities.TrainingCoachActivity",
                ".Activities.TrainingMeActivity"};
        for (int position = 0; position < screens.length; position++) {
            // Scrolling and idling lay out the row so its view holder can be found.
            tiles.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_layout).performClick();
            if (screens[position] == null) {
                assertEquals(home.getString(R.string.soon), ShadowToast.getTextOfLatestToast());
            } else {
                assertEquals(screens[position], opened(home));
            }
        }
    }

    @Test
    public void theBottomSheetOpensTheCoachsScreensAndLinks() throws Exception {
        CoachActivity home = home();
        home.findViewById(R.id.wallet_layout).performClick();
        Intent wallet = shadowOf(home).getNextStartedActivity();
        // The wallet is opened with userType 1.
        assertEquals("1", wallet.getStringExtra("userType"));
        home.findViewById(R.id.help_layout).performClick();
        assertEquals(".Activities.HelpActivity", opened(home));
        home.findViewById(R.id.support_layout).performClick();
        assertEquals(".Activities.SupportActivity", opened(home));
        home.findViewById(R.id.about_layout).performClick();
        assertEquals(".Activities.AboutUsActivity", opened(home));
        home.findViewById(R.id.rules_layout).performClick();
        assertEquals("https://coach.example/rules.php", shadowOf(home).getNextStartedActivity().getDataString());
        // The coach link must be saved before the invite tile is tapped, because the shared text
        // ends with it.
        Extras.getInstance().saveCoachLink("coach.example/reza");
        home.findViewById(R.id.invite_layout).performClick();
        // The invite is wrapped in a chooser, with the send intent as its EXTRA_INTENT.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent invite = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, invite.getAction());
        // The joined texts keep the spaces at their edges.
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).matches(".*app: https://\\S+ and follow me at https://coach\\.example/reza"));
    }

    @Test
    public void backAsksForARatingUntilOneIsGivenThenLeaves() throws Exception {
        CoachActivity home = home();
        // The first back press shows the rating dialog instead of finishing.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dismiss_btn).performClick();
        // With the opinion saved as false, the next back press finishes home.
        Extras.getInstance().saveAppOpinion(false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void theNotificationPromptAsksForThePermission() throws Exception {
        CoachActivity home = home();
        // The prompt appears as home opens, and its grant button asks for POST_NOTIFICATIONS
        // first.
        ShadowDialog.getLatestDialog().findViewById(R.id.grant_btn).performClick();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }
}
