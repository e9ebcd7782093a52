/*
 * Stand-in for the app's API server (com.cyvolio.offlinereader.api.ReaderApi's other end), which
 * can't be had here. Not part of the app: tests and the start class run it on 127.0.0.1.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * A small HTTP server speaking ReaderApi's protocol:
 * <ul>
 * <li>GET session[?token=T]: {"token","etime"}; a token it gave before is renewed, any other gets
 * a new one. etime is epoch milliseconds, a day ahead.</li>
 * <li>POST login (token=T): {"msg":"ok"}, 401 for a token it did not give and, while
 * {@link #refuseLogins} is set, for every token.</li>
 * <li>GET channels: {"typeList":[...]} from the catalogue, media addresses made absolute.</li>
 * <li>GET videos?token=T&amp;channelId=C&amp;count=N: the channel's next N videos this token has not
 * had yet, in catalogue order, never one twice; {"hasMore":false,"resources":[]} once none are
 * left. 401 for an unknown token, 404 for an unknown channel.</li>
 * <li>POST question (token, gender, age, job, qq, channels): kept in {@link #questionnaires()},
 * {"msg":"ok"}; 400 when a field is missing.</li>
 * <li>GET media/NAME: a file of api/media, with "Range: bytes=N-" answered by 206.</li>
 * </ul>
 * The catalogue is api/catalogue.json beside this file (stubs/standin/api, found from the working
 * directory, the project's folder under Maven).
 */
public final class ApiServer {
    private static final File DATA_DIR = new File("stubs/standin/api");
    private static final long SESSION_MS = 24L * 3600 * 1000;
    private static final long VALID_MS = 30L * 24 * 3600 * 1000;

    private static String sBaseUrl;
    private static volatile boolean sRefuseLogins;
    private static final List<Map<String, String>> sQuestionnaires =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final String baseUrl;
    private final JsonArray typeList;
    /** channelId -> its videos in order. */
    private final Map<String, JsonArray> videos = new HashMap<String, JsonArray>();
    private final Set<String> tokens = new HashSet<String>();
    /** token -> channelId -> index of the next video to hand out. */
    private final Map<String, Map<String, Integer>> cursors = new HashMap<String, Map<String, Integer>>();

    private ApiServer(String baseUrl, JsonArray typeList) {
        this.baseUrl = baseUrl;
        this.typeList = typeList;
        for (JsonElement type : typeList) {
            for (JsonElement ch : type.getAsJsonObject().getAsJsonArray("channelList")) {
                JsonObject channel = ch.getAsJsonObject();
                JsonArray list = channel.has("videos") ? channel.getAsJsonArray("videos") : new JsonArray();
                videos.put(channel.get("channelId").getAsString(), list);
            }
        }
    }

    /**
     * Starts the server once per JVM, on a free port of 127.0.0.1, and returns its base address
     * ("http://127.0.0.1:PORT/"), the value for the setting ksc.api.url.
     */
    public static synchronized String start() throws IOException {
        if (sBaseUrl == null) {
            File catalogue = new File(DATA_DIR, "catalogue.json");
            JsonObject root = JsonParser.parseString(
                    new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
            ApiServer server = new ApiServer(base, root.getAsJsonArray("typeList"));
            http.createContext("/", server::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ApiServer");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            sBaseUrl = base;
        }
        return sBaseUrl;
    }

    /** While refuse is true, every login is answered 401, as a server turning logins away. */
    public static void refuseLogins(boolean refuse) {
        sRefuseLogins = refuse;
    }

    /** The questionnaires received so far, each as its form fields. */
    public static List<Map<String, String>> questionnaires() {
        synchronized (sQuestionnaires) {
            return new ArrayList<Map<String, String>>(sQuestionnaires);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.endsWith("/") && path.length() > 1) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/media/")) {
                sendFile(ex, new File(new File(DATA_DIR, "media"), new File(path).getName()));
            } else if (path.equals("/session")) {
                sendJson(ex, session(params.get("token")));
            } else if (path.equals("/login")) {
                if (sRefuseLogins || !known(params.get("token"))) {
                    send(ex, 401);
                } else {
                    sendJson(ex, ok());
                }
            } else if (path.equals("/channels")) {
                sendJson(ex, channels());
            } else if (path.equals("/videos")) {
                String token = params.get("token");
                String channelId = params.get("channelId");
                if (!known(token)) {
                    send(ex, 401);
                } else if (channelId == null || !videos.containsKey(channelId)) {
                    send(ex, 404);
                } else {
                    sendJson(ex, videos(token, channelId, parseInt(params.get("count"), 1)));
                }
            } else if (path.equals("/question")) {
                if (!known(params.get("token"))) {
                    send(ex, 401);
                } else if (!question(params)) {
                    send(ex, 400);
                } else {
                    sendJson(ex, ok());
                }
            } else {
                send(ex, 404);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject session(String token) {
        if (token == null || !tokens.contains(token)) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.add(token);
        }
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("etime", System.currentTimeMillis() + SESSION_MS);
        return o;
    }

    private synchronized boolean known(String token) {
        return token != null && tokens.contains(token);
    }

    private JsonObject channels() {
        JsonArray types = new JsonArray();
        for (JsonElement t : typeList) {
            JsonObject type = t.getAsJsonObject().deepCopy();
            for (JsonElement ch : type.getAsJsonArray("channelList")) {
                JsonObject channel = ch.getAsJsonObject();
                channel.remove("videos");
                absolute(channel, "icon");
                absolute(channel, "screenhot");
            }
            types.add(type);
        }
        JsonObject o = new JsonObject();
        o.add("typeList", types);
        return o;
    }

    private synchronized JsonObject videos(String token, String channelId, int count) {
        JsonArray all = videos.get(channelId);
        Map<String, Integer> cursor = cursors.computeIfAbsent(token, k -> new HashMap<String, Integer>());
        int next = cursor.getOrDefault(channelId, 0);
        JsonArray out = new JsonArray();
        long validTime = System.currentTimeMillis() + VALID_MS;
        for (; next < all.size() && out.size() < count; next++) {
            JsonObject v = all.get(next).getAsJsonObject().deepCopy();
            v.addProperty("channelId", channelId);
            v.addProperty("size", String.valueOf(new File(new File(DATA_DIR, "media"),
                    v.get("sourceUrl").getAsString().substring("media/".length())).length()));
            v.addProperty("validTime", String.valueOf(validTime));
            absolute(v, "screensHot");
            absolute(v, "sourceUrl");
            out.add(v);
        }
        cursor.put(channelId, next);
        JsonObject o = new JsonObject();
        o.addProperty("hasMore", next < all.size());
        o.add("resources", out);
        return o;
    }

    private static boolean question(Map<String, String> params) {
        String[] keys = {"gender", "age", "job", "qq", "channels"};
        Map<String, String> form = new LinkedHashMap<String, String>();
        for (String key : keys) {
            String value = params.get(key);
            if (value == null) {
                return false;
            }
            form.put(key, value);
        }
        sQuestionnaires.add(form);
        return true;
    }

    private void absolute(JsonObject o, String key) {
        if (o.has(key)) {
            o.addProperty(key, baseUrl + o.get(key).getAsString());
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("msg", "ok");
        return o;
    }

    private static void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            send(ex, 404);
            return;
        }
        long length = file.length();
        long start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring("bytes=".length(), range.length() - 1));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(ex, 416);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        String name = file.getName();
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "video/mp4");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1;) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        byte[] body = new Gson().toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void send(HttpExchange ex, int status) throws IOException {
        ex.sendResponseHeaders(status, -1);
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<String, String>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
