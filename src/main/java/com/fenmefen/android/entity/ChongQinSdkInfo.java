package com.fenmefen.android.entity;

/**
 * 课件 SDK 初始化信息
 */
public class ChongQinSdkInfo {
}
