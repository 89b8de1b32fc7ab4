/*
 * Title and link of a hot news item on the home page.
 */
package com.fenmefen.android.entity;

/**
 * 首页热门资讯
 */
public class MainHotNewsDataBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
