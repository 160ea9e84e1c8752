// Stand-in for the app maker's server (see GymShowServer): the gym manager's side. A manager adds up
// to two gyms (each waits for review with status "0"), edits them, and sees the athletes and the
// coaches of their gyms. A gym belongs to the user under its "managerId".
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class GymManager {

    /** What add_gym sends, under the keys get_gym_manager answers with. */
    private static final String[] KEYS = {"name", "field", "genre", "surface", "parking", "shower", "buffet", "cloakroom", "pool",
            "sona", "cofe", "restaurent", "shop", "sallon", "sans", "price", "price_min", "price_max", "mainImg", "albumImg",
            "evidenceImg", "secureImg", "desc", "counseling", "medicine", "registration", "off", "coach", "talent", "phone", "mobile",
            "province", "city", "street", "address", "manager", "email", "location", "latitude", "longitude"};
    /** update_gym: the fields that carry "-1", or "0", when left unchanged; every other one carries "". */
    private static final List<String> MINUS_ONE = List.of("price_min", "price_max", "off");
    private static final List<String> ZERO = List.of("genre", "surface", "parking", "shower", "buffet", "cloakroom", "pool", "sona",
            "cofe", "restaurent", "shop", "sallon", "counseling", "registration", "coach", "talent", "medicine", "province", "city", "desc",
            "mainImg");
    /** update_gym's picture parameters -> gym key; these carry "" when unchanged. */
    private static final Map<String, String> PICTURES = Map.of("gymAlbum", "albumImg", "gymEvidence", "evidenceImg", "gymSecure", "secureImg");

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("card_gym", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> cards = new ArrayList<>();
            for (Map<String, String> gym : managed(s, user)) {
                Map<String, String> card = new LinkedHashMap<>();
                for (String key : new String[]{"gymId", "name", "mainImg", "status", "info", "date", "view"}) {
                    card.put(key, gym.getOrDefault(key, ""));
                }
                card.put("coach", String.valueOf(s.users.stream().filter(coach -> Gyms.asked(s, coach, gym.get("gymId"), "2")).count()));
                card.put("athlete", String.valueOf(s.athletes.stream().filter(athlete -> Athletes.inGym(athlete, gym.get("gymId"))).count()));
                card.put("rate", gym.getOrDefault("priority", "0"));
                cards.add(card);
            }
            return Gyms.page(cards, "0");
        }));
        handlers.put("get_gym_manager", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> gym = owned(s, user, p.get("gymId"));
            if (gym == null) {
                return GymShowServer.state("0");
            }
            Map<String, String> answer = new LinkedHashMap<>();
            answer.put("gymId", gym.get("gymId"));
            for (String key : KEYS) {
                answer.put(key, gym.getOrDefault(key, MINUS_ONE.contains(key) || ZERO.contains(key) ? "0" : ""));
            }
            // Name and documents stay editable until the gym is accepted.
            answer.put("dataUpdatable", "1".equals(gym.get("status")) ? "0" : "1");
            return GymShowServer.single(answer);
        }));
        handlers.put("add_gym", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> gym : s.gyms) {
                if (gym.get("name").equals(p.get("name"))) {
                    return GymShowServer.state("0");
                }
            }
            if (managed(s, user).size() >= 2) {
                return GymShowServer.state("3");
            }
            Map<String, String> gym = new LinkedHashMap<>();
            String id = GymShowServer.nextId(s.gyms, "gymId");
            gym.put("gymId", id);
            for (String key : KEYS) {
                gym.put(key, p.getOrDefault(key, ""));
            }
            gym.put("managerId", user.id);
            gym.put("status", "0");
            gym.put("info", "");
            gym.put("date", LocalDate.now().toString());
            gym.put("view", "0");
            gym.put("priority", "0");
            // The pictures were uploaded before the gym had an id; the ones named here become its own.
            for (String name : p.getOrDefault("sentImageStr", "").split("-")) {
                byte[] file = s.files.remove(Media.key("gym", "", name));
                if (file != null) {
                    s.files.put(Media.key("gym", id, name), file);
                }
            }
            s.gyms.add(gym);
            return GymShowServer.state("1");
        }));
        handlers.put("update_gym", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> gym = owned(s, user, p.get("gymId"));
            if (gym == null) {
                return GymShowServer.state("0");
            }
            for (String key : KEYS) {
                String value = p.get(key);
                String unchanged = MINUS_ONE.contains(key) ? "-1" : ZERO.contains(key) ? "0" : "";
                if (value != null && !value.equals(unchanged) && !PICTURES.containsValue(key)) {
                    gym.put(key, key.equals("mainImg") && value.equals("[]") ? "" : value);
                }
            }
            for (Map.Entry<String, String> picture : PICTURES.entrySet()) {
                String value = p.getOrDefault(picture.getKey(), "");
                if (!value.isEmpty()) {
                    gym.put(picture.getValue(), value);
                }
            }
            return GymShowServer.state("1");
        }));
        handlers.put("request_athlete_list", GymShowServer.signedIn((p, s, user) -> {
            List<String> gymIds = managed(s, user).stream().map(gym -> gym.get("gymId")).collect(Collectors.toList());
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> athlete : s.athletes) {
                if (gymIds.stream().anyMatch(gymId -> Athletes.inGym(athlete, gymId)) && athlete.get("name").contains(p.getOrDefault("queryTxt", ""))) {
                    rows.add(Athletes.row(athlete));
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        handlers.put("request_coach_list", GymShowServer.signedIn((p, s, user) -> {
            // The coaches who asked to work with one of the manager's gyms, or work there.
            List<String> gymIds = managed(s, user).stream().map(gym -> gym.get("gymId")).collect(Collectors.toList());
            List<Map<String, String>> rows = new ArrayList<>();
            for (State.User coach : s.users) {
                if (gymIds.stream().anyMatch(gymId -> Gyms.asked(s, coach, gymId, "12"))
                        && coach.profile.getOrDefault("name", "").contains(p.getOrDefault("queryTxt", ""))) {
                    rows.add(Gyms.coachRow(coach));
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
    }

    static List<Map<String, String>> managed(State s, State.User user) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> gym : s.gyms) {
            if (user.id.equals(gym.get("managerId"))) {
                found.add(gym);
            }
        }
        return found;
    }

    static Map<String, String> owned(State s, State.User user, String gymId) {
        return managed(s, user).stream().filter(gym -> gym.get("gymId").equals(gymId)).findFirst().orElse(null);
    }
}
