/*
 * Forgot-password request body of phone, new password and SMS code; it has setters only.
 */
package com.fenmefen.android.http.entity;

/**
 * 忘记密码请求体
 */
public class ForgotPwdRequest {
    private String telephone;
    private String password;
    private String verifycodesms;//短信验证码

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifycodesms(String verifycodesms) {
        this.verifycodesms = verifycodesms;
    }
}
