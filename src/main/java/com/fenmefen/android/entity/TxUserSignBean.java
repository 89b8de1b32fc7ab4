/*
 * Holds a signature string sig and a userId, both plain strings set and read without checks or
 * defaults.
 */
package com.fenmefen.android.entity;

public class TxUserSignBean {
    private String sig;//腾讯云获取的用户签名（sig）
    private String userId;//腾讯云获取用户的id

    public String getSig() {
        return sig;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
