/*
 * Inflates every XML file found in src/main/res/layout under the app theme. It finds each file's
 * id by reading the same-named R.layout field through reflection, and collects any
 * RuntimeException per layout, so one broken layout does not hide the others.
 */
package ir.rensazo.gymShowCoach;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout of the app inflates under the app's theme. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failures = new ArrayList<>();
        // The path is relative, so the test must run from the module folder; otherwise listFiles
        // returns null.
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File file : layouts) {
            String name = file.getName().replace(".xml", "");
            try {
                // A file with no matching R field makes getField throw NoSuchFieldException. That
                // exception is checked, not a RuntimeException, so it is not collected and fails
                // the test at once.
                int id = R.layout.class.getField(name).getInt(null);
                // Passing false leaves the view unattached; the FrameLayout only supplies layout
                // parameters for the layout's root.
                inflater.inflate(id, new FrameLayout(context), false);
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        // Comparing against the empty string puts every failure into the single assertion message.
        assertEquals("", String.join("\n", failures));
    }
}
