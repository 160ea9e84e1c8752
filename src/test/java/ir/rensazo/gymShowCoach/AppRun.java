package ir.rensazo.gymShowCoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import ir.rensazo.gymShowCoach.Utils.Constants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubserver.GymShowServer;
import stubserver.State;

/**
 * Runs the app as its host does, against the server stand-in: one server for the whole run, on a
 * free port, started from the sample seed; the app's Constants are pointed at it.
 */
public final class AppRun {

    public static GymShowServer server;
    public static State state;

    private AppRun() {
    }

    /** Starts the server once, and (each sandbox has its own Constants) points the app at it. */
    public static synchronized void start() throws Exception {
        if (server == null) {
            state = GymShowServer.seed(Paths.get("stubs/server/seed.json"));
            server = new GymShowServer(state);
            System.setProperty("gymshow.server", server.start(0));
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
}
