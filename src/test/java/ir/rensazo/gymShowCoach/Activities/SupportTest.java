/*
 * Checks the support flow through real views, against the stub server state that AppRun shares
 * with the app. The first test sends a ticket from the coach's home, is refused until a subject is
 * picked, and then sees it in the ticket list. It then opens the ticket's thread and answers. The
 * second test sends a ticket with a replaced token and destroys the screen before the answer is
 * handled, then checks that only the token is cleared. count reads a list's size even before its
 * adapter is set, so AppRun.until can poll from the start.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Support: a new ticket (refused without a subject), the ticket list, and the ticket's thread. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private static int count(RecyclerView list) {
        // An unset adapter counts as empty, so polling never fails on null before the list loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void aCoachSendsATicketAndAnswersInItsThread() throws Exception {
        // The returned user is the stub server's record, whose tickets the test reads directly.
        State.User user = AppRun.signedIn();
        CoachActivity home = Robolectric.buildActivity(CoachActivity.class).setup().get();
        home.findViewById(R.id.support_layout).performClick();
        SupportActivity support = AppRun.next(home);
        // The no-record view shows once the empty ticket list has loaded, before any ticket is
        // sent.
        AppRun.until(() -> support.findViewById(R.id.ticket_no_record).getVisibility() == View.VISIBLE);
        support.findViewById(R.id.new_layout).performClick();
        ((EditText) support.findViewById(R.id.ticket_title)).setText("Payment");
        EditText body = support.findViewById(R.id.ticket_txt);
        body.setText("My payment has not arrived yet.");
        // A space typed before the text is taken away, and the text stays.
        body.getText().insert(0, " ");
        assertEquals("My payment has not arrived yet.", body.getText().toString());
        support.findViewById(R.id.sent_ticket_btn).performClick();
        // Sending with no subject picked shows the select_subjetc toast and sends nothing.
        assertEquals(support.getString(R.string.select_subjetc), ShadowToast.getTextOfLatestToast());
        ((MaterialSpinner) support.findViewById(R.id.nice_spinner1)).getListView().performItemClick(null, 0, 0);
        support.findViewById(R.id.sent_ticket_btn).performClick();
        // The progress bar turns invisible once the send has completed, and only then is the
        // ticket counted.
        AppRun.until(() -> support.findViewById(R.id.progressbar).getVisibility() == View.INVISIBLE);
        assertEquals(1, user.tickets.size());

        support.findViewById(R.id.list_layout).performClick();
        AppRun.until(() -> count(support.findViewById(R.id.message_recycler)) == 1);
        RecyclerView tickets = support.findViewById(R.id.message_recycler);
        // The ticket list is laid out with fixed bounds so its row can be clicked.
        tickets.measure(0, 0);
        tickets.layout(0, 0, 1000, 2000);
        tickets.getChildAt(0).performClick();
        TicketActivity thread = AppRun.next(support);
        RecyclerView messages = thread.findViewById(R.id.message_recycler);
        // A new ticket's thread holds one message, the body sent with it.
        AppRun.until(() -> count(messages) == 1);
        ((EditText) thread.findViewById(R.id.message_txt)).setText("It has arrived now, thanks.");
        thread.findViewById(R.id.send_message).performClick();
        // The answer appears as a second message once the server has stored it.
        AppRun.until(() -> count(messages) == 2);
        assertTrue(user.tickets.get(0).get("messages").contains("It has arrived now"));
    }

    /** A ticket sent as the session ends, and answered after the system has destroyed the support screen that the coach left:
     * the token is cleared, and no screen opens. */
    @Test
    public void anEndedSessionToldAfterTheTicketScreenWasLeftOnlyClearsTheToken() throws Exception {
        AppRun.signedIn();
        // The controller is kept so that the test can drive the screen through pause, stop and
        // destroy.
        ActivityController<SupportActivity> screen = Robolectric.buildActivity(SupportActivity.class).setup();
        SupportActivity support = screen.get();
        AppRun.until(() -> support.findViewById(R.id.ticket_no_record).getVisibility() == View.VISIBLE);
        support.findViewById(R.id.new_layout).performClick();
        ((EditText) support.findViewById(R.id.ticket_title)).setText("Payment");
        ((EditText) support.findViewById(R.id.ticket_txt)).setText("My payment has not arrived yet.");
        ((MaterialSpinner) support.findViewById(R.id.nice_spinner1)).getListView().performItemClick(null, 0, 0);
        // The lock on the shared state is held across the send and the destroy, so the server's
        // answer is handled only after the screen is gone.
        synchronized (AppRun.state) {
            // The token is replaced just before the send, so the ticket goes out with this token.
            Extras.getInstance().saveTokenId("ended" + System.nanoTime());
            support.findViewById(R.id.sent_ticket_btn).performClick();
            screen.pause().stop().destroy();
        }
        // AppRun.onlyTheTokenIsCleared checks that the token is cleared and that no screen is
        // opened from the destroyed support screen.
        AppRun.onlyTheTokenIsCleared(support);
    }
}
