/*
 * Stand-in for com.tencent.rtmp.TXLivePlayConfig of Tencent's LiteAV SDK. The real player is a
 * native cloud client (libliteavsdk.so pulling streams from Tencent's CDN) that cannot load on a
 * JVM, so the app's code runs against this plain stand-in. The stand-in player buffers nothing,
 * so these cache settings (in seconds) change nothing.
 */
package com.tencent.rtmp;

public class TXLivePlayConfig {

    public void setAutoAdjustCacheTime(boolean autoAdjustCacheTime) {
    }

    public void setMinAutoAdjustCacheTime(float minAutoAdjustCacheTime) {
    }

    public void setMaxAutoAdjustCacheTime(float maxAutoAdjustCacheTime) {
    }
}
