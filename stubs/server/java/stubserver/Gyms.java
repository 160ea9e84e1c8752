// Stand-in for the app maker's server (see GymShowServer): the gym bank as a coach sees it, the
// coaches' cooperation requests to gyms, and the coaches a gym accepted. Gyms come from the seed,
// under the keys get_gym answers with.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Gyms {

    static final int PAGE = 10;
    /** gym_bank_records' facility parameter -> gym key; "1" asks for gyms whose key is "2" (has it). */
    private static final Map<String, String> FACILITIES = new LinkedHashMap<>();

    static {
        String[][] pairs = {{"gymParking", "parking"}, {"gymShower", "shower"}, {"privateCoach", "coach"},
                {"gymCloakroom", "cloakroom"}, {"gymCounseling", "counseling"}, {"gymBuffet", "buffet"}, {"gymTalent", "talent"},
                {"gymPool", "pool"}, {"gymCofe", "cofe"}, {"gymSona", "sona"}, {"gymShop", "shop"},
                {"gymRestaurent", "restaurent"}, {"gymMedicine", "medicine"}, {"gymSallon", "sallon"}};
        for (String[] pair : pairs) {
            FACILITIES.put(pair[0], pair[1]);
        }
    }

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("gym_bank_records", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> gym : s.gyms) {
                if (matches(gym, p)) {
                    found.add(gym);
                }
            }
            found.sort(order(s, p.getOrDefault("gymSortType", "1")));
            if ("1".equals(p.get("gymSortWay"))) {
                Collections.reverse(found);
            }
            return page(found, p.get("pageNum"));
        }));
        handlers.put("gym_my_bank_records", GymShowServer.signedIn((p, s, user) -> {
            return page(accepted(s, user.id), p.get("pageNum"));
        }));
        handlers.put("coach_gym_records", GymShowServer.signedIn((p, s, user) -> {
            return page(accepted(s, p.getOrDefault("coachId", "")), "0");
        }));
        handlers.put("gym_coach_records", GymShowServer.signedIn((p, s, user) -> {
            // The coaches this gym accepted, with a profile, by name.
            List<Map<String, String>> found = new ArrayList<>();
            for (State.User coach : s.users) {
                if (asked(s, coach, p.get("gymId"), "2") && coach.profile.getOrDefault("name", "").contains(p.getOrDefault("nameFlag", ""))) {
                    found.add(coachRow(coach));
                }
            }
            return page(found, p.get("pageNum"));
        }));
        handlers.put("get_gym", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> gym = gym(s, p.get("gymId"));
            if (gym == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> answer = new LinkedHashMap<>(gym);
            answer.put("response", s.requests.getOrDefault(user.id + "/" + gym.get("gymId"), "0"));
            return GymShowServer.single(answer);
        }));
        handlers.put("send_request", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> gym = gym(s, p.get("gymId"));
            if (gym == null) {
                return GymShowServer.state("0");
            }
            // Only a verified profile may ask: none -> "-3", waiting for review -> "-4", refused -> "-5".
            String status = user.profile == null ? null : user.profile.get("status");
            if (!"1".equals(status)) {
                return GymShowServer.state(status == null ? "-3" : "-1".equals(status) ? "-5" : "-4");
            }
            String key = user.id + "/" + gym.get("gymId");
            String current = s.requests.getOrDefault(key, "0");
            if (current.equals("1") || current.equals("2")) {
                s.requests.remove(key);
            } else {
                s.requests.put(key, "1");
            }
            return GymShowServer.state("1");
        }));
    }

    private static boolean matches(Map<String, String> gym, Map<String, String> p) {
        String name = p.getOrDefault("gymName", "");
        String genre = p.getOrDefault("gymGenre", "0");
        String field = p.getOrDefault("gymField", "0");
        Predicate<String> has = key -> "2".equals(gym.get(key));
        // A gym waits for review ("0") or was refused ("-1") before the bank shows it.
        if (!"1".equals(gym.getOrDefault("status", "1")) || !gym.getOrDefault("name", "").contains(name)) {
            return false;
        }
        if (!genre.equals("0") && !genre.equals(gym.get("genre")) && !"3".equals(gym.get("genre"))) {
            return false;
        }
        if (!field.equals("0") && !List.of(gym.getOrDefault("field", "").split("g")).contains(field)) {
            return false;
        }
        for (Map.Entry<String, String> facility : FACILITIES.entrySet()) {
            if ("1".equals(p.get(facility.getKey())) && !has.test(facility.getValue())) {
                return false;
            }
        }
        return true;
    }

    /** A coach as a gym's member lists show one. */
    static Map<String, String> coachRow(State.User coach) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("coachUserId", coach.id);
        for (String key : new String[]{"name", "age", "experience", "field", "priority", "profileImg"}) {
            row.put(key, coach.profile.getOrDefault(key, ""));
        }
        return row;
    }

    /** The sort dialog's kinds, ascending: 1 date added, 2 rating, 3 views, 4 name, 5 coaches, 6 athletes. */
    private static Comparator<Map<String, String>> order(State s, String type) {
        switch (type) {
            case "2": return Comparator.comparingDouble(gym -> Double.parseDouble(gym.getOrDefault("priority", "0")));
            case "3": return Comparator.comparingInt(gym -> Integer.parseInt(gym.getOrDefault("view", "0")));
            case "4": return Comparator.comparing(gym -> gym.getOrDefault("name", ""));
            case "5": return Comparator.comparingLong(gym -> s.users.stream().filter(coach -> asked(s, coach, gym.get("gymId"), "2")).count());
            case "6": return Comparator.comparingLong(gym -> s.athletes.stream().filter(athlete -> Athletes.inGym(athlete, gym.get("gymId"))).count());
            default: return Comparator.comparing(gym -> gym.getOrDefault("date", ""));
        }
    }

    /** Whether the coach, with a profile, has a request to the gym in one of the given states ("1" asked, "2" accepted). */
    static boolean asked(State s, State.User coach, String gymId, String states) {
        String request = s.requests.get(coach.id + "/" + gymId);
        return coach.profile != null && request != null && states.contains(request);
    }

    /** The gyms that accepted this coach. */
    private static List<Map<String, String>> accepted(State s, String coachId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> gym : s.gyms) {
            if ("2".equals(s.requests.get(coachId + "/" + gym.get("gymId")))) {
                found.add(gym);
            }
        }
        return found;
    }

    private static Map<String, String> gym(State s, String gymId) {
        for (Map<String, String> gym : s.gyms) {
            if (gym.get("gymId").equals(gymId)) {
                return gym;
            }
        }
        return null;
    }

    /** One page of rows; state "0" when the page is past the end. */
    static JsonObject page(List<?> rows, String pageNum) {
        int from = Integer.parseInt(pageNum == null ? "0" : pageNum) * PAGE;
        if (from >= rows.size()) {
            return GymShowServer.state("0");
        }
        JsonObject json = GymShowServer.state("1");
        json.add("data", GymShowServer.GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + PAGE))));
        return json;
    }
}
