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
        /** The account's projects, each with ProjectBean's keys (apid, projectid, projectname, ...). */
        public List<JsonObject> projects = new ArrayList<>();

        public boolean hasTelephone() {
            return telephone != null && !telephone.isEmpty();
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
    /** Rules by apid ("0" = default for any apid): rule_name → rule. */
    public Map<String, Map<String, String>> rules = new LinkedHashMap<>();
    public List<String> nations = new ArrayList<>();
    public List<String> educations = new ArrayList<>();
    public long nextAccountId = 20001;
    public int nextApid = 30001;

    // ------------------------------------------------------------ built by requests

    /** token → account id. */
    public transient Map<String, Long> tokens = new LinkedHashMap<>();
    /** token → pass user id (a pass user logged in before it has an account). */
    public transient Map<String, Integer> passTokens = new LinkedHashMap<>();
    /** phone → last code issued. */
    public transient Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    /** Phones whose code was checked by GET api/user/moile/projects, for the bind that follows. */
    public transient Set<String> verifiedPhones = new HashSet<>();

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
        rules = o.rules;
        nations = o.nations;
        educations = o.educations;
        nextAccountId = o.nextAccountId;
        nextApid = o.nextApid;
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
