/*
 * Login request body with setters only, so each login flow fills just the fields it uses and
 * leaves the rest null.
 */
package com.fenmefen.android.http.entity;

/**
 * 登录请求体
 */
public class LoginRequest {
    private String idcard;
    private String telephone;
    /**
     * The caller must Base64-encode the password before setting it; this class does no encoding.
     */
    private String password;//Base64
    private String machineid;//手机唯一标识
    private String smsCode;//手机验证码

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public void setSmsCode(String smsCode) {
        this.smsCode = smsCode;
    }
}
