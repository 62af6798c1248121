// Stand-in for the app's backend (the placeholder hosts api.example, api.app.example, service.example,
// api.quizapp.example, ...): a small HTTP server on 127.0.0.1 that answers the paths the app posts to,
// with sample content from data.json beside this file, keeping the little state the app's flows need.
// Every answer is {"code": 1, "message": "ok", "data": ...}; a bad parameter answers another code
// with a message; an unknown path answers HTTP 404 with code 404. Question audio (/audio/...) is a
// second of silence, and so is every short video (/video/...).
// Start alone: java -cp <classes + gson> stubs.backend.BackendServer [port]
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** Where the sample data is read from: this property, else the file beside this source, else the class path. */
    public static final String DATA_PROPERTY = "lyrics.backend.data";
    static final String DATA_FILE = "stubs/stubs/backend/data.json";

    /** Answers one path: returns the "data" of a code-1 answer, or throws Fail. */
    public interface Handler {
        JsonElement handle(BackendServer server, Map<String, String> params) throws Fail;
    }

    /** A refused request: answered as {"code": code, "message": message}. */
    public static class Fail extends Exception {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final Map<String, Handler> handlers = new HashMap<>();
    private HttpServer http;
    private JsonObject state;

    public BackendServer() {
        Paths.registerAll(this);
        reset();
    }

    /** Adds (or replaces) the handler of a path such as "/ent/config". */
    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Puts the state back to what the data file holds. */
    public synchronized void reset() {
        state = loadData();
    }

    /** The live state (a copy of the data file, changed by the requests). */
    public synchronized JsonObject state() {
        return state;
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            Handler handler = handlers.get(path);
            if (handler == null && (path.startsWith("/audio/") || path.startsWith("/video/"))) {
                sendMedia(exchange, silentWav());
                return;
            }
            if (handler == null) {
                status = 404;
                answer.addProperty("code", 404);
                answer.addProperty("message", "unknown path " + path);
            } else {
                try {
                    JsonElement data;
                    synchronized (this) {
                        data = handler.handle(this, params);
                    }
                    answer.addProperty("code", 1);
                    answer.addProperty("message", "ok");
                    answer.add("data", data);
                } catch (Fail f) {
                    answer.addProperty("code", f.code);
                    answer.addProperty("message", f.getMessage());
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = new JsonObject();
            answer.addProperty("code", 500);
            answer.addProperty("message", String.valueOf(e));
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The media, or with a "Range: bytes=from-[to]" header that part of it (206, as downloaders ask). */
    private static void sendMedia(HttpExchange exchange, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        int status = 200;
        int from = 0;
        int to = body.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(ends[0]), body.length);
            to = ends[1].isEmpty() ? to : Math.min(Integer.parseInt(ends[1]), to);
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.sendResponseHeaders(status, Math.max(0, to - from + 1));
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, Math.max(0, to - from + 1));
        }
    }

    /** The audio of every question: one second of silence (8 kHz, 8-bit mono WAV). */
    static byte[] silentWav() {
        int samples = 8000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!key.isEmpty()) {
                into.put(key, value);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static JsonObject loadData() {
        try {
            String named = System.getProperty(DATA_PROPERTY);
            File file = new File(named != null ? named : DATA_FILE);
            Reader reader;
            if (file.isFile()) {
                reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
            } else {
                InputStream in = BackendServer.class.getResourceAsStream("data.json");
                if (in == null) {
                    throw new IllegalStateException("no " + DATA_FILE + " (run from the project folder or set -D" + DATA_PROPERTY + ")");
                }
                reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            }
            try (Reader r = reader) {
                return JsonParser.parseReader(r).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers for the handlers ----

    /** A parameter that must be present and non-empty. */
    public static String need(Map<String, String> params, String key) throws Fail {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Fail(-1, "missing parameter " + key);
        }
        return value;
    }

    /** A parameter that must be an integer. */
    public static int needInt(Map<String, String> params, String key) throws Fail {
        String value = need(params, key);
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new Fail(-1, "bad parameter " + key + "=" + value);
        }
    }

    public JsonObject obj(String key) {
        return state.getAsJsonObject(key);
    }

    public JsonArray arr(String key) {
        return state.getAsJsonArray(key);
    }

    /** A copy, so an answer never shares objects with the state. */
    public static JsonElement copy(JsonElement e) {
        return e == null ? null : e.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 38080;
        BackendServer server = new BackendServer();
        int bound = server.start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + bound
                + " (run the app with -Dlyrics.backend=http://127.0.0.1:" + bound + ")");
    }
}
