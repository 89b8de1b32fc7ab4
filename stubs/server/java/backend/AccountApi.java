package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import backend.BackendState.Account;
import backend.BackendState.PassUser;
import backend.BackendState.SmsCode;

import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Accounts: login (with the 40305 / 40309 / 40316 / 40317 branches), register, pass-account
 * set-up, SMS codes, bind mobile, user info, passwords, log out and log off.
 */
public final class AccountApi {

    /** 手机号已注册 */
    public static final int TEL_EXIST = 40201;
    /** 身份证号已注册 */
    public static final int IDCARD_EXIST = 40202;
    /** 账号未绑定手机号：entity.accountid */
    public static final int NEED_BIND_PHONE = 40305;
    /** 身份证号对应多个手机号：entity.phones */
    public static final int MANY_PHONES = 40309;
    /** 账号不存在 */
    public static final int NO_ACCOUNT = 40316;
    /** 通行证用户：entity.data[TempUserInfo] */
    public static final int PASS_ACCOUNT = 40317;
    /** Any other refused request (wrong password, wrong SMS code, ...): the message says why. */
    public static final int BAD_REQUEST = 400;
    /** Not logged in / token not valid: the app logs out. */
    public static final int NOT_LOGGED_IN = 403;

    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- session
        b.route("POST", "api/session/account/encryptedLogin", req -> login(s, req));

        b.route("POST", "api/session/outaccount", req -> {
            String token = req.header("token");
            if (token != null) {
                s.tokens.remove(token);
                s.passTokens.remove(token);
            }
            return ok(null);
        });

        b.route("POST", "api/session/forgotpasswd", req -> {
            String telephone = req.bodyString("telephone");
            Account a = s.accountByPhone(telephone);
            if (a == null) {
                return fail(BAD_REQUEST, "该手机号尚未注册");
            }
            useSmsCode(s, telephone, req.bodyString("verifycodesms"));
            String password = req.bodyString("password");
            if (password.isEmpty()) {
                return fail(BAD_REQUEST, "密码不能为空");
            }
            a.password = password;
            return ok(null);
        });

        b.route("POST", "api/session/logoffaccount", req -> {
            Account a = requireAccount(s, req);
            s.accounts.remove(a);
            s.dropTokens(a.accountid);
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- register
        b.route("GET", "api/register/telephone", req -> s.accountByPhone(req.param("telephone")) != null
                ? fail(TEL_EXIST, "该手机号已注册") : ok(null));

        b.route("GET", "api/register/idcard", req -> !s.accountsByIdcard(req.param("idcard")).isEmpty()
                ? fail(IDCARD_EXIST, "该身份证号已注册") : ok(null));

        b.route("POST", "api/register/encryptedAccounts", req -> {
            String telephone = req.bodyString("telephone");
            String idcard = req.bodyString("idcard");
            if (!telephone.matches("\\d{11}")) {
                return fail(BAD_REQUEST, "请填写11位手机号");
            }
            if (s.accountByPhone(telephone) != null) {
                return fail(TEL_EXIST, "该手机号已注册");
            }
            if (!idcard.isEmpty() && !s.accountsByIdcard(idcard).isEmpty()) {
                return fail(IDCARD_EXIST, "该身份证号已注册");
            }
            useSmsCode(s, telephone, req.bodyString("verifycode"));
            String password = decodePassword(req.bodyString("password"));
            if (password.isEmpty()) {
                return fail(BAD_REQUEST, "密码不能为空");
            }
            Account a = new Account();
            a.accountid = s.nextAccountId++;
            a.telephone = telephone;
            a.idcard = idcard;
            a.password = password;
            s.accounts.add(a);
            JsonObject entity = new JsonObject();
            entity.addProperty("token", s.issueToken(a));
            return ok(entity);
        });

        // 通行证用户：完善账户
        b.route("PUT", "api/register/{id}/account", req -> {
            PassUser p = requirePassUser(s, req);
            if (p.accountid != 0) {
                return fail(BAD_REQUEST, "账户已完善");
            }
            String telephone = req.bodyString("telephone");
            if (!telephone.isEmpty() && s.accountByPhone(telephone) != null) {
                return fail(TEL_EXIST, "该手机号已注册");
            }
            Account a = new Account();
            a.accountid = s.nextAccountId++;
            a.telephone = telephone;
            a.idcard = req.bodyString("idcard");
            a.username = req.bodyString("name");
            a.workunit = req.bodyString("workplace");
            a.password = req.bodyString("password");
            s.accounts.add(a);
            p.accountid = a.accountid;
            p.state = "1";
            JsonObject entity = new JsonObject();
            entity.addProperty("token", s.issueToken(a));
            return ok(entity);
        });

        // 通行证用户：可选项目（TempCategoryBean 列表）
        b.route("GET", "api/register/{id}/project", req -> {
            PassUser p = requirePassUser(s, req);
            JsonArray list = new JsonArray();
            for (JsonObject c : p.categories) {
                list.add(c.deepCopy());
            }
            return ok(list);
        });

        // 通行证用户：绑定一个项目
        b.route("POST", "api/register/{id}/project", req -> {
            PassUser p = requirePassUser(s, req);
            Account a = s.accountById(p.accountid);
            if (a == null) {
                return fail(BAD_REQUEST, "请先完善账户信息");
            }
            String packageId = req.bodyString("packageId");
            if (!offers(p, packageId)) {
                return fail(BAD_REQUEST, "项目不存在");
            }
            JsonObject project = bindProject(s, a, packageId);
            if (project == null) {
                return fail(BAD_REQUEST, "项目不存在");
            }
            boolean all = true;
            for (String id : offeredIds(p)) {
                all &= findProject(a, s.catalogProject(id)) != null;
            }
            if (all) {
                p.state = "2";
            }
            return ok(project);
        });

        // ---------------------------------------------------------------- SMS
        b.route("GET", "api/sms/v-code", req -> {
            String telephone = req.param("telephone");
            if (telephone == null || !telephone.matches("\\d{11}")) {
                return fail(BAD_REQUEST, "请正确填写手机号");
            }
            if (!signed(s, telephone, req.param("token"))) {
                return fail(BAD_REQUEST, "短信签名校验失败");
            }
            SmsCode c = new SmsCode();
            c.telephone = telephone;
            c.code = String.format("%06d", RANDOM.nextInt(1000000));
            c.businessType = req.param("businessType");
            c.issuedAt = System.currentTimeMillis();
            s.smsCodes.put(telephone, c);
            // 短信“发送”：打印到控制台
            System.out.println("JrBackend: SMS code for " + telephone + ": " + c.code);
            JsonObject entity = new JsonObject();
            entity.addProperty("waitTime", s.smsWaitTime);
            return ok(entity);
        });

        b.route("POST", "api/sms/checkSmsVerifyCode", req -> {
            useSmsCode(s, req.bodyString("telephone"), req.bodyString("verifyCode"));
            return ok(null);
        });

        // ---------------------------------------------------------------- bind mobile (no token: login gave 40305)
        b.route("GET", "api/user/moile/projects", req -> {
            String telephone = req.param("telephone");
            useSmsCode(s, telephone, req.param("verifyCode"));
            s.verifiedPhones.add(telephone);
            Account owner = s.accountByPhone(telephone);
            JsonArray list = new JsonArray();
            if (owner != null) {
                for (JsonObject project : owner.projects) {
                    JsonObject item = new JsonObject();
                    item.add("xmmc", project.get("projectname"));
                    item.add("create_time", project.get("bindingTime"));
                    list.add(item);
                }
            }
            JsonObject entity = new JsonObject();
            entity.addProperty("count", list.size());
            entity.addProperty("telephone", telephone);
            entity.add("listProject", list);
            return ok(entity);
        });

        b.route("POST", "api/user/bindmobile", req -> {
            String telephone = req.bodyString("telephone");
            Account a = s.accountById(req.jsonObject().has("accountid") ? req.jsonObject().get("accountid").getAsLong() : 0);
            if (a == null) {
                return fail(BAD_REQUEST, "账号不存在");
            }
            if (!s.verifiedPhones.remove(telephone)) {
                return fail(BAD_REQUEST, "请先验证手机号");
            }
            // 手机号已关联的项目随手机号转入本账号
            Account owner = s.accountByPhone(telephone);
            if (owner != null && owner != a) {
                a.projects.addAll(owner.projects);
                owner.projects.clear();
                owner.telephone = "";
            }
            a.telephone = telephone;
            JsonObject entity = new JsonObject();
            entity.addProperty("token", s.issueToken(a));
            return ok(entity);
        });

        // ---------------------------------------------------------------- user
        b.route("GET", "api/user/info", req -> ok(userInfo(requireAccount(s, req))));

        b.route("POST", "api/user/password", req -> {
            Account a = requireAccount(s, req);
            if (!a.password.equals(req.bodyString("passwordold"))) {
                return fail(BAD_REQUEST, "原密码错误");
            }
            String password = req.bodyString("passwordnew");
            if (password.isEmpty()) {
                return fail(BAD_REQUEST, "密码不能为空");
            }
            a.password = password;
            return ok(null);
        });

        // 弱密码 → false
        b.route("POST", "api/user/checkPassword", req -> ok(new JsonPrimitive(isStrong(requireAccount(s, req).password))));

        b.route("GET", "api/trainmanager/common/nations", req -> ok(s.nations));
        b.route("GET", "api/trainmanager/common/educations", req -> ok(s.educations));
    }

    // -------------------------------------------------------------------- login

    private static Object login(BackendState s, BackendRequest req) {
        String telephone = req.bodyString("telephone");
        String idcard = req.bodyString("idcard");
        String password = decodePassword(req.bodyString("password"));
        String smsCode = req.bodyString("smsCode");

        // 通行证用户（密码为通行证密码时）
        for (PassUser p : s.passUsers) {
            boolean same = !telephone.isEmpty() ? telephone.equals(p.telephone)
                    : !idcard.isEmpty() && idcard.equalsIgnoreCase(p.idno);
            if (same && p.password.equals(password)) {
                return passLogin(s, p);
            }
        }

        List<Account> found = new ArrayList<>();
        if (!telephone.isEmpty()) {
            Account a = s.accountByPhone(telephone);
            if (a != null) found.add(a);
        } else if (!idcard.isEmpty()) {
            found.addAll(s.accountsByIdcard(idcard));
        }
        if (found.isEmpty()) {
            return fail(NO_ACCOUNT, "该账号尚未注册，是否前往注册？");
        }
        List<Account> matching = new ArrayList<>();
        for (Account a : found) {
            if (a.password.equals(password)) matching.add(a);
        }
        if (matching.isEmpty()) {
            return fail(BAD_REQUEST, "账号或密码错误");
        }
        if (matching.size() > 1) {
            JsonArray phones = new JsonArray();
            for (Account a : matching) {
                if (a.hasTelephone()) phones.add(a.telephone);
            }
            JsonObject entity = new JsonObject();
            entity.add("phones", phones);
            return fail(MANY_PHONES, "该身份证号绑定了多个手机号，请选择手机号登录", entity);
        }
        Account a = matching.get(0);
        if (!a.hasTelephone()) {
            JsonObject entity = new JsonObject();
            entity.addProperty("accountid", a.accountid);
            return fail(NEED_BIND_PHONE, "请绑定手机号", entity);
        }
        if (!smsCode.isEmpty()) {
            useSmsCode(s, a.telephone, smsCode);
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("token", s.issueToken(a));
        return ok(entity);
    }

    private static Object passLogin(BackendState s, PassUser p) {
        Account a = s.accountById(p.accountid);
        String token;
        if (a != null) {
            token = s.issueToken(a);
        } else {
            token = java.util.UUID.randomUUID().toString().replace("-", "");
            s.passTokens.put(token, p.id);
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", p.id);
        info.addProperty("name", p.name);
        info.addProperty("work", p.work);
        info.addProperty("telephone", p.telephone);
        info.addProperty("idno", p.idno);
        info.addProperty("state", p.state);
        info.addProperty("trainType", p.trainType);
        info.addProperty("projectType", p.projectType);
        info.addProperty("projectValue", p.projectValue);
        info.addProperty("price", p.price);
        info.addProperty("jgid", p.jgid);
        info.addProperty("token", token);
        JsonArray data = new JsonArray();
        data.add(info);
        JsonObject entity = new JsonObject();
        entity.add("data", data);
        return fail(PASS_ACCOUNT, "通行证用户", entity);
    }

    // -------------------------------------------------------------------- helpers

    /** The logged-in account of the request's token header; otherwise answers 403. */
    public static Account requireAccount(BackendState s, BackendRequest req) {
        Account a = s.accountByToken(req.header("token"));
        if (a == null) {
            throw new JrBackend.Reject(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return a;
    }

    /** The pass user {id} when the token is its pass token or its account's token; otherwise 403. */
    private static PassUser requirePassUser(BackendState s, BackendRequest req) {
        PassUser p;
        try {
            p = s.passUserById(Integer.parseInt(req.pathVar("id")));
        } catch (NumberFormatException e) {
            p = null;
        }
        String token = req.header("token");
        Integer passId = token == null ? null : s.passTokens.get(token);
        Account a = s.accountByToken(token);
        if (p == null || !((passId != null && passId == p.id) || (a != null && a.accountid == p.accountid))) {
            throw new JrBackend.Reject(NOT_LOGGED_IN, "登录已失效，请重新登录");
        }
        return p;
    }

    /** Checks the code last issued to the phone and uses it up; a wrong one answers 400. */
    private static void useSmsCode(BackendState s, String telephone, String code) {
        SmsCode c = telephone == null ? null : s.smsCodes.get(telephone);
        if (c == null || code == null || !c.code.equals(code)) {
            throw new JrBackend.Reject(BAD_REQUEST, "验证码错误");
        }
        s.smsCodes.remove(telephone);
    }

    /** The v-code token is MD5_32(phone + salt) with one of the screens' salts. */
    private static boolean signed(BackendState s, String telephone, String token) {
        if (token == null) return false;
        for (String salt : s.smsSalts) {
            if (md5(telephone + salt).equalsIgnoreCase(token)) return true;
        }
        return false;
    }

    /** Login and register send the password Base64 (with a trailing newline). */
    private static String decodePassword(String base64) {
        try {
            return new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The app's rule: 8 to 16 letters and digits, both kinds present. */
    static boolean isStrong(String password) {
        return password != null && password.matches("(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{8,16}");
    }

    static JsonObject userInfo(Account a) {
        JsonObject o = JrBackend.GSON.toJsonTree(a).getAsJsonObject();
        o.remove("password");
        o.remove("projects");
        return o;
    }

    private static List<String> offeredIds(PassUser p) {
        List<String> ids = new ArrayList<>();
        for (JsonObject c : p.categories) {
            if (!c.has("projectinfos")) continue;
            for (com.google.gson.JsonElement e : c.getAsJsonArray("projectinfos")) {
                ids.add(e.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static boolean offers(PassUser p, String packageId) {
        return offeredIds(p).contains(packageId);
    }

    /** Binds the catalog project to the account (once) and returns its ProjectBean. */
    static JsonObject bindProject(BackendState s, Account a, String catalogId) {
        JsonObject template = s.catalogProject(catalogId);
        if (template == null) return null;
        JsonObject existing = findProject(a, template);
        if (existing != null) return existing;
        JsonObject project = template.deepCopy();
        project.remove("id");
        project.addProperty("apid", s.nextApid++);
        project.addProperty("bindingTime", LocalDate.now().toString());
        a.projects.add(project);
        return project;
    }

    private static JsonObject findProject(Account a, JsonObject template) {
        if (template == null) return null;
        for (JsonObject p : a.projects) {
            if (p.has("projectid") && p.get("projectid").equals(template.get("projectid"))) return p;
        }
        return null;
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
