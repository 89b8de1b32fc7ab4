/*
 * Profile edit request with setters only; apId is an int, so it stays 0 when never set.
 */
package com.fenmefen.android.http.entity;

/**
 * 修改个人信息请求体
 */
public class ModifyUserInfoRequest {
    private String username;
    private String address;
    private String workunit;
    private String email;
    private String qq;
    private String idCard;
    private String sex;
    private String nation;
    private String education;
    private int apId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setApId(int apId) {
        this.apId = apId;
    }
}
