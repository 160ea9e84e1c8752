package ir.rensazo.gymShowCoach.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.rensazo.gymShowCoach.AppRun;
import ir.rensazo.gymShowCoach.Classes.IntentManager;
import ir.rensazo.gymShowCoach.R;
import ir.rensazo.gymShowCoach.Utils.Extras;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's news, opened as a notification opens it: the list, newest first, and an image news. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void theNewsListOpensAnImageNewsAndCountsItsView() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0920" + System.nanoTime() % 10_000_000, "pass1").token);
        Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("16", "userType=2");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        RecyclerView list = news.findViewById(R.id.news_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        String views = AppRun.state.news.get(0).get("view");
        list.getChildAt(1).findViewById(R.id.news_layout).performClick();
        NewsDetail1Activity detail = AppRun.next(news);
        TextView title = detail.findViewById(R.id.news_title);
        AppRun.until(() -> title.getText().length() > 0);
        assertEquals("Ten minutes of warm-up", title.getText().toString());
        assertEquals(Integer.parseInt(views) + 1, Integer.parseInt(AppRun.state.news.get(0).get("view")));
    }

    @Test
    public void aPushedPageOpensInTheAppsBrowserFromTheServer() throws Exception {
        AppRun.start();
        String link = System.getProperty("gymshow.server") + "/page/rules";
        Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("27", "link=" + link + ",enterType=2");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(AppRun.state.texts.get("rules")));
        }
    }
}
