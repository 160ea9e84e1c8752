/*
 * Handles Firebase push data messages for the coach app: each message's "custom_content" JSON is
 * parsed and routed on its "topic" field. Upgrade topics store prompt state through Extras, the
 * field topic rewrites a list through DatabaseHandler, and every other topic builds and posts a
 * system notification. The notification branches share the notification, notificationmanager,
 * mChannel and NOTIFICATION_ID fields, so a branch must finish its own assignments before it
 * posts. News and general topics load images with Glide on the main looper and post from the
 * thumbnail listener; the other topics post at once. onNewToken hands a new token to
 * registerPushId, which POSTs it and saves it only after the server reports success.
 */
package ir.rensazo.gymShowCoach.Classes;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.NotificationTarget;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.rensazo.gymShowCoach.Activities.AthleteReportActivity;
import ir.rensazo.gymShowCoach.Activities.CoachActivity;
import ir.rensazo.gymShowCoach.Activities.Coach_ProfileActivity;
import ir.rensazo.gymShowCoach.Activities.GymNewsActivity;
import ir.rensazo.gymShowCoach.Activities.GymNewsDetailActivity;
import ir.rensazo.gymShowCoach.Activities.Gym_ManagementActivity;
import ir.rensazo.gymShowCoach.Activities.NewsDetail1Activity;
import ir.rensazo.gymShowCoach.Activities.NewsDetail2Activity;
import ir.rensazo.gymShowCoach.Activities.Program_RequestActivity;
import ir.rensazo.gymShowCoach.Activities.SupportActivity;
import ir.rensazo.gymShowCoach.Activities.TicketActivity;
import ir.rensazo.gymShowCoach.AppController;
import ir.rensazo.gymShowCoach.Model.FieldData;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Constants;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import ir.rensazo.gymShowCoach.Classes.RoundedCornersTransformation;
import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The Firebase messaging library calls the overridden callbacks below. The fields that follow are
 * reused by every topic branch of one instance instead of being created per message, so a later
 * message overwrites what an earlier one left in them.
 */
public class MyPushListener extends FirebaseMessagingService {
    /**
     * Replaced by parseFieldItemsJson on each call. The updgrade_fields branch then compares its
     * size with the count sent in the message before anything is written to the database.
     */
    private List<FieldData> fieldDataList = new ArrayList<>();
    /**
     * Created, opened and closed inside the branch that uses it; no connection stays open between
     * messages.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Rebuilt from R.drawable.gymshow_notif at the start of every non-empty message, before the
     * topic is known. Each notification builder below uses it as the large icon.
     */
    private Bitmap largeIcon;

    /**
     * The starting value is overwritten before every post: notificationId() supplies a random id,
     * and the program-ticket topic uses the fixed id 1000. The general-topic Glide listener reads
     * this field when it runs, not when the load starts.
     */
    private int NOTIFICATION_ID = 10000;
    /**
     * One channel id per notification kind: 0 for gymshow_news, 1 for gymshow_general, 2 and 3 for
     * gym_news with and without an image, 4 for gym_status, 5 for coach_status, 6 for gym_prize, 7
     * for support, 8 for program tickets, 9 for program requests and 10 for program reports.
     * Android keeps a channel's sound, light and vibration settings from its first creation, so
     * changing those requires a new id.
     */
    private String CHANNEL_ID_0 = "channel_0122";
    private String CHANNEL_ID_1 = "channel_0123";
    private String CHANNEL_ID_2 = "channel_0124";
    private String CHANNEL_ID_3 = "channel_0125";
    private String CHANNEL_ID_4 = "channel_0126";
    private String CHANNEL_ID_5 = "channel_0127";
    private String CHANNEL_ID_6 = "channel_0128";
    private String CHANNEL_ID_7 = "channel_0129";
    private String CHANNEL_ID_8 = "channel_0130";
    private String CHANNEL_ID_9 = "channel_0131";
    private String CHANNEL_ID_10 = "channel_0132";
    private String CHANNEL_ID_11 = "channel_0133";

    /**
     * Reassigned by each notification branch from getSystemService. The thumbnail listeners post
     * through it or through a freshly fetched manager.
     */
    private NotificationManager notificationmanager;
    /**
     * Rebuilt on Android O and later for each notification message. Passing it to
     * createNotificationChannel again for an existing id only refreshes its name and description.
     */
    private NotificationChannel mChannel;
    /**
     * Holds the most recently built notification. NotificationTarget instances receive it at
     * construction, and the general-topic listener reads the field again when the thumbnail
     * finishes.
     */
    private Notification notification;
    /**
     * Written only by convertToBitmap, which sets both dimensions to 256 before it draws.
     */
    private int widthPixels;
    private int heightPixels;
    /**
     * Filled by onNewToken before registerPushId runs. The request parameters and the success
     * handler both read it from here.
     */
    private String pusheId;

    /**
     * Read once from Extras when the service instance is constructed, so a token saved later is
     * not seen until a new instance exists. It is used only to build the gym_news image address.
     */
    private String token = Extras.getInstance().getTokenId();


    /**
     * Sets the global Constants.DOWNLOAD_APK before an upgrade prompt is saved, so that any screen
     * reading the constant afterwards gets the address set here.
     */
    public void checkDownloadUrl(JSONObject customContent){
        // System.getProperty returns the second argument when the JVM property gymshow.apk is not
        // defined, so the built-in download address is the result in that case.
        Constants.DOWNLOAD_APK = System.getProperty("gymshow.apk", "https://dl.fitapp.example/coach_app.apk");
    }


    /**
     * Renders any drawable into a fresh 256 by 256 ARGB_8888 bitmap for use as a notification
     * large icon. The drawable is stretched to fill the square whatever its intrinsic size. Its
     * bounds are changed as a side effect.
     */
    public Bitmap convertToBitmap(Drawable drawable) {
        widthPixels = 256;
        heightPixels = 256;

        // ARGB_8888 takes four bytes per pixel, so this bitmap holds 256 * 256 * 4 = 262,144 bytes
        // of pixel data.
        Bitmap bitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable's bounds start empty, and drawing with empty bounds paints nothing. Setting
        // them to the full bitmap is what makes the draw call produce an image.
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);

        return bitmap;
    }


    /**
     * Returns a random notification id in the range 1,000,000 to 9,000,000 inclusive, so separate
     * notifications usually stack instead of replacing each other. nextInt(8000001) yields 0 to
     * 8,000,000, and adding 1,000,000 shifts that range: 0 gives 1,000,000 and 8,000,000 gives
     * 9,000,000. Because the smallest result is 1,000,000, it cannot collide with the fixed ticket
     * id 1000. Two messages can still draw the same number, and the later one then replaces the
     * earlier one.
     */
    public int notificationId() {
        // A new Random is seeded on each call; no state carries over between ids.
        Random rn = new Random();
        int atomic = rn.nextInt(8000001) + 1000000;
        // Logs the chosen id under the AtomicInteger tag, which helps match a posted notification
        // to its message.
        Timber.tag("AtomicInteger").i(atomic + "");
        return atomic;
    }

    /**
     * Only delegates to the superclass; dropped messages get no app-side handling.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Runs for each incoming data message. Only the "custom_content" entry of the data map is
     * read; any notification payload in the message is ignored here. Malformed JSON is dropped
     * silently. Any other exception thrown while handling the content ends the call before the
     * superclass method runs.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {

        try {
            // getData() returns the string map of the data payload; a message without this key
            // yields null.
            String customContent = message.getData().get("custom_content");
            // Without custom_content the message is passed straight to the superclass and nothing
            // is shown or stored.
            if (customContent != null) {
                try {
                    JSONObject jsonObject = new JSONObject(customContent);
                    // All topic handling happens in onPusheMessageReceived. A
                    // NumberFormatException from its Integer.parseInt calls is not a
                    // JSONException, so it reaches the outer catch below.
                    onPusheMessageReceived(jsonObject);
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
            // Returning here skips the superclass call for any message whose handling threw
            // something other than a JSONException.
            return;
        }
        super.onMessageReceived(message);
    }

    /**
     * Only delegates to the superclass; upstream message acknowledgements are not used.
     */
    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    /**
     * Called when Firebase issues a new registration token. The token is sent to the server only
     * when the user is already signed in, meaning Extras holds a non-empty auth token, and the new
     * token is non-null. Otherwise the token is neither sent nor stored.
     */
    @Override
    public void onNewToken(String token) {
        if (!Extras.getInstance().getTokenId().equals("") && token != null) {
            // Must be set before registerPushId runs, because the request parameters and the
            // success handler both read pusheId rather than taking the token as an argument.
            pusheId = token;
            registerPushId();
        }

        super.onNewToken(token);
    }

    /**
     * Dispatches one parsed custom_content object on its "topic" string through a single if/else
     * chain, so at most one branch runs per message. Upgrade topics compare a sent version with
     * the installed versionCode and store prompt state in Extras. The field topic replaces a
     * stored list, and the remaining topics build a channel and notification and post them.
     */
    public void onPusheMessageReceived(JSONObject customContent) {
        String topic;
        // Stays 0 when the package lookup in a branch fails. Every upgrade branch then skips
        // saving because of its currentVersion != 0 guard.
        int currentVersion = 0;
        // A null or empty object is ignored without logging, and no icon is built for it.
        if (customContent != null && customContent.length() != 0) {
            Timber.tag("customContent").i(customContent.toString());
            // The icon is rebuilt here even for topics that never post a notification. getDrawable
            // is called with a null theme, so the drawable resolves without theme attributes.
            largeIcon = convertToBitmap(getApplicationContext().getResources().getDrawable(R.drawable.gymshow_notif, null));
            // Each getString below throws JSONException when its key is missing. That ends the
            // whole branch, including any notification, and is caught and logged at the end of
            // this method.
            try {

                // The topic key is required. Without it nothing else is read and only the parse
                // error is logged.
                topic = customContent.getString("topic");

                // Generic optional upgrade. It has no store check, so it applies to every build of
                // the app.
                if (topic.equals("updgrade_optional")) {
                    // Both keys are required. Missing either one throws JSONException before
                    // anything is saved.
                    String title = customContent.getString("title");
                    String version = customContent.getString("version");

                    // Refreshes the download address before the prompt state is written.
                    checkDownloadUrl(customContent);

                    try {
                        // Flag 0 requests no extra package data; only versionCode is needed from
                        // the result.
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The prompt is saved only when the sent version number is strictly greater
                    // than the installed versionCode. For example, with an installed versionCode
                    // of 55, a version of "57" is saved and "55" or "40" is ignored. A non-numeric
                    // version throws NumberFormatException, which ends this method and is
                    // swallowed by onMessageReceived.
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {
                        // An empty title suppresses the optional prompt entirely, even when the
                        // version is newer.
                        if (!title.equals("")) {

                            // Text, version and type are written before the flag, so the stored
                            // prompt data is complete by the time the flag is set to true.
                            Extras.getInstance().saveUpgradeText(title);
                            Extras.getInstance().saveUpgradeVersion(version);
                            Extras.getInstance().saveUpgradeType("updgrade_optional");

                            Extras.getInstance().saveUpgradeFlag(true);
                        }
                    }
                }
                else if (topic.equals("updgrade_optional_bazaar") & AppController.store_type.equals("bazaar")) {


                    String title = customContent.getString("title");
                    String version = customContent.getString("version");

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {
                        if (!title.equals("")) {

                            Extras.getInstance().saveUpgradeText(title);
                            Extras.getInstance().saveUpgradeVersion(version);
                            // The saved type keeps the store suffix, unlike the generic branch,
                            // which saves plain "updgrade_optional".
                            Extras.getInstance().saveUpgradeType("updgrade_optional_bazaar");

                            Extras.getInstance().saveUpgradeFlag(true);
                        }
                    }
                }
                else if (topic.equals("updgrade_optional_myket") & AppController.store_type.equals("myket")) {


                    String title = customContent.getString("title");
                    String version = customContent.getString("version");

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {
                        if (!title.equals("")) {

                            Extras.getInstance().saveUpgradeText(title);
                            Extras.getInstance().saveUpgradeVersion(version);
                            Extras.getInstance().saveUpgradeType("updgrade_optional_myket");

                            Extras.getInstance().saveUpgradeFlag(true);
                        }
                    }
                }
                else if (topic.equals("updgrade_optional_playstore") & AppController.store_type.equals("playstore")) {

                    String title = customContent.getString("title");
                    String version = customContent.getString("version");

                    checkDownloadUrl(customContent);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {
                        if (!title.equals("")) {

                            Extras.getInstance().saveUpgradeText(title);
                            Extras.getInstance().saveUpgradeVersion(version);
                            Extras.getInstance().saveUpgradeType("updgrade_optional_playstore");

                            Extras.getInstance().saveUpgradeFlag(true);
                        }
                    }
                }
                else if (topic.equals("updgrade_optional_gymshow") & AppController.store_type.equals("playstore")) {

                    String title = customContent.getString("title");
                    String version = customContent.getString("version");

                    checkDownloadUrl(customContent);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {
                        if (!title.equals("")) {

                            Extras.getInstance().saveUpgradeText(title);
                            Extras.getInstance().saveUpgradeVersion(version);
                            Extras.getInstance().saveUpgradeType("updgrade_optional");

                            Extras.getInstance().saveUpgradeFlag(true);
                        }
                    }
                }
                else if (topic.equals("updgrade_necessary")) {

                    String version = customContent.getString("version");

                    checkDownloadUrl(customContent);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Unlike the optional branches, there is no title condition: a newer version
                    // alone saves the prompt.
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {

                        // The stored text is cleared, so a mandatory prompt never reuses an
                        // earlier optional prompt's text.
                        Extras.getInstance().saveUpgradeText("");
                        Extras.getInstance().saveUpgradeVersion(version);
                        Extras.getInstance().saveUpgradeType("updgrade_necessary");

                        Extras.getInstance().saveUpgradeFlag(true);
                    }
                }
                else if (topic.equals("updgrade_necessary_bazaar") & AppController.store_type.equals("bazaar")) {

                    String version = customContent.getString("version");

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {

                        Extras.getInstance().saveUpgradeText("");
                        Extras.getInstance().saveUpgradeVersion(version);
                        Extras.getInstance().saveUpgradeType("updgrade_necessary_bazaar");
                        Extras.getInstance().saveUpgradeFlag(true);
                    }
                }
                else if (topic.equals("updgrade_necessary_myket") & AppController.store_type.equals("myket")) {

                    String version = customContent.getString("version");

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {

                        Extras.getInstance().saveUpgradeText("");
                        Extras.getInstance().saveUpgradeVersion(version);
                        Extras.getInstance().saveUpgradeType("updgrade_necessary_myket");

                        Extras.getInstance().saveUpgradeFlag(true);
                    }
                }

                else if (topic.equals("updgrade_necessary_playstore") & AppController.store_type.equals("playstore")) {

                    String version = customContent.getString("version");

                    checkDownloadUrl(customContent);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {

                        Extras.getInstance().saveUpgradeText("");
                        Extras.getInstance().saveUpgradeVersion(version);
                        Extras.getInstance().saveUpgradeType("updgrade_necessary_playstore");
                        Extras.getInstance().saveUpgradeFlag(true);
                    }
                }
                else if (topic.equals("updgrade_necessary_gymshow") & AppController.store_type.equals("playstore")) {


                    String version = customContent.getString("version");

                    checkDownloadUrl(customContent);

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if ((currentVersion != 0) && (version != null) && (Integer.parseInt(version) > currentVersion)) {

                        Extras.getInstance().saveUpgradeText("");
                        Extras.getInstance().saveUpgradeVersion(version);
                        Extras.getInstance().saveUpgradeType("updgrade_necessary");


                        Extras.getInstance().saveUpgradeFlag(true);
                    }
                }
                else if (topic.equals("updgrade_cancel")) {

                    try {
                        PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        currentVersion = pInfo.versionCode;
                        Timber.tag("app_version").i(currentVersion + "");
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The state is reset only when the installed version could be read.
                    if ((currentVersion != 0)) {

                        Extras.getInstance().saveUpgradeText("");
                        // The installed version is stored as text, so versionCode 55 becomes "55".
                        // The flag is then cleared, and any later version comparison starts from
                        // the running build.
                        Extras.getInstance().saveUpgradeVersion(currentVersion + "");
                        Extras.getInstance().saveUpgradeType("updgrade_cancel");

                        Extras.getInstance().saveUpgradeFlag(false);
                    }
                }
                else if (topic.equals("updgrade_fields")) {

                    // "fields" holds a JSON array encoded as a string, and "number" holds the
                    // expected element count as a string.
                    String fields = customContent.getString("fields");
                    String number = customContent.getString("number");

                    // Rebuilds fieldDataList. A malformed array leaves it empty or holding only
                    // the elements before the first bad one.
                    parseFieldItemsJson(fields);

                    // For example, with number "5", five parsed items are written, while four
                    // items are not. Because of the && short-circuit, an empty list is never
                    // written and number is not parsed at all in that case, so "0" with an empty
                    // array writes nothing.
                    if (!fieldDataList.isEmpty() && fieldDataList.size() == Integer.parseInt(number)) {
                        // The handler is opened immediately before the write and closed right
                        // after it within this branch.
                        databaseHandler = new DatabaseHandler(getApplicationContext());
                        databaseHandler.open();

                        databaseHandler.upgradeFieldList(fieldDataList);

                        if (databaseHandler != null) {
                            databaseHandler.close();
                        }
                    }
                }
                else if (topic.equals("gymshow_news")) {

                    String newsId = customContent.getString("newsId");
                    String type = customContent.getString("type");
                    String title = customContent.getString("title");
                    String body = customContent.getString("body");

                    // Overwrites the global image base address; the image addresses built below
                    // read it back.
                    Constants.SHOW_NEWS_IMAGE_URL = "https://dl.fitapp.example/gym/news/";

                    // The id is stored and the badge is set before the type check, so an unknown
                    // type still counts as new news even though no notification is posted.
                    databaseHandler = new DatabaseHandler(getApplicationContext());
                    databaseHandler.open();
                    // newsId must be numeric. It is parsed here and again below as the
                    // PendingIntent request code.
                    databaseHandler.addToNewNews(Integer.parseInt(newsId));
                    // ShortcutBadger sets the launcher icon badge to the handler's current count
                    // of new news on launchers that support badges.
                    ShortcutBadger.applyCount(MyPushListener.this, databaseHandler.getNewNewsCount());
                    if (databaseHandler != null) {
                        databaseHandler.close();
                    }

                    // Stays null for any type other than "1" or "2", and the null check below then
                    // skips the notification.
                    PendingIntent contentIntent = null;
                    if (type.equals("1")) {
                        // Type "1" opens NewsDetail1Activity. The enterType "2" extra is passed
                        // along with the news id.
                        Intent notificationIntent2 = new Intent(MyPushListener.this, NewsDetail1Activity.class);
                        notificationIntent2.putExtra("newsId", newsId);
                        notificationIntent2.putExtra("enterType", "2");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Extras do not count when PendingIntents are matched, so the news id
                            // is used as the request code. Each news item keeps its own extras.
                            contentIntent = TaskStackBuilder.create(this)
                                    .addNextIntentWithParentStack(notificationIntent2)
                                    .getPendingIntent(Integer.parseInt(newsId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            // FLAG_IMMUTABLE exists only from API 23, so older versions build the
                            // same PendingIntent with FLAG_UPDATE_CURRENT alone.
                            contentIntent = TaskStackBuilder.create(this)
                                    .addNextIntentWithParentStack(notificationIntent2)
                                    .getPendingIntent(Integer.parseInt(newsId), PendingIntent.FLAG_UPDATE_CURRENT);
                        }

                    } else if (type.equals("2")) {
                        // Type "2" uses the same extras and the same id-based request code, but
                        // targets NewsDetail2Activity.
                        Intent notificationIntent2 = new Intent(MyPushListener.this, NewsDetail2Activity.class);
                        notificationIntent2.putExtra("newsId", newsId);
                        notificationIntent2.putExtra("enterType", "2");

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            contentIntent = TaskStackBuilder.create(this)
                                    .addNextIntentWithParentStack(notificationIntent2)
                                    .getPendingIntent(Integer.parseInt(newsId), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        } else {
                            contentIntent = TaskStackBuilder.create(this)
                                    .addNextIntentWithParentStack(notificationIntent2)
                                    .getPendingIntent(Integer.parseInt(newsId), PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                    }
                    // The default notification sound. On Android O and later it is set on the
                    // channel; before O it is set on the notification.
                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (contentIntent != null) {

                        // For newsId "42" the full image is SHOW_NEWS_IMAGE_URL followed by
                        // "42/42.jpg", and the thumbnail ends in "42/42_thumb.jpg".
                        String imgUrl = Constants.SHOW_NEWS_IMAGE_URL + newsId + "/" + newsId + ".jpg";
                        String imgThumb = Constants.SHOW_NEWS_IMAGE_URL + newsId + "/" + newsId + "_thumb.jpg";

                        // The collapsed view uses the small news layout and the expanded view uses
                        // the big layout. Both show the same title and body, and notif_img in each
                        // is filled later by Glide.
                        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.alarm_gymshow_news_layout);
                        remoteViews.setTextViewText(R.id.notif_title, title);
                        remoteViews.setTextViewText(R.id.notif_body, body);

                        RemoteViews bigViewRemoteView = new RemoteViews(getPackageName(), R.layout.alarm_gymshow_news_big_layout);
                        bigViewRemoteView.setTextViewText(R.id.notif_title, title);
                        bigViewRemoteView.setTextViewText(R.id.notif_body, body);

                        // Only this branch colours the title with R.color.orange. The general
                        // topic reuses the same layouts without it.
                        remoteViews.setTextColor(R.id.notif_title, getResources().getColor(R.color.orange));
                        bigViewRemoteView.setTextColor(R.id.notif_title, getResources().getColor(R.color.orange));

                        Timber.tag("imgUrl00").i(imgUrl);

                        // A fresh random id per news item, so several news notifications can be
                        // shown side by side.
                        NOTIFICATION_ID = notificationId();

                        // On Android O and later, sound, priority and vibration come from the
                        // channel, so this builder omits setSound and setPriority.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The notification is built before its channel exists. That is allowed
                            // because it is not posted until the thumbnail listener runs, after
                            // createNotificationChannel.
                            notification = new NotificationCompat.Builder(this, CHANNEL_ID_0)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setCustomBigContentView(bigViewRemoteView)
                                    .setContent(remoteViews)
                                    .build();

                            String chanelTitle = getString(R.string.channel_name1);
                            // IMPORTANCE_HIGH lets the notification make sound and appear as a
                            // heads-up. The channel's name and description both come from
                            // channel_name1.
                            mChannel = new NotificationChannel(CHANNEL_ID_0, chanelTitle, NotificationManager.IMPORTANCE_HIGH);
                            // USAGE_ALARM routes the channel sound through the alarm audio stream
                            // rather than the notification stream.
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();
                            mChannel.setSound(soundUri, audioAttributes);
                            mChannel.setDescription(getString(R.string.channel_name1));
                            mChannel.enableLights(true);
                            // 0xF57C00 is an RGB colour for the LED. The same value, with 1000 ms
                            // on and 2000 ms off, is set on the builder for older versions.
                            mChannel.setLightColor(0xF57C00);
                            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationmanager != null) {
                                notificationmanager.createNotificationChannel(mChannel);
                            }
                        } else {

                            // Before Android O there are no channels, so sound, PRIORITY_MAX and
                            // lights are set on the notification itself.
                            notification = new NotificationCompat.Builder(this)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setSound(soundUri)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setCustomBigContentView(bigViewRemoteView)
                                    .setContent(remoteViews)
                                    .build();
                            notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        }

                        // Glide's NotificationTarget writes the loaded bitmap into notif_img of
                        // the expanded view and re-posts the notification and id it was given
                        // here. The image therefore appears by updating an already shown
                        // notification.
                        NotificationTarget bigNotificationTarget =
                                new NotificationTarget(this, bigViewRemoteView, R.id.notif_img, notification,
                                        NOTIFICATION_ID);
                        // Glide requires requests to start on the main thread, while this callback
                        // runs on a background thread, so the load is posted to the main looper.
                        Handler largeHandler = new Handler(Looper.getMainLooper());
                        largeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // skipMemoryCache and DiskCacheStrategy.NONE fetch the image from
                                // the network every time. There is no listener on this request, so
                                // a failed large image leaves the expanded view without a picture.
                                Glide
                                        .with(getApplicationContext())
                                        .load(imgUrl)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(bigNotificationTarget);

                            }
                        });

                        // Target for the collapsed view's image. Its request below carries the
                        // listener that makes the first post.
                        NotificationTarget notificationTarget =
                                new NotificationTarget(this, remoteViews, R.id.notif_img, notification,
                                        NOTIFICATION_ID);

                        // Another message arriving before the thumbnail loads would overwrite the
                        // shared fields. These finals keep this message's own id, notification and
                        // manager for the listener.
                        final int thumbId = NOTIFICATION_ID;
                        final Notification thumbNotification = notification;
                        final NotificationManager thumbManager = notificationmanager;
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder fills notif_img while loading or after a
                                // failure. The bitmap is transformed by
                                // RoundedCornersTransformation with arguments 10 and 0 before it
                                // reaches the target.
                                Glide
                                        .with(getApplicationContext())
                                        .load(imgThumb)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .placeholder(R.drawable.gymshow_on)
                                        .transform(new RoundedCornersTransformation(getApplicationContext(), 10, 0))
                                        .listener(new RequestListener<String, Bitmap>() {

                                            // This listener posts the notification whether the
                                            // thumbnail loads or fails. A failed download
                                            // therefore still shows the notification, with the
                                            // gymshow_on placeholder. It uses the id, notification
                                            // and manager captured when the load was posted.
                                            @Override
                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                if (thumbManager!=null){
                                                    thumbManager.notify(thumbId, thumbNotification);
                                                }
                                                // Returning false lets Glide still pass the failure
                                                // on to notificationTarget instead of treating it as
                                                // handled.
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                                // A fresh manager is fetched here rather than using
                                                // thumbManager; both return the same system service.
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                                if (notificationManager != null) {
                                                    notificationManager.notify(thumbId, thumbNotification);
                                                }
                                                return false;
                                            }
                                        })
                                        .into(notificationTarget);

                            }
                        });

                    }
                }
                else if (topic.equals("gymshow_general")) {

                    // Keys img, title, body, clickId and extra are all required; vibrate and sound
                    // are optional.
                    String imgName = customContent.getString("img");
                    String title = customContent.getString("title");
                    String body = customContent.getString("body");
                    String clickId = customContent.getString("clickId");
                    String extraData = customContent.getString("extra");
                    // Defaults to "0", meaning no vibration pattern, when the message has no
                    // vibrate key.
                    String vibrateType = "0";

                    // Overwrites the global base address for general images, which the addresses
                    // below read.
                    Constants.SHOW_GENERAL_IMAGE_URL = "https://dl.fitapp.example/gym/notif/";

                    try {
                        vibrateType = customContent.getString("vibrate");
                    } catch (JSONException e) {
                    }

                    try {
                        customContent.getString("sound");
                    } catch (JSONException e) {
                    }

                    PendingIntent pendingIntent = null;
                    IntentManager intentManager = new IntentManager(this);
                    // IntentManager turns clickId and extra into an Intent. When it returns null,
                    // the notification falls back to opening CoachActivity.
                    Intent intent = intentManager.setIntentNotif(clickId, extraData);
                    if (intent != null) {
                        // Request code 0 with FLAG_UPDATE_CURRENT: an existing PendingIntent for
                        // an equal intent has its extras replaced by these. No FLAG_IMMUTABLE is
                        // added on any version in this branch.
                        pendingIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(intent)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        Intent notificationIntent = new Intent(MyPushListener.this, CoachActivity.class);
                        pendingIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    if (pendingIntent != null) {

                        // For img "promo" the full image is SHOW_GENERAL_IMAGE_URL plus
                        // "promo.jpg" and the thumbnail is SHOW_GENERAL_IMAGE_URL plus
                        // "promo_thumb.jpg".
                        String imgUrl = Constants.SHOW_GENERAL_IMAGE_URL + imgName + ".jpg";
                        String imgThumb = Constants.SHOW_GENERAL_IMAGE_URL + imgName + "_thumb.jpg";

                        // Reuses the news layouts for both views. Unlike the news branch, the
                        // title keeps the layout's own colour.
                        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.alarm_gymshow_news_layout);
                        remoteViews.setTextViewText(R.id.notif_title, title);
                        remoteViews.setTextViewText(R.id.notif_body, body);

                        RemoteViews bigViewRemoteView = new RemoteViews(getPackageName(), R.layout.alarm_gymshow_news_big_layout);
                        bigViewRemoteView.setTextViewText(R.id.notif_title, title);
                        bigViewRemoteView.setTextViewText(R.id.notif_body, body);

                        // A random id per message, so general notifications stack.
                        NOTIFICATION_ID = notificationId();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID_1)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(pendingIntent)
                                    .setCustomBigContentView(bigViewRemoteView)
                                    .setContent(remoteViews);

                            // The pattern means wait 0 ms, vibrate 1000 ms, pause 500 ms, then
                            // vibrate 1000 ms. It is applied only when vibrate is exactly "1".
                            if (vibrateType.equals("1")) {
                                notificationBuilder.setVibrate(new long[]{0L, 1000, 500, 1000});
                            }

                            notification = notificationBuilder.build();

                            String chanelTitle = getString(R.string.channel_name1);
                            // On Android O and later, vibration follows the channel rather than
                            // the builder. Because a channel keeps its first settings, the vibrate
                            // flag of the message that first creates CHANNEL_ID_1 decides
                            // vibration for later ones.
                            mChannel = new NotificationChannel(CHANNEL_ID_1, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();

                            mChannel.setSound(soundUri, audioAttributes);
                            mChannel.setDescription(getString(R.string.channel_name1));
                            mChannel.enableLights(true);
                            mChannel.setLightColor(0xF57C00);
                            if (vibrateType.equals("1")) {
                                mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                                mChannel.enableVibration(true);
                            }

                            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationmanager != null) {
                                notificationmanager.createNotificationChannel(mChannel);
                            }
                        } else {
                            // The pre-O builder carries sound, maximum priority and the optional
                            // vibration directly.
                            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setSound(soundUri)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(pendingIntent)
                                    .setCustomBigContentView(bigViewRemoteView)
                                    .setContent(remoteViews);

                            if (vibrateType.equals("1")) {
                                notificationBuilder.setVibrate(new long[]{0L, 1000, 500, 1000});
                            }

                            notification = notificationBuilder.build();

                            notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        }

                        // Writes the large image into the expanded view and re-posts the
                        // notification under the id captured here at construction.
                        NotificationTarget bigNotificationTarget =
                                new NotificationTarget(this, bigViewRemoteView, R.id.notif_img, notification,
                                        NOTIFICATION_ID);



                        // The request is posted to the main looper because Glide must start
                        // requests on the main thread. The image is fetched without any caching.
                        Handler largeHandler = new Handler(Looper.getMainLooper());
                        largeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide
                                        .with(getApplicationContext())
                                        .load(imgUrl)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(bigNotificationTarget);

                            }
                        });

                        // Target for the collapsed thumbnail; its request is the one whose
                        // listener posts the notification.
                        NotificationTarget notificationTarget =
                                new NotificationTarget(this, remoteViews, R.id.notif_img, notification,
                                        NOTIFICATION_ID);

                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Same request options as the news thumbnail: gymshow_on
                                // placeholder, no caching and rounded-corner transformation.
                                Glide
                                        .with(getApplicationContext())
                                        .load(imgThumb)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .placeholder(R.drawable.gymshow_on)
                                        .transform(new RoundedCornersTransformation(getApplicationContext(), 10, 0))
                                        .listener(new RequestListener<String, Bitmap>() {

                                            // Unlike the news branch, both callbacks read the
                                            // NOTIFICATION_ID, notification and
                                            // notificationmanager fields when they run, not values
                                            // captured when the load was posted. The notification
                                            // is posted on failure as well as on success.
                                            @Override
                                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                                if (notificationmanager!=null){
                                                    notificationmanager.notify(NOTIFICATION_ID, notification);
                                                }
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                                // Returning false after posting lets
                                                // notificationTarget then insert the thumbnail and
                                                // re-post under the id it was built with.
                                                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                                if (notificationManager != null) {
                                                    notificationManager.notify(NOTIFICATION_ID, notification);
                                                }


                                                return false;
                                            }
                                        })
                                        .into(notificationTarget);

                            }
                        });

                    }

                }
                else if (topic.equals("gym_news")) {

                    String newsId = customContent.getString("newsId");
                    String gymId = customContent.getString("gymId");
                    String gymName = customContent.getString("gymName");
                    String title = customContent.getString("title");
                    // Acts as a flag: only the exact value "1" selects the image path.
                    String smallImg = customContent.getString("image");

                    // Opens GymNewsDetailActivity with the news id, gym id and enterType "2".
                    Intent notificationIntent2 = new Intent(MyPushListener.this, GymNewsDetailActivity.class);
                    notificationIntent2.putExtra("newsId", newsId);
                    notificationIntent2.putExtra("enterType", "2");
                    notificationIntent2.putExtra("gymId", gymId);

                    PendingIntent contentIntent = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Request code 0 with FLAG_UPDATE_CURRENT, so a PendingIntent already held
                        // for an equal GymNewsDetailActivity intent has its extras replaced by
                        // this message's extras.
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // The id is drawn before the image choice, so both paths post under the same
                    // random id.
                    NOTIFICATION_ID = notificationId();

                    if (smallImg.equals("1")) {

                        // Built from SHOW_GYM_NEWS_IMAGE_URL_1 followed by the token field, then
                        // "&newsId=" and "&fileName=", both followed by the news id, so the
                        // request carries the auth token as a query value.
                        String imgUrl = Constants.SHOW_GYM_NEWS_IMAGE_URL_1 + token + "&newsId=" + newsId + "&fileName=" + newsId;

                        // the image URL carries the auth token, so only the news id is logged
                        Timber.tag("imgUrl00").i(newsId);

                        // Filled with the gym name and title. The NotificationTarget below writes
                        // the downloaded bitmap into its notif_img view.
                        RemoteViews bigViewRemoteView = new RemoteViews(getPackageName(), R.layout.alarm_gym_news_big_layout);
                        bigViewRemoteView.setTextViewText(R.id.notif_title, gymName);
                        bigViewRemoteView.setTextViewText(R.id.notif_body, title);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Built with the standard title, text and BigTextStyle rather than
                            // custom RemoteViews. The full title is shown when the notification is
                            // expanded.
                            notification = new NotificationCompat.Builder(this, CHANNEL_ID_2)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setContentTitle(gymName)
                                    .setContentText(title)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                    .build();

                            // Channels 2 and 3 share the channel_name2 display name but are
                            // separate ids with separate settings.
                            String chanelTitle = getString(R.string.channel_name2);
                            mChannel = new NotificationChannel(CHANNEL_ID_2, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();

                            mChannel.setSound(soundUri, audioAttributes);
                            mChannel.setDescription(getString(R.string.channel_name2));
                            mChannel.enableLights(true);
                            mChannel.setLightColor(0xF57C00);

                            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationmanager != null) {
                                notificationmanager.createNotificationChannel(mChannel);
                            }
                        } else {

                            notification = new NotificationCompat.Builder(this)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setSound(soundUri)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setContentTitle(gymName)
                                    .setContentText(title)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                    .build();
                            notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        }

                        // The target re-posts the notification and id given here once the bitmap
                        // arrives. The posting below does not wait for it.
                        NotificationTarget bigNotificationTarget =
                                new NotificationTarget(this, bigViewRemoteView, R.id.notif_img, notification,
                                        NOTIFICATION_ID);
                        Handler largeHandler = new Handler(Looper.getMainLooper());
                        largeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide
                                        .with(getApplicationContext())
                                        .load(imgUrl)
                                        .asBitmap()
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(bigNotificationTarget);

                            }
                        });

                        // The notification is posted at once, before the image request posted to
                        // the main looper can finish.
                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }
                    } else {

                        // Logs the image flag value that sent the message down the text-only path.
                        Timber.tag("imgUrl001").i(smallImg);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            notification = new NotificationCompat.Builder(this, CHANNEL_ID_3)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setContentTitle(gymName)
                                    .setContentText(title)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                    .build();

                            String chanelTitle = getString(R.string.channel_name2);
                            mChannel = new NotificationChannel(CHANNEL_ID_3, chanelTitle, NotificationManager.IMPORTANCE_HIGH);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_ALARM)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build();
                            mChannel.setSound(soundUri, audioAttributes);
                            mChannel.setDescription(getString(R.string.channel_name2));
                            mChannel.enableLights(true);
                            mChannel.setLightColor(0xF57C00);
                            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationmanager != null) {
                                notificationmanager.createNotificationChannel(mChannel);
                            }
                        } else {

                            notification = new NotificationCompat.Builder(this)
                                    .setLargeIcon(largeIcon)
                                    .setSmallIcon(R.drawable.gymshow_on)
                                    .setSound(soundUri)
                                    .setPriority(Notification.PRIORITY_MAX)
                                    .setAutoCancel(true)
                                    .setLights(0xF57C00, 1000, 2000)
                                    .setContentIntent(contentIntent)
                                    .setContentTitle(gymName)
                                    .setContentText(title)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                    .build();
                            notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                        }

                        // The text-only path posts through the shared manager field that was
                        // assigned just above.
                        if (notificationmanager != null) {
                            notificationmanager.notify(NOTIFICATION_ID, notification);
                        }
                    }
                }
                else if (topic.equals("gym_status")) {

                    // status is required by getString, so a message without it throws and posts
                    // nothing.
                    String status = customContent.getString("status");
                    String title = customContent.getString("title");
                    String body = customContent.getString("body");

                    Intent notificationIntent2 = new Intent(MyPushListener.this, Gym_ManagementActivity.class);
                    notificationIntent2.putExtra("enterType", "2");

                    PendingIntent contentIntent = null;

                    // Request code 0: the intent carries only the constant enterType extra, so
                    // replacing extras with FLAG_UPDATE_CURRENT changes nothing between messages.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_4)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        // Shares the channel_name1 display name with the news and general
                        // channels, though CHANNEL_ID_4 has its own settings, including vibration.
                        String chanelTitle = getString(R.string.channel_name1);
                        mChannel = new NotificationChannel(CHANNEL_ID_4, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name1));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);
                        mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                        mChannel.enableVibration(true);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null){
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("coach_status")) {

                    // Required by getString like the other keys; a message missing any one of them
                    // posts nothing.
                    String status = customContent.getString("status");
                    String title = customContent.getString("title");
                    String body = customContent.getString("body");

                    Intent notificationIntent2 = new Intent(MyPushListener.this, Coach_ProfileActivity.class);
                    notificationIntent2.putExtra("exitType", "2");

                    PendingIntent contentIntent = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_5)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        // The channel is named and described with channel_name4.
                        String chanelTitle = getString(R.string.channel_name4);
                        mChannel = new NotificationChannel(CHANNEL_ID_5, chanelTitle, NotificationManager.IMPORTANCE_HIGH);
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();
                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name4));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);
                        mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                        mChannel.enableVibration(true);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();
                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null){
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("gym_prize")) {

                    String prizeValue = customContent.getString("gift");
                    // For gift "50" the text is gift_account_txt1 + " 50 " + gift_account_txt2,
                    // and the title comes from gift_account.
                    String title = getString(R.string.gift_account_txt1) + " " + prizeValue + " " + getString(R.string.gift_account_txt2);

                    // Opens GymNewsActivity with no extras.
                    Intent notificationIntent2 = new Intent(MyPushListener.this, GymNewsActivity.class);

                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_6)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle((getString(R.string.gift_account)))
                                .setContentText(title)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                .build();


                        String chanelTitle = getString(R.string.channel_name1);
                        mChannel = new NotificationChannel(CHANNEL_ID_6, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name1));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);
                        mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                        mChannel.enableVibration(true);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle((getString(R.string.gift_account)))
                                .setContentText(title)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null) {
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("gymshow_support")) {

                    String body = customContent.getString("body");

                    // Opens SupportActivity with exitType "2".
                    Intent notificationIntent2 = new Intent(MyPushListener.this, SupportActivity.class);
                    notificationIntent2.putExtra("exitType", "2");

                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_7)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle((getString(R.string.gymshow_support)))
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();


                        String chanelTitle = getString(R.string.channel_name5);
                        mChannel = new NotificationChannel(CHANNEL_ID_7, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name5));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);
                        mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                        mChannel.enableVibration(true);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle((getString(R.string.gymshow_support)))
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null){
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("gymshow_prog_ticket")) {

                    String requestId = customContent.getString("requestId");
                    String title = customContent.getString("title");
                    String body = customContent.getString("body");


                    // ticketType "2", the request id, the title and direct "1" are all passed to
                    // the ticket screen.
                    Intent notificationIntent2 = new Intent(MyPushListener.this, TicketActivity.class);
                    notificationIntent2.putExtra("ticketType", "2");
                    notificationIntent2.putExtra("requestId", requestId);
                    notificationIntent2.putExtra("title", title);
                    notificationIntent2.putExtra("direct", "1");

                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    // A fixed id, so each new ticket notification replaces the previous one
                    // instead of stacking. notificationId() starts at 1,000,000, so no other topic
                    // can reuse 1000.
                    NOTIFICATION_ID = 1000;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // This channel sets no vibration pattern, unlike the request channel that
                        // follows.
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_8)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();


                        String chanelTitle = getString(R.string.channel_name6);
                        mChannel = new NotificationChannel(CHANNEL_ID_8, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name6));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null){
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("gymshow_prog_request")) {

                    String title = customContent.getString("title");
                    String body = customContent.getString("body");

                    Intent notificationIntent2 = new Intent(MyPushListener.this, Program_RequestActivity.class);
                    notificationIntent2.putExtra("direct", "1");

                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    // Random id, so program request notifications stack, unlike tickets.
                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_9)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();


                        String chanelTitle = getString(R.string.channel_name7);
                        mChannel = new NotificationChannel(CHANNEL_ID_9, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name7));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);
                        mChannel.setVibrationPattern(new long[]{0L, 1000, 500, 1000});
                        mChannel.enableVibration(true);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setVibrate(new long[]{0L, 1000, 500, 1000})
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null) {
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }
                else if (topic.equals("gymshow_prog_report")) {

                    String title = customContent.getString("title");
                    String body = customContent.getString("body");
                    String athleteId = customContent.getString("athleteId");
                    String athleteName = customContent.getString("athleteName");


                    Intent notificationIntent2 = new Intent(MyPushListener.this, AthleteReportActivity.class);
                    // The sent athleteId is passed under the key "athleteUserId", together with
                    // the name and enterType "2".
                    notificationIntent2.putExtra("athleteUserId", athleteId);
                    notificationIntent2.putExtra("athleteName", athleteName);
                    notificationIntent2.putExtra("enterType", "2");

                    PendingIntent contentIntent = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    } else {
                        contentIntent = TaskStackBuilder.create(this)
                                .addNextIntentWithParentStack(notificationIntent2)
                                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    }

                    Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                    NOTIFICATION_ID = notificationId();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // No vibration is set for reports, on either the builder or channel 10.
                        notification = new NotificationCompat.Builder(this, CHANNEL_ID_10)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();


                        String chanelTitle = getString(R.string.channel_name8);
                        mChannel = new NotificationChannel(CHANNEL_ID_10, chanelTitle, NotificationManager.IMPORTANCE_HIGH);

                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                        mChannel.setSound(soundUri, audioAttributes);
                        mChannel.setDescription(getString(R.string.channel_name8));
                        mChannel.enableLights(true);
                        mChannel.setLightColor(0xF57C00);

                        notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationmanager != null){
                            notificationmanager.createNotificationChannel(mChannel);
                        }
                    } else {

                        notification = new NotificationCompat.Builder(this)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(R.drawable.gymshow_on)
                                .setSound(soundUri)
                                .setPriority(Notification.PRIORITY_MAX)
                                .setAutoCancel(true)
                                .setLights(0xF57C00, 1000, 2000)
                                .setContentIntent(contentIntent)
                                .setContentTitle(title)
                                .setContentText(body)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                                .build();

                        notificationmanager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                    }

                    if (notificationmanager!=null) {
                        notificationmanager.notify(NOTIFICATION_ID, notification);
                    }
                }


            } catch (JSONException e) {
                // Only JSONException is caught here. A NumberFormatException from parseInt escapes
                // to onMessageReceived, which returns without logging.
                Log.e("TAG", "Exception in parsing json", e);
            }
        }
    }

    /**
     * Only delegates to the superclass; failed upstream sends are not handled.
     */
    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }


    /**
     * Rebuilds fieldDataList from a JSON array string. The list is replaced before parsing, so an
     * earlier message's fields never leak into this result. Parsing stops at the first error and
     * keeps the items before it. For example, with three elements where the second lacks
     * fieldOrder, the list holds one item, and the caller's count check against "3" then rejects
     * it.
     */
    public void parseFieldItemsJson(String jsonResponse) {
        fieldDataList = new ArrayList<>();
        try {
            // The top level must be an array. A JSON object or other text throws here and leaves
            // the list empty.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            Timber.tag("pname").i(jsonArray.toString());

            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // getString converts numeric values to text, so a numeric fieldId such as 7
                // becomes "7".
                String fieldName = jsonObject.getString("fieldName");
                String fieldId = jsonObject.getString("fieldId");
                String fieldOrder = jsonObject.getString("fieldOrder");

                // Arguments are passed in the order name, id, order.
                FieldData fieldData = new FieldData(fieldName, fieldId, fieldOrder);
                fieldDataList.add(fieldData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current push token to the coach endpoint as a POST on the app's shared Volley
     * queue. The response is handled asynchronously on the listeners below, and the token is saved
     * to Extras only after a state of "1".
     */
    public void registerPushId() {

        // Runs after the request completes. Any state other than "1" leaves the previously saved
        // push id unchanged.
        Response.Listener<String> reponseListener = new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Timber.tag("tagconvertstr20").i("[" + response + "]");
                try {
                    // A body that is not a JSON object, or that lacks "state", throws
                    // JSONException. It is printed and nothing is saved.
                    JSONObject jsonObject = new JSONObject(response);
                    String state = jsonObject.getString("state");
                    if (state.equals("1")) {
                        Extras.getInstance().savePushId(pusheId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server failures only produce a message through VolleyErrorHelper;
                // the push id is not saved and nothing is retried here.
                String message = VolleyErrorHelper.getMessage(error, getApplicationContext());
            }
        };

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.COACH_URL, reponseListener, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramas = new HashMap<String, String>();
                paramas.put("funcName", "register_push_id");
                // The auth token is read fresh from Extras here, unlike the token field, which was
                // captured when the instance was constructed.
                paramas.put("authtoken", Extras.getInstance().getTokenId());
                paramas.put("pushId", pusheId);

                return paramas;
            }
        };


        // The first attempt times out after 10,000 ms. Volley's default of one retry with backoff
        // multiplier 1 gives the retry a timeout of 10,000 + 10,000 * 1 = 20,000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // AppController's shared queue sends the request. Both listeners run later on the main
        // thread, after this method has returned.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
