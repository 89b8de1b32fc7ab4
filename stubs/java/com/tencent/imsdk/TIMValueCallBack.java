/*
 * Stand-in for com.tencent.imsdk.TIMValueCallBack of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

/**
 * Result of a call that returns a value. The stand-in calls it on the main thread.
 */
public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
