/*
 * Stand-in for com.tencent.imsdk.TIMElem of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

/**
 * One element of a message; its type tells which subclass it is.
 */
public class TIMElem {

    protected TIMElemType type;

    public TIMElemType getType() {
        return type;
    }
}
