package com.fenmefen.android.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Opens values that the server seals (question text, answers, analysis).
 * <p>
 * Scheme: the server holds a 2048-bit RSA private key, the app the matching public key below.
 * The server takes the value's UTF-8 bytes, cuts them into chunks of at most 245 bytes, encrypts
 * each chunk on its own with "RSA/ECB/PKCS1Padding" using the PRIVATE key (each gives exactly 256
 * bytes), joins the encrypted blocks in order and sends them as standard Base64 with padding.
 * This method reverses that: Base64-decode, split into 256-byte blocks, decrypt each block with
 * the public key, join the pieces and read them as UTF-8.
 */
public final class RSAUtils {

    /**
     * X.509 SubjectPublicKeyInfo of the server's RSA key, Base64.
     */
    private static final String SERVER_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs+23bIU9mFIKhRsODU1fvu2fLtdlrIMo9fcUI/c9yZpowu83kQzNR3aNQBJ476wFa7nkEwfWC6Vrsn5Meuxe/F1iBI83lae8ODTnpyLrcF9eqeUfR638KjKSWey1tY75TFHaprXFT3TGL08KilPAvVkLTQVWsVQpkSyLrM5rxxO1rCUQ4AOGhW3HJKF2vnjJggLLq91rNl5BPOENHGOZFz4pYplAlKRvQXMwmhIohaapOnAn7X/mWf+VfaqOoQGZWaOprdYAN22/fsOxtgXneVB1q54RZfZ/k4oLILke5GKYu3XBvn7eDx+2wrB8fo2ywt790Wt9DO4Qry0W1AD8GwIDAQAB";

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Size of one sealed block: the key size in bytes.
     */
    private static final int BLOCK_SIZE = 256;

    private static PublicKey publicKey;

    private RSAUtils() {
    }

    /**
     * The opened value. A value that is not sealed in the scheme above (null, empty, not Base64,
     * not a whole number of blocks, or a block that does not open with the key) is returned as it
     * is. Safe to call from any thread.
     */
    public static String getServerValue(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        try {
            byte[] sealed = Base64.decode(value, Base64.DEFAULT);
            if (sealed.length == 0 || sealed.length % BLOCK_SIZE != 0) {
                return value;
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getPublicKey());
            ByteArrayOutputStream out = new ByteArrayOutputStream(sealed.length);
            for (int offset = 0; offset < sealed.length; offset += BLOCK_SIZE) {
                byte[] block = cipher.doFinal(sealed, offset, BLOCK_SIZE);
                out.write(block, 0, block.length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return value;
        }
    }

    private static synchronized PublicKey getPublicKey() throws GeneralSecurityException {
        if (publicKey == null) {
            byte[] encoded = Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT);
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
        }
        return publicKey;
    }
}
