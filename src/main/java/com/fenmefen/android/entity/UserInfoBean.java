/*
 * Personal profile. Only username, idcard, telephone and workunit have setters, so only these can
 * be changed on a held instance; the other fields are filled by deserialization and read through
 * getters.
 */
package com.fenmefen.android.entity;

/**
 * 用户个人信息
 */
public class UserInfoBean {
    /**
     * A long, so ids above the int range are kept whole.
     */
    private long accountid;
    private String username;
    private String idcard;
    private String telephone;
    /**
     * sex, nation and education are plain strings with no setters here.
     */
    private String sex;
    private String nation;
    private String education;
    private String address;
    private String workunit;//工作单位
    private String email;
    private String qq;
    private long modelPhoto;//样照id，0 为没有样照
    private int idNumCheck;//身份证验证：1 已验证，-1 审核中
    private int portraitCheck;//头像验证：0 未验证，-1 审核中

    public long getAccountid() {
        return accountid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getSex() {
        return sex;
    }

    public String getNation() {
        return nation;
    }

    public String getEducation() {
        return education;
    }

    public String getAddress() {
        return address;
    }

    public String getWorkunit() {
        return workunit;
    }

    public void setWorkunit(String workunit) {
        this.workunit = workunit;
    }

    public String getEmail() {
        return email;
    }

    public String getQq() {
        return qq;
    }

    public long getModelPhoto() {
        return modelPhoto;
    }

    public int getIdNumCheck() {
        return idNumCheck;
    }

    public int getPortraitCheck() {
        return portraitCheck;
    }
}
