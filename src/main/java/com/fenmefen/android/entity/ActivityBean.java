package com.fenmefen.android.entity;

/**
 * 首页活动
 */
public class ActivityBean {
}
