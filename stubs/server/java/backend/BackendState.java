package backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The stand-in's in-memory state. The seeded part is read by Gson from backend/seed.json (field
 * names are the file's keys); the rest (tokens, SMS codes) is built up by the requests.
 * Routes run under the lock of this object; tests may read it between requests.
 */
public class BackendState {

    /** A full account. Passwords are kept as plain text (the app sends login/register ones Base64). */
    public static class Account {
        public long accountid;
        public String telephone = "";
        public String idcard = "";
        public String password = "";
        public String username = "";
        public String sex = "";
        public String nation = "";
        public String education = "";
        public String address = "";
        public String workunit = "";
        public String email = "";
        public String qq = "";
        public long modelPhoto;
        public int idNumCheck;
        public int portraitCheck;
        /** The area bound by POST api/user/supplementDetail ("" = none yet). */
        public String provinceCode = "";
        public String cityCode = "";
        /** The live-course organisation bound by POST liveapi/live/account/bindJg (0 = none). */
        public int jgId;
        /** The account's projects, each with ProjectBean's keys (apid, projectid, projectname, ...). */
        public List<JsonObject> projects = new ArrayList<>();

        public boolean hasTelephone() {
            return telephone != null && !telephone.isEmpty();
        }

        /** The account's project with this apid, or null. */
        public JsonObject project(String apid) {
            for (JsonObject p : projects) {
                if (p.has("apid") && p.get("apid").getAsString().equals(apid)) return p;
            }
            return null;
        }
    }

    /**
     * A pass ("通行证") user: logs in with its own password and gets code 40317; state "0" has no
     * account yet, "1" has one (PUT register/{id}/account) but unbound projects, "2" is done.
     */
    public static class PassUser {
        public int id;
        public String name = "";
        public String work = "";
        public String telephone = "";
        public String idno = "";
        public String password = "";
        public String state = "0";
        public String trainType = "";
        public String projectType = "";
        public String projectValue = "";
        public String price = "";
        public String jgid = "";
        /** The account made for it, 0 before. */
        public long accountid;
        /** TempCategoryBean list: name, projectinfos[id, name]; ids are catalog project ids. */
        public List<JsonObject> categories = new ArrayList<>();
    }

    /** A study card: its classes (CardProjectBean: id, name, projectinfos[id = catalog id, name]). */
    public static class StudyCard {
        public String number = "";
        public String password = "";
        /** Days the card adds to a project it renews. */
        public int days;
        public List<JsonObject> classes = new ArrayList<>();
        /** The account that used the card, 0 while unused. */
        public long usedBy;
    }

    /**
     * A question of the bank that knowledge practice and the exams share. Text is kept plain here;
     * the routes seal stnr / stda / stjx (ServerSeal) where the app opens them with RSAUtils.
     */
    public static class Question {
        /** 试题编号 */
        public int stbh;
        /** 0 判断, 1 单选, 2 多选, 5 简答 */
        public String stlx = "1";
        public String stnr = "";
        /** Options "A.…##B.…" ("" for 简答). */
        public String stxx = "";
        /** The key: option letters in order ("AC"); the reference text for 简答. */
        public String stda = "";
        public String stjx = "";
        /** The knowledge point (outline node id, KnowledgeStructureBean.id) it belongs to. */
        public String zsd = "";
    }

    /** The last SMS code issued to a phone. */
    public static class SmsCode {
        public String telephone;
        public String code;
        public String businessType;
        public long issuedAt;
    }

    // ------------------------------------------------------------ seeded

    public List<Account> accounts = new ArrayList<>();
    public List<PassUser> passUsers = new ArrayList<>();
    /** Projects that can be bound (ProjectBean keys plus "id", the package id). */
    public List<JsonObject> catalog = new ArrayList<>();
    /** Salts the screens append to the phone before MD5 for the v-code token. */
    public List<String> smsSalts = new ArrayList<>();
    public int smsWaitTime = 60;
    public JsonObject version = new JsonObject();
    /** Banners (img, redirectType, redirectUrl, jgId: 0 = for everyone). */
    public List<JsonObject> banners = new ArrayList<>();
    /** News (type, title, content); url is made from the id. */
    public List<JsonObject> news = new ArrayList<>();
    public List<JsonObject> hotCourses = new ArrayList<>();
    public JsonObject liveInfo = new JsonObject();
    /** Live courses, classes, VOD files and what the live requests leave (the seed's "live"). */
    public LiveState live;
    /** Face photos, OSS objects, ID cards, sign-in days (the seed's "face"). */
    public FaceState face;
    /** Courses, study settings and what the study requests leave per project (the seed's "study"). */
    public StudyState study;
    /** Orders, pay settings and training certificates of the pay and web-page jobs (the seed's "pay"). */
    public PayState pay;
    /** Rules by apid ("0" = default for any apid): rule_name → rule. */
    public Map<String, Map<String, String>> rules = new LinkedHashMap<>();
    public List<String> nations = new ArrayList<>();
    public List<String> educations = new ArrayList<>();
    public long nextAccountId = 20001;
    public int nextApid = 30001;
    /** Rule settings by apid ("0" = default) that api/home/rule-result computes its results from. */
    public Map<String, Map<String, String>> ruleResults = new LinkedHashMap<>();
    /** Knowledge outlines by projectid (KnowledgeStructureBean: id, outlineNum, outlineName). */
    public Map<String, List<JsonObject>> outlines = new LinkedHashMap<>();
    public List<StudyCard> cards = new ArrayList<>();
    /** Live-course organisations (OrganInfoBean: id, jgdm, jgmc, dh). */
    public List<JsonObject> organs = new ArrayList<>();
    /** provinceList, cityList (AreaBean: text, value, parentValue). */
    public JsonObject areas = new JsonObject();
    /** Knowledge ids that a VR training session can be made for. */
    public List<String> vrKnowledgeIds = new ArrayList<>();
    /** Days the one free delay gives an expired project, counted from today. */
    public int delayDays = 30;
    /** The question bank (knowledge practice and exams). */
    public List<Question> questions = new ArrayList<>();
    /** Exam settings, weld choices and papers (ExamApi). */
    public ExamState exam = new ExamState();

    // ------------------------------------------------------------ built by requests

    /** token → account id. */
    public transient Map<String, Long> tokens = new LinkedHashMap<>();
    /** token → pass user id (a pass user logged in before it has an account). */
    public transient Map<String, Integer> passTokens = new LinkedHashMap<>();
    /** phone → last code issued. */
    public transient Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    /** Phones whose code was checked by GET api/user/moile/projects, for the bind that follows. */
    public transient Set<String> verifiedPhones = new HashSet<>();
    /** Files received by POST api/public/files: fileId → file (UploadApi). */
    public transient Map<String, Upload> uploads = new LinkedHashMap<>();

    /** A file uploaded to the stand-in. */
    public static class Upload {
        public String fileId;
        public String name;
        public String contentType;
        public byte[] bytes;
        /** The form's other fields (e.g. signature, customKey). */
        public Map<String, String> fields = new LinkedHashMap<>();
    }

    public static BackendState fromResource(String name) {
        InputStream in = BackendState.class.getClassLoader().getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("seed not on the class path: " + name);
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return fromJson(r);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BackendState fromJson(Reader reader) {
        BackendState s = JrBackend.GSON.fromJson(reader, BackendState.class);
        s.tokens = new LinkedHashMap<>();
        s.passTokens = new LinkedHashMap<>();
        s.smsCodes = new LinkedHashMap<>();
        s.verifiedPhones = new HashSet<>();
        s.uploads = new LinkedHashMap<>();
        return s;
    }

    /** Puts this state back to the other's (used to reset to a freshly read seed). */
    public synchronized void copyFrom(BackendState o) {
        accounts = o.accounts;
        passUsers = o.passUsers;
        catalog = o.catalog;
        smsSalts = o.smsSalts;
        smsWaitTime = o.smsWaitTime;
        version = o.version;
        banners = o.banners;
        news = o.news;
        hotCourses = o.hotCourses;
        liveInfo = o.liveInfo;
        live = o.live;
        face = o.face;
        study = o.study;
        pay = o.pay;
        rules = o.rules;
        nations = o.nations;
        educations = o.educations;
        nextAccountId = o.nextAccountId;
        nextApid = o.nextApid;
        ruleResults = o.ruleResults;
        outlines = o.outlines;
        cards = o.cards;
        organs = o.organs;
        areas = o.areas;
        vrKnowledgeIds = o.vrKnowledgeIds;
        delayDays = o.delayDays;
        questions = o.questions;
        exam = o.exam;
        uploads = o.uploads;
        tokens = o.tokens;
        passTokens = o.passTokens;
        smsCodes = o.smsCodes;
        verifiedPhones = o.verifiedPhones;
    }

    // ------------------------------------------------------------ look-ups (for routes and tests)

    public synchronized Account accountById(long id) {
        for (Account a : accounts) {
            if (a.accountid == id) return a;
        }
        return null;
    }

    public synchronized Account accountByPhone(String telephone) {
        if (telephone == null || telephone.isEmpty()) return null;
        for (Account a : accounts) {
            if (telephone.equals(a.telephone)) return a;
        }
        return null;
    }

    /** Every account with this ID card number (letters compared case-insensitively). */
    public synchronized List<Account> accountsByIdcard(String idcard) {
        List<Account> out = new ArrayList<>();
        if (idcard == null || idcard.isEmpty()) return out;
        for (Account a : accounts) {
            if (idcard.equalsIgnoreCase(a.idcard)) out.add(a);
        }
        return out;
    }

    /** The account a token was issued for, or null. */
    public synchronized Account accountByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : accountById(id);
    }

    public synchronized PassUser passUserById(int id) {
        for (PassUser p : passUsers) {
            if (p.id == id) return p;
        }
        return null;
    }

    public synchronized JsonObject catalogProject(String id) {
        for (JsonObject p : catalog) {
            if (p.has("id") && p.get("id").getAsString().equals(id)) return p;
        }
        return null;
    }

    /** The bank's question with this number, or null. */
    public synchronized Question question(int stbh) {
        for (Question q : questions) {
            if (q.stbh == stbh) return q;
        }
        return null;
    }

    /** The code last issued to the phone, or null. */
    public synchronized String smsCode(String telephone) {
        SmsCode c = smsCodes.get(telephone);
        return c == null ? null : c.code;
    }

    /** Issues a new token for the account. */
    public synchronized String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.accountid);
        return token;
    }

    /** Removes every token of the account (logged out everywhere). */
    public synchronized void dropTokens(long accountid) {
        tokens.values().removeIf(id -> id == accountid);
    }
}
