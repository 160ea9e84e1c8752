// Stand-in for the app maker's server (see GymShowServer): athletes' program requests to a coach,
// from the seed, under the keys get_program_request_records answers with plus coachId.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Requests {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_program_request_records", (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            if (user == null) {
                return GymShowServer.state("-1");
            }
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> request : s.programRequests) {
                if (user.id.equals(request.get("coachId"))) {
                    Map<String, String> row = new LinkedHashMap<>(request);
                    row.remove("coachId");
                    rows.add(0, row);
                }
            }
            JsonObject json = Gyms.page(rows, p.get("pageNum"));
            json.addProperty("directSend", user.directSend);
            return json;
        });
        handlers.put("update_request_seen_flag", (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            if (user == null) {
                return GymShowServer.state("-1");
            }
            for (Map<String, String> request : s.programRequests) {
                if (request.get("requestId").equals(p.get("requestId")) && user.id.equals(request.get("coachId"))) {
                    request.put("requestSeen", "1");
                    return GymShowServer.state("1");
                }
            }
            return GymShowServer.state("0");
        });
    }
}
