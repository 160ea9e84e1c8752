/*
 * Exercises the gym manager's screens against the server state in AppRun.state. The helper gymOf
 * adds a gym owned by the signed-in manager, waiting for review and with its pictures stored, so
 * list and editor tests start from known data. The helpers type and choose fill the editor's
 * dialog fields and its buttons. The tests cover the gym home reached from the support screen,
 * editing a listed gym, a new gym refused until complete and then saved, the athlete and coach
 * lists of a manager's gyms, and a session that ends after the gym list has been destroyed.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miguelcatalan.materialsearchview.MaterialSearchView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.HashMap;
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

/** The gym manager's panel: its home, the manager's gyms with their editing, and the athletes and
 * coaches of those gyms. */
@RunWith(RobolectricTestRunner.class)
public class GymManagerTest {

    /** A gym of this manager, waiting for review, with its pictures on the server. */
    private static Map<String, String> gymOf(State.User manager) {
        // Copies the first sample gym, so its other fields stay valid while the sample itself is
        // left as it was.
        Map<String, String> gym = new LinkedHashMap<>(AppRun.state.gyms.get(0));
        // The gym id is 1000 plus the manager's id, so each manager's gym has its own id; manager
        // "7" gets "1007".
        gym.put("gymId", String.valueOf(1000 + Integer.parseInt(manager.id)));
        gym.put("name", "Gym of " + manager.id);
        gym.put("managerId", manager.id);
        // Status "0" and the info text are what the list shows for a gym under review; the warning
        // test reads that text back.
        gym.put("status", "0");
        gym.put("info", "Add a clearer photo");
        gym.put("mainImg", "main");
        gym.put("evidenceImg", "evidence");
        gym.put("secureImg", "secure");
        gym.put("albumImg", "[{\"imgPos\":\"0\",\"imgUrl\":\"a0\",\"update\":\"1\"},{\"imgPos\":\"1\",\"imgUrl\":\"a1\",\"update\":\"1\"},"
                + "{\"imgPos\":\"2\",\"imgUrl\":\"a2\",\"update\":\"1\"}]");
        // The add is made under the lock on AppRun.state, the same monitor the other tests here
        // take when they change its lists.
        synchronized (AppRun.state) {
            AppRun.state.gyms.add(gym);
        }
        return gym;
    }

    @Test
    public void theGymHomeIsReachedWhenTheGymDashboardIsChosenOpensItsTilesAndSwitchesBack() throws Exception {
        AppRun.signedIn();
        // With the coach panel not the default, backing out of the support screen is expected to
        // lead to the gym home.
        Extras.getInstance().setAppDefaultCoach(false);
        Intent support = new Intent(RuntimeEnvironment.getApplication(), SupportActivity.class).putExtra("exitType", "2");
        SupportActivity supportScreen = Robolectric.buildActivity(SupportActivity.class, support).setup().get();
        supportScreen.onBackPressed();
        GymActivity home = AppRun.next(supportScreen);
        // tiles and screens are parallel arrays: the tile at index i must start the screen at
        // index i.
        int[] tiles = {R.id.gym_management_layout, R.id.gym_coaches_layout, R.id.gym_athletes_layout, R.id.gym_intro_layout};
        String[] screens = {".Activities.Gym_ManagementActivity", ".Activities.Gym_CoachActivity", ".Activities.Gym_AthleteActivity",
                ".Activities.GymNewsActivity"};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // Screens are compared by their class name relative to the app's package.
            assertEquals(screens[i], AppRun.nextName(home));
        }
        home.findViewById(R.id.switch_user).performClick();
        AppRun.choose("Coach panel");
        assertEquals(".Activities.CoachActivity", AppRun.nextName(home));
        // Switching panels also records the coach panel as the default.
        assertTrue(Extras.getInstance().getAppDefaultCoach());
    }

    @Test
    public void myGymsShowTheirReviewAndAServiceChangedInTheEditorIsSavedWithUpdateGym() throws Exception {
        State.User user = AppRun.signedIn();
        Map<String, String> gym = gymOf(user);
        Gym_ManagementActivity gyms = Robolectric.buildActivity(Gym_ManagementActivity.class).setup().get();
        RecyclerView list = gyms.findViewById(R.id.program_list_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(gym.get("name"), ((TextView) AppRun.laidOut(list).getChildAt(0).findViewById(R.id.gym_name)).getText().toString());
        list.getChildAt(0).findViewById(R.id.gym_warning).performClick();
        assertEquals("Add a clearer photo", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_text)).getText().toString());
        list.getChildAt(0).findViewById(R.id.gym_layout).performClick();
        AddGymActivity editor = AppRun.next(gyms);
        ViewPager tabs = editor.findViewById(R.id.tabs_viewPager_id);
        AppRun.until(() -> tabs.getAdapter() != null);
        // Services are on the editor's fourth tab, whose views attach only after it is shown.
        tabs.setCurrentItem(3);
        AppRun.until(() -> editor.findViewById(R.id.gym_counseling_ok) != null);
        ((RadioButton) editor.findViewById(R.id.gym_counseling_ok)).setChecked(true);
        editor.findViewById(R.id.floatingActionButton).performClick();
        // The server stores the chosen counseling answer as "2".
        AppRun.until(() -> "2".equals(gym.get("counseling")));
        AppRun.until(editor::isFinishing);
        // The flag shows the gym list will reload after the editor closes.
        assertTrue(Gym_ManagementActivity.refreshing);
    }

    /** Opens the field's dialog, types the value and accepts it. */
    private static void type(Activity screen, int field, String value) {
        screen.findViewById(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alert_text)).setText(value);
        dialog.findViewById(R.id.accept_btn).performClick();
    }

    /**
     * CompoundButton covers radio buttons and check boxes alike; each id given is checked, and
     * with no ids nothing changes.
     */
    private static void choose(Activity screen, int... buttons) {
        for (int button : buttons) {
            ((CompoundButton) screen.findViewById(button)).setChecked(true);
        }
    }

    @Test
    public void aNewGymIsRefusedWhileFieldsAreMissingAndSavedWithItsPicturesOnceFilled() throws Exception {
        State.User user = AppRun.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Gym_ManagementActivity gyms = Robolectric.buildActivity(Gym_ManagementActivity.class).setup().get();
        // The empty-list view must show before its create link is used.
        AppRun.until(() -> gyms.findViewById(R.id.program_no_record).isShown());
        gyms.findViewById(R.id.create_txt).performClick();
        AddGymActivity editor = AppRun.next(gyms);
        editor.findViewById(R.id.floatingActionButton).performClick();
        assertEquals(editor.getString(R.string.gym_required_fields1), ShadowToast.getTextOfLatestToast());
        // The refused save leaves the editor open.
        assertFalse(editor.isFinishing());

        type(editor, R.id.gym_name, "New Gym " + user.id);
        // One answer is picked for each yes-or-no service and for the gym's genre.
        choose(editor, R.id.gym_genre_male, R.id.gym_parking_no, R.id.gym_shower_no, R.id.gym_buffet_no, R.id.gym_cloakroom_no,
                R.id.gym_pool_ok, R.id.gym_sona_no, R.id.gym_cofe_no, R.id.gym_restaurent_no, R.id.gym_shop_no, R.id.gym_sallon_no);
        editor.findViewById(R.id.gym_field).performClick();
        Dialog fields = ShadowDialog.getLatestDialog();
        AppRun.laidOut(fields.findViewById(R.id.field_recyclerView)).getChildAt(1).findViewById(R.id.field_layout).performClick();
        fields.findViewById(R.id.accept_btn).performClick();
        editor.findViewById(R.id.gym_surface).performClick();
        Dialog surface = ShadowDialog.getLatestDialog();
        ((RadioButton) surface.findViewById(R.id.surface_level2)).setChecked(true);
        surface.findViewById(R.id.accept_btn).performClick();
        editor.findViewById(R.id.gym_worktime_select).performClick();
        // Opening hours are edited in their own screen; one session is added and then accepted.
        AddSans2Activity sessions = AppRun.next(editor);
        sessions.findViewById(R.id.add_sans_btn).performClick();
        Dialog session = ShadowDialog.getLatestDialog();
        ((EditText) session.findViewById(R.id.sans_title)).setText("Bodybuilding");
        ((EditText) session.findViewById(R.id.sans_day)).setText("Saturday");
        ((RadioButton) session.findViewById(R.id.genre_male)).setChecked(true);
        session.findViewById(R.id.accept_btn).performClick();
        sessions.findViewById(R.id.accept_btn).performClick();
        editor.findViewById(R.id.gym_price_select).performClick();
        GymPriceActivity price = AppRun.next(editor);
        ((EditText) price.findViewById(R.id.min_price)).setText("500000");
        ((EditText) price.findViewById(R.id.max_price)).setText("900000");
        ((EditText) price.findViewById(R.id.desc_txt)).setText("Monthly, with a coach and the pool");
        // The price screen closes itself once its values are saved.
        price.findViewById(R.id.floatingActionButton).performClick();
        assertTrue(price.isFinishing());

        ViewPager tabs = editor.findViewById(R.id.tabs_viewPager_id);
        tabs.setCurrentItem(1);
        AppRun.until(() -> editor.findViewById(R.id.set_main_image) != null);
        AppRun.pickPicture(editor, editor.findViewById(R.id.set_main_image));
        AppRun.pickPicture(editor, editor.findViewById(R.id.set_evid_image));
        AppRun.pickPicture(editor, editor.findViewById(R.id.set_secure_image));
        RecyclerView album = editor.findViewById(R.id.image_recycler);
        // The album starts with one slot; for the second and third pictures a slot is added first,
        // and the list is laid out each time so the new row exists.
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                editor.findViewById(R.id.add_image_button).performClick();
            }
            AppRun.pickPicture(editor, AppRun.laidOut(album).getChildAt(i).findViewById(R.id.set_image));
        }
        // The remaining services are on the fourth tab and the contact details on the fifth; each
        // tab's views are waited for.
        tabs.setCurrentItem(3);
        AppRun.until(() -> editor.findViewById(R.id.gym_counseling_no) != null);
        choose(editor, R.id.gym_counseling_no, R.id.gym_medicine_no, R.id.gym_register_no, R.id.gym_coach_ok, R.id.gym_talent_no);
        tabs.setCurrentItem(4);
        AppRun.until(() -> editor.findViewById(R.id.landline_phone) != null);
        type(editor, R.id.landline_phone, "02100000001");
        type(editor, R.id.mobile_phone, "09120000002");
        editor.findViewById(R.id.province_sel).performClick();
        // The first province and then the first city in their lists.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.prov_recyclerView), 0);
        editor.findViewById(R.id.zone_sel).performClick();
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.city_recyclerView), 0);
        type(editor, R.id.street_name, "Enghelab");
        type(editor, R.id.full_address, "No. 7");
        type(editor, R.id.manager_person, "Manager " + user.id);

        editor.findViewById(R.id.floatingActionButton).performClick();
        AppRun.until(editor::isFinishing);
        // The newly saved gym is the last one in the list.
        Map<String, String> gym = AppRun.state.gyms.get(AppRun.state.gyms.size() - 1);
        assertEquals("New Gym " + user.id, gym.get("name"));
        assertEquals("0", gym.get("status"));
        // The main picture is stored under the gym's id and file name; gym "1009" with "m.jpg"
        // gives "gym/1009/m.jpg".
        assertTrue(AppRun.state.files.containsKey("gym/" + gym.get("gymId") + "/" + gym.get("mainImg")));
    }

    @Test
    public void theAthletesAndCoachesOfTheManagersGymsAreListedAndSearched() throws Exception {
        // The first signed-in user becomes the coach and is given a profile; the second becomes
        // the manager.
        State.User coach = AppRun.signedIn();
        coach.profile = new HashMap<>();
        coach.profile.put("name", "Coach " + coach.id);
        coach.profile.put("age", "1370");
        coach.profile.put("experience", "3");
        coach.profile.put("priority", "0");
        State.User user = AppRun.signedIn();
        Map<String, String> gym = gymOf(user);
        // Links the coach to the manager's gym, keyed by coach id and gym id.
        AppRun.state.requests.put(coach.id + "/" + gym.get("gymId"), "1");
        Map<String, String> athlete = new LinkedHashMap<>(AppRun.state.athletes.get(0));
        athlete.put("athleteId", "9" + user.id);
        athlete.put("name", "Athlete " + user.id);
        // The athlete's gyms field names this gym, so the manager's athlete list shows them.
        athlete.put("gyms", gym.get("gymId"));
        synchronized (AppRun.state) {
            AppRun.state.athletes.add(athlete);
        }
        Gym_AthleteActivity athletes = Robolectric.buildActivity(Gym_AthleteActivity.class).setup().get();
        RecyclerView athleteList = athletes.findViewById(R.id.athlete_list_recycler);
        AppRun.until(() -> athleteList.getAdapter() != null && athleteList.getAdapter().getItemCount() == 1);
        Gym_CoachActivity coaches = Robolectric.buildActivity(Gym_CoachActivity.class).setup().get();
        ((MaterialSearchView) coaches.findViewById(R.id.search_view)).setQuery("Coach " + coach.id, true);
        // The list is looked up inside the check, since the search result fills it later.
        AppRun.until(() -> {
            RecyclerView coachList = coaches.findViewById(R.id.coach_list_recycler);
            return coachList.getAdapter() != null && coachList.getAdapter().getItemCount() == 1;
        });
    }

    /** An ended session told after the system has destroyed the gym list that the manager left: the token is cleared, and no screen opens. */
    @Test
    public void anEndedSessionToldAfterTheGymListWasLeftOnlyClearsTheToken() throws Exception {
        AppRun.start();
        // A token unique to this run, with "ended" in front.
        Extras.getInstance().saveTokenId("ended" + System.nanoTime());
        ActivityController<Gym_ManagementActivity> screen;
        // Setup and destroy happen while the test holds AppRun.state's monitor, so no code
        // synchronizing on that monitor can run between them.
        synchronized (AppRun.state) {
            screen = Robolectric.buildActivity(Gym_ManagementActivity.class).setup();
            screen.pause().stop().destroy();
        }
        // Checked on the destroyed activity: the token must be cleared and no screen opened.
        AppRun.onlyTheTokenIsCleared(screen.get());
    }
}
