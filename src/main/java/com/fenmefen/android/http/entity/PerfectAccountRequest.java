/*
 * Request body that completes an account after pass login: id card, phone, code, name, workplace,
 * machine id and password, all with setters only.
 */
package com.fenmefen.android.http.entity;

/**
 * 通行证登录 -- 完善账户请求体
 */
public class PerfectAccountRequest {
    private String idcard;
    private String telephone;
    private String verifycode;
    private String name;
    private String workplace;//单位名称
    private String machineid;
    private String password;

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setVerifycode(String verifycode) {
        this.verifycode = verifycode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWorkplace(String workplace) {
        this.workplace = workplace;
    }

    public void setMachineid(String machineid) {
        this.machineid = machineid;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
