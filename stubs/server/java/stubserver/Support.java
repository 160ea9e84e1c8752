// Stand-in for the app maker's server (see GymShowServer): the coach's wallet (score, turnover,
// prizes), support tickets, help items and the texts the information screens show. Texts, help
// items, prizes and the support contacts come from the seed; tickets and turnover are kept per user.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the wallet, prize, support-ticket, help and share request handlers by name in the
 * given map, each wrapped by GymShowServer.signedIn. Texts, prizes, help items, contact and share
 * data are read from the seed State, while score, turnover rows and tickets are changed on the
 * per-user record. A ticket keeps its thread as a JSON string under "messages": it is parsed on
 * each read or reply and written back after a reply, and the ticket list removes that field.
 * Turnover and ticket lists are built newest first and paged through Gyms.page.
 */
class Support {

    private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("get_wallet_info", GymShowServer.signedIn((p, s, user) -> {
            JsonObject json = GymShowServer.state("1");
            json.addProperty("data", String.valueOf(user.score));
            return json;
        }));
        handlers.put("get_tariff_info", GymShowServer.signedIn((p, s, user) -> text(s, "tariffs", "desc")));
        handlers.put("get_coach_rules", GymShowServer.signedIn((p, s, user) -> text(s, "rules", "rules")));
        handlers.put("get_turnover_list", GymShowServer.signedIn((p, s, user) -> {
            // filterType "1" credits only, "2" debits only; newest first.
            String filter = p.getOrDefault("filterType", "0");
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> row : user.turnover) {
                if (filter.equals("0") || filter.equals("1") == "1".equals(row.get("type"))) {
                    rows.add(0, row);
                }
            }
            return Gyms.page(rows, p.get("pageNum"));
        }));
        handlers.put("get_prize_list", GymShowServer.signedIn((p, s, user) -> {
            JsonObject json = GymShowServer.state("1");
            json.add("data", GymShowServer.GSON.toJsonTree(s.prizes));
            return json;
        }));
        handlers.put("request_prize", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> prize : s.prizes) {
                int value = Integer.parseInt(prize.get("prizeVal"));
                if (prize.get("prizeId").equals(p.get("prizeId")) && user.score >= value) {
                    user.score -= value;
                    user.turnover.add(turnover(String.valueOf(value), "2", prize.get("prizeName")));
                    JsonObject json = GymShowServer.state("1");
                    json.addProperty("score", String.valueOf(user.score));
                    return json;
                }
            }
            return GymShowServer.state("0");
        }));
        handlers.put("get_ticket_list", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> ticket : user.tickets) {
                Map<String, String> row = new LinkedHashMap<>(ticket);
                row.remove("messages");
                rows.add(0, row);
            }
            JsonObject json = Gyms.page(rows, p.get("pageNum"));
            json.add("contact", GymShowServer.GSON.toJsonTree(s.contact));
            return json;
        }));
        handlers.put("send_coach_ticket", GymShowServer.signedIn((p, s, user) -> {
            if (p.getOrDefault("title", "").isEmpty() || p.getOrDefault("body", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            Map<String, String> ticket = new LinkedHashMap<>();
            ticket.put("id", String.valueOf(user.tickets.size() + 1));
            ticket.put("title", p.get("title"));
            ticket.put("read", "1");
            ticket.put("sendDate", LocalDateTime.now().format(WHEN));
            ticket.put("subject", p.getOrDefault("subject", ""));
            List<Map<String, String>> messages = new ArrayList<>();
            messages.add(message(ticket.get("id") + "-1", p.get("body")));
            ticket.put("messages", GymShowServer.GSON.toJson(messages));
            user.tickets.add(ticket);
            return GymShowServer.state("1");
        }));
        handlers.put("get_support_ticket_data", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> ticket = ticket(user, p.get("ticketId"));
            if (ticket == null) {
                return GymShowServer.state("0");
            }
            JsonArray messages = GymShowServer.GSON.fromJson(ticket.get("messages"), JsonArray.class);
            JsonObject json = GymShowServer.state("1");
            json.add("data", newestFirst(messages));
            return json;
        }));
        handlers.put("send_support_ticket_message", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> ticket = ticket(user, p.get("ticketId"));
            if (ticket == null || p.getOrDefault("message", "").isEmpty()) {
                return GymShowServer.state("0");
            }
            JsonArray messages = GymShowServer.GSON.fromJson(ticket.get("messages"), JsonArray.class);
            messages.add(GymShowServer.GSON.toJsonTree(message(ticket.get("id") + "-" + (messages.size() + 1), p.get("message"))));
            ticket.put("messages", messages.toString());
            return GymShowServer.state("1");
        }));
        handlers.put("get_help_items", GymShowServer.signedIn((p, s, user) -> {
            List<Map<String, String>> rows = new ArrayList<>();
            for (Map<String, String> item : s.help) {
                rows.add(Map.of("id", item.get("id"), "title", item.get("title")));
            }
            return Gyms.page(rows, "0");
        }));
        handlers.put("get_help_item", GymShowServer.signedIn((p, s, user) -> {
            for (Map<String, String> item : s.help) {
                if (item.get("id").equals(p.get("helpId"))) {
                    JsonObject json = GymShowServer.GSON.toJsonTree(item).getAsJsonObject();
                    json.addProperty("state", "1");
                    return json;
                }
            }
            return GymShowServer.state("0");
        }));
        handlers.put("get_share_info", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> share = new LinkedHashMap<>(s.share);
            share.put("introduceId", user.id);
            return GymShowServer.single(share);
        }));
    }


    /** Answers state "-1" to an unknown session, else hands the request on. */
    private static JsonObject text(State s, String name, String key) {
        String value = s.texts.get(name);
        if (value == null) {
            return GymShowServer.state("0");
        }
        JsonObject json = GymShowServer.state("1");
        json.addProperty(key, value);
        return json;
    }

    private static Map<String, String> ticket(State.User user, String id) {
        for (Map<String, String> ticket : user.tickets) {
            if (ticket.get("id").equals(id)) {
                return ticket;
            }
        }
        return null;
    }

    /** A thread's messages, kept oldest first, in the order the app draws them: newest first. */
    static JsonArray newestFirst(JsonArray messages) {
        JsonArray newestFirst = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            newestFirst.add(messages.get(i));
        }
        return newestFirst;
    }

    /** A message the coach wrote (direction "1" in support threads). */
    private static Map<String, String> message(String id, String body) {
        Map<String, String> message = new LinkedHashMap<>();
        message.put("id", id);
        message.put("body", body);
        message.put("direction", "1");
        message.put("sendDate", LocalDateTime.now().format(WHEN));
        return message;
    }

    static Map<String, String> turnover(String value, String type, String desc) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("value", value);
        row.put("type", type);
        row.put("desc", desc);
        row.put("transDate", LocalDateTime.now().format(WHEN));
        row.put("transCode", String.valueOf(System.nanoTime() % 1_000_000));
        return row;
    }
}
