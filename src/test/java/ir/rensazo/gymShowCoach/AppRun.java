package ir.rensazo.gymShowCoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import ir.rensazo.gymShowCoach.Classes.DatabaseHandler;
import ir.rensazo.gymShowCoach.Classes.ImageTypeSelection;

import ir.rensazo.gymShowCoach.Utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.Function;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.GymShowServer;
import stubserver.State;

/**
 * Runs the app as its host does, against the server stand-in: one server for the whole run, on a
 * free port, started from the sample seed; the app's Constants are pointed at it.
 */
public final class AppRun {

    public static GymShowServer server;
    public static State state;
    /** The app's request queue in the test that ran last. */
    private static com.android.volley.RequestQueue lastQueue;

    private AppRun() {
    }

    /** Starts the server once, and (each sandbox has its own Constants) points the app at it. */
    public static synchronized void start() throws Exception {
        // Animations end at once, as with the device's animator duration scale at 0: the wait
        // dialogs flash their text 100000 times, which a test would otherwise step through.
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // An answer still on its way to the last test's app must not reach this test's screens.
        com.android.volley.RequestQueue queue = AppController.getInstance().getRequestQueue();
        if (lastQueue != null && lastQueue != queue) {
            lastQueue.cancelAll(request -> true);
        }
        lastQueue = queue;
        if (server == null) {
            state = GymShowServer.seed(Paths.get("stubs/server/seed.json"));
            server = new GymShowServer(state);
            System.setProperty("gymshow.server", server.start(0));
            System.setProperty("gymshow.apk", System.getProperty("gymshow.server") + "/apk/gymshow_coach.apk");
        }
        String base = System.getProperty("gymshow.server");
        String old = Constants.SERVER;
        for (Field field : Constants.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                if (value != null && value.startsWith(old)) {
                    field.set(null, base + value.substring(old.length()));
                }
            }
        }
    }

    /** A new account, signed in on this device, with the server started. */
    public static State.User signedIn() throws Exception {
        start();
        State.User user = state.addUserForTest("0930" + System.nanoTime() % 10_000_000, "pass1");
        ir.rensazo.gymShowCoach.Utils.Extras.getInstance().saveTokenId(user.token);
        return user;
    }

    /** Lets the main looper run, with the server's answers arriving, until done holds (10 s at most). */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the screen that activity started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that activity started last, without opening it. */
    public static String nextName(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    /** Lays a list out on a 600-pixel-wide screen, so that its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 600, list.getMeasuredHeight());
        return list;
    }

    /** Lays a list out 800 pixels high and scrolls it to its end, as a swipe asks a paged list for its next page. */
    public static void toTheEnd(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        list.scrollBy(0, 100_000);
    }

    /** Lets a "session ended" answer reach a screen the system has destroyed: the token is cleared, and the screen opens
     * no other. */
    public static void onlyTheTokenIsCleared(Activity gone) {
        until(() -> ir.rensazo.gymShowCoach.Utils.Extras.getInstance().getTokenId().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent opened = shadowOf(gone).getNextStartedActivity();
        if (opened != null) {
            throw new AssertionError("the screen that was left opened " + opened.getComponent());
        }
    }

    /** Taps a list row as a finger would, for the lists that listen to touches rather than clicks. */
    public static void tap(RecyclerView list, int position) {
        View row = laidOut(list).getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks a new picture from the gallery for the slot that opener opens, and crops it. */
    public static void pickPicture(Activity host, View opener) throws Exception {
        File picture = new File(host.getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        opener.performClick();
        tap(ImageTypeSelection.recyclerView, 1);
        ShadowActivity shadow = shadowOf(host);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        ViewGroup content = cropper.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        shadow.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Picks a row of the pop-up list shown last (a menu, a spinner), by its text, as a tap would. */
    @SuppressWarnings("unchecked")
    public static void choose(String title) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = (List<View>) views.get(windows);
        ListView rows = find(roots.get(roots.size() - 1));
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (String.valueOf(rows.getAdapter().getItem(i)).equals(title)) {
                rows.performItemClick(null, i, i);
            }
        }
    }

    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a spinner's list once its dialog is laid out, as a tap would. */
    public static void open(MaterialSpinner spinner) {
        AppRun.until(spinner::isLaidOut);
        spinner.expand();
    }

    /** Reads (or writes) the app's local database as the app opens it. */
    public static <T> T fromDatabase(Function<DatabaseHandler, T> read) {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        db.open();
        T value = read.apply(db);
        db.close();
        return value;
    }
}
