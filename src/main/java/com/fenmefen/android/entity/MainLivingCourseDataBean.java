/*
 * Live course on the home page; title and desc hold HTML, so they must be rendered as HTML rather
 * than shown as plain text.
 */
package com.fenmefen.android.entity;

/**
 * 首页正在直播的课程（标题和简介为 html）
 */
public class MainLivingCourseDataBean {
    private String title;
    private String desc;
    private String teacher;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTeacher() {
        return teacher;
    }
}
