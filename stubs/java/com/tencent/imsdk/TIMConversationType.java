/*
 * Stand-in for com.tencent.imsdk.TIMConversationType of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

public enum TIMConversationType {
    /** 群聊会话，peer 为群组 id */
    Group
}
