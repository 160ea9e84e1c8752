// Stand-in for the app maker's server (see GymShowServer): files. Uploads (multipart posts to
// /upload) are kept in memory under their kind, owner and name; /media serves pictures and videos
// again by the show_* function and the ids in its query, and /download the voices and intro
// images the app saves. Every file answer carries its Content-Length.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

class Media {

    /** upload funcName -> the kind a file is kept under. */
    private static final Map<String, String> UPLOAD_KINDS = Map.of(
            "upload_coach_image", "coach", "upload_gym_image", "gym", "upload_gym_news_image", "gymnews",
            "upload_voice", "voice", "upload_move_video", "movevideo", "upload_move_image", "moveimage");
    /** show funcName -> {kind, the query key of the owner's id}. */
    private static final Map<String, String[]> SHOW_KINDS = Map.of(
            "show_coach_image", new String[]{"coach", "coachId"}, "show_gym_image", new String[]{"gym", "gymId"},
            "show_gym_news_image", new String[]{"gymnews", "newsId"}, "show_athlete_image", new String[]{"athlete", "athleteId"},
            "show_coach_move_image", new String[]{"moveimage", "moveId"}, "show_coach_move_video", new String[]{"movevideo", "moveId"},
            "show_news_image", new String[]{"news", "newsId"}, "show_request_image", new String[]{"request", "requestId"},
            "show_move_intro", new String[]{"introimage", "-"}, "show_move_image", new String[]{"appmoveimage", "-"});

    /** A plain picture of one colour, standing in for a photograph the seed names but can't hold. */
    static byte[] picture(int rgb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String key(String kind, String owner, String name) {
        return kind + "/" + owner + "/" + name;
    }

    /** A multipart upload: its fields and the file's bytes. */
    static void upload(HttpExchange exchange, byte[] body, State state) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = value.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        Object answer;
        synchronized (state) {
            State.User user = state.byToken(fields.get("authtoken"));
            String kind = UPLOAD_KINDS.get(fields.getOrDefault("funcName", ""));
            if (user == null) {
                answer = GymShowServer.state("-1");
            } else if (kind == null || file == null) {
                answer = GymShowServer.state("0");
            } else {
                String owner = kind.equals("coach") ? user.id : kind.equals("voice") ? "" : fields.getOrDefault("id", "");
                String name = fields.get("fileName");
                // A move's video, picture and thumbnail, and an edited news item's picture, are
                // served by their item's id; a new move's wait under the coach until
                // send_move_to_server gives it an id (Moves).
                if (kind.startsWith("move") || kind.equals("gymnews") && !owner.isEmpty()) {
                    name = owner.isEmpty() ? name : owner + (name.endsWith("_thumb") ? "_thumb" : "");
                    owner = owner.isEmpty() ? "new" + user.id : owner;
                }
                state.files.put(key(kind, owner, name), file);
                answer = GymShowServer.state("1");
            }
        }
        GymShowServer.reply(exchange, 200, GymShowServer.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** A GET of /media?funcName=show_...&authtoken=...&<ownerKey>=...&fileName=... */
    static void show(HttpExchange exchange, State state) throws IOException {
        Map<String, String> query = GymShowServer.form(exchange.getRequestURI().getRawQuery());
        String[] kind = SHOW_KINDS.get(query.getOrDefault("funcName", ""));
        byte[] file;
        synchronized (state) {
            file = kind == null || state.byToken(query.get("authtoken")) == null ? null
                    : state.files.get(key(kind[0], query.getOrDefault(kind[1], ""), query.get("fileName")));
        }
        if (file == null) {
            GymShowServer.reply(exchange, 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        }
    }

    /** download_voice(_update) and download_introImage: the file, or a short "-1" / "0". */
    static void download(HttpExchange exchange, Map<String, String> params, State state) throws IOException {
        byte[] file;
        String status;
        synchronized (state) {
            String name = params.getOrDefault("fileName", "");
            String funcName = params.getOrDefault("funcName", "");
            String key = funcName.startsWith("download_voice") ? key("voice", "", name.replaceAll("\\.mp4$", ""))
                    : key("introimage", "", name);
            file = state.files.get(key);
            status = state.byToken(params.get("authtoken")) == null ? "-1" : "0";
        }
        if (status.equals("-1") || file == null) {
            GymShowServer.reply(exchange, 200, status.getBytes(StandardCharsets.UTF_8));
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        }
    }
}
