// Stand-in for the app maker's server (see GymShowServer): the news a gym posts, as coaches read
// them, kept under the keys get_gym_news_detail answers with plus newsId and gymId.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GymNews {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("show_gym_news_list", (p, s) -> {
            if (s.byToken(p.get("authtoken")) == null) {
                return GymShowServer.state("-1");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> news : s.gymNews) {
                if (news.get("gymId").equals(p.get("gymId"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("newsId", news.get("newsId"));
                    row.put("newsTitle", news.get("title"));
                    row.put("newsView", news.get("view"));
                    row.put("createDate", news.get("date"));
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        });
        handlers.put("get_gym_news_detail", (p, s) -> {
            if (s.byToken(p.get("authtoken")) == null) {
                return GymShowServer.state("-1");
            }
            for (Map<String, String> news : s.gymNews) {
                if (news.get("newsId").equals(p.get("newsId"))) {
                    news.put("view", String.valueOf(Integer.parseInt(news.get("view")) + 1));
                    return GymShowServer.single(news);
                }
            }
            return GymShowServer.state("0");
        });
    }
}
