package backend;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Seals values (question text, answers, analysis) the way the server does, for the app's
 * RSAUtils.getServerValue: the UTF-8 bytes in chunks of at most 245 bytes, each encrypted with
 * "RSA/ECB/PKCS1Padding" and the server's PRIVATE key (256-byte blocks), joined, standard Base64
 * with padding and no line breaks. The key is test data: the pair of the public key in RSAUtils.
 */
public final class ServerSeal {

    /** PKCS#8 private key of the server, Base64. */
    private static final String SERVER_PRIVATE_KEY =
            "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQCz7bdshT2YUgqFGw4NTV++7Z8u12Wsgyj19xQj9z3JmmjC" +
            "7zeRDM1Hdo1AEnjvrAVrueQTB9YLpWuyfkx67F78XWIEjzeVp7w4NOenIutwX16p5R9HrfwqMpJZ7LW1jvlMUdqmtcVPdMYv" +
            "TwqKU8C9WQtNBVaxVCmRLIuszmvHE7WsJRDgA4aFbcckoXa+eMmCAsur3Ws2XkE84Q0cY5kXPilimUCUpG9BczCaEiiFpqk6" +
            "cCftf+ZZ/5V9qo6hAZlZo6mt1gA3bb9+w7G2Bed5UHWrnhFl9n+TigsguR7kYpi7dcG+ft4PH7bCsHx+jbLC3v3Ra30M7hCv" +
            "LRbUAPwbAgMBAAECggEAEUyQrxlcY7G3mzaPsk23H+c+v8Ur3Fs76/IWeKLDyQdUfTF8uTBu6CkIyZk9EWYLm2DjAcVmGfaM" +
            "lTu5ZLQnKcJcsy2F3Zij6w+DGjmsQ0CYHGOQD1c2AGSeV5D/o3Ycl+7iw9aEIvCKQXArBkOpK0tNX9lcjW4XFQMgZrvt9tTP" +
            "laxD2HmrZqsrb1Qb5yd9L1EpNXfE1zaiROwHudT7VK36/WKX/pSa7GUW/vk7FTpdNMr6a4VntZfwdclICbREQf9GK8x72RV/" +
            "yd3Fjfvkdj0r9QuarIrNDoqQ2/VyoQZcrdDttA7BxY5eF6KB6Db+VhRoqSCycveJKVZIeYeeqQKBgQD4FBd1wZodJqVAwWPy" +
            "n3iE3DKfMr9MfbOiiWbfiC/OGWpIM0Ktty6UWU1L2CEMIP1CS6IEf5pbtCb3SLp+DbS49aXqO6dMuhj19T8SBD/iNpGJ8k6b" +
            "zQJyBXs8sqzHcqauyz0xjt7XTCsKfVCNCnBYgwz5A5/NDRUDVY6+7PKRhwKBgQC5rIk3oVYePAXUQI/mtzhSWO4YdVcRjvZf" +
            "VrXVvuoq43J3StHoA+lClzcveIRYoGh1y+XbVYbTx3XOsA1yPy/ejTUeG37LUL9my46kVgQp+8hhFzh5nR5nc6onQ1XQid4i" +
            "kTT3gTqf6wzm226UidB2CURGzajDovjHG833s7K1zQKBgBFe7smbFdyGsTmYkRQTIJBFDvJgzk5f2u09q8tpMNfApdWKaVfa" +
            "pNNUcXonFyFPSgyTWTPxb3COa9AS8qQS952f7c86ABv6R/cpBhKP451Gbuh25BQ6xboQMjHs3PZWS9+fcZh/xZDTz4u7fKFz" +
            "oqw/+O+S1mS4Tsld+1HZK58PAoGBAKe++kVZLF2qarXFEn0loOu8zncoY95II8wkoakXj6Xp0Tt3TEbqaa4wwbnQjvknCtkJ" +
            "uoO7NFFXDdcK9Ur3TT8qogeuXZJARHwRgbB0ydRIVlNpUCuHSLW8KMjKK9h5BkiCmbDWfumFySU0sCXgkIZjftzc5xDAxzPT" +
            "qfSU0+stAoGAOj28UBxf6//z0TXWYx1KzmA+nD2Ge3TouDkYeMr0byNPDzjZ/EY2DL+4tZskTyLxPaQmNEOrilMA5fyVux4M" +
            "P5rJ0G4zqM+I3/lmMUVvKKyK2TFBJnzq3lcNdXnOh+IMJZo1bbuYWa5gQpba9X7zcoGh+nMMfImrFNbNGS2rKjc=";

    private static final int CHUNK = 245;

    private static PrivateKey privateKey;

    private ServerSeal() {
    }

    /** The sealed value; null and "" stay as they are. */
    public static String seal(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < bytes.length; offset += CHUNK) {
                out.write(cipher.doFinal(bytes, offset, Math.min(CHUNK, bytes.length - offset)));
            }
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (GeneralSecurityException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized PrivateKey key() throws GeneralSecurityException {
        if (privateKey == null) {
            byte[] der = Base64.getDecoder().decode(SERVER_PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        return privateKey;
    }
}
