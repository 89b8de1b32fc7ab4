/*
 * Change-password request body of the old and new password; it has setters only.
 */
package com.fenmefen.android.http.entity;

/**
 * 修改密码请求体
 */
public class ModifyPwdRequest {
    private String passwordold;
    private String passwordnew;

    public void setPasswordold(String passwordold) {
        this.passwordold = passwordold;
    }

    public void setPasswordnew(String passwordnew) {
        this.passwordnew = passwordnew;
    }
}
