/*
 * Robolectric tests for the coach's gym screens, run as a freshly added user whose token is saved
 * through coach(). The bank tests read the RecyclerView of Coach_GymActivity and the static paging
 * fields of AllListFragment. The detail tests open gym "1" through gym() and follow each button to
 * the next screen with AppRun.next. The my-gyms tests add thirteen accepted gyms and reach
 * SwipeRefreshLayout's listener by reflection to force refreshes while a page is loading. A few
 * tests change shared static state, such as Constants.GYM_URL or AppRun.state, and put it back in
 * a finally block.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllListFragment;
import ir.rensazo.gymShowCoach.Fragments.Coach_gymActivity.AllMyGymListFragment;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Gyms as a coach sees them: the gym bank with its typed and spoken search, my gyms, and one gym's
 * sessions, news, coaches, athletes and requests. */
@RunWith(RobolectricTestRunner.class)
public class GymsTest {

    /**
     * Adds a user with a fresh "0914" number and saves their token so the screens act as them. A
     * non-null status puts a new profile map holding only "status" on the user; a null status
     * leaves the profile as addUserForTest made it. Callers that write more profile fields pass a
     * status so that map exists.
     */
    private static State.User coach(String status) throws Exception {
        AppRun.start();
        State.User user = AppRun.state.addUserForTest("0914" + System.nanoTime() % 10_000_000, "pass1");
        if (status != null) {
            user.profile = new HashMap<>();
            user.profile.put("status", status);
        }
        Extras.getInstance().saveTokenId(user.token);
        return user;
    }

    /**
     * Reports 0 while the list has no adapter yet, so it can be polled from the moment the screen
     * opens.
     */
    private static int rows(Activity bank) {
        RecyclerView list = bank.findViewById(R.id.all_list_recycler);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Measuring and laying out at 1000 by 2000 makes the RecyclerView bind its visible rows; an
     * empty list gives "".
     */
    private static String firstGym(Coach_GymActivity bank) {
        RecyclerView list = bank.findViewById(R.id.all_list_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount() == 0 ? "" : ((TextView) list.getChildAt(0).findViewById(R.id.gym_name)).getText().toString();
    }

    /** The bank asked for its last page (an empty one) and took its loading row away. */
    private static boolean pagedToTheEnd() {
        return !AllListFragment.insertData && !AllListFragment.bankGymIntroCoachList.contains(null);
    }

    @Test
    public void theGymBankListsTheGymsAndSearchesThemByName() throws Exception {
        // Status "1" is the verified coach; "0" and "-1" get the profile dialogs in the request
        // test.
        coach("1");
        Coach_GymActivity bank = Robolectric.buildActivity(Coach_GymActivity.class).setup().get();
        // The seeded bank holds two gyms.
        AppRun.until(() -> rows(bank) == 2);
        // The clear-filter button is hidden until a search is applied, then shown.
        assertEquals(View.GONE, bank.findViewById(R.id.clear_filter).getVisibility());
        ((MaterialSearchView) bank.findViewById(R.id.search_view)).setQuery("Pars", true);
        AppRun.until(() -> rows(bank) == 1);
        assertEquals("Pars Gym", firstGym(bank));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.clear_filter).getVisibility());
        MaterialSearchView search = bank.findViewById(R.id.search_view);
        // The search bar is the first child of the search view's first child; in it child 0 is the
        // text field and child 1 the button that starts voice input.
        ViewGroup bar = (ViewGroup) ((ViewGroup) search.getChildAt(0)).getChildAt(0);
        // The query is emptied before the second child is clicked; the click must then start
        // speech recognition, as the next assertion checks.
        search.setQuery("", false);
        bar.getChildAt(1).performClick();
        Intent voice = shadowOf(bank).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
        // The first recognized result is fed back and must land in the bar's text field.
        shadowOf(bank).receiveResult(voice, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("Azadi"))));
        assertEquals("Azadi", ((EditText) bar.getChildAt(0)).getText().toString());
    }

    @Test
    public void theGymSortAndFilterReloadTheBankInTheChosenOrderWithTheChosenFacilities() throws Exception {
        coach("1");
        Coach_GymActivity bank = Robolectric.buildActivity(Coach_GymActivity.class).setup().get();
        AppRun.until(() -> rows(bank) == 2);
        // With the default sort, Azadi Gym comes first.
        assertEquals("Azadi Gym", firstGym(bank));
        // Each sort or filter is opened only after the previous load has paged to its end.
        AppRun.until(GymsTest::pagedToTheEnd);
        bank.findViewById(R.id.sort_item).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        ((RadioButton) sort.findViewById(R.id.desc_btn)).setChecked(true);
        sort.findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> "Pars Gym".equals(firstGym(bank)));
        AppRun.until(GymsTest::pagedToTheEnd);
        bank.findViewById(R.id.sort_item).performClick();
        sort = ShadowDialog.getLatestDialog();
        // Ascending by rating: Pars Gym (3) before Azadi Gym (4), which ascending by date puts first.
        ((RadioButton) sort.findViewById(R.id.asc_btn)).setChecked(true);
        ((RadioButton) sort.findViewById(R.id.sort_2)).setChecked(true);
        sort.findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> "Pars Gym".equals(firstGym(bank)) && rows(bank) == 2);
        AppRun.until(GymsTest::pagedToTheEnd);
        bank.findViewById(R.id.filter_item).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((CheckBox) filter.findViewById(R.id.char_check8)).setChecked(true);
        filter.findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> rows(bank) == 1);
    }

    /**
     * Opens gym "1" with enterType "1"; it is ready once its name text is filled.
     */
    private static Coach_GymDetailActivity gym() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coach_GymDetailActivity.class)
                .putExtra("gymId", "1").putExtra("enterType", "1");
        Coach_GymDetailActivity gym = Robolectric.buildActivity(Coach_GymDetailActivity.class, intent).setup().get();
        AppRun.until(() -> ((TextView) gym.findViewById(R.id.gym_name)).getText().length() > 0);
        return gym;
    }

    /**
     * Presses the request button and accepts the dialog, then waits until that dialog has closed
     * or a dialog with coach_verify has shown. It returns the button's new text.
     */
    private static String request(Coach_GymDetailActivity gym) {
        gym.findViewById(R.id.request_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        AppRun.until(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.coach_verify) != null);
        return ((TextView) gym.findViewById(R.id.request_btn)).getText().toString();
    }

    @Test
    public void aVerifiedCoachSendsAndCancelsARequestOthersAreSentToTheirProfile() throws Exception {
        State.User user = coach("1");
        Coach_GymDetailActivity gym = gym();
        assertEquals("Azadi Gym", ((TextView) gym.findViewById(R.id.gym_name)).getText().toString());
        // A first request queues: the button reads queue_request and the state holds "1" for
        // "userId/1".
        assertEquals(gym.getString(R.string.queue_request), request(gym));
        assertEquals("1", AppRun.state.requests.get(user.id + "/1"));
        // A second press cancels it: the button goes back to cooperation_request and the key is
        // removed.
        assertEquals(gym.getString(R.string.cooperation_request), request(gym));
        assertEquals(null, AppRun.state.requests.get(user.id + "/1"));

        // An unverified coach ("0") is told to fill in the profile; a rejected one ("-1") gets the
        // profile error text.
        coach("0");
        gym = gym();
        request(gym);
        assertEquals(gym.getString(R.string.fill_profile_data),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
        coach("-1");
        gym = gym();
        request(gym);
        assertEquals(gym.getString(R.string.fill_profile_error),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
    }

    @Test
    public void myGymsListOnlyTheGymsThatAcceptedTheCoach() throws Exception {
        State.User user = coach("1");
        // Gym 2 has accepted the coach ("2") and gym 1 is still pending ("1"), so my gyms shows
        // one row.
        AppRun.state.requests.put(user.id + "/2", "2");
        AppRun.state.requests.put(user.id + "/1", "1");
        Coach_GymActivity bank = Robolectric.buildActivity(Coach_GymActivity.class).setup().get();
        bank.findViewById(R.id.my_gym_layout).performClick();
        MyGymBankActivity mine = AppRun.next(bank);
        RecyclerView list = mine.findViewById(R.id.all_list_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    /** Thirteen gyms that accepted a new coach, removed again by the returned step. */
    private static Runnable acceptedGyms(State.User user) {
        List<Map<String, String>> added = new ArrayList<>();
        for (int i = 0; i < 13; i++) {
            Map<String, String> gym = new LinkedHashMap<>(AppRun.state.gyms.get(0));
            gym.put("gymId", user.id + "0" + i);
            added.add(gym);
        }
        synchronized (AppRun.state) {
            AppRun.state.gyms.addAll(added);
            added.forEach(gym -> AppRun.state.requests.put(user.id + "/" + gym.get("gymId"), "2"));
        }
        return () -> {
            synchronized (AppRun.state) {
                AppRun.state.gyms.removeAll(added);
            }
        };
    }

    /** Lets two seconds pass on the screen, and an answer asked for in them arrive. */
    private static void settle() throws InterruptedException {
        // idleFor advances the screen's clock by two seconds; the real half-second sleep lets an
        // answer from another thread come back, and the final idle runs what it posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A pull to refresh, as the list's gesture starts one. */
    private static void pull(MyGymBankActivity mine) throws Exception {
        SwipeRefreshLayout swipe = mine.findViewById(R.id.pullRefreshLayout);
        // setRefreshing(true) only shows the spinner and does not call the refresh listener, so
        // the private mListener is read by reflection and called as a user's pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** My gyms page on to the last, also when opened again after it; a refresh while a next page is on its way shows the
     * first page once. */
    @Test
    public void myGymsPageToTheLastAndARefreshShowsTheFirstPageOnce() throws Exception {
        State.User user = coach("1");
        Runnable remove = acceptedGyms(user);
        try {
            MyGymBankActivity mine = Robolectric.buildActivity(MyGymBankActivity.class).setup().get();
            // Thirteen accepted gyms load as a first page of ten, then the remaining three.
            AppRun.until(() -> rows(mine) == 10);
            // Scrolling to the end asks for the next page, and the pull comes before that page has
            // been shown.
            AppRun.toTheEnd(mine.findViewById(R.id.all_list_recycler));
            pull(mine);
            AppRun.until(() -> rows(mine) == 10);
            settle();
            // After the pull and settling, the list still holds ten rows: the first page appears
            // once, and the late next page is not added.
            assertEquals(10, rows(mine));
            // The scroll, two seconds of screen time and the pull all happen while this test holds
            // the lock on AppRun.state.
            synchronized (AppRun.state) {
                AppRun.toTheEnd(mine.findViewById(R.id.all_list_recycler));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                pull(mine);
            }
            AppRun.until(() -> rows(mine) == 10);
            settle();
            assertEquals(10, rows(mine));

            AppRun.toTheEnd(mine.findViewById(R.id.all_list_recycler));
            // Paging on now reaches all thirteen rows: 10 + 3.
            AppRun.until(() -> rows(mine) == 13);
            AppRun.toTheEnd(mine.findViewById(R.id.all_list_recycler));
            // Scrolling past the last page clears insertData with the count still 13.
            AppRun.until(() -> !AllMyGymListFragment.insertData && rows(mine) == 13);
            // A second my-gyms screen must again page from ten to thirteen, so paging state left
            // by the first screen does not stop it.
            MyGymBankActivity again = Robolectric.buildActivity(MyGymBankActivity.class).setup().get();
            AppRun.until(() -> rows(again) == 10);
            AppRun.toTheEnd(again.findViewById(R.id.all_list_recycler));
            AppRun.until(() -> rows(again) == 13);
        } finally {
            remove.run();
        }
    }

    /** A refresh that fails, or that finds no network, stops its spinner. */
    @Test
    public void aRefreshOfMyGymsThatFailsStopsItsSpinner() throws Exception {
        coach("1");
        MyGymBankActivity mine = Robolectric.buildActivity(MyGymBankActivity.class).setup().get();
        SwipeRefreshLayout swipe = mine.findViewById(R.id.pullRefreshLayout);
        // The new coach has no accepted gym, so the empty view shows before the refresh.
        AppRun.until(() -> mine.findViewById(R.id.no_gym_found).isShown());
        String gymUrl = Constants.GYM_URL;
        // An address on the server that answers 404.
        Constants.GYM_URL = Constants.SERVER + "/media";
        // The URL is put back in finally, because Constants.GYM_URL is static and later tests use
        // it.
        try {
            pull(mine);
            AppRun.until(() -> mine.findViewById(R.id.server_access_layout).isShown());
        } finally {
            Constants.GYM_URL = gymUrl;
        }
        // After the failed answer, the spinner must be off.
        assertFalse(swipe.isRefreshing());
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) mine.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With no active network the pull shows the no-internet view at once, with no wait, and
        // the spinner is off again.
        network.setActiveNetworkInfo(null);
        pull(mine);
        assertTrue(mine.findViewById(R.id.internet_access_layout).isShown());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void aGymsPriceLocationAndSessionTimesOfTheChosenGenreShow() throws Exception {
        coach("1");
        Coach_GymDetailActivity gym = gym();
        gym.findViewById(R.id.gym_price).performClick();
        // The price dialog shows the gym's monthly fee.
        assertEquals("Monthly: 500000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        gym.findViewById(R.id.magnify_btn).performClick();
        FullScreenViewActivity location = AppRun.next(gym);
        // The magnify button opens the full-screen view with enterType 9.
        assertEquals(9, location.getIntent().getIntExtra("enterType", 0));
        // The women's sessions button opens the sessions list, which holds one session for this
        // gym.
        gym.findViewById(R.id.women_sans).performClick();
        Show_SansActivity sans = AppRun.next(gym);
        RecyclerView list = sans.findViewById(R.id.sans_recycler);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aGymsCoachesAreSearchedByNameAndOpenTheirProfiles() throws Exception {
        State.User user = coach("1");
        // The profile map exists because status "1" was passed; the name makes the coach findable
        // by search.
        user.profile.put("name", "Gym Coach " + user.id);
        user.profile.put("age", "1370");
        user.profile.put("priority", "3");
        user.profile.put("field", "1");
        user.profile.put("experience", "5");
        // Accepted at gym 1, so this coach is listed among its coaches.
        AppRun.state.requests.put(user.id + "/1", "2");
        Coach_GymDetailActivity gym = gym();
        gym.findViewById(R.id.coach_layout).performClick();
        CoachesOfGymActivity coaches = AppRun.next(gym);
        ((MaterialSearchView) coaches.findViewById(R.id.search_view)).setQuery("Gym Coach " + user.id, true);
        AppRun.until(() -> {
            RecyclerView found = coaches.findViewById(R.id.athlete_list_recycler);
            return found.getAdapter() != null && found.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = coaches.findViewById(R.id.athlete_list_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.ratebar_layout).performClick();
        // Clicking the rating row opens a screen carrying this coach's id as "coachUserId".
        assertEquals(user.id, shadowOf(coaches).getNextStartedActivity().getStringExtra("coachUserId"));
    }

    @Test
    public void aGymsAthletesOpenOnlyPublicProfiles() throws Exception {
        coach("1");
        Coach_GymDetailActivity gym = gym();
        gym.findViewById(R.id.athlete_layout).performClick();
        AthletesOfGymActivity athletes = AppRun.next(gym);
        RecyclerView list = athletes.findViewById(R.id.athlete_list_recycler);
        // Gym 1 has two athletes; the second one's profile is private.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).findViewById(R.id.athlete_layout).performClick();
        // A private profile gives only a toast; the public first one opens the athlete's profile.
        assertEquals(athletes.getString(R.string.private_athlete_profile), ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.athlete_layout).performClick();
        Athlete_SeeProfileActivity athlete = AppRun.next(athletes);
        TextView name = athlete.findViewById(R.id.athlete_fullname);
        AppRun.until(() -> name.getText().length() > 0);
        assertEquals("Ali Athlete", name.getText().toString());
    }

    @Test
    public void aGymAskedWithAnUnknownSessionSendsTheCoachToSignIn() throws Exception {
        AppRun.start();
        // A token no user holds; the detail screen must send the user to LoginActivity and clear
        // the saved token to "".
        Extras.getInstance().saveTokenId("unknown");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coach_GymDetailActivity.class)
                .putExtra("gymId", "1").putExtra("enterType", "1");
        Coach_GymDetailActivity gym = Robolectric.buildActivity(Coach_GymDetailActivity.class, intent).setup().get();
        AppRun.until(() -> ".Activities.LoginActivity".equals(AppRun.nextName(gym)));
        assertEquals("", Extras.getInstance().getTokenId());
    }

    @Test
    public void aGymsNewsTabOpensItsNews() throws Exception {
        coach("1");
        Coach_GymDetailActivity gym = gym();
        RecyclerView list = gym.findViewById(R.id.training_section_RecyclerView);
        // Gym 1 has one news item; opening it shows its title on the detail screen.
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.news_layout).performClick();
        GymNewsDetailActivity news = AppRun.next(gym);
        TextView title = news.findViewById(R.id.news_title);
        AppRun.until(() -> title.getText().length() > 0);
        assertEquals("New opening hours", title.getText().toString());
    }
}
