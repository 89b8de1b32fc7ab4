/*
 * Stand-in for com.tencent.rtmp.TXLivePlayer of Tencent's LiteAV SDK. The real player is a
 * native cloud client (libliteavsdk.so pulling streams from Tencent's CDN) that cannot load on a
 * JVM. This stand-in 'plays' the URL it is given: it decodes and draws nothing, but reports the
 * start of playback to its listener as the real player does once the stream is running.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    /** FLV 直播流 */
    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener mListener;
    private String mPlayUrl;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        mListener = listener;
    }

    public void setRenderMode(int mode) {
    }

    public void setMute(boolean mute) {
    }

    public void setConfig(TXLivePlayConfig config) {
    }

    /**
     * Starts playing url. Returns -1 for an empty url; otherwise 0, and PLAY_EVT_PLAY_BEGIN
     * follows on the main thread unless the player is stopped first.
     */
    public int startLivePlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        mMainHandler.removeCallbacksAndMessages(null);
        mPlayUrl = url;
        mMainHandler.post(() -> {
            if (mListener != null && url.equals(mPlayUrl)) {
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "Play begin: " + url);
                mListener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        mMainHandler.removeCallbacksAndMessages(null);
        mPlayUrl = null;
        return 0;
    }

    public void pause() {
    }

    public void resume() {
    }
}
