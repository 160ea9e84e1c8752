/*
 * Checks a coach's handling of athletes' program requests through the stub server state that
 * AppRun shares with the app. coachWith copies the seeded request into a map the test keeps, gives
 * it to a new signed-in coach and adds that same map to the server's list. Server-side changes
 * therefore appear in the test's own map. requests then opens the requests screen and lays out its
 * single row. Each test works from that row's menu, price button or the sent-programs page, or
 * lists the coach's athletes and an athlete's reports. It waits with AppRun.until for the server
 * or the list to change.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/**
 * Program requests: a request's menu opens the athlete (marking it seen), what they told, and its thread, and deletes
 * it; a price is sent; answered ones are among the sent programs; the coach's athletes and an
 * athlete's reports.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramRequestsTest {

    /** A signed-in coach with one new request from the seeded athlete 101. */
    private static State.User coachWith(Map<String, String> request) throws Exception {
        // AppRun.signedIn gives a fresh signed-in coach, so the requestId built from the user's id
        // differs per test.
        State.User user = AppRun.signedIn();
        // Starts from the first seeded request, which is why its athlete is 101 and its details
        // come from the seed.
        request.putAll(AppRun.state.programRequests.get(0));
        request.put("coachId", user.id);
        request.put("requestId", "r" + user.id);
        // Result "0" and seen "0" make it a new, unseen request, the state that the menu and price
        // tests expect.
        request.put("requestRes", "0");
        request.put("requestSeen", "0");
        // The map itself is added, not a copy, so the server's edits to it are what the tests
        // assert on.
        AppRun.state.programRequests.add(request);
        return user;
    }

    /** A coach with one new request, on the requests screen with its row laid out. */
    private static RecyclerView requests(Map<String, String> request) throws Exception {
        coachWith(request);
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        RecyclerView list = requests.findViewById(R.id.my_athlete_list_recycler);
        // Waits for exactly this one request to be listed.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // measure and layout are run with fixed bounds so the row views exist for getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aRequestsMenuOpensTheAthleteAndWhatTheyToldAndMarksTheRequestSeen() throws Exception {
        Map<String, String> request = new HashMap<>();
        RecyclerView list = requests(request);
        // The row's default_program view opens the request's menu dialog.
        list.getChildAt(0).findViewById(R.id.default_program).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.athlete_profile_layout).performClick();
        // The profile entry starts the athlete's screen with the athlete's id as the athleteUserId
        // extra.
        assertEquals("101", shadowOf((Activity) list.getContext()).getNextStartedActivity().getStringExtra("athleteUserId"));
        // The seen flag is written to the server in the background after the profile entry, so the
        // test waits for it.
        AppRun.until(() -> "1".equals(request.get("requestSeen")));
        // The menu is opened again from the same row for its next entry.
        list.getChildAt(0).findViewById(R.id.default_program).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.athlete_parameter_layout).performClick();
        SeeRequestActivity details = AppRun.next((Activity) list.getContext());
        LinearLayout rows = details.findViewById(R.id.details_layout);
        // The details screen fills its layout after loading, so the test waits for all six rows
        // before reading the last one.
        AppRun.until(() -> rows.getChildCount() == 6);
        assertEquals("Muscle gain", ((TextView) rows.getChildAt(5)).getText().toString());
    }

    @Test
    public void aRequestsThreadOpensFromItsMenuAndTheCoachAnswers() throws Exception {
        Map<String, String> request = new HashMap<>();
        RecyclerView list = requests(request);
        // The message is stored before the menu is opened, so the thread loads it from the server
        // as its single row.
        request.put("messages", "[{\"id\":\"1\",\"body\":\"Can I train on Fridays?\",\"direction\":\"1\",\"sendDate\":\"2026-12-16 08:00:00\"}]");
        list.getChildAt(0).findViewById(R.id.default_program).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.request_message_layout).performClick();
        TicketActivity thread = AppRun.next((Activity) list.getContext());
        RecyclerView messages = thread.findViewById(R.id.message_recycler);
        AppRun.until(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == 1);
        ((EditText) thread.findViewById(R.id.message_txt)).setText("Yes, rest on Thursdays instead.");
        thread.findViewById(R.id.send_message).performClick();
        // The coach's answer is appended to the request's stored messages.
        AppRun.until(() -> request.get("messages").contains("rest on Thursdays"));
        // A push carrying exactly the typed text is recorded in the stub server's pushes.
        AppRun.until(() -> AppRun.state.pushes.stream().anyMatch(push -> push.get("body").equals("Yes, rest on Thursdays instead.")));
    }

    @Test
    public void aNewRequestIsDeletedFromItsMenu() throws Exception {
        Map<String, String> request = new HashMap<>();
        RecyclerView list = requests(request);
        list.getChildAt(0).findViewById(R.id.default_program).performClick();
        // The delete entry asks for a confirmation, accepted on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_request_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        // List.contains compares maps by equals, and the request no longer being found means the
        // server removed it.
        AppRun.until(() -> !AppRun.state.programRequests.contains(request));
        // The row also leaves the list that was already shown, without the screen being reopened.
        AppRun.until(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void anAnsweredRequestIsListedAmongTheSentPrograms() throws Exception {
        Map<String, String> request = new HashMap<>();
        coachWith(request);
        // Result "3" is set before the screen is built, so the request loads as an answered one.
        request.put("requestRes", "3");
        Program_RequestActivity requests = Robolectric.buildActivity(Program_RequestActivity.class).setup().get();
        ((ViewPager) requests.findViewById(R.id.tabs_viewPager_id)).setCurrentItem(1);
        AppRun.until(() -> {
            // The page's list is looked up on every poll, since it exists only once the pager has
            // created that page.
            RecyclerView sent = requests.findViewById(R.id.my_program_list_recycler);
            return sent != null && sent.getAdapter() != null && sent.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void aPricePaidInTheAppLeavesTheRequestAwaitingPayment() throws Exception {
        Map<String, String> request = new HashMap<>();
        RecyclerView list = requests(request);
        // The row's price button opens the price dialog.
        list.getChildAt(0).findViewById(R.id.accept_price_btn).performClick();
        Dialog prices = ShadowDialog.getLatestDialog();
        // A price with a fraction would be summed as nothing and the request taken as free.
        ((EditText) prices.findViewById(R.id.training_price)).setText("1000.5");
        prices.findViewById(R.id.accept_btn).performClick();
        // The same dialog is still the latest, so the fractional price opened no confirmation.
        assertSame(prices, ShadowDialog.getLatestDialog());
        ((EditText) prices.findViewById(R.id.training_price)).setText("50000");
        prices.findViewById(R.id.accept_btn).performClick();
        // A whole price moves on to the payment confirmation dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((RadioButton) confirm.findViewById(R.id.payment1)).setChecked(true);
        confirm.findViewById(R.id.accept_btn).performClick();
        // The server marks the request "1" and stores the entered price as requestPrice1.
        AppRun.until(() -> "1".equals(request.get("requestRes")));
        assertEquals("50000", request.get("requestPrice1"));
    }

    @Test
    public void theCoachsAthletesAreThoseWhoAskedForAProgram() throws Exception {
        // The coach's only athlete is the one whose request coachWith added.
        coachWith(new HashMap<>());
        Coach_AthleteActivity athletes = Robolectric.buildActivity(Coach_AthleteActivity.class).setup().get();
        RecyclerView list = athletes.findViewById(R.id.my_athlete_list_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Clicking the athlete row starts the athlete's screen with id 101, the athlete of the
        // seeded request.
        list.getChildAt(0).findViewById(R.id.athlete_layout).performClick();
        assertEquals("101", shadowOf(athletes).getNextStartedActivity().getStringExtra("athleteUserId"));
    }

    @Test
    public void anAthletesReportsShowWithTheirMedalsAndOneOpensWithItsMoves() throws Exception {
        State.User user = coachWith(new HashMap<>());
        for (String progress : new String[]{"75", "100"}) {
            // Each report is a copy of the first seeded report, given to this coach with its own
            // id and progress.
            Map<String, String> report = new HashMap<>(AppRun.state.reports.get(0));
            report.put("coachId", user.id);
            report.put("reportId", user.id + "-" + progress);
            report.put("progress", progress);
            AppRun.state.reports.add(report);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AthleteReportActivity.class)
                .putExtra("athleteUserId", "101").putExtra("athleteName", "Ali Athlete");
        AthleteReportActivity reports = Robolectric.buildActivity(AthleteReportActivity.class, intent).setup().get();
        RecyclerView list = reports.findViewById(R.id.report_list_recycler);
        // Only the two reports made here belong to this coach, so exactly two are listed.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // The medal counts are set after loading; with progress 75 and 100 they come out as one
        // gold, one silver and no bronze.
        AppRun.until(() -> "1".equals(((TextView) reports.findViewById(R.id.gold_medal_num)).getText().toString()));
        assertEquals("0", ((TextView) reports.findViewById(R.id.bronze_medal_num)).getText().toString());
        assertEquals("1", ((TextView) reports.findViewById(R.id.silver_medal_num)).getText().toString());
        // The rows are laid out by hand so the first report can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.report_layout).performClick();
        // The detail dialog fills after loading, so the test waits until its incomplete count
        // exists.
        AppRun.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.move_incomplete) != null);
        // Each count is shown with the total_moves string after a space.
        String unit = " " + reports.getString(R.string.total_moves);
        Dialog detail = ShadowDialog.getLatestDialog();
        // The complete, incomplete and failed counts come from the moves copied with the seeded
        // report.
        assertEquals("1" + unit, ((TextView) detail.findViewById(R.id.move_complete)).getText().toString());
        assertEquals("1" + unit, ((TextView) detail.findViewById(R.id.move_incomplete)).getText().toString());
        assertEquals("0" + unit, ((TextView) detail.findViewById(R.id.move_failed)).getText().toString());
    }
}
