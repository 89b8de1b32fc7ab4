/*
 * Stand-in for com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult of the Tencent Cloud IM SDK
 * (legacy TIM API). The real SDK is a native cloud client (libImSDK.so talking to Tencent's IM
 * servers) that cannot load on a JVM; this stand-in and its neighbours keep logins, groups and
 * group messages inside this process.
 */
package com.tencent.imsdk.ext.group;

/**
 * The result of looking up one group: 0 when it exists, 10015 when there is no such group.
 */
public class TIMGroupDetailInfoResult {

    private final int resultCode;

    public TIMGroupDetailInfoResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
