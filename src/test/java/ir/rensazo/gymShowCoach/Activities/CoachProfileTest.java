/*
 * Exercises the coach's own profile form and another coach's public profile against the server
 * state in AppRun.state. The helper savedCoach posts a complete add_coach form straight to the
 * server URL from the gymshow.server system property, so a test can begin from a saved profile
 * without driving the form. The form tests then open each field's dialog, type into its alert_text
 * field and press accept_btn. They check either the dialog or toast the screen shows, or what the
 * server stored in user.profile and AppRun.state.files. The rest cover the public profile's gyms,
 * medals and evidence, an unknown token, and the uniqueness check of a verified coach's link.
 */
package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** The coach's own profile: a new coach's form is refused while fields are missing; a saved one is updated;
 * another coach's saved profile is shown with their gyms, medals and evidence. */
@RunWith(RobolectricTestRunner.class)
public class CoachProfileTest {

    /**
     * Setting doOutput turns the connection into a POST whose body is the form; the stream is
     * closed before the response code is read, so the whole body is sent first, and anything but
     * 200 fails the test.
     */
    private static void post(String form) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("gymshow.server")).openConnection();
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    /** A coach whose whole profile is saved on the server. */
    static State.User savedCoach() throws Exception {
        // Signs in a new user first, since add_coach is sent with that user's token and mobile
        // number.
        State.User user = AppRun.signedIn();
        post("funcName=add_coach&authtoken=" + user.token + "&name=Reza&mobile=" + user.mobile + "&genre=1&province=11"
                + "&field=1g3&experience=5&age=30&branch1=2&branch2=1&branch3=1&branch4=1&evidence=Coach&profileImg=p.jpg"
                + "&secureImg=s.jpg&bannerImg=b.jpg&evidenceImg=" + URLEncoder.encode("[{\"imgPos\":\"0\",\"imgUrl\":\"e.jpg\",\"update\":\"0\"}]", "UTF-8"));
        return user;
    }

    @Test
    public void aNewCoachsFirstSaveUploadsThePicturesAndSendsAddCoach() throws Exception {
        State.User user = AppRun.signedIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        // The mobile number is filled from the server, which shows the screen has loaded its data.
        AppRun.until(() -> ((TextView) profile.findViewById(R.id.mobile_phone)).getText().length() > 0);
        // Each pair is a view id name and the text typed into the dialog it opens.
        String[][] texts = {{"coach_fullname", "Reza"}, {"experince_period", "5"}, {"coach_evidence_desc", "National coach"}};
        for (String[] text : texts) {
            // getIdentifier turns the id name into its resource id at run time, so one loop serves
            // all three fields.
            profile.findViewById(profile.getResources().getIdentifier(text[0], "id", profile.getPackageName())).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.alert_text)).setText(text[1]);
            dialog.findViewById(R.id.accept_btn).performClick();
        }
        profile.findViewById(R.id.province_sel).performClick();
        // Picks the third province in the list.
        AppRun.tap(ShadowDialog.getLatestDialog().findViewById(R.id.prov_recyclerView), 2);
        profile.findViewById(R.id.age_period).performClick();
        // The age dialog is accepted with the value it opens with.
        ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
        profile.findViewById(R.id.coach_field1).performClick();
        Dialog fields = ShadowDialog.getLatestDialog();
        // The dialog's list is laid out before its second field is picked.
        AppRun.laidOut(fields.findViewById(R.id.field_recyclerView)).getChildAt(1).findViewById(R.id.field_layout).performClick();
        fields.findViewById(R.id.accept_btn).performClick();
        ((android.widget.RadioButton) profile.findViewById(R.id.man_btn)).setChecked(true);
        AppRun.pickPicture(profile, profile.findViewById(R.id.avatar));
        AppRun.pickPicture(profile, profile.findViewById(R.id.set_secure_image));
        // The evidence list's first slot gets the third picture.
        AppRun.pickPicture(profile, AppRun.laidOut(profile.findViewById(R.id.evidence_recycler)).getChildAt(0).findViewById(R.id.coach_image));
        profile.findViewById(R.id.add_field_button).performClick();
        // The screen finishing marks the save as done.
        AppRun.until(profile::isFinishing);
        assertEquals("Reza", user.profile.get("name"));
        for (String picture : new String[]{"profileImg", "secureImg"}) {
            // Pictures are stored under the coach's id and the file name the server saved; id 5
            // with "p.jpg" gives "coach/5/p.jpg".
            assertNotNull(AppRun.state.files.get("coach/" + user.id + "/" + user.profile.get(picture)));
        }
        assertTrue(user.profile.get("evidenceImg").contains("imgUrl"));
    }

    @Test
    public void aNewCoachIsRefusedUntilTheRequiredFieldsAreFilledAndAskedBeforeLeaving() throws Exception {
        AppRun.signedIn();
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        AppRun.until(() -> ((TextView) profile.findViewById(R.id.mobile_phone)).getText().length() > 0);
        profile.findViewById(R.id.coach_fullname).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.alert_text)).setText("Reza");
        name.findViewById(R.id.accept_btn).performClick();
        assertEquals("Reza", ((TextView) profile.findViewById(R.id.coach_fullname)).getText().toString());
        profile.findViewById(R.id.add_field_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.account_img));
        // The server has no profile for this mobile number, so nothing was saved.
        assertNull(AppRun.state.byMobileForTest(((TextView) profile.findViewById(R.id.mobile_phone)).getText().toString()).profile);
        profile.onBackPressed();
        assertFalse(profile.isFinishing());
        TextView asked = ShadowDialog.getLatestDialog().findViewById(R.id.alert_text);
        assertEquals(profile.getString(R.string.exit_profile_txt_nosave), asked.getText().toString());
    }

    @Test
    public void aSavedProfileSendsTheChangedNameAndAMedalWithUpdateCoachProf() throws Exception {
        State.User user = savedCoach();
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        AppRun.until(() -> ((TextView) profile.findViewById(R.id.coach_fullname)).getText().length() > 0);
        profile.findViewById(R.id.coach_fullname).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.alert_text)).setText("Reza Karimi");
        name.findViewById(R.id.accept_btn).performClick();
        profile.findViewById(R.id.coach_medal).performClick();
        Dialog medals = ShadowDialog.getLatestDialog();
        medals.findViewById(R.id.add_gold).performClick();
        // Adding the medal creates a row; the list is laid out before that row's description is
        // filled.
        RecyclerView rows = AppRun.laidOut(medals.findViewById(R.id.medal_recycler));
        ((EditText) rows.getChildAt(0).findViewById(R.id.medal_desc)).setText("National champion");
        medals.findViewById(R.id.accept_btn).performClick();
        profile.findViewById(R.id.add_field_button).performClick();
        // The update reports itself only through this toast, so the test waits for that text.
        AppRun.until(() -> profile.getString(R.string.coach_data_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Reza Karimi", user.profile.get("name"));
        // The stored medal JSON holds position and id as numbers, not strings.
        assertEquals("[{\"medalPos\":0,\"medalId\":3,\"medalDesc\":\"National champion\"}]", user.profile.get("medal"));
    }

    @Test
    public void anotherCoachsProfileShowsTheirTextsGymsMedalsAndEvidence() throws Exception {
        State.User other = savedCoach();
        // The stored medal uses string values, unlike what the edit screen sends.
        other.profile.put("medal", "[{\"medalPos\":\"0\",\"medalId\":\"3\",\"medalDesc\":\"National champion\"}]");
        AppRun.signedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Coach_SeeProfileActivity.class)
                .putExtra("coachUserId", other.id).putExtra("coachName", "Reza");
        Coach_SeeProfileActivity profile = Robolectric.buildActivity(Coach_SeeProfileActivity.class, intent).setup().get();
        // The profile's first section becomes visible once its data has loaded.
        AppRun.until(() -> profile.findViewById(R.id.first_layout).getVisibility() == View.VISIBLE);
        assertEquals("Reza", ((TextView) profile.findViewById(R.id.coach_fullname)).getText().toString());
        assertEquals("Bodybuilding, Powerlifting", ((TextView) profile.findViewById(R.id.coach_field)).getText().toString());
        // An entry keyed by the coach's id and gym 1, added before the gym dialog opens, so its
        // list is expected to show one gym.
        AppRun.state.requests.put(other.id + "/1", "2");
        profile.findViewById(R.id.coach_gym).performClick();
        RecyclerView gyms = ShadowDialog.getLatestDialog().findViewById(R.id.gym_recycler);
        AppRun.until(() -> gyms.getAdapter() != null && gyms.getAdapter().getItemCount() == 1);
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.coach_medal).performClick();
        RecyclerView medals = ShadowDialog.getLatestDialog().findViewById(R.id.medal_recycler);
        // Checked without waiting, because medals come with the profile already loaded.
        assertEquals(1, medals.getAdapter().getItemCount());
        ShadowDialog.getLatestDialog().dismiss();
        profile.findViewById(R.id.see_coach_evidence).performClick();
        FullScreenViewActivity evidence = AppRun.next(profile);
        // savedCoach stores one evidence picture, so the viewer shows one page.
        assertEquals(1, ((ViewPager) evidence.findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void theProfileAskedWithAnUnknownSessionSendsTheCoachToSignIn() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId("unknown");
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        AppRun.until(() -> ".Activities.LoginActivity".equals(AppRun.nextName(profile)));
        // The cleared token is stored as an empty string.
        assertEquals("", Extras.getInstance().getTokenId());
    }

    @Test
    public void aVerifiedCoachsLinkIsRefusedWhenTakenAndSavedWhenFree() throws Exception {
        State.User taken = savedCoach();
        taken.profile.put("deepLink", "taken" + taken.id);
        State.User user = savedCoach();
        // Status "1" marks the profile verified.
        user.profile.put("status", "1");
        Coach_ProfileActivity profile = Robolectric.buildActivity(Coach_ProfileActivity.class).setup().get();
        AppRun.until(() -> ((TextView) profile.findViewById(R.id.coach_fullname)).getText().length() > 0);
        profile.findViewById(R.id.link_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText link = dialog.findViewById(R.id.alert_text);
        TextView error = dialog.findViewById(R.id.link_error);
        // The typed text starts with the link_enter5 string; the saved link shown below is only
        // the part after it.
        link.setText(profile.getString(R.string.link_enter5) + "taken" + taken.id);
        dialog.findViewById(R.id.accept_btn).performClick();
        // The taken link is refused with the link_enter9 message while the dialog stays open.
        AppRun.until(() -> error.getText().toString().equals(profile.getString(R.string.link_enter9)));
        link.setText(profile.getString(R.string.link_enter5) + "coach" + user.id);
        dialog.findViewById(R.id.accept_btn).performClick();
        // A free link closes the dialog, and the stored deepLink is the text after the prefix.
        AppRun.until(() -> !dialog.isShowing());
        assertEquals("coach" + user.id, user.profile.get("deepLink"));
    }
}
