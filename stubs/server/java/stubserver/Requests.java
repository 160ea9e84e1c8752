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
        handlers.put("send_prog_price_request", (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            if (user == null) {
                return GymShowServer.state("-1");
            }
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("-2");
            }
            if (!"0".equals(request.get("requestRes"))) {
                return GymShowServer.state("0");
            }
            // Prices: a positive amount, "-1" not offered, "-2" free. Paid by the athlete in the app
            // ("1": waiting for payment) or outside it ("2": the coach may send at once).
            long total = 0;
            for (String key : new String[]{"requestPrice1", "requestPrice2", "requestPrice3"}) {
                String price = p.getOrDefault(key, "-1");
                request.put(key, price);
                total += Math.max(0, (long) Double.parseDouble(price));
            }
            String way = total > 0 ? p.getOrDefault("paymentWay", "1") : "1";
            request.put("paymentWay", way);
            request.put("requestRes", total > 0 && way.equals("1") ? "1" : "2");
            request.put("requestSeen", "1");
            return GymShowServer.state("1");
        });
        handlers.put("update_request_seen_flag", (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            if (user == null) {
                return GymShowServer.state("-1");
            }
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("0");
            }
            request.put("requestSeen", "1");
            return GymShowServer.state("1");
        });
    }

    /** The coach's request by its id, or null. */
    private static Map<String, String> request(State s, State.User coach, String requestId) {
        for (Map<String, String> request : s.programRequests) {
            if (request.get("requestId").equals(requestId) && coach.id.equals(request.get("coachId"))) {
                return request;
            }
        }
        return null;
    }
}
