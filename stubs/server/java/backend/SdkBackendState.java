/*
 * Keeps apps, students, courses, study records and issued checks in memory, filled from a JSON
 * resource, and answers each HTTP or websocket request from that state inside synchronized
 * methods.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory state of the study-hour monitor SDK's server stand-in ({@link SdkBackend}): apps
 * (platforms with their prompt text), students with their face samples, courses with their
 * settings and the check rules that fire at a play position, and study records. Seeded from
 * backend/sdk-seed.json; every method computes its answer from this state and the request.
 * <p>
 * Answers use the SDK's inner envelope {"success", "errCode", "errMessage", "data"}; websocket
 * replies add "typeEnum". All methods are synchronized: HTTP and websocket threads share the state.
 */
final class SdkBackendState {

    static final String ERR_STUDENT = "40001";
    static final String ERR_COURSE = "40002";
    static final String ERR_OTHER_COURSE = "40003";
    static final String ERR_STUDY_INFO = "40004";
    static final String ERR_RULE = "40005";
    static final String ERR_REQUEST = "40006";
    static final String ERR_NOT_PASSED = "40007";

    /** An HTTP answer: accepted is the outer "success", inner the envelope sent encrypted as "data". */
    static final class Answer {
        final boolean accepted;
        final JsonObject inner;

        Answer(boolean accepted, JsonObject inner) {
            this.accepted = accepted;
            this.inner = inner;
        }
    }

    private static final class Student {
        String idCard;
        String name;
        String appKey;
        final Set<String> faceDigests = new HashSet<>();
    }

    private static final class Rule {
        String id;
        String ruleTypeEnum;
        int atSecond;
    }

    private static final class Course {
        String courseId;
        String name;
        String appKey;
        String courseTypeEnum;
        JsonObject settings;
        final List<Rule> rules = new ArrayList<>();
    }

    private static final class StudyInfo {
        String studyInfoId;
        String idCard;
        String courseId;
        int lastSeconds;
        String deviceCode;
        String terminalCode;
        boolean loggedOut;
        int openSockets;
        final Set<String> firedRules = new HashSet<>();
    }

    /** A check the server asked for (a fired rule, or the start check whose id is the study id). */
    private static final class Issued {
        String id;
        String studyInfoId;
        String ruleTypeEnum;
        String ruleValue;
        String status = "TO_BE_VERIFIED";
        boolean faceMatched;
        boolean livingBodyDone;
    }

    private static final class LivingBody {
        String issuedId;
        boolean calledBack;
    }

    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    private final Map<String, Student> students = new LinkedHashMap<>();
    private final Map<String, Course> courses = new LinkedHashMap<>();
    private final Map<String, StudyInfo> studyInfos = new LinkedHashMap<>();
    private final Map<String, Issued> issued = new LinkedHashMap<>();
    private final Map<String, LivingBody> livingBodies = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence = 2000;

    static SdkBackendState fromResource(String resource) {
        JsonObject seed;
        try (InputStream in = open(resource)) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
        SdkBackendState state = new SdkBackendState();
        for (JsonElement e : seed.getAsJsonArray("apps")) {
            JsonObject app = e.getAsJsonObject();
            state.apps.put(app.get("appKey").getAsString(), app);
        }
        for (JsonElement e : seed.getAsJsonArray("students")) {
            JsonObject o = e.getAsJsonObject();
            Student s = new Student();
            s.idCard = o.get("idCard").getAsString().toUpperCase();
            s.name = o.get("name").getAsString();
            s.appKey = o.get("appKey").getAsString();
            for (JsonElement sample : o.getAsJsonArray("faceSamples")) {
                s.faceDigests.add(sha256(readAll(sample.getAsString())));
            }
            state.students.put(s.idCard, s);
        }
        for (JsonElement e : seed.getAsJsonArray("courses")) {
            JsonObject o = e.getAsJsonObject();
            Course c = new Course();
            c.courseId = o.get("courseId").getAsString();
            c.name = o.get("name").getAsString();
            c.appKey = o.get("appKey").getAsString();
            c.courseTypeEnum = o.get("courseTypeEnum").getAsString();
            c.settings = o.getAsJsonObject("settings");
            for (JsonElement r : o.getAsJsonArray("rules")) {
                Rule rule = new Rule();
                rule.id = r.getAsJsonObject().get("id").getAsString();
                rule.ruleTypeEnum = r.getAsJsonObject().get("ruleTypeEnum").getAsString();
                rule.atSecond = r.getAsJsonObject().get("atSecond").getAsInt();
                c.rules.add(rule);
            }
            state.courses.put(c.courseId, c);
        }
        for (JsonElement e : seed.getAsJsonArray("studyInfos")) {
            JsonObject o = e.getAsJsonObject();
            StudyInfo info = new StudyInfo();
            info.studyInfoId = o.get("studyInfoId").getAsString();
            info.idCard = o.get("idCard").getAsString().toUpperCase();
            info.courseId = o.get("courseId").getAsString();
            info.lastSeconds = o.get("lastSeconds").getAsInt();
            state.studyInfos.put(info.studyInfoId, info);
        }
        return state;
    }

    // ------------------------------------------------------------------ HTTP

    /** course-on-other/check: the init map; the student must exist on that app and study no other course now. */
    synchronized Answer checkOtherCourse(JsonObject map) {
        Student student = student(text(map, "id_card"));
        if (student == null || !student.appKey.equals(text(map, "app_key"))) {
            return refuse(ERR_STUDENT, "学员不存在");
        }
        StudyInfo other = activeOtherCourse(student.idCard, text(map, "course_id"));
        if (other != null) {
            return refuse(ERR_OTHER_COURSE, "正在学习其他课程：" + courses.get(other.courseId).name);
        }
        return accept(ok(null));
    }

    /** studyinfos: finds or opens the student's study record of the course and sends its settings. */
    synchronized Answer studyInit(JsonObject bean) {
        JsonObject map = bean.has("studyInfos") && bean.get("studyInfos").isJsonObject()
                ? bean.getAsJsonObject("studyInfos") : new JsonObject();
        Student student = student(text(map, "id_card"));
        if (student == null || !student.appKey.equals(text(map, "app_key"))) {
            return accept(fail(ERR_STUDENT, "学员不存在"));
        }
        Course course = courses.get(text(map, "course_id"));
        if (course == null || !course.appKey.equals(student.appKey)) {
            return accept(fail(ERR_COURSE, "课程不存在"));
        }
        StudyInfo info = null;
        for (StudyInfo s : studyInfos.values()) {
            if (s.idCard.equals(student.idCard) && s.courseId.equals(course.courseId)) {
                info = s;
            }
        }
        if (info == null) {
            info = new StudyInfo();
            info.studyInfoId = "SI-" + (++sequence);
            info.idCard = student.idCard;
            info.courseId = course.courseId;
            studyInfos.put(info.studyInfoId, info);
        }
        info.deviceCode = text(bean, "deviceCode");
        info.terminalCode = text(bean, "terminalCode");
        info.loggedOut = false;

        JsonObject s = course.settings;
        boolean startCheck = !s.get("firstFaceValid").getAsBoolean() && "TRUE".equals(s.get("startValidEnum").getAsString());
        if (startCheck) {
            // the start check is a face photo whose rule id is the study id
            Issued start = new Issued();
            start.id = info.studyInfoId;
            start.studyInfoId = info.studyInfoId;
            start.ruleTypeEnum = "FACE";
            issued.put(start.id, start);
        }
        JsonObject data = new JsonObject();
        data.addProperty("studyInfoId", info.studyInfoId);
        data.addProperty("callRate", s.get("callRate").getAsInt());
        data.addProperty("lastSeconds", info.lastSeconds);
        for (String key : new String[]{"firstFaceValid", "startValidEnum", "startRuleTypeEnum", "preValidEnum",
                "secondValidEnum", "secondValidNum", "expireNum"}) {
            data.add(key, s.get(key));
        }
        StudyInfo other = activeOtherCourse(student.idCard, course.courseId);
        if (other != null) {
            data.addProperty("messages", "正在学习其他课程：" + courses.get(other.courseId).name);
        }
        JsonObject business = new JsonObject();
        business.addProperty("appKey", student.appKey);
        business.addProperty("schoolCode", apps.get(student.appKey).get("schoolCode").getAsString());
        business.addProperty("idCard", student.idCard);
        business.addProperty("courseTypeEnum", course.courseTypeEnum);
        data.add("businessCO", business);
        return accept(ok(data));
    }

    /** studyinfos/log/out: records the play position (seconds) and ends the session. */
    synchronized Answer logOut(JsonObject stop) {
        StudyInfo info = studyInfos.get(text(stop, "studyInfoId"));
        if (info == null) {
            return accept(fail(ERR_STUDY_INFO, "学时记录不存在"));
        }
        Integer progress = number(text(stop, "progress"));
        if (progress != null && progress >= 0) {
            info.lastSeconds = progress;
        }
        info.loggedOut = true;
        JsonObject data = new JsonObject();
        data.addProperty("studyInfoId", info.studyInfoId);
        data.addProperty("lastSeconds", info.lastSeconds);
        return accept(ok(data));
    }

    /** faces/check: whether the student has a face sample. */
    synchronized Answer faceCheck(JsonObject bean) {
        Student student = student(text(bean, "idCard"));
        if (student == null) {
            return refuse(ERR_STUDENT, "学员不存在");
        }
        return accept(okBoolean(!student.faceDigests.isEmpty()));
    }

    /**
     * faces/compare: the photo matches when it is one of the student's samples; a student without
     * a sample has the first JPEG enrolled as the sample. The result counts for the check "id".
     */
    synchronized Answer faceCompare(Map<String, String> query, byte[] photo) {
        StudyInfo info = studyInfos.get(query.get("studyInfoId"));
        if (info == null) {
            return refuse(ERR_STUDY_INFO, "学时记录不存在");
        }
        if (photo == null || photo.length < 2 || (photo[0] & 0xff) != 0xff || (photo[1] & 0xff) != 0xd8) {
            return accept(fail(ERR_REQUEST, "未收到人脸照片"));
        }
        Student student = students.get(info.idCard);
        String digest = sha256(photo);
        boolean matched;
        if (student.faceDigests.isEmpty()) {
            student.faceDigests.add(digest);
            matched = true;
        } else {
            // A photo matches here only when its SHA-256 equals that of a stored sample, so only a
            // byte-identical copy passes; a real face comparison judges facial likeness, so a new
            // photo of the same face would be expected to pass there.
            matched = student.faceDigests.contains(digest);
        }
        Issued check = issued.get(query.get("id"));
        if (check != null && check.studyInfoId.equals(info.studyInfoId)) {
            check.faceMatched = matched;
        }
        return accept(okBoolean(matched));
    }

    /** faces/living-body/mobile/token: opens a liveness session for the check "id". */
    synchronized Answer livingBodyToken(JsonObject bean, String baseUrl) {
        StudyInfo info = studyInfos.get(text(bean, "studyInfoId"));
        Issued check = issued.get(text(bean, "id"));
        if (info == null || check == null || !check.studyInfoId.equals(info.studyInfoId)) {
            return refuse(ERR_RULE, "验证规则不存在");
        }
        String resultId = "LB-" + (++sequence);
        LivingBody body = new LivingBody();
        body.issuedId = check.id;
        livingBodies.put(resultId, body);
        String base = baseUrl + "/sdk/newversions/faces/living-body/result/" + resultId;
        JsonObject data = new JsonObject();
        data.addProperty("token", hex(16));
        data.addProperty("resultId", resultId);
        data.addProperty("successUrl", base + "/success");
        data.addProperty("failUrl", base + "/failed");
        return accept(ok(data));
    }

    /** faces/living-body/callback: the liveness page of session "id" has ended. */
    synchronized Answer livingBodyCallback(JsonObject bean) {
        LivingBody body = livingBodies.get(text(bean, "id"));
        if (body == null) {
            return refuse(ERR_RULE, "活体检测记录不存在");
        }
        body.calledBack = true;
        issued.get(body.issuedId).livingBodyDone = true;
        return accept(okBoolean(true));
    }

    /** Error text for a websocket that may not open, or null: the study record must be the user's. */
    synchronized String socketRefusal(String userId, String studyInfoId) {
        StudyInfo info = studyInfos.get(studyInfoId);
        if (info == null || userId == null || !info.idCard.equalsIgnoreCase(userId)) {
            return "学时记录不存在";
        }
        return null;
    }

    synchronized void socketOpened(String studyInfoId) {
        studyInfos.get(studyInfoId).openSockets++;
    }

    synchronized void socketClosed(String studyInfoId) {
        studyInfos.get(studyInfoId).openSockets--;
    }

    // ------------------------------------------------------------- websocket

    /**
     * RULE heartbeat: records the play position; answers with the first rule of the course that is
     * due at that position and has not fired yet for this record (data absent when none).
     */
    synchronized JsonObject rule(String socketStudyInfoId, JsonObject frame) {
        JsonObject body = object(frame, "data");
        StudyInfo info = studyInfos.get(text(body, "studyInfoId"));
        if (info == null || !info.studyInfoId.equals(socketStudyInfoId)) {
            return error(ERR_STUDY_INFO, "学时记录不存在");
        }
        Integer progress = number(text(body, "progress"));
        if (progress == null) {
            return error(ERR_REQUEST, "进度无效");
        }
        if (progress >= 0) {
            info.lastSeconds = progress;
        }
        JsonObject reply = frame("RULE", ok(null));
        for (Rule rule : courses.get(info.courseId).rules) {
            if (rule.atSecond <= progress && !info.firedRules.contains(rule.id)) {
                info.firedRules.add(rule.id);
                Issued check = new Issued();
                check.id = info.studyInfoId + "-" + rule.id;
                check.studyInfoId = info.studyInfoId;
                check.ruleTypeEnum = rule.ruleTypeEnum;
                check.ruleValue = ruleValue(rule.ruleTypeEnum, info);
                issued.put(check.id, check);
                JsonObject data = new JsonObject();
                data.addProperty("id", check.id);
                data.addProperty("ruleTypeEnum", check.ruleTypeEnum);
                data.addProperty("ruleValue", check.ruleValue);
                data.addProperty("progress", String.valueOf(progress));
                reply.add("data", data);
                break;
            }
        }
        return reply;
    }

    /**
     * REPORT: the result of a check. It passes only when the client reports PASS and the server's
     * own test holds (the issued code, the ID card's last 4, the slider token, a matching face
     * photo, an ended liveness session); otherwise it is recorded as EXPIRE, NOT_VALIDATE or NOPASS.
     */
    synchronized JsonObject report(String socketStudyInfoId, JsonObject frame) {
        JsonObject body = object(frame, "data");
        Issued check = issued.get(text(body, "id"));
        if (check == null || !check.studyInfoId.equals(socketStudyInfoId)
                || !check.studyInfoId.equals(text(body, "studyInfoId"))) {
            return frame("REPORT", fail(ERR_RULE, "验证规则不存在"));
        }
        String claimed = text(body, "preStatusEnum");
        String content = text(body, "preContent");
        boolean held;
        String refusal;
        switch (check.ruleTypeEnum) {
            case "NUMBER":
                held = check.ruleValue.equals(content);
                refusal = "数字验证码错误";
                break;
            case "IDCARD":
                held = check.ruleValue.equalsIgnoreCase(content == null ? "" : content);
                refusal = "身份证号码后4位错误";
                break;
            case "SLIDER":
                held = check.ruleValue.equals(content);
                refusal = "滑块验证未完成";
                break;
            case "LIVINGBODY":
                held = check.livingBodyDone;
                refusal = "活体检测未完成";
                break;
            default:
                held = check.faceMatched;
                refusal = "人脸比对未通过";
                break;
        }
        boolean passed = "PASS".equals(claimed) && held;
        if (passed) {
            check.status = "PASS";
        } else if ("EXPIRE".equals(claimed) || "NOT_VALIDATE".equals(claimed)) {
            check.status = claimed;
            refusal = "EXPIRE".equals(claimed) ? "验证已过期" : "未进行验证";
        } else {
            check.status = "NOPASS";
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", check.id);
        data.addProperty("preStatusEnum", check.status);
        JsonObject inner = passed ? ok(data) : fail(ERR_NOT_PASSED, refusal);
        if (!passed) {
            inner.add("data", data);
        }
        return frame("REPORT", inner);
    }

    /** MESSAGE: the app's prompt shown before a check (data absent when the app has none). */
    synchronized JsonObject message(JsonObject frame) {
        JsonObject body = object(frame, "data");
        JsonObject app = apps.get(text(body, "appKey"));
        JsonObject reply = frame("MESSAGE", ok(null));
        if (app != null && app.get("schoolCode").getAsString().equals(text(body, "schoolCode")) && app.has("prompt")) {
            reply.add("data", app.getAsJsonObject("prompt"));
        }
        return reply;
    }

    static JsonObject frame(String typeEnum, JsonObject inner) {
        JsonObject frame = new JsonObject();
        frame.addProperty("typeEnum", typeEnum);
        for (Map.Entry<String, JsonElement> e : inner.entrySet()) {
            frame.add(e.getKey(), e.getValue());
        }
        return frame;
    }

    static JsonObject error(String code, String message) {
        return frame("ERROR", fail(code, message));
    }

    // --------------------------------------------------------------- helpers

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("errCode", "");
        o.addProperty("errMessage", "");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errCode", code);
        o.addProperty("errMessage", message);
        return o;
    }

    static Answer refuse(String code, String message) {
        return new Answer(false, fail(code, message));
    }

    private static JsonObject okBoolean(boolean value) {
        JsonObject o = ok(null);
        o.addProperty("data", value);
        return o;
    }

    private static Answer accept(JsonObject inner) {
        return new Answer(true, inner);
    }

    private Student student(String idCard) {
        return idCard == null ? null : students.get(idCard.toUpperCase());
    }

    /** The student's record of another course whose session is open (socket up, not logged out). */
    private StudyInfo activeOtherCourse(String idCard, String courseId) {
        for (StudyInfo s : studyInfos.values()) {
            if (s.idCard.equals(idCard) && !s.courseId.equals(courseId) && s.openSockets > 0 && !s.loggedOut) {
                return s;
            }
        }
        return null;
    }

    private String ruleValue(String type, StudyInfo info) {
        switch (type) {
            case "NUMBER":
                return String.format("%04d", random.nextInt(10000));
            case "IDCARD":
                return info.idCard.substring(info.idCard.length() - 4);
            case "SLIDER":
                return hex(4);
            default:
                return "";
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static String text(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject object(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InputStream open(String resource) throws IOException {
        InputStream in = SdkBackendState.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            throw new IOException("no resource " + resource);
        }
        return in;
    }

    private static byte[] readAll(String resource) {
        try (InputStream in = open(resource)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }
}
