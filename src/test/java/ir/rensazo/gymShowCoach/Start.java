/*
 * Starts AppRun, finds the launcher activity by asking the package manager which activity answers
 * the MAIN/LAUNCHER intent, and builds it through Robolectric. For up to ten screens it advances
 * the main looper, records the screen, and then builds whichever activity the current one started,
 * from that same intent. The walk ends when a screen starts nothing. Recording walks the visible
 * view tree for non-empty texts and draws the decor view into a PNG.
 */
package ir.rensazo.gymShowCoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start, as its host runs it (README: mvn -q test -Dtest=Start): the server
 * stand-in, then the manifest's launcher activity; each screen it opens is followed, its visible
 * texts printed and a screenshot saved as target/screens/NN-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        AppRun.start();
        System.out.println("[start] server stand-in at " + System.getProperty("gymshow.server"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("ir.rensazo.gymShowCoach");
        // get(0) takes the first match, so the manifest must declare at least one launcher
        // activity.
        String launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0).get(0).activityInfo.name;
        Activity screen = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class)).setup().get();
        // n caps the walk at ten screens, so two activities that keep starting each other cannot
        // loop forever.
        for (int n = 1; screen != null && n <= 10; n++) {
            // Five seconds of the screen's time, with real time between steps for the pictures
            // that Glide decodes on its own threads.
            for (int step = 0; step < 50; step++) {
                // idleFor moves the looper's clock forward and runs what fell due, so delayed
                // posts such as timers fire without real waiting; the 10 ms sleep is the only real
                // time spent.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            show(n, screen);
            // getNextStartedActivity removes and returns one started intent, so if a screen
            // started several, only the first is followed.
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        String name = screen.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("[start] screen " + n + ": " + name + " | " + texts);
        View root = screen.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing when the decor view reports zero width
        // or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Two-digit numbering makes the files sort in the order the screens were visited.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Returning here skips a hidden view together with all its children, so texts inside an
        // invisible parent are not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
