/*
 * Stand-in for com.tencent.imsdk.TIMGroupSystemElem of the Tencent Cloud IM SDK (legacy TIM API).
 * The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM servers) that
 * cannot load on a JVM; this stand-in and its neighbours keep logins, groups and group
 * messages inside this process.
 */
package com.tencent.imsdk;

/**
 * A group notice from the IM server. The in-process stand-in has no server, so it never makes one.
 */
public class TIMGroupSystemElem extends TIMElem {

    private String opReason = "";

    TIMGroupSystemElem() {
        type = TIMElemType.GroupSystem;
    }

    public String getOpReason() {
        return opReason;
    }
}
