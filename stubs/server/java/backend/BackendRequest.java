package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One request the stand-in received, as recorded for tests: method, path (as in JrApi, without
 * the leading "/"), raw query, headers (case-insensitive names), body text, and the values of the
 * route's "{name}" segments.
 */
public class BackendRequest {
    public final String method;
    public final String path;
    public final String query;
    public final Map<String, List<String>> headers;
    public final String body;
    public final Map<String, String> pathVars;
    /** The body as sent (for binary bodies such as an uploaded file). */
    public final byte[] bodyBytes;
    private final Map<String, List<String>> params;

    BackendRequest(String method, String path, String query, Map<String, List<String>> headers, String body,
                   Map<String, String> pathVars, byte[] bodyBytes) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        this.pathVars = pathVars;
        this.bodyBytes = bodyBytes;
        this.params = parseQuery(query);
    }

    /** The first value of a header, or null. */
    public String header(String name) {
        List<String> values = headers.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** The first value of a query parameter, or null. */
    public String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** Every value of a repeated query parameter (e.g. rule_names). */
    public List<String> params(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    /** The value of a "{name}" path segment, or null. */
    public String pathVar(String name) {
        return pathVars.get(name);
    }

    /** The body parsed as JSON (JsonNull when empty). */
    public JsonElement json() {
        if (body == null || body.trim().isEmpty()) {
            return com.google.gson.JsonNull.INSTANCE;
        }
        return JsonParser.parseString(body);
    }

    /** The body as a JSON object (empty object when the body is empty or not an object). */
    public JsonObject jsonObject() {
        JsonElement e = json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** A string field of the JSON body; "" when missing or null. */
    public String bodyString(String name) {
        JsonElement e = jsonObject().get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    @Override
    public String toString() {
        return method + " " + path + (query == null ? "" : "?" + query) + (body == null || body.isEmpty() ? "" : " " + body);
    }

    private static Map<String, List<String>> parseQuery(String query) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) return out;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
