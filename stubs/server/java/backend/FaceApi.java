/*
 * Imitates the app's face, identity and upload services on in-memory state. It issues random
 * STS-style credentials and accepts OSS path-style PUTs signed with them. Stored objects are then
 * registered as images, and the account's face sample is one of those images. A face check passes
 * only when the photo's bytes equal the sample's bytes, and ID-card checks likewise compare photo
 * bytes with the card register's pictures.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import backend.BackendState.Account;
import backend.FaceState.IdCard;
import backend.FaceState.Image;
import backend.FaceState.SignDay;
import backend.FaceState.Sts;

import static backend.AccountApi.BAD_REQUEST;
import static backend.AccountApi.requireAccount;
import static backend.JrBackend.fail;
import static backend.JrBackend.ok;

/**
 * Face and identity: STS credentials and the OSS bucket the app uploads to with the Aliyun OSS
 * SDK (PUT /bucket/key, signed with the STS credentials), image registration, the face sample
 * (saved through POST api/user/info, see {@link #savePhoto}) and the face check against it
 * (same bytes = same face), daily sign-in and sign-out by face, the supervision photo, the ID-card
 * checks against the card register, the account name, and the Baidu access token.
 */
public final class FaceApi {

    /** 非人脸照片，重新拍摄 */
    public static final int NOT_A_FACE = 47005;
    /** 人脸与样照不匹配 */
    public static final int FACE_MISMATCH = 47013;
    /** 样照需重置 */
    public static final int SAMPLE_RESET = 47016;
    /** 没有人脸样照 */
    public static final int NO_SAMPLE = 40512;
    /** 多次验证失败，自动签退 */
    public static final int AUTO_SIGN_OUT = 47019;

    /** GET …/verification/logoutAlready: 今日已签退 / 未签到 / 之前未签退 / 已签到未签退. */
    static final int SIGNED_OUT = 1, NOT_SIGNED_IN = 2, EARLIER_DAY_OPEN = 3, SIGNED_IN = 0;

    /** Longest object key (in segments after the bucket) the OSS routes take. */
    private static final int MAX_KEY_SEGMENTS = 6;

    private static final SecureRandom RANDOM = new SecureRandom();

    private FaceApi() {
    }

    static void register(JrBackend b) {
        BackendState s = b.state();

        // ---------------------------------------------------------------- OSS
        b.route("GET", "api/public/sts", req -> {
            Account a = requireAccount(s, req);
            // Credentials issued by Aliyun STS expire after their set duration, but these stay
            // valid for as long as the map holds them, and nothing here removes them.
            Sts c = new Sts();
            c.accessKeyId = "STS." + random(12);
            c.accessKeySecret = random(20);
            c.securityToken = random(48);
            c.accountid = a.accountid;
            s.face.sts.put(c.accessKeyId, c);
            JsonObject e = new JsonObject();
            e.addProperty("accessKeyId", c.accessKeyId);
            e.addProperty("accessKeySecret", c.accessKeySecret);
            e.addProperty("securityToken", c.securityToken);
            return ok(e);
        });

        // PUT /<bucket>/<key>: the OSS SDK's path-style upload to an IP endpoint
        StringBuilder pattern = new StringBuilder(s.face.bucket);
        for (int n = 1; n <= MAX_KEY_SEGMENTS; n++) {
            pattern.append("/{k").append(n).append('}');
            b.route("PUT", pattern.toString(), req -> putObject(s.face, req));
        }

        b.route("POST", "api/public/images", req -> {
            Account a = requireAccount(s, req);
            String fullPath = req.bodyString("fullPath");
            byte[] bytes = s.face.objects.get("webfile/" + fullPath);
            if (bytes == null) {
                return fail(BAD_REQUEST, "文件不存在，请重新上传");
            }
            Image i = new Image();
            i.id = s.face.nextImageId++;
            i.accountid = a.accountid;
            i.path = req.bodyString("path");
            i.fullPath = fullPath;
            i.isPrivate = "Y".equals(req.bodyString("isPrivate"));
            i.url = "http://" + req.header("Host") + "/" + s.face.bucket + "/webfile/" + fullPath;
            i.bytes = bytes;
            s.face.images.put(i.id, i);
            JsonObject e = new JsonObject();
            e.addProperty("fileId", String.valueOf(i.id));
            e.addProperty("url", i.url);
            return ok(e);
        });

        // ---------------------------------------------------------------- face
        b.route("POST", "api/user/{apid}/verification/face", req -> {
            Account a = requireAccount(s, req);
            FaceState f = s.face;
            int apid = requireProject(a, req.pathVar("apid"));
            Image photo = ownImage(f, a, req.jsonObject().get("photoId"));
            String type = req.bodyString("type");
            if (!isImage(photo.bytes)) {
                return fail(NOT_A_FACE, "检测到照片为非人脸照片，请重新拍照");
            }
            Image sample = a.modelPhoto == 0 ? null : f.image(a.modelPhoto);
            if (sample == null) {
                return fail(NO_SAMPLE, "您还没有上传人脸样照，是否现在拍摄上传？");
            }
            if (f.sampleResetAccounts.contains(a.accountid)) {
                return fail(SAMPLE_RESET, "您的人脸样照已失效，是否重置人脸样照？");
            }
            if (!Arrays.equals(sample.bytes, photo.bytes)) {
                int fails = f.faceFails.merge(a.accountid, 1, Integer::sum);
                if (fails < f.faceFailLimit) {
                    return fail(FACE_MISMATCH, "人脸与样照不匹配");
                }
                // 多次失败：今日签退并退出登录
                f.faceFails.remove(a.accountid);
                f.today(a.accountid, apid).signedOut = true;
                s.dropTokens(a.accountid);
                return fail(AUTO_SIGN_OUT, "未在规定次数内完成身份验证，即将自动签退！");
            }
            f.faceFails.remove(a.accountid);
            if ("signin".equals(type)) {
                f.today(a.accountid, apid).signedIn = true;
            } else if ("signout".equals(type)) {
                SignDay open = f.openEarlierDay(a.accountid, apid);
                (open != null ? open : f.today(a.accountid, apid)).signedOut = true;
            }
            JsonObject e = new JsonObject();
            e.addProperty("photoId", photo.id);
            e.addProperty("type", type);
            return ok(e);
        });

        b.route("POST", "api/user/{apId}/courseware/modelPhotoreset", req -> {
            Account a = requireAccount(s, req);
            a.modelPhoto = 0;
            s.face.sampleResetAccounts.remove(a.accountid);
            s.face.faceFails.remove(a.accountid);
            return ok(new JsonObject());
        });

        b.route("GET", "api/user/{apId}/verification/logoutAlready", req -> {
            Account a = requireAccount(s, req);
            int apid = requireProject(a, req.pathVar("apId"));
            SignDay today = s.face.today(a.accountid, apid);
            int state;
            if (today.signedOut) {
                state = SIGNED_OUT;
            } else if (s.face.openEarlierDay(a.accountid, apid) != null) {
                state = EARLIER_DAY_OPEN;
            } else if (!today.signedIn) {
                state = NOT_SIGNED_IN;
            } else {
                state = SIGNED_IN;
            }
            return ok(new JsonPrimitive(state));
        });

        // 监管平台人脸照片
        b.route("POST", "api/supervision/updateErcunPhotosUrl", req -> {
            Account a = requireAccount(s, req);
            if (!a.idcard.equalsIgnoreCase(req.bodyString("cardNo"))) {
                return fail(BAD_REQUEST, "身份证号与账号不一致");
            }
            Image photo = ownImage(s.face, a, req.jsonObject().get("fileId"));
            if (!isImage(photo.bytes)) {
                return fail(NOT_A_FACE, "检测到照片为非人脸照片，请重新拍照");
            }
            s.face.supervisionPhotos.put(a.accountid, photo.id);
            return ok(new JsonObject());
        });

        // ---------------------------------------------------------------- ID card
        b.route("GET", "api/user/{apId}/industryName", req -> {
            Account a = requireAccount(s, req);
            JsonObject p = a.project(req.pathVar("apId"));
            if (p == null) {
                return fail(BAD_REQUEST, "项目不存在");
            }
            return ok(new JsonPrimitive(p.has("industryName") ? p.get("industryName").getAsString() : ""));
        });

        b.route("POST", "api/user/updateAccountName", req -> {
            Account a = requireAccount(s, req);
            String name = req.bodyString("username").trim();
            if (name.isEmpty()) {
                return fail(BAD_REQUEST, "姓名不能为空");
            }
            a.username = name;
            return ok(new JsonObject());
        });

        // 识别身份证照片是哪一面（与身份证登记库中的照片比对）
        b.route("POST", "api/user/{apId}/verification/idCardCheckCardSide", req -> {
            Account a = requireAccount(s, req);
            Image photo = s.face.imageByUrl(req.bodyString("imageUrl"));
            if (photo == null || photo.accountid != a.accountid) {
                return fail(BAD_REQUEST, "图片不存在，请重新上传");
            }
            String side = req.bodyString("cardSide");
            for (IdCard card : s.face.idCards) {
                String found = Arrays.equals(FaceState.resource(card.front), photo.bytes) ? "FRONT"
                        : Arrays.equals(FaceState.resource(card.back), photo.bytes) ? "BACK" : null;
                if (found == null) continue;
                if (!found.equals(side)) {
                    return fail(BAD_REQUEST, "FRONT".equals(side) ? "请上传身份证人像面照片" : "请上传身份证国徽面照片");
                }
                JsonObject e = new JsonObject();
                e.addProperty("cardSide", found);
                if ("FRONT".equals(found)) {
                    e.addProperty("name", card.name);
                    e.addProperty("idNum", card.idcard);
                }
                return ok(e);
            }
            return fail(BAD_REQUEST, "未能识别身份证，请重新拍摄");
        });

        b.route("POST", "api/user/{apId}/verification/idCardphoto", req -> {
            Account a = requireAccount(s, req);
            if (!String.valueOf(a.accountid).equals(req.bodyString("accountId"))) {
                return fail(BAD_REQUEST, "账号不一致");
            }
            Image photo = ownImage(s.face, a, req.jsonObject().get("photoId"));
            s.face.cardPhotos.put(a.accountid + "/" + req.bodyString("cardSide"), photo.id);
            return ok(new JsonObject());
        });

        // 实名认证：保存的人像面须是本人登记的身份证（姓名、号码一致）；人像由样照另行核验
        b.route("POST", "api/user/{apId}/verification/idCard", req -> {
            Account a = requireAccount(s, req);
            Integer frontId = s.face.cardPhotos.get(a.accountid + "/FRONT");
            Image front = frontId == null ? null : s.face.image(frontId);
            if (front == null || !front.url.equals(req.bodyString("imageUrl"))) {
                return fail(BAD_REQUEST, "请先上传身份证人像面照片");
            }
            IdCard card = s.face.idCard(a.idcard);
            boolean same = card != null && card.name.equals(a.username)
                    && Arrays.equals(FaceState.resource(card.front), front.bytes);
            a.idNumCheck = same ? 1 : -1;
            JsonObject e = new JsonObject();
            e.addProperty("id_num_check", a.idNumCheck);
            e.addProperty("portrait_check", a.portraitCheck);
            return ok(e);
        });

        // ---------------------------------------------------------------- Baidu
        b.route("GET", "api/user/{apId}/verification/getBaiduBceAccessToken", req -> {
            Account a = requireAccount(s, req);
            requireProject(a, req.pathVar("apId"));
            String token = "24." + random(24) + "." + a.accountid;
            s.face.baiduTokens.put(token, a.accountid);
            return ok(new JsonPrimitive(token));
        });
    }

    /**
     * POST api/user/info with a photoId: the registered photo becomes the account's face sample
     * (a photo that is no image is refused with 47005). checktype "idcardcheck" marks the portrait
     * of the verified ID card as checked.
     */
    static Object savePhoto(BackendState s, Account a, JsonObject body) {
        Image photo = ownImage(s.face, a, body.get("photoId"));
        if (!isImage(photo.bytes)) {
            return fail(NOT_A_FACE, "检测到照片为非人脸照片，请重新拍照");
        }
        a.modelPhoto = photo.id;
        s.face.sampleResetAccounts.remove(a.accountid);
        s.face.faceFails.remove(a.accountid);
        if (body.has("checktype") && "idcardcheck".equals(body.get("checktype").getAsString())) {
            a.portraitCheck = 1;
        }
        return ok(new JsonObject());
    }

    // -------------------------------------------------------------------- OSS

    /**
     * Stores the body under the key when the request is signed (OSS header signature, V1) with
     * STS credentials this stand-in issued; otherwise answers as OSS does, with an XML error.
     */
    private static Object putObject(FaceState f, BackendRequest req) {
        // The body is stored without checking any Content-MD5 header against it, whereas OSS
        // rejects a body whose MD5 does not match that header (InvalidDigest).
        String key = req.path.substring(f.bucket.length() + 1);
        String auth = req.header("Authorization");
        if (auth == null || !auth.startsWith("OSS ") || auth.lastIndexOf(':') < 4) {
            return ossError(403, "AccessDenied", "Anonymous access is forbidden for this operation.");
        }
        String keyId = auth.substring(4, auth.lastIndexOf(':'));
        Sts c = f.sts.get(keyId);
        if (c == null) {
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        if (!c.securityToken.equals(req.header("x-oss-security-token"))) {
            return ossError(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        // The Date header enters the string to sign, but its age is never checked, whereas OSS
        // refuses requests more than 15 minutes off its clock (RequestTimeTooSkewed).
        String signature = sign(c.accessKeySecret, stringToSign(req, "/" + f.bucket + "/" + key));
        if (!signature.equals(auth.substring(auth.lastIndexOf(':') + 1))) {
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
        byte[] bytes = req.bodyBytes;
        f.objects.put(key, bytes);
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("ETag", "\"" + hex(digest("MD5", bytes)).toUpperCase() + "\"");
        headers.put("x-oss-request-id", random(12));
        return new JrBackend.RawReply(200, "application/xml", new byte[0], headers);
    }

    /** VERB, Content-MD5, Content-Type, Date, the x-oss-* headers (sorted), then the resource. */
    private static String stringToSign(BackendRequest req, String resource) {
        StringBuilder sb = new StringBuilder();
        sb.append(req.method).append('\n');
        sb.append(nullToEmpty(req.header("Content-MD5"))).append('\n');
        sb.append(nullToEmpty(req.header("Content-Type"))).append('\n');
        sb.append(nullToEmpty(req.header("Date"))).append('\n');
        Map<String, String> oss = new TreeMap<>();
        for (Map.Entry<String, List<String>> h : req.headers.entrySet()) {
            String name = h.getKey().toLowerCase();
            if (name.startsWith("x-oss-") && !h.getValue().isEmpty()) {
                oss.put(name, h.getValue().get(0).trim());
            }
        }
        for (Map.Entry<String, String> h : oss.entrySet()) {
            sb.append(h.getKey()).append(':').append(h.getValue()).append('\n');
        }
        // OSS V1 signing also appends signed sub-resources from the query string (such as acl or
        // uploadId) to the resource. This stub signs only /bucket/key, so requests that carry them
        // fail with SignatureDoesNotMatch here.
        return sb.append(resource).toString();
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JrBackend.RawReply ossError(int status, String code, String message) {
        String requestId = random(12);
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>"
                + message + "</Message>\n  <RequestId>" + requestId + "</RequestId>\n  <HostId>127.0.0.1</HostId>\n</Error>\n";
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("x-oss-request-id", requestId);
        return new JrBackend.RawReply(status, "application/xml", xml.getBytes(StandardCharsets.UTF_8), headers);
    }

    // -------------------------------------------------------------------- helpers

    /** A registered image of the account; otherwise answers 400. */
    private static Image ownImage(FaceState f, Account a, JsonElement id) {
        Image i = null;
        try {
            i = id == null || id.isJsonNull() ? null : f.image(Long.parseLong(id.getAsString()));
        } catch (NumberFormatException e) {
            // not an id
        }
        if (i == null || i.accountid != a.accountid) {
            throw new JrBackend.Reject(BAD_REQUEST, "照片不存在，请重新上传");
        }
        return i;
    }

    /** The apid of one of the account's projects; otherwise answers 400. */
    private static int requireProject(Account a, String apid) {
        if (a.project(apid) == null) {
            throw new JrBackend.Reject(BAD_REQUEST, "项目不存在");
        }
        return Integer.parseInt(apid);
    }

    /** Whether the bytes are a picture at all (a photo that is none holds no face). */
    private static boolean isImage(byte[] bytes) {
        try {
            return bytes != null && ImageIO.read(new ByteArrayInputStream(bytes)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
