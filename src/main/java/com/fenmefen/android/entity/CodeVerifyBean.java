/*
 * Request body for checking a course verification code; it has setters only and nothing here reads
 * the values back.
 */
package com.fenmefen.android.entity;

/**
 * 常规课程验证码校验请求体
 */
public class CodeVerifyBean {
    private String verifyCode;
    private String verifyType;
    private String type;

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
