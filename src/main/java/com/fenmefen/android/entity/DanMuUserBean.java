/*
 * Name and phone of the user who sent a bullet comment.
 */
package com.fenmefen.android.entity;

/**
 * 弹幕发送者信息
 */
public class DanMuUserBean {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
