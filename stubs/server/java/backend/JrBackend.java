package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's backend (the JrApi host and the pay-rule host): a small HTTP server on
 * 127.0.0.1 with in-memory state seeded from backend/seed.json. Each route computes its answer
 * from {@link BackendState} and the request, wrapped in the envelope JrResponse reads:
 * {"code": 200, "message": "...", "entity": ...}.
 * <p>
 * Routes are "METHOD path-pattern" (the JrApi annotation path, "{name}" matching one segment);
 * an area adds its routes in a static register(JrBackend) called from the constructor.
 */
public class JrBackend {

    /**
     * One route: computes the reply from the request, usually an envelope ({@link #ok} /
     * {@link #fail}); a {@link RawReply} is sent as it is, any other object as its Gson JSON.
     * null leaves the request to the next route that matches it (e.g. StudyApi draws the in-class
     * practice paper and ExamApi then serves it).
     */
    public interface Route {
        Object handle(BackendRequest req);
    }

    /** A reply that is not JSON, e.g. an image or an HTML page. */
    public static class RawReply {
        final int status;
        final String contentType;
        final byte[] bytes;
        final Map<String, String> headers;

        public RawReply(String contentType, byte[] bytes) {
            this(200, contentType, bytes, Collections.<String, String>emptyMap());
        }

        /** A reply with its own HTTP status and headers (e.g. the OSS stand-in's ETag). */
        public RawReply(int status, String contentType, byte[] bytes, Map<String, String> headers) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
            this.headers = headers;
        }
    }

    /** Thrown by a route to answer with a business error envelope at once (e.g. 403 not logged in). */
    public static class Reject extends RuntimeException {
        final int code;
        final transient Object entity;

        public Reject(int code, String message) {
            this(code, message, null);
        }

        public Reject(int code, String message, Object entity) {
            super(message, null, false, false);
            this.code = code;
            this.entity = entity;
        }
    }

    private static final class Entry {
        final String method;
        final String[] segments;
        final int variables;
        final Route route;

        Entry(String method, String pattern, Route route) {
            this.method = method;
            this.segments = split(pattern);
            int v = 0;
            for (String s : segments) {
                if (s.startsWith("{")) v++;
            }
            this.variables = v;
            this.route = route;
        }
    }

    public static final Gson GSON = new Gson();

    private static final String SEED = "backend/seed.json";

    private final BackendState state;
    private final List<Entry> routes = new ArrayList<>();
    private final List<BackendRequest> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /** A backend seeded from the resource backend/seed.json. */
    public JrBackend() {
        this(BackendState.fromResource(SEED));
    }

    public JrBackend(BackendState state) {
        this.state = state;
        AccountApi.register(this);
        HomeApi.register(this);
        StudyApi.register(this);
        LiveApi.register(this);
        ProjectApi.register(this);
        ExamApi.register(this);
        UploadApi.register(this);
        FaceApi.register(this);
        PayApi.register(this);
    }

    /** Adds a route, e.g. route("GET", "api/user/{apid}/end-time", req -> ok(...)). */
    public JrBackend route(String method, String pattern, Route route) {
        routes.add(new Entry(method.toUpperCase(), pattern, route));
        return this;
    }

    /** Starts on 127.0.0.1 and a free port. */
    public JrBackend start() {
        return start(0);
    }

    public JrBackend start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    /** The base URL, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public BackendState state() {
        return state;
    }

    /** Every request received, oldest first. */
    public List<BackendRequest> requests() {
        return Collections.unmodifiableList(new ArrayList<>(requests));
    }

    /** The requests with this method and path (path as in JrApi, without leading "/", no query). */
    public List<BackendRequest> requests(String method, String path) {
        List<BackendRequest> out = new ArrayList<>();
        for (BackendRequest r : requests) {
            if (r.method.equalsIgnoreCase(method) && r.path.equals(path)) out.add(r);
        }
        return out;
    }

    /** The last request with this method and path, or null. */
    public BackendRequest lastRequest(String method, String path) {
        List<BackendRequest> list = requests(method, path);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    public void clearRequests() {
        requests.clear();
    }

    /**
     * Back to the seed: state read again from backend/seed.json, tokens and codes dropped, record
     * cleared. Lets one running stand-in (one URL, as HttpHelper reads jr.api.url once) serve many tests.
     */
    public void reset() {
        BackendState fresh = BackendState.fromResource(SEED);
        synchronized (state) {
            state.copyFrom(fresh);
        }
        requests.clear();
    }

    // ---------------------------------------------------------------- envelope

    public static JsonObject ok(Object entity) {
        return envelope(200, "success", entity);
    }

    public static JsonObject fail(int code, String message) {
        return envelope(code, message, null);
    }

    public static JsonObject fail(int code, String message, Object entity) {
        return envelope(code, message, entity);
    }

    public static JsonObject envelope(int code, String message, Object entity) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (entity != null) {
            o.add("entity", entity instanceof JsonElement ? (JsonElement) entity : GSON.toJsonTree(entity));
        }
        return o;
    }

    // ---------------------------------------------------------------- plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = rawPath.startsWith("/") ? rawPath.substring(1) : rawPath;
            path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            String query = ex.getRequestURI().getRawQuery();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), new ArrayList<>(h.getValue()));
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            String method = ex.getRequestMethod().toUpperCase();

            // Every matching route, the most specific (fewest "{name}" segments) first, then in the
            // order registered; a route that answers null leaves the request to the next one.
            List<Entry> candidates = new ArrayList<>();
            List<Map<String, String>> candidateVars = new ArrayList<>();
            String[] segs = split(path);
            for (Entry e : routes) {
                if (!e.method.equals(method)) continue;
                Map<String, String> m = match(e.segments, segs);
                if (m != null) {
                    int at = 0;
                    while (at < candidates.size() && candidates.get(at).variables <= e.variables) at++;
                    candidates.add(at, e);
                    candidateVars.add(at, m);
                }
            }
            Object reply = null;
            BackendRequest req = null;
            for (int i = 0; i < candidates.size() && reply == null; i++) {
                BackendRequest attempt = new BackendRequest(method, path, query, headers, body, candidateVars.get(i), raw);
                if (req == null) {
                    req = attempt;
                    requests.add(req);
                }
                try {
                    synchronized (state) {
                        reply = candidates.get(i).route.handle(attempt);
                    }
                } catch (Reject r) {
                    reply = fail(r.code, r.getMessage(), r.entity);
                }
            }
            if (req == null) {
                requests.add(new BackendRequest(method, path, query, headers, body, Collections.emptyMap(), raw));
            }

            if (reply == null) {
                System.err.println("JrBackend: no route for " + method + " " + path);
                send(ex, 404, "application/json; charset=UTF-8",
                        GSON.toJson(fail(404, "no route: " + method + " " + path)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (reply instanceof RawReply) {
                RawReply r = (RawReply) reply;
                for (Map.Entry<String, String> h : r.headers.entrySet()) {
                    ex.getResponseHeaders().set(h.getKey(), h.getValue());
                }
                send(ex, r.status, r.contentType, r.bytes);
                return;
            }
            String json = reply instanceof JsonElement ? GSON.toJson((JsonElement) reply) : GSON.toJson(reply);
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8",
                    GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    private static Map<String, String> match(String[] pattern, String[] segs) {
        if (pattern.length != segs.length) return null;
        Map<String, String> vars = new TreeMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) {
                vars.put(p.substring(1, p.length() - 1), segs[i]);
            } else if (!p.equals(segs[i])) {
                return null;
            }
        }
        return vars;
    }

    /** Starts the stand-in on the given port (default: a free one) and prints its URL. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        JrBackend backend = new JrBackend().start(port);
        System.out.println(backend.url());
        System.out.flush();
    }
}
