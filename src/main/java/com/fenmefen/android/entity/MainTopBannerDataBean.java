/*
 * Home banner slide: an image address plus what a tap does; redirectUrl is used only when
 * redirectType asks to open it.
 */
package com.fenmefen.android.entity;

/**
 * 首页轮播图
 */
public class MainTopBannerDataBean {
    private String img;//图片地址
    private int redirectType;//1：打开 redirectUrl
    private String redirectUrl;

    public String getImg() {
        return img;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
