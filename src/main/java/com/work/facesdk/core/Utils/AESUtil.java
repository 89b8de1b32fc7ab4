/*
 * The two static helpers each create their own Cipher per call, and since Cipher objects are not
 * thread-safe, this lets them run from any thread. encrypt turns UTF-8 text into Base64 ciphertext
 * and decrypt reverses it.
 */
package com.work.facesdk.core.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 与服务端之间的数据加密（HTTP 请求 content、应答 data 以及每条 websocket 消息）。
 * <p>
 * 协议：AES-128，模式 AES/ECB/PKCS5Padding，密钥为下面的固定 16 字节 KEY（UTF-8），
 * 明文按 UTF-8 编码，密文用标准 Base64（RFC 4648 字母表，带 = 填充，无换行）表示为文本。
 * 服务端用同一 KEY、同一模式解密请求、加密应答。
 * <p>
 * 加解密失败（如收到的不是密文）时返回 null，调用方据此保留原文或提示错误。
 */
public class AESUtil {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String KEY = "JJBHourSdkAesKey";

    public static String encrypt(String content) {
        // Null passes straight through without touching the cipher.
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output free of line breaks, so it fits in a single JSON string
            // value.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decrypt(String content) {
        if (content == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key());
            // DEFAULT decoding accepts input with or without line breaks. Malformed Base64 throws
            // IllegalArgumentException, and a wrong key or corrupt data throws from doFinal; both
            // end in null below.
            byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * AES accepts only 16, 24 or 32 byte keys; any other length makes init throw, and both helpers
     * then return null.
     */
    private static SecretKeySpec key() {
        return new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES");
    }
}
