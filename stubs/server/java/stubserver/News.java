// Stand-in for the app maker's server (see GymShowServer): the app's own news, from the seed, under
// the keys get_news_list and the two detail functions answer with; reading one counts a view.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class News {

    private static final String[] LIST_KEYS = {"id", "title", "date", "view", "type", "priority"};

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_news_list", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> news : s.news) {
                Map<String, String> row = new LinkedHashMap<>();
                for (String key : LIST_KEYS) {
                    row.put(key, news.get(key));
                }
                rows.add(0, row);
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        GymShowServer.Handler detail = GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> news : s.news) {
                if (news.get("id").equals(p.get("newsId"))) {
                    news.put("view", String.valueOf(Integer.parseInt(news.get("view")) + 1));
                    return GymShowServer.single(news);
                }
            }
            return GymShowServer.state("0");
        });
        handlers.put("get_news_details1", detail);
        handlers.put("get_news_details2", detail);
    }
}
