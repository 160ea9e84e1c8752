// Stand-in for the app maker's server (see GymShowServer): athletes' program requests to a coach,
// from the seed, under the keys get_program_request_records answers with plus coachId.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Requests {

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_program_request_records", GymShowServer.signedIn((p, s, user) -> {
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
        }));
        handlers.put("send_prog_price_request", GymShowServer.signedIn((p, s, user) -> {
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
        }));
        // A request's thread with its athlete: "messages" (JSON text, oldest first; direction "2" is
        // the coach's) and "notif" ("1" when the coach is notified of new messages).
        handlers.put("get_request_ticket_data", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = request(s, user, p.get("requestId"));
            JsonArray messages = request == null ? new JsonArray()
                    : GymShowServer.GSON.fromJson(request.getOrDefault("messages", "[]"), JsonArray.class);
            if (messages.isEmpty()) {
                return GymShowServer.state("0");
            }
            request.put("coachMessage", "0");
            JsonObject json = GymShowServer.state("1");
            json.addProperty("notif", request.getOrDefault("notif", "1"));
            json.add("data", Support.newestFirst(messages));
            return json;
        }));
        handlers.put("send_request_ticket_message", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null || !"1".equals(request.get("expireDate")) || p.getOrDefault("message", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            JsonArray messages = GymShowServer.GSON.fromJson(request.getOrDefault("messages", "[]"), JsonArray.class);
            JsonObject message = new JsonObject();
            message.addProperty("id", String.valueOf(messages.size() + 1));
            message.addProperty("body", p.get("message"));
            message.addProperty("direction", "2");
            message.addProperty("sendDate", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            messages.add(message);
            request.put("messages", messages.toString());
            return GymShowServer.state("1");
        }));
        handlers.put("change_request_notif_flag", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("0");
            }
            request.put("notif", p.getOrDefault("canNotif", "1"));
            return GymShowServer.state("1");
        }));
        handlers.put("delete_athlete_prog_request", GymShowServer.signedIn((p, s, user) -> {
            // As the menu offers it: not yet paid in the app, never once answered, never express.
            Map<String, String> request = request(s, user, p.get("requestId"));
            int result = request == null ? 3 : Integer.parseInt(request.get("requestRes"));
            boolean paidInApp = result == 2 && "1".equals(request.get("paymentWay"));
            if (result >= 3 || paidInApp || "1".equals(request.get("express"))) {
                return GymShowServer.state("0");
            }
            s.programRequests.remove(request);
            return GymShowServer.state("1");
        }));
        handlers.put("card_sent_program", GymShowServer.signedIn((p, s, user) -> {
            // Answered requests ("3"), with the kinds of program sent and the days left to edit them.
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> request : s.programRequests) {
                if (user.id.equals(request.get("coachId")) && "3".equals(request.get("requestRes"))) {
                    Map<String, String> row = new LinkedHashMap<>();
                    row.put("requestId", request.get("requestId"));
                    row.put("athleteId", request.get("athleteId"));
                    row.put("athleteName", request.get("athleteName"));
                    row.put("progTraining", request.get("requestTraining"));
                    row.put("progNutrition", request.get("requestNutrition"));
                    row.put("progMokamel", request.get("requestDrug"));
                    row.put("editPos", String.valueOf(Programs.daysLeft(request)));
                    row.put("editDate", request.getOrDefault("editDate", ""));
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        // What the athlete told the coach with the request: "details", JSON text of {title, value}.
        handlers.put("get_request_detail", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("0");
            }
            JsonObject json = GymShowServer.state("1");
            json.add("data", GymShowServer.GSON.fromJson(request.getOrDefault("details", "[]"), JsonArray.class));
            return json;
        }));
        handlers.put("update_request_seen_flag", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = request(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("0");
            }
            request.put("requestSeen", "1");
            return GymShowServer.state("1");
        }));
    }

    /** The coach's request by its id, or null. */
    static Map<String, String> request(State s, State.User coach, String requestId) {
        for (Map<String, String> request : s.programRequests) {
            if (request.get("requestId").equals(requestId) && coach.id.equals(request.get("coachId"))) {
                return request;
            }
        }
        return null;
    }
}
