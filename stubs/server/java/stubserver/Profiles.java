// Stand-in for the app maker's server (see GymShowServer): the coach's own profile, kept per user
// under the keys get_coach_prof answers with (to the coach, or to anyone by coachUserId), and the
// coach's public link.
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Profiles {

    /** add_coach parameter -> profile key, where they differ. */
    private static final Map<String, String> RENAMED = Map.of("request", "recieveProg", "evidImg", "evidenceImg");
    /** update_coach_prof's "unchanged" value of each parameter that may be left out. */
    private static final Map<String, String> UNCHANGED = new LinkedHashMap<>();

    static {
        for (String key : new String[]{"name", "genre", "province", "field", "mobile", "experience", "evidence", "age", "evidImg", "coachImg", "medal"}) {
            UNCHANGED.put(key, "");
        }
        for (String key : new String[]{"request", "price", "description", "profileImg", "bannerImg", "secureImg", "shaba"}) {
            UNCHANGED.put(key, "0");
        }
        for (String key : new String[]{"branch1", "branch2", "branch3", "branch4"}) {
            UNCHANGED.put(key, "-1");
        }
    }

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_coach_prof", GymShowServer.signedIn((p, s, user) -> {
            String other = p.get("coachUserId");
            if (other != null) {
                // Another coach's profile (asked on the gym URL): state "0" when there is none.
                user = s.users.stream().filter(u -> u.id.equals(other) && u.profile != null).findFirst().orElse(null);
                if (user == null) {
                    return GymShowServer.state("0");
                }
            }
            if (user.profile == null) {
                JsonObject json = GymShowServer.state("0");
                json.addProperty("mobile", user.mobile);
                return json;
            }
            return GymShowServer.single(user.profile);
        }));
        handlers.put("add_coach", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> profile = new LinkedHashMap<>();
            profile.put("coachId", user.id);
            for (String key : new String[]{"name", "genre", "province", "field", "mobile", "experience", "age", "branch1", "branch2",
                    "branch3", "branch4", "medal", "evidence", "price", "description", "shaba", "request", "evidenceImg", "profileImg",
                    "bannerImg", "secureImg", "coachImg"}) {
                boolean list = key.equals("evidenceImg") || key.equals("coachImg");
                profile.put(RENAMED.getOrDefault(key, key), p.getOrDefault(key, list ? "[]" : ""));
            }
            profile.put("secureUpdatable", "1");
            profile.put("status", "0");
            profile.put("info", "");
            profile.put("priority", "0");
            profile.put("view", "0");
            profile.put("progCount", "0");
            profile.put("scoreCount", "0");
            profile.put("rates", "-1");
            profile.put("deepLink", "");
            user.profile = profile;
            return GymShowServer.state("1");
        }));
        handlers.put("update_coach_prof", GymShowServer.signedIn((p, s, user) -> {
            if (user.profile == null) {
                return GymShowServer.state("0");
            }
            for (Map.Entry<String, String> field : UNCHANGED.entrySet()) {
                String value = p.get(field.getKey());
                if (value != null && !value.equals(field.getValue())) {
                    user.profile.put(RENAMED.getOrDefault(field.getKey(), field.getKey()), value);
                }
            }
            if ("1".equals(p.get("status"))) {
                user.profile.put("status", "0");
            }
            return GymShowServer.state("1");
        }));
        handlers.put("check_coach_link", GymShowServer.signedIn((p, s, user) -> {
            String link = p.getOrDefault("coachLink", "");
            if (link.toLowerCase().contains("gymshow") || user.profile == null) {
                return GymShowServer.state(user.profile == null ? "0" : "-3");
            }
            for (State.User other : s.users) {
                if (other != user && other.profile != null && link.equals(other.profile.get("deepLink"))) {
                    return GymShowServer.state("-2");
                }
            }
            user.profile.put("deepLink", link);
            return GymShowServer.state("1");
        }));
    }
}
