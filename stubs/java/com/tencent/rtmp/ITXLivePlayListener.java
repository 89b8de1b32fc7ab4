/*
 * Stand-in for com.tencent.rtmp.ITXLivePlayListener of Tencent's LiteAV SDK. The real player is
 * a native cloud client (libliteavsdk.so pulling streams from Tencent's CDN) that cannot load on
 * a JVM, so the app's code runs against this plain stand-in.
 */
package com.tencent.rtmp;

import android.os.Bundle;

/**
 * Player events (TXLiveConstants.PLAY_EVT_* with a message under TXLiveConstants.EVT_MSG) and
 * network status, on the main thread.
 */
public interface ITXLivePlayListener {

    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
