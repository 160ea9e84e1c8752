// Stand-in for the app maker's HTTP server (which can't be had here): a small working server on
// this machine's loopback. It answers the app's POST requests by their funcName, keeps its state in
// memory (started from a seed file), stores uploaded files and serves them again (Media). Text messages
// can't be sent: a verification code is printed on the console instead.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GymShowServer {

    /** What a funcName does: it reads the request's parameters and the state, and answers. */
    /** A function that answers only a signed-in user: other sessions get state "-1". */
    public interface UserHandler {
        Object handle(Map<String, String> params, State state, State.User user);
    }

    static Handler signedIn(UserHandler handler) {
        return (p, s) -> {
            State.User user = s.byToken(p.get("authtoken"));
            return user == null ? state("-1") : handler.handle(p, s, user);
        };
    }

    public interface Handler {
        Object handle(Map<String, String> params, State state);
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final State state;
    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;

    public GymShowServer(State state) {
        this.state = state;
        Accounts.register(handlers);
        Profiles.register(handlers);
        Gyms.register(handlers);
        GymManager.register(handlers);
        Athletes.register(handlers);
        Support.register(handlers);
        News.register(handlers);
        GymNews.register(handlers);
        Requests.register(handlers);
        Programs.register(handlers);
        Reports.register(handlers);
        Moves.register(handlers);
        Catalogue.register(handlers);
        Bank.register(handlers);
    }

    /** Loads the seed file (JSON of State) of the tester. */
    public static State seed(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            State state = GSON.fromJson(reader, State.class);
            state.afterLoad();
            return state;
        }
    }

    /** Starts on the loopback at port (0 picks a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/upload")) {
                Media.upload(exchange, body, state);
                return;
            } else if (path.equals("/media")) {
                Media.show(exchange, state);
                return;
            } else if (path.equals("/invoice")) {
                Bank.page(exchange, state);
                return;
            } else if (path.startsWith("/apk/")) {
                // The newest app for download: the stand-in has no build of it, so it serves a
                // placeholder file that no installer would take (the app checks the signature).
                byte[] apk = ("placeholder for version " + state.appVersion + " of the app").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                reply(exchange, 200, apk);
                return;
            } else if (path.startsWith("/page/")) {
                // The maker's web pages that pushes link to: the text of that name, as a page.
                String text;
                synchronized (state) {
                    text = state.texts.get(path.substring(6));
                }
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                reply(exchange, text == null ? 404 : 200, ("<html><body><p>" + (text == null ? "Not found." : text)
                        + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(new String(body, StandardCharsets.UTF_8));
            if (path.equals("/download")) {
                Media.download(exchange, params, state);
                return;
            }
            String funcName = params.getOrDefault("funcName", "");
            // A few funcNames mean one thing at one URL and another at another: "coach/check_status".
            Handler handler = handlers.getOrDefault(path.substring(1) + "/" + funcName, handlers.get(funcName));
            Object answer;
            synchronized (state) {
                answer = handler == null ? unknown(funcName) : handler.handle(params, state);
            }
            reply(exchange, 200, (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        }
    }

    private static Object unknown(String funcName) {
        System.out.println("[server] no handler for funcName " + funcName);
        return state("0");
    }

    /** A reply {"state": value}. */
    /** State "1" with one row as its data array, as the app reads a single record. */
    /** The id after the highest one the rows hold under key. */
    static String nextId(List<Map<String, String>> rows, String key) {
        return String.valueOf(rows.stream().mapToInt(row -> Integer.parseInt(row.get(key))).max().orElse(0) + 1);
    }

    static JsonObject single(Object row) {
        JsonObject json = state("1");
        JsonArray data = new JsonArray();
        data.add(GSON.toJsonTree(row));
        json.add("data", data);
        return json;
    }

    static JsonObject state(String value) {
        JsonObject json = new JsonObject();
        json.addProperty("state", value);
        return json;
    }

    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        if (body == null) {
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server until stopped: java stubserver.GymShowServer [seed.json] [port]. */
    public static void main(String[] args) throws IOException {
        Path seed = Paths.get(args.length > 0 ? args[0] : "stubs/server/seed.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        String url = new GymShowServer(seed(seed)).start(port);
        System.out.println("[server] listening at " + url);
    }
}
