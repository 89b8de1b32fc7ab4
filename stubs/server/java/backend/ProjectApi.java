package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import backend.BackendState.Account;
import backend.BackendState.StudyCard;

import static backend.AccountApi.BAD_REQUEST;
import static backend.AccountApi.requireAccount;
import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Projects: the account's project list (expired = end date passed), the one free delay, rule
 * results, knowledge outlines, profile fields, study cards (bind and renew, a card is used once),
 * live-course organisations with the user's area, and VR training sessions.
 */
public final class ProjectApi {

    /** Rule results that say whether a profile field is still missing: rule name → account field. */
    private static final String[][] REQUIRED_FIELDS = {
            {"required_account_name", "username"},
            {"required_account_company", "workunit"},
            {"required_id_card", "idcard"},
    };

    private static final String VR_PROJECT_ID = "0996";

    private ProjectApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- projects
        b.route("GET", "api/user/accountProjects", req -> {
            Account a = requireAccount(s, req);
            JsonArray list = new JsonArray();
            int valid = 0;
            for (JsonObject p : a.projects) {
                JsonObject o = p.deepCopy();
                boolean expired = isExpired(p);
                o.addProperty("expired", expired ? "yes" : "no");
                if (!expired) valid++;
                list.add(o);
            }
            JsonObject entity = new JsonObject();
            entity.add("project_list", list);
            entity.addProperty("valid_num", valid);
            return ok(entity);
        });

        // 一次免费延期
        b.route("PUT", "api/user/{apid}/end-time", req -> {
            JsonObject p = requireProject(s, req);
            if ("1".equals(str(p, "isDelay"))) {
                return fail(BAD_REQUEST, "该项目已延期过，不能再次免费延期");
            }
            if (!isExpired(p)) {
                return fail(BAD_REQUEST, "项目未过期，无需延期");
            }
            p.addProperty("expirationTime", LocalDate.now().plusDays(s.delayDays).toString());
            p.addProperty("isDelay", "1");
            return ok(new JsonObject());
        });

        b.route("GET", "api/user/{apid}/end-time", req -> {
            JsonObject entity = new JsonObject();
            entity.addProperty("cardEndTime", str(requireProject(s, req), "expirationTime"));
            return ok(entity);
        });

        // 规则结果：资料类规则按账号资料计算（已填写则为 "0"），其余按设置原样返回
        b.route("GET", "api/home/rule-result", req -> {
            Account a = requireAccount(s, req);
            String apid = req.param("apid") == null ? "0" : req.param("apid");
            JsonArray list = new JsonArray();
            for (String name : req.params("rule_names")) {
                String setting = ruleSetting(s, apid, name);
                if (setting == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("rule_name", name);
                o.addProperty("rule_result", ruleResult(a, name, setting));
                list.add(o);
            }
            return ok(list);
        });

        // ---------------------------------------------------------------- outlines
        b.route("GET", "api/user/{apid}/konwledge/question-structure", req -> {
            JsonObject p = requireProject(s, req);
            JsonArray list = new JsonArray();
            for (JsonObject o : outlinesOf(s, p)) {
                list.add(o.deepCopy());
            }
            return ok(list);
        });

        b.route("POST", "api/user/{apid}/outline", req -> {
            JsonObject p = requireProject(s, req);
            String outline = req.bodyString("outline");
            if (outline.isEmpty()) {
                return fail(BAD_REQUEST, "请选择知识点大纲");
            }
            for (String num : outline.split(",")) {
                if (!num.equals(str(p, "projectid")) && !hasOutline(s, p, num)) {
                    return fail(BAD_REQUEST, "大纲编号不存在：" + num);
                }
            }
            p.addProperty("outlineNum", outline);
            return ok(outline);
        });

        // ---------------------------------------------------------------- profile
        // 修改个人资料：只改请求中给出（非 null）的字段
        b.route("POST", "api/user/info", req -> {
            Account a = requireAccount(s, req);
            JsonObject body = req.jsonObject();
            if (body.has("photoId")) return FaceApi.savePhoto(s, a, body);
            String idcard = field(body, "idCard");
            if (idcard != null && !idcard.isEmpty() && idcard.length() != 18) {
                return fail(BAD_REQUEST, "身份证号格式不正确");
            }
            if (idcard != null) a.idcard = idcard;
            if (field(body, "username") != null) a.username = field(body, "username");
            if (field(body, "address") != null) a.address = field(body, "address");
            if (field(body, "workunit") != null) a.workunit = field(body, "workunit");
            if (field(body, "email") != null) a.email = field(body, "email");
            if (field(body, "qq") != null) a.qq = field(body, "qq");
            if (field(body, "sex") != null) a.sex = field(body, "sex");
            if (field(body, "nation") != null) a.nation = field(body, "nation");
            if (field(body, "education") != null) a.education = field(body, "education");
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- study cards
        b.route("GET", "api/user/paycard/projects", req -> {
            requireAccount(s, req);
            StudyCard card = requireCard(s, req.param("paycard"), req.param("paycardpwd"));
            JsonArray list = new JsonArray();
            for (JsonObject c : card.classes) {
                list.add(c.deepCopy());
            }
            return ok(list);
        });

        b.route("POST", "api/user/paycard/bindprojects", req -> {
            Account a = requireAccount(s, req);
            StudyCard card = requireCard(s, req.bodyString("paycard"), req.bodyString("paycardpwd"));
            String pzid = req.bodyString("pzid");
            if (!offers(card, pzid)) {
                return fail(BAD_REQUEST, "该学习卡不含所选项目");
            }
            JsonObject project = AccountApi.bindProject(s, a, pzid);
            if (project == null) {
                return fail(BAD_REQUEST, "项目不存在");
            }
            card.usedBy = a.accountid;
            return ok(project);
        });

        // 续卡：学习卡的天数加到当前项目上
        b.route("POST", "api/user/paycard/renewprojects", req -> {
            Account a = requireAccount(s, req);
            JsonObject p = a.project(req.bodyString("apid"));
            if (p == null) {
                return fail(BAD_REQUEST, "项目不存在");
            }
            StudyCard card = requireCard(s, req.bodyString("paycard"), req.bodyString("paycardpwd"));
            LocalDate end = endDate(p);
            LocalDate from = end == null || end.isBefore(LocalDate.now()) ? LocalDate.now() : end;
            p.addProperty("expirationTime", from.plusDays(card.days).toString());
            card.usedBy = a.accountid;
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- organisations
        b.route("GET", "liveapi/live/account/getJgInfo/{id}", req -> {
            JsonObject organ = organ(s, req.pathVar("id"));
            return organ == null ? fail(BAD_REQUEST, "机构不存在") : ok(organ.deepCopy());
        });

        b.route("GET", "api/user/isAreaSelect", req -> {
            Account a = requireAccount(s, req);
            JsonObject entity = new JsonObject();
            entity.addProperty("isSelect", a.cityCode == null || a.cityCode.isEmpty() ? "0" : "1");
            return ok(entity);
        });

        b.route("GET", "api/user/area", req -> ok(s.areas.deepCopy()));

        b.route("POST", "api/user/supplementDetail", req -> {
            Account a = requireAccount(s, req);
            String province = req.bodyString("provinceCode");
            String city = req.bodyString("cityCode");
            if (area(s, "provinceList", province, "") == null || area(s, "cityList", city, province) == null) {
                return fail(BAD_REQUEST, "请选择正确的区域");
            }
            a.provinceCode = province;
            a.cityCode = city;
            return ok(null);
        });

        b.route("POST", "liveapi/live/account/bindJg", req -> {
            Account a = requireAccount(s, req);
            JsonObject organ = organ(s, req.bodyString("jgId"));
            if (organ == null) {
                return fail(BAD_REQUEST, "机构不存在");
            }
            a.jgId = organ.get("id").getAsInt();
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- VR
        b.route("POST", "api/user/{apid}/vr-training/session", req -> {
            JsonObject p = requireProject(s, req);
            if (!VR_PROJECT_ID.equals(str(p, "projectid"))) {
                return fail(BAD_REQUEST, "该项目不是VR实训项目");
            }
            String knowledgeId = req.bodyString("knowledgeId");
            if (!s.vrKnowledgeIds.contains(knowledgeId)) {
                return fail(BAD_REQUEST, "VR知识点不存在");
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("startUrl", b.url() + "vr/" + knowledgeId + "?session="
                    + UUID.randomUUID().toString().replace("-", ""));
            return ok(entity);
        });

        // VR 练习页面（VrWebViewActivity 打开）
        b.route("GET", "vr/{knowledgeId}", req -> {
            String html = "<html><head><meta charset=\"utf-8\"><title>VR</title></head><body>"
                    + "<p>VR " + req.pathVar("knowledgeId") + "</p>"
                    + "<a href=\"fenmefen://vr/close\">close</a></body></html>";
            return new JrBackend.RawReply("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    // -------------------------------------------------------------------- helpers

    /** Expired when the end date has passed (a project without one never expires). */
    static boolean isExpired(JsonObject project) {
        LocalDate end = endDate(project);
        return end != null && end.isBefore(LocalDate.now());
    }

    private static LocalDate endDate(JsonObject project) {
        String end = str(project, "expirationTime");
        if (end.isEmpty()) return null;
        try {
            return LocalDate.parse(end.length() > 10 ? end.substring(0, 10) : end);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The logged-in account's project {apid}; otherwise 400. */
    private static JsonObject requireProject(BackendState s, BackendRequest req) {
        JsonObject p = requireAccount(s, req).project(req.pathVar("apid"));
        if (p == null) {
            throw new JrBackend.Reject(BAD_REQUEST, "项目不存在");
        }
        return p;
    }

    private static String ruleSetting(BackendState s, String apid, String name) {
        Map<String, String> own = s.ruleResults.get(apid);
        if (own != null && own.containsKey(name)) return own.get(name);
        Map<String, String> common = s.ruleResults.get("0");
        return common == null ? null : common.get(name);
    }

    /**
     * A required profile field gives "1" only while the account's field is empty; the integrity
     * rule ({"sex":true,...}) keeps true only for the fields still empty; other rules as set.
     */
    private static String ruleResult(Account a, String name, String setting) {
        for (String[] required : REQUIRED_FIELDS) {
            if (required[0].equals(name)) {
                return "1".equals(setting) && accountField(a, required[1]).isEmpty() ? "1" : "0";
            }
        }
        if ("verification_of_student_information_integrity".equals(name)) {
            JsonObject flags = JrBackend.GSON.fromJson(setting, JsonObject.class);
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                out.addProperty(e.getKey(), e.getValue().getAsBoolean() && accountField(a, e.getKey()).isEmpty());
            }
            return out.toString();
        }
        return setting;
    }

    private static String accountField(Account a, String field) {
        JsonElement e = JrBackend.GSON.toJsonTree(a).getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static List<JsonObject> outlinesOf(BackendState s, JsonObject project) {
        List<JsonObject> list = s.outlines.get(str(project, "projectid"));
        return list == null ? Arrays.<JsonObject>asList() : list;
    }

    private static boolean hasOutline(BackendState s, JsonObject project, String outlineNum) {
        for (JsonObject o : outlinesOf(s, project)) {
            if (outlineNum.equals(str(o, "outlineNum"))) return true;
        }
        return false;
    }

    /** The unused card with this number and password; otherwise 400 saying why. */
    private static StudyCard requireCard(BackendState s, String number, String password) {
        for (StudyCard c : s.cards) {
            if (c.number.equals(number) && c.password.equals(password)) {
                if (c.usedBy != 0) {
                    throw new JrBackend.Reject(BAD_REQUEST, "该学习卡已被使用");
                }
                return c;
            }
        }
        throw new JrBackend.Reject(BAD_REQUEST, "学习卡号或密码错误");
    }

    private static boolean offers(StudyCard card, String pzid) {
        for (JsonObject c : card.classes) {
            if (!c.has("projectinfos")) continue;
            for (JsonElement e : c.getAsJsonArray("projectinfos")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(pzid)) return true;
            }
        }
        return false;
    }

    private static JsonObject organ(BackendState s, String id) {
        for (JsonObject o : s.organs) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    private static JsonObject area(BackendState s, String list, String value, String parent) {
        if (!s.areas.has(list)) return null;
        for (JsonElement e : s.areas.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "value").equals(value) && (parent.isEmpty() || str(o, "parentValue").equals(parent))) return o;
        }
        return null;
    }

    /** A string field of the JSON body; null when missing or JSON null (the app sends nulls). */
    private static String field(JsonObject body, String name) {
        JsonElement e = body.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
