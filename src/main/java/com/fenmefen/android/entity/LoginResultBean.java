/*
 * Login reply used both on success and for several error codes; only the field tied to the
 * returned code carries data, and the others stay at their defaults.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 登录返回；登录失败时也作为错误数据返回（40305/40309/40317）
 */
public class LoginResultBean {
    private String token;//登录凭证
    private long accountid;//待绑定手机号的账号id（40305）
    /**
     * An array rather than a List, unlike data below.
     */
    private String[] phones;//同一身份证下的多个手机号（40309）
    private List<TempUserInfo> data;//通行证用户（40317）

    public String getToken() {
        return token;
    }

    public long getAccountid() {
        return accountid;
    }

    public String[] getPhones() {
        return phones;
    }

    public List<TempUserInfo> getData() {
        return data;
    }
}
