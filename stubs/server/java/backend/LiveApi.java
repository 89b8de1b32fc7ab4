package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendState.Account;
import backend.LiveState.Cls;
import backend.LiveState.Course;

import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Live courses: today's classes and the course lists, entering a room (public or private, with the
 * auth code), the IM user sig, the play stream, heartbeats (with the Shenzhen clock check), sign-in,
 * chat logs, danmaku sender names, quitting, and the replay's watch position. Also the Tencent VOD
 * play-info host (GET getplayinfo/v4/{appId}/{fileId}, answered without the JrResponse envelope),
 * which the app reaches through the setting jr.vod.url.
 */
public final class LiveApi {

    /** Refused (wrong auth code, class over, not opened, ...): the message says why. */
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;

    /** Key of the stand-in's IM user sigs (HMAC-SHA256 over the user id). */
    private static final byte[] SIG_KEY = "jr-live-im-standin".getBytes(StandardCharsets.UTF_8);

    private LiveApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- lists
        b.route("GET", "liveapi/live/course/todayOpenCourseCls", req -> {
            JsonArray list = new JsonArray();
            for (Course c : s.live.courses) {
                if (c.isOpen == 1) addToday(list, c);
            }
            return ok(list);
        });

        b.route("GET", "liveapi/live/course/getTodayCourseClsList/{apid}", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apid"));
            JsonArray list = new JsonArray();
            for (Course c : s.live.courses) {
                if (c.apids.contains(apid)) addToday(list, c);
            }
            return ok(list);
        });

        // 公开课程，分页
        b.route("GET", "liveapi/live/course/getAllCourseList", req -> {
            int limit = intParam(req.param("limit"), 20);
            int offset = intParam(req.param("offset"), 0);
            JsonArray data = new JsonArray();
            int i = 0;
            for (Course c : s.live.courses) {
                if (c.isOpen != 1) continue;
                if (i >= offset && data.size() < limit) data.add(courseJson(c));
                i++;
            }
            JsonObject page = new JsonObject();
            page.add("data", data);
            page.addProperty("total", i);
            return ok(page);
        });

        // 公开课程及该项目开通的课程
        b.route("GET", "liveapi/live/course/allCourses/{apid}", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apid"));
            JsonArray list = new JsonArray();
            for (Course c : s.live.courses) {
                if (c.isOpen == 1 || c.apids.contains(apid)) list.add(courseJson(c));
            }
            return ok(list);
        });

        // ---------------------------------------------------------------- entering and leaving
        b.route("POST", "liveapi/live/course/publicEnterCourse/v2", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = requireClass(s, intParam(req.bodyString("courseId"), 0), intParam(req.bodyString("courseClsId"), 0));
            if (s.live.courseOf(k.id).isOpen != 1) {
                return fail(BAD_REQUEST, "该课程需开通后才能观看");
            }
            checkEnter(k, req.bodyString("liveCode"));
            s.live.inRoom.add(a.accountid + "/" + k.id);
            return ok("@TZZX#" + k.id);
        });

        b.route("POST", "liveapi/live/{apid}/course/{courseId}/cls/{clsId}/start/v3", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apid"));
            Cls k = requireClass(s, intParam(req.pathVar("courseId"), 0), intParam(req.pathVar("clsId"), 0));
            if (!s.live.courseOf(k.id).apids.contains(apid)) {
                return fail(BAD_REQUEST, "您的项目未开通该课程");
            }
            checkEnter(k, req.bodyString("liveCode"));
            s.live.inRoom.add(a.accountid + "/" + k.id);
            JsonObject o = new JsonObject();
            o.addProperty("clsId", k.id);
            o.addProperty("state", k.state);
            return ok(o);
        });

        b.route("POST", "liveapi/live/course/quitCls", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = requireClass(s, intParam(req.bodyString("courseId"), 0), intParam(req.bodyString("courseClsId"), 0));
            String key = a.accountid + "/" + k.id;
            if (!s.live.inRoom.remove(key)) {
                return fail(BAD_REQUEST, "您不在该直播间");
            }
            s.live.quits.add(key);
            return ok(null);
        });

        // ---------------------------------------------------------------- room
        b.route("GET", "liveapi/live/getUserSig", req -> {
            Account a = AccountApi.requireAccount(s, req);
            String userId = imUserId(a);
            JsonObject o = new JsonObject();
            o.addProperty("userId", userId);
            o.addProperty("sig", userSig(userId));
            return ok(o);
        });

        b.route("GET", "liveapi/live/getAppPlayUrl/{clsId}", req -> {
            AccountApi.requireAccount(s, req);
            Cls k = s.live.cls(intParam(req.pathVar("clsId"), 0));
            if (k == null) {
                return fail(NOT_FOUND, "直播不存在");
            }
            if ("OVER".equals(k.state)) {
                return fail(BAD_REQUEST, "直播已结束");
            }
            JsonObject o = new JsonObject();
            o.addProperty("url", b.url() + "live/" + k.id + ".flv");
            return ok(o);
        });

        b.route("POST", "liveapi/live/course/publicLiveHeat", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = requireClass(s, intParam(req.bodyString("courseId"), 0), intParam(req.bodyString("courseClsId"), 0));
            heartbeat(s, a, 0, k, false);
            return ok(null);
        });

        b.route("POST", "liveapi/live/{apid}/course/{courseId}/cls/{clsId}/heat", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apid"));
            Cls k = requireClass(s, intParam(req.pathVar("courseId"), 0), intParam(req.pathVar("clsId"), 0));
            boolean szJg = "1".equals(req.header("isSzJg"));
            heartbeat(s, a, apid, k, szJg);
            int due = szJg ? dueCheck(s.live, a.accountid, k) : 0;
            JsonObject o = new JsonObject();
            o.addProperty("seconds", s.live.heartbeatCount(a.accountid, k.id) * 60);
            o.addProperty("szRule", due > 0 ? 2 : 0);
            o.addProperty("szRuleIndex", due);
            return ok(o);
        });

        // 深圳监管打卡：chapterId 为直播课次
        b.route("POST", "api/sz/{apId}/{chapterId}/clock", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apId"));
            Cls k = s.live.cls(intParam(req.pathVar("chapterId"), 0));
            if (k == null) {
                return fail(NOT_FOUND, "课程不存在");
            }
            int ruleType = intParam(req.bodyString("ruleType"), 0);
            if (ruleType <= 0 || ruleType != dueCheck(s.live, a.accountid, k)) {
                return fail(BAD_REQUEST, "当前无需验证");
            }
            LiveState.Clock c = new LiveState.Clock();
            c.accountid = a.accountid;
            c.apid = apid;
            c.clsId = k.id;
            c.ruleType = ruleType;
            c.requestId = req.header("requestId");
            s.live.clocks.add(c);
            JsonObject o = new JsonObject();
            o.addProperty("ruleType", ruleType);
            return ok(o);
        });

        // 签到：state 0 已开启未签到，1 已签到，-1 未开启
        b.route("GET", "liveapi/live/course/dynamic/querySign/{chapterId}", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = s.live.cls(intParam(req.pathVar("chapterId"), 0));
            if (k == null) {
                return fail(NOT_FOUND, "课程不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", s.live.signedIn(a.accountid, k.id) ? 1 : k.signOpen ? 0 : -1);
            return ok(o);
        });

        b.route("POST", "liveapi/live/course/dynamic/querySign/{chapterId}", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = s.live.cls(intParam(req.pathVar("chapterId"), 0));
            if (k == null) {
                return fail(NOT_FOUND, "课程不存在");
            }
            if (!k.signOpen) {
                return fail(BAD_REQUEST, "签到未开启");
            }
            if (!s.live.signedIn(a.accountid, k.id)) {
                LiveState.SignIn sign = new LiveState.SignIn();
                sign.accountid = a.accountid;
                sign.clsId = k.id;
                sign.time = System.currentTimeMillis();
                s.live.signIns.add(sign);
            }
            JsonObject o = new JsonObject();
            o.addProperty("state", 1);
            return ok(o);
        });

        b.route("POST", "liveapi/live/course/dynamic/addChatLog", req -> {
            Account a = AccountApi.requireAccount(s, req);
            Cls k = s.live.cls(intParam(req.bodyString("clsId"), 0));
            if (k == null) {
                return fail(NOT_FOUND, "课程不存在");
            }
            String msg = req.bodyString("msg");
            if (msg.trim().isEmpty()) {
                return fail(BAD_REQUEST, "内容不能为空");
            }
            LiveState.ChatLog log = new LiveState.ChatLog();
            log.accountid = a.accountid;
            log.clsId = k.id;
            log.msg = msg;
            log.time = System.currentTimeMillis();
            s.live.chatLogs.add(log);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.live.chatLogs.size());
            return ok(o);
        });

        // 弹幕发送者：IM 用户 id 为手机号（无手机号的账号为账号 id）
        b.route("GET", "liveapi/live/course/dynamic/userInfo/{user_id}", req -> {
            AccountApi.requireAccount(s, req);
            String id = req.pathVar("user_id");
            Account found = null;
            for (Account a : s.accounts) {
                if (id.equals(imUserId(a))) {
                    found = a;
                    break;
                }
            }
            if (found == null) {
                return fail(NOT_FOUND, "用户不存在");
            }
            JsonObject o = new JsonObject();
            o.addProperty("name", found.username);
            o.addProperty("phone", found.telephone);
            return ok(o);
        });

        // ---------------------------------------------------------------- replay
        b.route("GET", "liveapi/live/{apId}/course/{courseId}/cls/{clsId}/watch", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apId"));
            Cls k = requireClass(s, intParam(req.pathVar("courseId"), 0), intParam(req.pathVar("clsId"), 0));
            LiveState.Watch w = s.live.watch(a.accountid, apid, s.live.courseOf(k.id).id, k.id);
            JsonObject o = new JsonObject();
            if (w != null) {
                o.addProperty("currSecond", w.currSecond);
            }
            return ok(o);
        });

        b.route("POST", "liveapi/live/{apId}/course/{courseId}/cls/{clsId}/watch", req -> {
            Account a = AccountApi.requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apId"));
            Cls k = requireClass(s, intParam(req.pathVar("courseId"), 0), intParam(req.pathVar("clsId"), 0));
            int courseId = s.live.courseOf(k.id).id;
            LiveState.Watch w = s.live.watch(a.accountid, apid, courseId, k.id);
            if (w == null) {
                w = new LiveState.Watch();
                w.accountid = a.accountid;
                w.apid = apid;
                w.courseId = courseId;
                w.clsId = k.id;
                s.live.watches.add(w);
            }
            w.currSecond = intParam(req.bodyString("currSecond"), 0);
            JsonObject o = new JsonObject();
            o.addProperty("currSecond", w.currSecond);
            return ok(o);
        });

        // ---------------------------------------------------------------- Tencent VOD play info
        b.route("GET", "getplayinfo/v4/{appId}/{fileId}", req -> {
            LiveState.Video v = s.live.video(req.pathVar("appId"), req.pathVar("fileId"));
            JsonObject o = new JsonObject();
            if (v == null) {
                o.addProperty("code", 4000);
                o.addProperty("message", "视频不存在");
                return o;
            }
            String psign = req.param("psign") == null ? "" : req.param("psign");
            if (!v.psign.isEmpty() && !v.psign.equals(psign)) {
                o.addProperty("code", 1002);
                o.addProperty("message", "播放签名无效");
                return o;
            }
            JsonObject info = new JsonObject();
            if (!v.sourceUrl.isEmpty()) {
                JsonObject source = new JsonObject();
                source.addProperty("url", v.sourceUrl.replace("{base}", b.url()));
                info.add("sourceVideo", source);
            }
            JsonArray transcodes = new JsonArray();
            for (String url : v.transcodeUrls) {
                JsonObject t = new JsonObject();
                t.addProperty("url", url.replace("{base}", b.url()));
                transcodes.add(t);
            }
            info.add("transcodeList", transcodes);
            o.addProperty("code", 0);
            o.addProperty("message", "");
            o.add("videoInfo", info);
            return o;
        });
    }

    // -------------------------------------------------------------------- helpers

    /** The IM user id of an account: its phone, or its account id when it has none. */
    static String imUserId(Account a) {
        return a.hasTelephone() ? a.telephone : String.valueOf(a.accountid);
    }

    /** HMAC-SHA256 of the user id with the stand-in's key, Base64. */
    static String userSig(String userId) {
        try {
            // The sig here is only a Base64 HMAC-SHA256 of the user id under one fixed key.
            // Tencent Cloud IM's published UserSig format differs: it also signs the app id, the
            // issue time and an expiry, and it packs those fields with the signature into
            // compressed, URL-safe Base64 JSON.
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIG_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(userId.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "{today}" / "{yesterday}" in a seed date read as the current dates. */
    static String date(String seed) {
        LocalDate today = LocalDate.now();
        return seed.replace("{today}", today.toString()).replace("{yesterday}", today.minusDays(1).toString());
    }

    private static void addToday(JsonArray list, Course c) {
        String today = LocalDate.now().toString();
        for (Cls k : c.classes) {
            if (date(k.begin).startsWith(today)) list.add(clsJson(c, k));
        }
    }

    private static JsonObject courseJson(Course c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("title", c.title);
        o.addProperty("info", c.info);
        o.addProperty("img", c.img);
        o.addProperty("jgName", c.jgName);
        o.addProperty("teacher", c.teacher);
        o.addProperty("createTime", c.createTime);
        o.addProperty("isOpen", c.isOpen);
        int living = 0;
        JsonArray classes = new JsonArray();
        for (Cls k : c.classes) {
            if ("LIVING".equals(k.state)) living++;
            classes.add(clsJson(c, k));
        }
        o.addProperty("livingCls", living);
        o.add("courses", classes);
        return o;
    }

    /** A class as LiveCourseSubBean reads it (the auth code itself stays on the server). */
    private static JsonObject clsJson(Course c, Cls k) {
        JsonObject o = new JsonObject();
        o.addProperty("id", k.id);
        o.addProperty("title", k.title);
        o.addProperty("info", k.info);
        o.addProperty("begin", date(k.begin));
        o.addProperty("end", date(k.end));
        o.addProperty("state", k.state);
        o.addProperty("courseTitle", c.title);
        o.addProperty("courseId", c.id);
        o.addProperty("courseTeacher", k.courseTeacher.isEmpty() ? c.teacher : k.courseTeacher);
        o.addProperty("video", k.video);
        o.addProperty("videoSign", k.videoSign);
        o.addProperty("videoTime", k.videoTime);
        o.addProperty("isLiveCode", k.isLiveCode);
        return o;
    }

    /** The class {clsId} of course {courseId}; otherwise answers 404. */
    private static Cls requireClass(BackendState s, int courseId, int clsId) {
        Course c = s.live.courseOf(clsId);
        if (c == null || c.id != courseId) {
            throw new JrBackend.Reject(NOT_FOUND, "课程不存在");
        }
        return s.live.cls(clsId);
    }

    /** The apid when it is one of the account's projects; otherwise answers 400. */
    private static int requireProject(Account a, String apidText) {
        int apid = intParam(apidText, -1);
        if (a.project(String.valueOf(apid)) == null) {
            throw new JrBackend.Reject(BAD_REQUEST, "项目不存在");
        }
        return apid;
    }

    /** A class can be entered until it is over, with its auth code when it has one. */
    private static void checkEnter(Cls k, String liveCode) {
        if ("OVER".equals(k.state)) {
            throw new JrBackend.Reject(BAD_REQUEST, "直播已结束");
        }
        if (k.isLiveCode == 1 && !k.liveCode.equals(liveCode)) {
            throw new JrBackend.Reject(BAD_REQUEST, "直播观看授权码错误");
        }
    }

    private static void heartbeat(BackendState s, Account a, int apid, Cls k, boolean szJg) {
        if ("OVER".equals(k.state)) {
            throw new JrBackend.Reject(BAD_REQUEST, "直播已结束");
        }
        LiveState.Heartbeat h = new LiveState.Heartbeat();
        h.accountid = a.accountid;
        h.apid = apid;
        h.courseId = s.live.courseOf(k.id).id;
        h.clsId = k.id;
        h.szJg = szJg;
        h.time = System.currentTimeMillis();
        s.live.heartbeats.add(h);
    }

    /** The first Shenzhen check (1-based) that is due and not yet clocked, 0 when none. */
    private static int dueCheck(LiveState l, long accountid, Cls k) {
        int beats = l.heartbeatCount(accountid, k.id);
        List<Integer> at = k.szClockAt;
        for (int i = 0; i < at.size(); i++) {
            if (beats >= at.get(i) && !l.clocked(accountid, k.id, i + 1)) return i + 1;
        }
        return 0;
    }

    private static int intParam(String text, int otherwise) {
        if (text == null || text.isEmpty()) return otherwise;
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
