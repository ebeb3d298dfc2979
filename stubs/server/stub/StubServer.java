package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's cloud service: an HTTP server on 127.0.0.1 over a store seeded from the files in
 * stubs/data (a demo shop). Each endpoint the app calls is a {@link Route} that computes its answer from the request and the
 * store, and keeps what the app sends, so a later query returns it. Paid services always answer unpaid.
 */
public class StubServer implements AutoCloseable {
    /** One endpoint: reads the request's JSON (body fields and query parameters merged) and the store. */
    public interface Route {
        JsonElement handle(JsonObject request, Store store) throws ApiError;
    }

    /** An answer the app reads as a failed call, with the message and code it shows. */
    public static class ApiError extends Exception {
        final String code;

        public ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final String TOP = "__top__";

    /** The raw body and the "data-signature" header of the request being answered on this thread. */
    private static final ThreadLocal<String[]> CURRENT = new ThreadLocal<>();
    /** The raw bytes of the request being answered (a multipart upload's file is read from them). */
    private static final ThreadLocal<byte[]> RAW = new ThreadLocal<>();

    public static byte[] bodyBytes() {
        byte[] raw = RAW.get();
        return raw == null ? new byte[0] : raw;
    }

    /** The raw body of the request being answered (what a signature is made over). */
    public static String body() {
        String[] c = CURRENT.get();
        return c == null ? "" : c[0];
    }

    /** The "data-signature" header of the request being answered, or null when it has none. */
    public static String signature() {
        String[] c = CURRENT.get();
        return c == null ? null : c[1];
    }

    /** An answer whose fields stand at the top of the reply, beside "status", rather than under "result". */
    public static JsonObject top(JsonObject fields) {
        JsonObject o = fields.deepCopy();
        o.addProperty(TOP, true);
        return o;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    /** Seeds the store from every .json file in the folder: each holds tables (name -> rows), one part's data. */
    public StubServer(File seedDir) throws IOException {
        JsonObject seed = new JsonObject();
        File[] files = seedDir.listFiles((d, n) -> n.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (seed.has(e.getKey()) && e.getValue().isJsonArray()) seed.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
                else seed.add(e.getKey(), e.getValue());
            }
        }
        store = new Store(seed);
        Routes.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        // Calls are answered side by side (one at a time in the store), so a call that waits (a wait for a payment) holds up no other.
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts on the seed files in stubs/data, found from the working directory (the project's root). */
    public static StubServer start() throws IOException {
        return new StubServer(new File("stubs/data"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** Adds an endpoint; the path is matched without leading and trailing slashes. */
    public void route(String path, Route route) {
        routes.put(trim(path), route);
    }

    private static String trim(String p) {
        return p.replaceAll("^/+|/+$", "");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = trim(ex.getRequestURI().getPath());
        JsonObject req = new JsonObject();
        byte[] raw = ex.getRequestBody().readAllBytes();
        RAW.set(raw);
        String body = new String(raw, StandardCharsets.UTF_8).trim();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body.startsWith("{")) {
            req = JsonParser.parseString(body).getAsJsonObject();
        } else if (!body.isEmpty() && (type == null || !type.startsWith("multipart/"))) {
            query(body, req);
        }
        if (ex.getRequestURI().getRawQuery() != null) query(ex.getRequestURI().getRawQuery(), req);
        CURRENT.set(new String[]{body, ex.getRequestHeaders().getFirst("data-signature")});
        JsonObject answer = new JsonObject();
        Route route = routes.get(path);
        synchronized (store) {
            store.log(path, req);
            try {
                if (route == null) throw new ApiError("404", "No such endpoint: " + path);
                JsonElement result = route.handle(req, store);
                answer.addProperty("status", "success");
                answer.add("messages", new JsonArray());
                if (result != null && result.isJsonObject() && result.getAsJsonObject().has(TOP)) {
                    for (Map.Entry<String, JsonElement> e : result.getAsJsonObject().entrySet()) {
                        if (!e.getKey().equals(TOP)) answer.add(e.getKey(), e.getValue());
                    }
                } else {
                    answer.add("result", result == null ? JsonNull.INSTANCE : result);
                }
            } catch (ApiError e) {
                answer.addProperty("status", "error");
                JsonArray messages = new JsonArray();
                messages.add(e.getMessage());
                answer.add("messages", messages);
                answer.addProperty("message", e.getMessage());
                answer.addProperty("errorCode", e.code);
            }
        }
        byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    private static void query(String q, JsonObject into) {
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    @Override
    public void close() {
        http.stop(0);
    }
}
