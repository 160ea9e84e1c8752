/*
 * Drives MyPushListener, built as a Robolectric service, with RemoteMessages whose data carry one
 * JSON string under custom_content; the topic inside that JSON chooses what the listener does.
 * Results are read back from Robolectric's shadows of the notification manager, dialogs and
 * toasts, from DatabaseHandler, and from AppRun's state, which the last two tests start first. A
 * signed-in coach is set up by saving that user's token in Extras before the listener runs. Two
 * things change static state: the field push rewrites the stored field list, and the upgrade test
 * restores the served app version in finally.
 */
package ir.rensazo.gymShowCoach.Classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import ir.rensazo.gymShowCoach.Activities.GymActivity;
import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Model.Field;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Push messages as Firebase hands them to the app's listener, a new push token, and upgrades. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static MyPushListener listener() {
        // Each call builds and creates a new service instance.
        return Robolectric.buildService(MyPushListener.class).create().get();
    }

    private static RemoteMessage push(String json) {
        // The whole payload goes in as a single string under custom_content rather than as
        // separate data keys.
        return new RemoteMessage.Builder("app").addData("custom_content", json).build();
    }

    @Test
    public void aSupportPushNotifiesAndItsTapOpensSupport() {
        listener().onMessageReceived(push("{\"topic\":\"gymshow_support\",\"body\":\"Your ticket was answered\"}"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) assumes this is the only notification posted so far in this test.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel_0129", notification.getChannelId());
        // A PendingIntent can hold a stack of intents, and the last one saved is the screen the
        // tap shows on top, so that is the one checked.
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        Intent tap = opened[opened.length - 1];
        assertEquals("ir.rensazo.gymShowCoach.Activities.SupportActivity", tap.getComponent().getClassName());
        assertEquals("2", tap.getStringExtra("exitType"));
    }

    @Test
    public void aGeneralPushsClickIdNamesTheScreenAndItsExtras() {
        // The general topic's notification waits for its picture from a fixed host, so its target is
        // asked of IntentManager as the listener asks it.
        Intent tap = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("5", "coachUserId=1,coachName=Sample");
        assertEquals("ir.rensazo.gymShowCoach.Activities.Coach_SeeProfileActivity", tap.getComponent().getClassName());
        assertEquals("1", tap.getStringExtra("coachUserId"));
        assertEquals("Sample", tap.getStringExtra("coachName"));
        // A click id with no matching screen, such as 99, gives null instead of an intent.
        assertEquals(null, new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("99", ""));
    }

    @Test
    public void aFieldsPushRewritesTheFieldListOnlyWhenItsCountMatches() {
        // The field array is escaped a second time so it can sit as a string value inside the
        // outer JSON: each quote reaches the payload as backslash-quote.
        String fields = "[{\\\"fieldName\\\":\\\"Climbing\\\",\\\"fieldId\\\":\\\"40\\\",\\\"fieldOrder\\\":\\\"1\\\"}]";
        // This first push claims two fields but carries one, so the stored list must stay as it
        // was.
        listener().onMessageReceived(push("{\"topic\":\"updgrade_fields\",\"number\":\"2\",\"fields\":\"" + fields + "\"}"));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.open();
        int before = db.getFieldList().size();
        listener().onMessageReceived(push("{\"topic\":\"updgrade_fields\",\"number\":\"1\",\"fields\":\"" + fields + "\"}"));
        db.open();
        List<Field> after = db.getFieldList();
        // More than one field before shows the mismatched push was ignored. Exactly one after
        // shows the matching push replaced the whole list.
        assertEquals(true, before > 1);
        assertEquals(1, after.size());
        assertEquals("Climbing", after.get(0).getFieldName());
    }

    @Test
    public void aNewPushTokenIsRegisteredForTheSignedInCoach() throws Exception {
        AppRun.start();
        // The nanosecond remainder gives an eleven-character number starting 0917 that differs
        // between runs, so users added by repeated runs do not collide.
        State.User user = AppRun.state.addUserForTest("0917" + System.nanoTime() % 10_000_000, "pass1");
        Extras.getInstance().saveTokenId(user.token);
        listener().onNewToken("push-token-1");
        // The token reaches the server in the background, so the check is handed to AppRun.until
        // instead of being asserted at once.
        AppRun.until(() -> "push-token-1".equals(user.pushId));
    }

    @Test
    public void anUpgradePushIsShownOnTheManagersHomeAndItsDownloadOfAnUnsignedFileIsRefused() throws Exception {
        AppRun.start();
        State.User user = AppRun.state.addUserForTest("0918" + System.nanoTime() % 10_000_000, "pass1");
        Extras.getInstance().saveTokenId(user.token);
        // The push arrives before GymActivity exists, yet its title must appear in the dialog the
        // activity shows.
        listener().onMessageReceived(push("{\"topic\":\"updgrade_optional\",\"title\":\"Faster lists\",\"version\":\"9999\"}"));
        int served = AppRun.state.appVersion;
        // The served version is raised to the push's 9999 while the activity runs, and put back in
        // finally so later tests see the old value.
        AppRun.state.appVersion = 9999;
        try {
            GymActivity home = Robolectric.buildActivity(GymActivity.class).setup().get();
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_txt);
            assertEquals("Faster lists", text.getText().toString());
            ImageView icon = home.findViewById(R.id.upgrade_img);
            // The icon's click listener is set only after a background step, so the test waits for
            // it.
            AppRun.until(() -> icon.hasOnClickListeners());
            assertEquals(System.getProperty("gymshow.apk"), Constants.DOWNLOAD_APK);
            // Gives the shadow file system free space for the data directory, so any free-space
            // check made before the download sees room.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
            ShadowDialog.getLatestDialog().findViewById(R.id.accept_btn).performClick();
            TextView percent = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress);
            // The download itself finishes, since progress reads 100%, but the file is then
            // refused and the download_error toast is shown.
            AppRun.until(() -> home.getString(R.string.download_error).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("100%", percent.getText().toString());
        } finally {
            AppRun.state.appVersion = served;
        }
    }
}
