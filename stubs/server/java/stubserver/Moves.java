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
        handlers.put("get_coach_movements_intro_records", GymShowServer.signedIn((p, s, user) -> {
            String catId = p.getOrDefault("catId", "-1");
            String coachId = p.getOrDefault("coachId", "-1");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> move : s.coachMoves) {
                // Only public moves ("secure" 2) are shared.
                if ("2".equals(move.getOrDefault("secure", "2")) && (catId.equals("-1") || catId.equals(move.get("catId")))
                        && (coachId.equals("-1") || coachId.equals(move.get("coachId")))
                        && move.get("name").contains(p.getOrDefault("queryTxt", ""))) {
                    rows.add(0, intro(s, move));
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        handlers.put("get_my_movements_intro_records", GymShowServer.signedIn((p, s, user) -> {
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
        }));
        // All coaches' shared moves ("coachId" 1) or the coach's own ("coachId" 2), by level, main
        // muscle and equipment ("2" asks for it).
        handlers.put("get_filter_coach_movements_intro_records", GymShowServer.signedIn((p, s, user) -> {
            boolean own = "2".equals(p.get("coachId"));
            List<String> levels = new ArrayList<>();
            for (int level = 1; level <= 4; level++) {
                if ("2".equals(p.get("difficulty" + level))) {
                    levels.add(String.valueOf(level));
                }
            }
            String muscle = p.getOrDefault("mainMuscle", "-1");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> move : s.coachMoves) {
                boolean shown = own ? user.id.equals(move.get("coachId")) : "2".equals(move.getOrDefault("secure", "2"));
                boolean equipped = true;
                for (String item : Catalogue.EQUIPMENT) {
                    equipped &= !"2".equals(p.get(item)) || "2".equals(move.get(item));
                }
                if (shown && equipped && move.get("name").contains(p.getOrDefault("queryTxt", ""))
                        && (levels.isEmpty() || levels.contains(move.get("difficulty")))
                        && (muscle.equals("-1") || muscle.equals(move.get("base_muscle")))) {
                    rows.add(0, intro(s, move));
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        // A coach may add moves once their profile is verified ("1", with their name); without a
        // profile or while it waits for review "0", refused "-3".
        handlers.put("coach/check_status", GymShowServer.signedIn((p, s, user) -> {
            String status = user.profile == null ? "0" : user.profile.get("status");
            if (!"1".equals(status)) {
                return GymShowServer.state("-1".equals(status) ? "-3" : "0");
            }
            com.google.gson.JsonObject json = GymShowServer.state("1");
            json.addProperty("name", user.profile.get("name"));
            return json;
        }));
        handlers.put("send_move_to_server", GymShowServer.signedIn((p, s, user) -> {
            if (p.getOrDefault("name", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            Map<String, String> move = new LinkedHashMap<>();
            move.put("moveId", GymShowServer.nextId(s.coachMoves, "moveId"));
            move.put("coachId", user.id);
            move.put("view", "0");
            move.put("status", "0");
            move.put("info", "");
            move.put("date", java.time.LocalDate.now().toString());
            move.put("edit", "");
            write(move, p);
            // The video, picture and thumbnail this coach uploaded for it become the move's own.
            for (String kind : new String[]{"movevideo", "moveimage"}) {
                String pending = kind + "/new" + user.id + "/";
                for (String key : new ArrayList<>(s.files.keySet())) {
                    if (key.startsWith(pending)) {
                        String name = move.get("moveId") + (key.endsWith("_thumb") ? "_thumb" : "");
                        s.files.put(Media.key(kind, move.get("moveId"), name), s.files.remove(key));
                    }
                }
            }
            s.coachMoves.add(move);
            return GymShowServer.state("1");
        }));
        handlers.put("get_coach_move_data", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> move = own(s, user, p.get("moveId"));
            if (move == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> data = new LinkedHashMap<>(move);
            data.putIfAbsent("main_muscle", move.get("base_muscle"));
            data.putIfAbsent("calorie", "0");
            data.putIfAbsent("repeat", "0");
            data.putIfAbsent("secure", "2");
            data.putIfAbsent("status", "1");
            data.putIfAbsent("info", "");
            return GymShowServer.single(data);
        }));
        handlers.put("update_move_data", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> move = own(s, user, p.get("moveId"));
            if (move == null || p.getOrDefault("name", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            write(move, p);
            // An edited move is reviewed again.
            move.put("status", "0");
            move.put("edit", java.time.LocalDate.now().toString());
            return GymShowServer.state("1");
        }));
        handlers.put("get_coach_move_item", GymShowServer.signedIn((p, s, user) -> {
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
        }));
    }

    /** A shared move as the lists show it. */
    private static Map<String, String> intro(State s, Map<String, String> move) {
        State.User coach = s.byId(move.get("coachId"));
        Map<String, String> row = new LinkedHashMap<>();
        row.put("moveId", move.get("moveId"));
        row.put("moveName", move.get("name"));
        row.put("coachName", coach == null || coach.profile == null ? "" : coach.profile.get("name"));
        row.put("moveDiff", move.get("difficulty"));
        row.put("moveView", move.get("view"));
        return row;
    }

    private static Map<String, String> own(State s, State.User user, String moveId) {
        for (Map<String, String> move : s.coachMoves) {
            if (move.get("moveId").equals(moveId) && user.id.equals(move.get("coachId"))) {
                return move;
            }
        }
        return null;
    }

    /** main_muscle code -> the category (moves_cat_2) whose name is that muscle's group. */
    private static final Map<String, String> CATEGORY = Map.ofEntries(Map.entry("1", "7"), Map.entry("2", "3"), Map.entry("3", "1"),
            Map.entry("4", "4"), Map.entry("5", "2"), Map.entry("6", "5"), Map.entry("7", "6"), Map.entry("9", "4"), Map.entry("10", "4"),
            Map.entry("11", "5"), Map.entry("12", "4"));

    /** The wizard's fields: name, secure, desc, calorie, repeat, difficulty, muscles and equipment ("2"/"1"). */
    private static void write(Map<String, String> move, Map<String, String> p) {
        for (String key : new String[]{"name", "secure", "desc", "calorie", "repeat", "difficulty", "main_muscle"}) {
            move.put(key, p.getOrDefault(key, ""));
        }
        move.put("base_muscle", move.get("main_muscle"));
        move.put("catId", CATEGORY.getOrDefault(move.get("main_muscle"), "8"));
        for (String muscle : Catalogue.MUSCLES) {
            move.put(muscle, p.getOrDefault(muscle, "1"));
        }
        for (String item : Catalogue.EQUIPMENT) {
            move.put(item, p.getOrDefault(item, "1"));
        }
    }
}
