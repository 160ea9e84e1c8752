// Stand-in for the app maker's server (see GymShowServer): the app's own movement catalogue, from
// the seed's "appMoves" (moveId, catId, names, moveDifficulty, moveHow, base_muscle, and the muscles
// worked and equipment needed as comma-separated lists); each move's pictures are made when the seed
// loads. Opening a move, or taking the catalogue for programs, needs a verified profile.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Catalogue {

    static final String[] MUSCLES = {"cardio", "shoulders", "chest", "arms", "back", "legs", "abs", "neck", "f_arms", "b_arms", "hip", "aid"};
    static final String[] EQUIPMENT = {"barbell", "dumbbells", "kettlebells", "bands", "machine", "cable", "ez_bar", "medicine_ball",
            "bench", "pull_up_bar", "weight_plate", "rope", "weightedbelt", "parallelbars", "sandbag", "ab_wheel", "ankle_weights", "box",
            "swiss_bal", "towel", "strap", "chair", "foam_roller", "jump_rope", "suspension_strap", "slidingdiscs", "other"};

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_movements_intro_records", GymShowServer.signedIn((p, s, user) -> {
            String query = p.getOrDefault("queryTxt", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, String> move : s.appMoves) {
                if (move.get("catId").equals(p.get("catId")) && (move.get("moveName").contains(query) || move.get("moveNameEn").contains(query))) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("moveId", Integer.parseInt(move.get("moveId")));
                    row.put("moveName", move.get("moveName"));
                    row.put("moveNameEn", move.get("moveNameEn"));
                    row.put("moveDif", Integer.parseInt(move.get("moveDifficulty")));
                    row.put("moveLoc", 1);
                    rows.add(row);
                }
            }
            JsonObject json = Gyms.page(rows, p.get("pageNum"));
            // Moves open only for a coach whose profile is verified.
            json.addProperty("expired", verified(user) ? "1" : "0");
            return json;
        }));
        handlers.put("get_move_data", GymShowServer.signedIn((p, s, user) -> {
            if (!verified(user)) {
                return GymShowServer.state("-2");
            }
            Map<String, String> move = move(s, p.get("moveId"));
            if (move == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> data = flags(move);
            data.put("moveDif", move.get("moveDifficulty"));
            data.put("moveHow", move.get("moveHow"));
            return GymShowServer.single(data);
        }));
        handlers.put("get_primary_moves_new", GymShowServer.signedIn((p, s, user) -> {
            return verified(user) ? moves(s, 0) : GymShowServer.state("-2");
        }));
        handlers.put("check_move_updates", GymShowServer.signedIn((p, s, user) -> {
            JsonObject json = GymShowServer.state("1");
            json.addProperty("data", String.valueOf(s.appMoves.size()));
            return json;
        }));
        handlers.put("moves_update", GymShowServer.signedIn((p, s, user) -> {
            return moves(s, Integer.parseInt(p.getOrDefault("maximumId", "0")));
        }));
    }

    static boolean verified(State.User user) {
        return user.profile != null && "1".equals(user.profile.get("status"));
    }

    private static Map<String, String> move(State s, String moveId) {
        for (Map<String, String> move : s.appMoves) {
            if (move.get("moveId").equals(moveId)) {
                return move;
            }
        }
        return null;
    }

    /** The move's names, base muscle, and each muscle and equipment flag ("1" when it applies). */
    private static Map<String, String> flags(Map<String, String> move) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("moveId", move.get("moveId"));
        data.put("moveName", move.get("moveName"));
        data.put("moveNameEn", move.get("moveNameEn"));
        data.put("base_muscle", move.get("base_muscle"));
        List<String> muscles = List.of(move.getOrDefault("muscles", "").split(","));
        List<String> equipment = List.of(move.getOrDefault("equipment", "").split(","));
        for (String muscle : MUSCLES) {
            data.put(muscle, muscles.contains(muscle) ? "1" : "0");
        }
        for (String item : EQUIPMENT) {
            data.put(item, equipment.contains(item) ? "1" : "0");
        }
        return data;
    }

    /** The moves with an id above the given one, as the local catalogue stores them. */
    private static JsonObject moves(State s, int above) {
        JsonArray data = new JsonArray();
        for (Map<String, String> move : s.appMoves) {
            if (Integer.parseInt(move.get("moveId")) > above) {
                Map<String, String> row = flags(move);
                row.put("moveDifficulty", move.get("moveDifficulty"));
                data.add(GymShowServer.GSON.toJsonTree(row));
            }
        }
        if (data.isEmpty()) {
            return GymShowServer.state("0");
        }
        JsonObject json = GymShowServer.state("1");
        json.add("data", data);
        return json;
    }
}
