/*
 * Stand-in for com.tencent.imsdk.TIMElemType of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

public enum TIMElemType {
    /** 文本消息 */
    Text,
    /** 群组系统消息 */
    GroupSystem,
    /** 自定义消息 */
    Custom
}
