// Stand-in for the app maker's server (see GymShowServer): the news a gym posts, as coaches read
// them and as their gym's manager writes them, kept under the keys get_gym_news_detail answers with
// plus newsId, gymId, edit and the two notification flags ("1" once its coaches or athletes were
// notified). Each notification costs the manager one of their credit (State.User.notifs).
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class GymNews {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("show_gym_news_list", GymShowServer.signedIn((p, s, user) -> {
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
        }));
        handlers.put("get_gym_news_list", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> news : s.gymNews) {
                Map<String, String> gym = GymManager.owned(s, user, news.get("gymId"));
                if (gym != null && news.get("title").contains(p.getOrDefault("queryTxt", ""))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("newsId", news.get("newsId"));
                    row.put("gymId", news.get("gymId"));
                    row.put("gymName", gym.get("name"));
                    row.put("newsTitle", news.get("title"));
                    row.put("newsView", news.get("view"));
                    row.put("createDate", news.get("date"));
                    row.put("editDate", news.getOrDefault("edit", ""));
                    row.put("newsImage", news.get("image"));
                    row.put("coachNotif", news.getOrDefault("coachNotif", "0"));
                    row.put("athleteNotif", news.getOrDefault("athleteNotif", "0"));
                    rows.add(0, row);
                }
            }
            JsonObject json = Gyms.page(rows, p.get("pageNum"));
            json.addProperty("notif", String.valueOf(user.notifs));
            return json;
        }));
        // The manager's gyms and how many news they have posted (GymNewsActivity allows 20 a gym).
        handlers.put("gym/check_status", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> gyms = new ArrayList<>();
            for (Map<String, String> gym : GymManager.managed(s, user)) {
                gyms.add(Map.of("gymId", gym.get("gymId"), "gymName", gym.get("name")));
            }
            if (gyms.isEmpty()) {
                return GymShowServer.state("0");
            }
            JsonObject json = GymShowServer.state("1");
            json.add("data", GymShowServer.GSON.toJsonTree(gyms));
            json.addProperty("count", String.valueOf(s.gymNews.stream().filter(n -> GymManager.owned(s, user, n.get("gymId")) != null).count()));
            return json;
        }));
        handlers.put("add_gym_news", GymShowServer.signedIn((p, s, user) -> {
            if (GymManager.owned(s, user, p.get("gymId")) == null || p.getOrDefault("title", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            Map<String, String> news = new LinkedHashMap<>();
            news.put("newsId", GymShowServer.nextId(s.gymNews, "newsId"));
            news.put("gymId", p.get("gymId"));
            news.put("title", p.get("title"));
            news.put("desc", p.getOrDefault("desc", ""));
            String image = p.getOrDefault("image", "");
            news.put("image", image.isEmpty() ? "0" : "1");
            news.put("view", "0");
            news.put("date", LocalDate.now().toString());
            // The picture and its thumbnail were uploaded before the news had an id.
            for (String suffix : new String[]{"", "_thumb"}) {
                byte[] file = s.files.remove(Media.key("gymnews", "", image + suffix));
                if (file != null) {
                    s.files.put(Media.key("gymnews", news.get("newsId"), news.get("newsId") + suffix), file);
                }
            }
            s.gymNews.add(news);
            return GymShowServer.state("1");
        }));
        handlers.put("get_gym_news", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> news = managed(s, user, p.get("newsId"));
            if (news == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> data = new LinkedHashMap<>();
            data.put("gymName", GymManager.owned(s, user, news.get("gymId")).get("name"));
            data.put("title", news.get("title"));
            data.put("description", news.get("desc"));
            data.put("image", news.get("image"));
            return GymShowServer.single(data);
        }));
        handlers.put("update_gym_news", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> news = managed(s, user, p.get("newsId"));
            if (news == null) {
                return GymShowServer.state("0");
            }
            // "" leaves a field as it is; a picture is "1" newly uploaded or "-1" taken away.
            for (String[] field : new String[][]{{"title", "title"}, {"desc", "desc"}}) {
                if (!p.getOrDefault(field[0], "").isEmpty()) {
                    news.put(field[1], p.get(field[0]));
                }
            }
            String image = p.getOrDefault("image", "");
            if (image.equals("1") || image.equals("-1")) {
                news.put("image", image.equals("1") ? "1" : "0");
            }
            news.put("edit", LocalDate.now().toString());
            return GymShowServer.state("1");
        }));
        handlers.put("delete_gym_news", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> news = managed(s, user, p.get("newsId"));
            return GymShowServer.state(news != null && s.gymNews.remove(news) ? "1" : "0");
        }));
        // Tells the gym's coaches ("reciever" 1) or athletes (2) of a news item, for one credit.
        handlers.put("send_gym_news_notif", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> news = managed(s, user, p.get("newsId"));
            if (news == null) {
                return GymShowServer.state("0");
            }
            if (user.notifs <= 0) {
                return GymShowServer.state("-2");
            }
            boolean coaches = "1".equals(p.get("reciever"));
            String title = p.getOrDefault("newsGym", "");
            String body = p.getOrDefault("newsTitle", "");
            if (coaches) {
                s.users.stream().filter(c -> "2".equals(s.requests.get(c.id + "/" + news.get("gymId"))))
                        .forEach(c -> s.push("coachId", c.id, title, body));
            } else {
                s.athletes.stream().filter(a -> Athletes.inGym(a, news.get("gymId")))
                        .forEach(a -> s.push("athleteId", a.get("athleteId"), title, body));
            }
            user.notifs--;
            news.put(coaches ? "coachNotif" : "athleteNotif", "1");
            JsonObject json = GymShowServer.state("1");
            json.addProperty("newCount", String.valueOf(user.notifs));
            return json;
        }));
        handlers.put("get_gym_news_detail", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> news : s.gymNews) {
                if (news.get("newsId").equals(p.get("newsId"))) {
                    news.put("view", String.valueOf(Integer.parseInt(news.get("view")) + 1));
                    return GymShowServer.single(news);
                }
            }
            return GymShowServer.state("0");
        }));
    }

    /** A news item of one of the manager's gyms. */
    private static Map<String, String> managed(State s, State.User user, String newsId) {
        for (Map<String, String> news : s.gymNews) {
            if (news.get("newsId").equals(newsId) && GymManager.owned(s, user, news.get("gymId")) != null) {
                return news;
            }
        }
        return null;
    }
}
