// Stand-in for the app maker's server (see GymShowServer): athletes as a coach sees them, from the
// seed, under the keys get_athlete_prof answers with, plus "gyms" (the gym ids they belong to,
// joined by "g") and "public" ("2" when their profile is open to coaches); a coach's own athletes
// are those who asked them for a program.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Athletes {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("gym_athlete_records", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> athlete : s.athletes) {
                if (inGym(athlete, p.get("gymId")) && athlete.get("name").contains(p.getOrDefault("nameFlag", ""))) {
                    found.add(row(athlete));
                }
            }
            return Gyms.page(found, p.get("pageNum"));
        }));
        handlers.put("get_fav_athletes", GymShowServer.signedIn((p, s, user) -> {
            // The coach's athletes: those who asked this coach for a program.
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> athlete : s.athletes) {
                boolean asked = s.programRequests.stream().anyMatch(request -> user.id.equals(request.get("coachId"))
                        && athlete.get("athleteId").equals(request.get("athleteId")));
                if (asked) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("athleteId", athlete.get("athleteId"));
                    row.put("athleteName", athlete.get("name"));
                    row.put("athleteImg", athlete.get("profileImg"));
                    row.put("athleteLevel", athlete.get("level"));
                    found.add(row);
                }
            }
            return Gyms.page(found, p.get("pageNum"));
        }));
        handlers.put("get_athlete_prof", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> athlete : s.athletes) {
                // A private profile is not given to coaches.
                if (athlete.get("athleteId").equals(p.get("athleteUserId")) && "2".equals(athlete.get("public"))) {
                    return GymShowServer.single(athlete);
                }
            }
            return GymShowServer.state("0");
        }));
    }

    static boolean inGym(Map<String, String> athlete, String gymId) {
        return List.of(athlete.getOrDefault("gyms", "").split("g")).contains(gymId);
    }

    /** An athlete as a gym's member lists show one. */
    static Map<String, String> row(Map<String, String> athlete) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("athleteId", athlete.get("athleteId"));
        row.put("athleteName", athlete.get("name"));
        row.put("athleteImg", athlete.get("profileImg"));
        row.put("athleteLevel", athlete.get("level"));
        row.put("athleteAge", athlete.get("age"));
        row.put("athletePublic", athlete.get("public"));
        return row;
    }
}
