package backend;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The face and identity area's part of the stand-in's state (the seed's "face"): the ID-card
 * register the real-name checks compare against, the accounts whose face sample must be reset,
 * the face-check failure limit; and what the requests leave behind: STS credentials, the objects
 * of the OSS bucket, the registered images, face-check failures, daily sign-in/sign-out, the
 * saved ID-card photos and the Baidu access tokens.
 */
public class FaceState {

    /** Temporary OSS credentials issued by GET api/public/sts. */
    public static class Sts {
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
        public long accountid;
    }

    /** An image registered by POST api/public/images: an object of the bucket, owned by an account. */
    public static class Image {
        public int id;
        public long accountid;
        /** The folder type the app gives ("photo", "verification", "login/yyyyMM"). */
        public String path;
        /** The object key without "webfile/". */
        public String fullPath;
        public boolean isPrivate;
        public String url;
        public transient byte[] bytes;
    }

    /** The register of ID cards: the card's two sides as photographed (resources of backend/). */
    public static class IdCard {
        public String idcard = "";
        public String name = "";
        public String front = "";
        public String back = "";
    }

    /** One account's sign-in and sign-out of one day in one project. */
    public static class SignDay {
        public long accountid;
        public int apid;
        public String date;
        public boolean signedIn;
        public boolean signedOut;
    }

    // ------------------------------------------------------------ seeded

    /** The OSS bucket the app uploads to. */
    public String bucket = "fenmefen";
    /** Failed face checks in a row after which the check answers 47019 and signs the day out. */
    public int faceFailLimit = 3;
    /** Accounts whose face sample is no longer usable: a face check asks for a reset (47016). */
    public List<Long> sampleResetAccounts = new ArrayList<>();
    public List<IdCard> idCards = new ArrayList<>();
    public int nextImageId = 5001;

    // ------------------------------------------------------------ built by requests

    public Map<String, Sts> sts = new LinkedHashMap<>();
    /** The bucket's objects: key → bytes. */
    public Map<String, byte[]> objects = new LinkedHashMap<>();
    public Map<Integer, Image> images = new LinkedHashMap<>();
    /** Failed face checks in a row, by account. */
    public Map<Long, Integer> faceFails = new LinkedHashMap<>();
    public List<SignDay> signDays = new ArrayList<>();
    /** Saved ID-card photos: "accountid/FRONT|BACK" → image id. */
    public Map<String, Integer> cardPhotos = new LinkedHashMap<>();
    /** Baidu access tokens issued: token → account id. */
    public Map<String, Long> baiduTokens = new LinkedHashMap<>();
    /** The photo sent for the supervision platform (updateErcunPhotosUrl): account → image id. */
    public Map<Long, Integer> supervisionPhotos = new LinkedHashMap<>();

    /** The bytes of a resource under backend/ (the card photos of the register). */
    static byte[] resource(String name) {
        try (InputStream in = FaceState.class.getClassLoader().getResourceAsStream("backend/" + name)) {
            if (in == null) {
                throw new IllegalStateException("not on the class path: backend/" + name);
            }
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------ look-ups (for routes and tests)

    public synchronized Image image(long id) {
        return images.get((int) id);
    }

    public synchronized Image imageByUrl(String url) {
        for (Image i : images.values()) {
            if (i.url.equals(url)) return i;
        }
        return null;
    }

    public synchronized IdCard idCard(String idcard) {
        for (IdCard c : idCards) {
            if (c.idcard.equalsIgnoreCase(idcard)) return c;
        }
        return null;
    }

    /** Today's record of the account in the project, made when missing. */
    public synchronized SignDay today(long accountid, int apid) {
        String date = LocalDate.now().toString();
        for (SignDay d : signDays) {
            if (d.accountid == accountid && d.apid == apid && d.date.equals(date)) return d;
        }
        SignDay d = new SignDay();
        d.accountid = accountid;
        d.apid = apid;
        d.date = date;
        signDays.add(d);
        return d;
    }

    /** The latest earlier day the account signed in to the project without signing out, or null. */
    public synchronized SignDay openEarlierDay(long accountid, int apid) {
        String date = LocalDate.now().toString();
        SignDay open = null;
        for (SignDay d : signDays) {
            if (d.accountid == accountid && d.apid == apid && d.date.compareTo(date) < 0
                    && d.signedIn && !d.signedOut && (open == null || d.date.compareTo(open.date) > 0)) {
                open = d;
            }
        }
        return open;
    }
}
