// Stand-in for the app maker's server (see GymShowServer): the workout reports athletes send their
// coach, from the seed: reportId, athleteId, coachId, progName, progDay, date, progress (percent),
// progTime (ms) and reportJson (the program's items, done against planned).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Reports {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_athlete_report", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> report : reports(s, user, p.get("athleteId"))) {
                if (report.get("progName").contains(p.getOrDefault("nameFlag", ""))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    for (String key : new String[]{"reportId", "progName", "progDay", "date", "progress"}) {
                        row.put(key, report.get(key));
                    }
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        handlers.put("get_reports_count", GymShowServer.signedIn((p, s, user) -> {
            // Medals by progress: bronze up to 50%, silver up to 95%, gold above.
            int[] counts = new int[3];
            for (Map<String, String> report : reports(s, user, p.get("athleteId"))) {
                int progress = Integer.parseInt(report.get("progress"));
                counts[progress <= 50 ? 0 : progress <= 95 ? 1 : 2]++;
            }
            JsonObject count = new JsonObject();
            for (int i = 0; i < 3; i++) {
                count.addProperty("count" + (i + 1), String.valueOf(counts[i]));
            }
            return GymShowServer.single(count);
        }));
        handlers.put("get_report_detail", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> report : s.reports) {
                if (report.get("reportId").equals(p.get("reportId")) && user.id.equals(report.get("coachId"))) {
                    JsonObject detail = new JsonObject();
                    detail.addProperty("progTime", report.get("progTime"));
                    detail.addProperty("reportJson", report.get("reportJson"));
                    return GymShowServer.single(detail);
                }
            }
            return GymShowServer.state("0");
        }));
    }

    private static List<Map<String, String>> reports(State s, State.User coach, String athleteId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> report : s.reports) {
            if (coach.id.equals(report.get("coachId")) && report.get("athleteId").equals(athleteId)) {
                found.add(report);
            }
        }
        return found;
    }
}
