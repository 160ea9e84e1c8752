/*
 * Robolectric tests that open the app's news screens through intents built by
 * IntentManager.setIntentNotif, the way a notification opens them. Kind "16" with a userType opens
 * NewsActivity, and kind "27" with a link opens WebViewActivity. Each test adds a user or token,
 * drives the screen, and checks both the views and what AppRun.state records. Rows the tests add
 * to the shared news list are removed again in a finally block.
 */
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app's news, opened as a notification opens it: the list, newest first, and an image news. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void theNewsListOpensAnImageNewsAndCountsItsView() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0920" + System.nanoTime() % 10_000_000, "pass1").token);
        // The notification kind "16" and the extras string "userType=2" make the intent that opens
        // the news list.
        Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("16", "userType=2");
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        RecyclerView list = news.findViewById(R.id.news_recycler);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        // A 4000-tall layout gives both rows a view to click.
        list.layout(0, 0, 1000, 4000);
        // The list shows newest first, so its second row is the first stored news; opening it must
        // raise that news's view count by one, from n to n + 1.
        String views = AppRun.state.news.get(0).get("view");
        list.getChildAt(1).findViewById(R.id.news_layout).performClick();
        NewsDetail1Activity detail = AppRun.next(news);
        TextView title = detail.findViewById(R.id.news_title);
        AppRun.until(() -> title.getText().length() > 0);
        assertEquals("Ten minutes of warm-up", title.getText().toString());
        assertEquals(Integer.parseInt(views) + 1, Integer.parseInt(AppRun.state.news.get(0).get("view")));
    }

    /** More news than two pages: scrolling to the end adds each next page below the last, for a coach and for a gym. */
    @Test
    public void scrollingToTheEndLoadsEachNextPageOfNews() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId(AppRun.state.addUserForTest("0920" + System.nanoTime() % 10_000_000, "pass1").token);
        List<Map<String, String>> added = new ArrayList<>();
        // Twenty-three copies plus the two seeded news make 25, which load as pages of 10, 20 and
        // then 25 rows.
        for (int i = 0; i < 23; i++) {
            Map<String, String> row = new HashMap<>(AppRun.state.news.get(1));
            row.put("id", String.valueOf(100 + i));
            row.put("title", "News " + i);
            added.add(row);
        }
        synchronized (AppRun.state) {
            AppRun.state.news.addAll(added);
        }
        try {
            // The same paging is checked for userType "2" and then "1".
            for (String userType : new String[]{"2", "1"}) {
                Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("16", "userType=" + userType);
                NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
                RecyclerView list = news.findViewById(R.id.news_recycler);
                AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
                // What the list is told of, less what it is told was taken away.
                int[] told = {0};
                // The observer is added only after the first page, so it counts only the pages
                // added by scrolling; a row added and later taken away counts zero.
                list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onItemRangeInserted(int start, int count) {
                        told[0] += count;
                    }

                    @Override
                    public void onItemRangeRemoved(int start, int count) {
                        told[0] -= count;
                    }
                });
                for (int shown : new int[]{20, 25}) {
                    AppRun.toTheEnd(list);
                    AppRun.until(() -> list.getAdapter().getItemCount() == shown);
                }
                // The two later pages add 25 - 10 = 15 rows, with nothing else left over.
                assertEquals(15, told[0]);
                // Back is pressed before the next user type opens its own screen.
                news.onBackPressed();
            }
        } finally {
            synchronized (AppRun.state) {
                AppRun.state.news.removeAll(added);
            }
        }
    }

    /** A session that has ended is told after the system has destroyed the news that the user left: the token is cleared, and no screen opens. */
    @Test
    public void anEndedSessionToldAfterTheNewsWereLeftOnlyClearsTheToken() throws Exception {
        AppRun.start();
        Extras.getInstance().saveTokenId("ended" + System.nanoTime());
        Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("16", "userType=2");
        ActivityController<NewsActivity> news;
        // Setup and the pause, stop and destroy run while this test holds the lock on
        // AppRun.state.
        synchronized (AppRun.state) {
            news = Robolectric.buildActivity(NewsActivity.class, intent).setup();
            news.pause().stop().destroy();
        }
        AppRun.onlyTheTokenIsCleared(news.get());
    }

    @Test
    public void aPushedPageOpensInTheAppsBrowserFromTheServer() throws Exception {
        AppRun.start();
        // The page lives on the server whose address the "gymshow.server" system property gives.
        String link = System.getProperty("gymshow.server") + "/page/rules";
        // Kind "27" carries the link and enterType in its extras string.
        Intent intent = new IntentManager(RuntimeEnvironment.getApplication()).setIntentNotif("27", "link=" + link + ",enterType=2");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        // The page is fetched directly, and it must contain the rules text kept in the state.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(AppRun.state.texts.get("rules")));
        }
    }
}
