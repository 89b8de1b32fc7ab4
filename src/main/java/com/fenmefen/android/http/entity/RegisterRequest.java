/*
 * Registration request body that is filled only through its setters, with one text field each for
 * telephone, idcard, password, verifycode and machineid, and has no other behaviour.
 */
package com.fenmefen.android.http.entity;

/**
 * 注册请求体
 */
public class RegisterRequest {
    private String telephone;
    private String idcard;
    private String password;//Base64
    private String verifycode;//短信验证码
    private String machineid;//手机唯一标识

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }
}
