/*
 * Stand-in for com.tencent.rtmp.TXLiveConstants of Tencent's LiteAV SDK. The real player is a
 * native cloud client (libliteavsdk.so pulling streams from Tencent's CDN) that cannot load on a
 * JVM, so the app's code runs against this plain stand-in. The served SDKs name the message key
 * EVT_DESCRIPTION; the app reads it as EVT_MSG, with the same value.
 */
package com.tencent.rtmp;

public class TXLiveConstants {

    /** 事件说明在 Bundle 中的 key */
    public static final String EVT_MSG = "EVT_MSG";

    /** 视频播放开始 */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;

    /** 画面按视频比例显示，可能留黑边 */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;
}
