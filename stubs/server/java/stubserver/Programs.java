// Stand-in for the app maker's server (see GymShowServer): the programs a coach sends for a paid
// request, kept on the request ("training" and "nutrition", JSON text as the app sends them) and
// editable for EDIT_DAYS days after they were sent; the pushes the athletes would get ("pushes");
// and each coach's backup of their local programs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Programs {

    /** How many days after sending the coach may still edit or replace the programs. */
    static final int EDIT_DAYS = 7;

    static void register(Map<String, GymShowServer.Handler> handlers) {
        handlers.put("check_coach_shaba", GymShowServer.signedIn((p, s, user) -> {
            boolean account = user.profile != null && !user.profile.getOrDefault("shaba", "").isEmpty();
            return GymShowServer.state(account ? "1" : "0");
        }));
        handlers.put("send_program_request", GymShowServer.signedIn((p, s, user) -> send(p, s, user, p.getOrDefault("trainingData", ""), p.getOrDefault("nutritionData", ""))));
        handlers.put("send_nutrition_request", GymShowServer.signedIn((p, s, user) -> send(p, s, user, "", p.getOrDefault("nutritionData", ""))));
        handlers.put("replace_program_request", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = editable(s, user, p.get("requestId"));
            if (request == null) {
                return GymShowServer.state("0");
            }
            for (String kind : new String[]{"training", "nutrition"}) {
                String sent = p.getOrDefault(kind + "Data", "");
                if (!sent.isEmpty()) {
                    request.put(kind, sent);
                }
            }
            request.put("editDate", LocalDate.now().toString());
            return GymShowServer.state("1");
        }));
        handlers.put("get_programs_id", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = Requests.request(s, user, p.get("requestId"));
            if (request == null || !"3".equals(request.get("requestRes"))) {
                return GymShowServer.state("0");
            }
            // A sent program is known by its request; "-1" when that kind was not sent.
            Map<String, String> ids = new LinkedHashMap<>();
            ids.put("trainingId", request.containsKey("training") ? request.get("requestId") : "-1");
            ids.put("nutritionId", request.containsKey("nutrition") ? request.get("requestId") : "-1");
            return GymShowServer.single(ids);
        }));
        handlers.put("show_sent_program", GymShowServer.signedIn((p, s, user) -> showTraining(p, s, user, true)));
        handlers.put("show_sent_program_all", GymShowServer.signedIn((p, s, user) -> showTraining(p, s, user, false)));
        handlers.put("update_sent_program", GymShowServer.signedIn((p, s, user) -> update(p, s, user, "training", "progName", "progDay", "dayCount", "progJson")));
        handlers.put("show_sent_nutrition", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = editable(s, user, p.get("requestId"));
            if (request == null || !request.containsKey("nutrition")) {
                return GymShowServer.state("0");
            }
            JsonObject program = first(request.get("nutrition"));
            JsonObject json = GymShowServer.state("1");
            json.addProperty("progName", program.get("nutritionName").getAsString());
            json.addProperty("progJson", program.has("nutritionJson") ? program.get("nutritionJson").toString() : "[]");
            return json;
        }));
        handlers.put("update_sent_nutrition", GymShowServer.signedIn((p, s, user) -> update(p, s, user, "nutrition", "nutritionName", "nutritionMeal", "mealCount", "nutritionJson")));
        handlers.put("delete_extra_server_voices", GymShowServer.signedIn((p, s, user) -> {
            for (String voice : p.getOrDefault("extraListStr", "").split("-")) {
                s.files.remove(Media.key("voice", "", voice));
            }
            return GymShowServer.state("1");
        }));
        handlers.put("get_athlete_progs_intro", GymShowServer.signedIn((p, s, user) -> {
            JsonArray rows = new JsonArray();
            for (Map<String, String> request : s.programRequests) {
                if (user.id.equals(request.get("coachId")) && request.get("athleteId").equals(p.get("athleteId"))
                        && request.containsKey("training")) {
                    JsonObject program = first(request.get("training"));
                    JsonObject row = new JsonObject();
                    row.addProperty("progName", program.get("progName").getAsString());
                    row.addProperty("progDate", request.getOrDefault("responseDate", ""));
                    row.addProperty("progDay", program.get("progDay").getAsString());
                    row.addProperty("requestId", request.get("requestId"));
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) {
                return GymShowServer.state("0");
            }
            JsonObject json = GymShowServer.state("1");
            json.add("data", rows);
            return json;
        }));
        // Pushes go to the athlete named, or else to the athlete of the request.
        handlers.put("send_push_notif", GymShowServer.signedIn((p, s, user) -> {
            String athleteId = p.getOrDefault("athleteId", "-1");
            if (athleteId.equals("-1")) {
                Map<String, String> request = Requests.request(s, user, p.get("requestId"));
                athleteId = request == null ? "-1" : request.get("athleteId");
            }
            return push(s, athleteId, p.get("notifTitle"), p.get("notifBody"));
        }));
        handlers.put("send_athlete_request_notif", GymShowServer.signedIn((p, s, user) -> {
            Map<String, String> request = Requests.request(s, user, p.get("requestId"));
            return request == null ? GymShowServer.state("0") : push(s, request.get("athleteId"), p.get("coachName"), p.get("message"));
        }));
        handlers.put("sync_programs", GymShowServer.signedIn((p, s, user) -> {
            // The backup becomes the coach's local programs, less those deleted there ("-1").
            for (String kind : new String[]{"programData", "nutritionData"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement program : GymShowServer.GSON.fromJson(p.getOrDefault(kind, "[]"), JsonArray.class)) {
                    if (!"-1".equals(program.getAsJsonObject().get("progSync").getAsString())) {
                        kept.add(program);
                    }
                }
                user.backup.put(kind, kept.toString());
            }
            for (JsonElement voice : GymShowServer.GSON.fromJson(p.getOrDefault("removeVoices", "[]"), JsonArray.class)) {
                s.files.remove(Media.key("voice", "", voice.getAsString()));
            }
            return GymShowServer.state("1");
        }));
        handlers.put("get_synced_programs", GymShowServer.signedIn((p, s, user) -> {
            JsonObject json = GymShowServer.state("1");
            JsonArray voices = new JsonArray();
            for (String kind : new String[]{"programData", "nutritionData"}) {
                JsonArray programs = GymShowServer.GSON.fromJson(user.backup.getOrDefault(kind, "[]"), JsonArray.class);
                json.add(kind, programs);
                for (JsonElement program : programs) {
                    for (String voice : voices(program.getAsJsonObject().get("progJson").getAsString())) {
                        if (s.files.containsKey(Media.key("voice", "", voice)) && !voices.contains(new com.google.gson.JsonPrimitive(voice))) {
                            voices.add(voice);
                        }
                    }
                }
            }
            json.add("voices", voices);
            return json;
        }));
    }

    /** Sends the programs given for a paid request (an express one may go before payment). */
    private static Object send(Map<String, String> p, State s, State.User user, String training, String nutrition) {
        Map<String, String> request = Requests.request(s, user, p.get("requestId"));
        if (request == null) {
            return GymShowServer.state("-2");
        }
        String result = request.get("requestRes");
        boolean payable = result.equals("2") || "1".equals(request.get("express")) && user.directSend.equals("1");
        if (result.equals("-2")) {
            return GymShowServer.state("-3");
        }
        if (!payable || training.isEmpty() && nutrition.isEmpty()) {
            return GymShowServer.state("0");
        }
        if (!training.isEmpty()) {
            request.put("training", training);
        }
        if (!nutrition.isEmpty()) {
            request.put("nutrition", nutrition);
        }
        request.put("requestRes", "3");
        request.put("responseDate", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        request.put("editDate", "");
        return GymShowServer.state("1");
    }

    /** A sent training program; only while its edit days last when editing. */
    private static Object showTraining(Map<String, String> p, State s, State.User user, boolean editing) {
        Map<String, String> request = editing ? editable(s, user, p.get("requestId")) : Requests.request(s, user, p.get("requestId"));
        return request == null || !request.containsKey("training") ? GymShowServer.state("0") : sentTraining(request);
    }

    /** Puts an edited sent program (its name, length and days under this kind's keys) in place of the old one. */
    private static Object update(Map<String, String> p, State s, State.User user, String kind, String nameKey, String countKey, String countParam,
                                 String jsonKey) {
        Map<String, String> request = editable(s, user, p.get("requestId"));
        if (request == null || !request.containsKey(kind)) {
            return GymShowServer.state("0");
        }
        JsonObject program = new JsonObject();
        program.addProperty(nameKey, p.getOrDefault("progName", ""));
        program.addProperty(countKey, p.getOrDefault(countParam, ""));
        program.add(jsonKey, GymShowServer.GSON.fromJson(p.getOrDefault("progJson", "[]"), JsonElement.class));
        JsonArray programs = new JsonArray();
        programs.add(program);
        request.put(kind, programs.toString());
        request.put("editDate", LocalDate.now().toString());
        return GymShowServer.state("1");
    }

    /** The coach's answered request while its programs may still be changed. */
    private static Map<String, String> editable(State s, State.User user, String requestId) {
        Map<String, String> request = Requests.request(s, user, requestId);
        return request == null || !"3".equals(request.get("requestRes")) || daysLeft(request) == 0 ? null : request;
    }

    /** The days left to change an answered request's programs. */
    static long daysLeft(Map<String, String> request) {
        String sent = request.getOrDefault("responseDate", "");
        return sent.length() < 10 ? 0 : Math.max(0, EDIT_DAYS - ChronoUnit.DAYS.between(LocalDate.parse(sent.substring(0, 10)), LocalDate.now()));
    }

    private static JsonObject first(String programs) {
        return GymShowServer.GSON.fromJson(programs, JsonArray.class).get(0).getAsJsonObject();
    }

    private static JsonObject sentTraining(Map<String, String> request) {
        JsonObject program = first(request.get("training"));
        JsonObject row = new JsonObject();
        row.addProperty("name", program.get("progName").getAsString());
        row.addProperty("coachId", request.get("coachId"));
        row.addProperty("dayCount", program.get("progDay").getAsString());
        row.addProperty("progJson", program.get("progJson").toString());
        return GymShowServer.single(row);
    }

    /** The voice names a program's days use. */
    private static List<String> voices(String progJson) {
        List<String> found = new java.util.ArrayList<>();
        java.util.regex.Matcher voice = java.util.regex.Pattern.compile("\"voice\"\\s*:\\s*\"([^\"]+)\"").matcher(progJson);
        while (voice.find()) {
            found.add(voice.group(1));
        }
        return found;
    }

    private static Object push(State s, String athleteId, String title, String body) {
        if (athleteId == null || athleteId.equals("-1")) {
            return GymShowServer.state("0");
        }
        s.push("athleteId", athleteId, title, body);
        return GymShowServer.state("1");
    }
}
