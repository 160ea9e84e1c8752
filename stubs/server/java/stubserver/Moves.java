// Stand-in for the app maker's server (see GymShowServer): the moves coaches share, from the seed,
// under the keys get_coach_move_item answers with (muscle and equipment flags "2" when they apply)
// plus moveId, coachId, catId, view and secure ("1" private, "2" public, the default); the coach's
// card comes from their profile.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Moves {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_coach_movements_intro_records", (p, s) -> {
            if (s.byToken(p.get("authtoken")) == null) {
                return GymShowServer.state("-1");
            }
            String catId = p.getOrDefault("catId", "-1");
            String coachId = p.getOrDefault("coachId", "-1");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> move : s.coachMoves) {
                // Only public moves ("secure" 2) are shared.
                if ("2".equals(move.getOrDefault("secure", "2")) && (catId.equals("-1") || catId.equals(move.get("catId")))
                        && (coachId.equals("-1") || coachId.equals(move.get("coachId")))
                        && move.get("name").contains(p.getOrDefault("queryTxt", ""))) {
                    State.User coach = s.byId(move.get("coachId"));
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("moveId", move.get("moveId"));
                    row.put("moveName", move.get("name"));
                    row.put("coachName", coach == null || coach.profile == null ? "" : coach.profile.get("name"));
                    row.put("moveDiff", move.get("difficulty"));
                    row.put("moveView", move.get("view"));
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        });
        handlers.put("get_my_movements_intro_records", (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            if (user == null) {
                return GymShowServer.state("-1");
            }
            // The coach's own moves: "secure" 1 private, 2 public; "status" 0 waiting for review,
            // 1 verified, -1 refused.
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> move : s.coachMoves) {
                if (user.id.equals(move.get("coachId")) && move.get("name").contains(p.getOrDefault("queryTxt", ""))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("moveId", move.get("moveId"));
                    row.put("moveName", move.get("name"));
                    row.put("moveSecure", move.getOrDefault("secure", "2"));
                    row.put("moveStatus", move.getOrDefault("status", "1"));
                    row.put("moveView", move.get("view"));
                    row.put("moveImg", move.get("moveId"));
                    row.put("moveDate", move.getOrDefault("date", ""));
                    row.put("moveEdit", move.getOrDefault("edit", ""));
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        });
        handlers.put("get_coach_move_item", (p, s) -> {
            if (s.byToken(p.get("authtoken")) == null) {
                return GymShowServer.state("-1");
            }
            for (Map<String, String> move : s.coachMoves) {
                State.User coach = s.byId(move.get("coachId"));
                if (move.get("moveId").equals(p.get("moveId")) && coach != null && coach.profile != null) {
                    move.put("view", String.valueOf(Integer.parseInt(move.get("view")) + 1));
                    Map<String, String> item = new LinkedHashMap<>(move);
                    item.put("coachName", coach.profile.get("name"));
                    item.put("coachExp", coach.profile.get("experience"));
                    item.put("coachAge", coach.profile.get("age"));
                    item.put("coachImg", coach.profile.get("profileImg"));
                    return GymShowServer.single(item);
                }
            }
            return GymShowServer.state("0");
        });
    }
}
