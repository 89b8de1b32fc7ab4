/*
 * A danmaku message with a sender type; the constructor does not check the type against the three
 * USER_TYPE constants.
 */
package com.fenmefen.android.entity;

public class DanMuBean {
    //普通用户
    public static final int USER_TYPE_NORMAL = 0;
    //自己
    public static final int USER_TYPE_MYSELF = 1;
    //老师
    public static final int USER_TYPE_TEACHER = 2;

    public String msg;
    public int type;

    public DanMuBean(String msg, int type){
        this.msg = msg;
        this.type = type;
    }
}
