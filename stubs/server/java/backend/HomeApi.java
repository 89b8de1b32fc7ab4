/*
 * Registers the home routes on a JrBackend: each reads the seeded lists and maps of BackendState
 * and wraps its answer with ok or fail, and withBase copies seed JSON with "{base}" in every
 * string replaced by this server's URL, so banner and course images point back here. newsItem
 * gives each news title a link to GET news/{id}, which builds a small HTML page from the seed
 * entry. Rules fall back from the apid's map to the "0" map, and img/{name} answers a 64×32 PNG of
 * one colour taken from the name's hash, so one name gives one picture.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Home data: banner, news (by type, by query, and the news pages themselves), hot courses, the
 * living course card, rules and version info. Seed strings may hold "{base}", replaced by the
 * stand-in's URL, so that images and pages are served here too (GET img/{name}, GET news/{id}).
 */
public final class HomeApi {

    private HomeApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        b.route("GET", "api/firstPage/banner", req -> {
            String jgId = req.param("jgId") == null ? "0" : req.param("jgId");
            JsonArray list = new JsonArray();
            for (JsonObject banner : s.banners) {
                String owner = banner.has("jgId") ? banner.get("jgId").getAsString() : "0";
                if ("0".equals(owner) || owner.equals(jgId)) {
                    JsonObject o = withBase(banner, b.url()).getAsJsonObject();
                    o.remove("jgId");
                    list.add(o);
                }
            }
            return ok(list);
        });

        b.route("GET", "api/home/news", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject item : s.news) {
                if (item.get("type").getAsString().equals(req.param("news_type"))) {
                    list.add(newsItem(item, b.url()));
                }
            }
            return ok(list);
        });

        b.route("GET", "api/home/newsQuery", req -> {
            String key = req.param("param") == null ? "" : req.param("param").trim();
            int limit = req.param("limit") == null ? Integer.MAX_VALUE : Integer.parseInt(req.param("limit"));
            JsonArray list = new JsonArray();
            for (JsonObject item : s.news) {
                if (list.size() >= limit) break;
                if (item.get("title").getAsString().contains(key)) {
                    list.add(newsItem(item, b.url()));
                }
            }
            return ok(list);
        });

        // 资讯页面（WebView 打开）
        b.route("GET", "news/{id}", req -> {
            for (JsonObject item : s.news) {
                if (item.get("id").getAsString().equals(req.pathVar("id"))) {
                    String html = "<html><head><meta charset=\"utf-8\"><title>" + item.get("title").getAsString()
                            + "</title></head><body><h3>" + item.get("title").getAsString() + "</h3><p>"
                            + (item.has("content") ? item.get("content").getAsString() : "") + "</p></body></html>";
                    return new JrBackend.RawReply("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
            return fail(404, "资讯不存在");
        });

        // 图片：按名称生成的纯色 PNG
        b.route("GET", "img/{name}", req -> new JrBackend.RawReply("image/png", png(req.pathVar("name"))));

        b.route("GET", "api/firstPage/hotCourse", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject group : s.hotCourses) {
                list.add(withBase(group, b.url()));
            }
            return ok(list);
        });

        b.route("GET", "api/firstPage/liveInfo", req -> ok(s.liveInfo.deepCopy()));

        // 规则：先取该 apid 的设置，没有时取 "0" 的
        b.route("GET", "api/home/rule", req -> {
            String apid = req.param("apid") == null ? "0" : req.param("apid");
            JsonArray list = new JsonArray();
            for (String name : req.params("rule_names")) {
                String value = rule(s, apid, name);
                if (value != null) {
                    JsonObject o = new JsonObject();
                    o.addProperty("rule_name", name);
                    o.addProperty("rule", value);
                    list.add(o);
                }
            }
            return ok(list);
        });

        b.route("GET", "api/version/versionnum", req -> ok(s.version.deepCopy()));
    }

    static String rule(BackendState s, String apid, String name) {
        Map<String, String> own = s.rules.get(apid);
        if (own != null && own.containsKey(name)) return own.get(name);
        Map<String, String> common = s.rules.get("0");
        return common == null ? null : common.get(name);
    }

    private static JsonObject newsItem(JsonObject item, String base) {
        JsonObject o = new JsonObject();
        o.add("title", item.get("title"));
        o.addProperty("url", base + "news/" + item.get("id").getAsString());
        return o;
    }

    /** A copy with "{base}" in every string replaced by the stand-in's URL. */
    static JsonElement withBase(JsonElement e, String base) {
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("{base}", base));
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(withBase(x, base));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                out.add(x.getKey(), withBase(x.getValue(), base));
            }
            return out;
        }
        return e.deepCopy();
    }

    private static byte[] png(String name) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x406080 ^ (name.hashCode() & 0x7f7f7f);
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
