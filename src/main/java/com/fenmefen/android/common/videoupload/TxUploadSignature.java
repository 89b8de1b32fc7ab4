/*
 * Builds an upload signature from fields set beforehand. It forms a text of secret id, current
 * time, expiry time and random number, and takes its HMAC-SHA1 with the secret key. It then puts
 * the 20-byte hash in front of that text and Base64-encodes the result. The setters must be called
 * first, since unset fields stay 0.
 */
package com.fenmefen.android.common.videoupload;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 视频上传签名：按腾讯云点播客户端上传签名的规则生成，
 * Base64(HmacSHA1(secretKey, 原文) + 原文)，原文为
 * secretId=…&currentTimeStamp=…&expireTime=…&random=…
 */
public class TxUploadSignature {

    private static final String SECRET_ID = "YOUR_SECRET_ID";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    private static final String HMAC_ALGORITHM = "HmacSHA1";

    /**
     * Seconds, used both as the timestamp and as the base of the expiry.
     */
    private long currentTime;//当前时间（秒）
    private int random;
    private int signValidDuration;//签名有效期（秒）

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setRandom(int random) {
        this.random = random;
    }

    public void setSignValidDuration(int signValidDuration) {
        this.signValidDuration = signValidDuration;
    }

    /**
     * 生成上传签名
     */
    public String getUploadSignature() throws Exception {
        // expireTime is currentTime plus signValidDuration, so 1000 and 3600 give expireTime=4600.
        String contextStr = "secretId=" + SECRET_ID
                + "&currentTimeStamp=" + currentTime
                + "&expireTime=" + (currentTime + signValidDuration)
                + "&random=" + random;
        // getInstance and init can throw checked exceptions, which is why the method declares
        // Exception.
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), HMAC_ALGORITHM));
        byte[] hash = mac.doFinal(contextStr.getBytes(StandardCharsets.UTF_8));
        byte[] original = contextStr.getBytes(StandardCharsets.UTF_8);
        // Hash bytes first, then the UTF-8 text, so the first 20 bytes are the SHA-1 digest and
        // the rest is the text.
        byte[] sigBuf = new byte[hash.length + original.length];
        System.arraycopy(hash, 0, sigBuf, 0, hash.length);
        System.arraycopy(original, 0, sigBuf, hash.length, original.length);
        // NO_WRAP keeps the output on one line, so it can be sent as a single form field value.
        return Base64.encodeToString(sigBuf, Base64.NO_WRAP);
    }
}
