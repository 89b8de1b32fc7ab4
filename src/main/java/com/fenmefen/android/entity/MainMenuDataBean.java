/*
 * Home menu item of an icon id and a title, set only through the constructor and never changed
 * afterwards.
 */
package com.fenmefen.android.entity;

/**
 * 首页菜单项
 */
public class MainMenuDataBean {
    private int iconResId;
    private String title;

    public MainMenuDataBean(int iconResId, String title) {
        this.iconResId = iconResId;
        this.title = title;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getTitle() {
        return title;
    }
}
