/*
 * Project linked to a phone number, with its name and creation time as text.
 */
package com.fenmefen.android.entity;

/**
 * 手机号已关联的项目
 */
public class ProjectByMobile {
    private String xmmc;//项目名称
    private String create_time;

    public String getXmmc() {
        return xmmc;
    }

    public String getCreate_time() {
        return create_time;
    }
}
