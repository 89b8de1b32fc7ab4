/*
 * Stand-in for com.tencent.trtc.TRTCCloud of Tencent's TRTC SDK (LiteAVSDK_TRTC). The real SDK is
 * a native cloud client (libliteavsdk.so talking to Tencent's real-time audio/video cloud)
 * that cannot load on a JVM, so the app's code runs against this plain stand-in: a room that
 * can be entered and left, in which no other user ever publishes a stream.
 */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TRTCCloud {

    private static TRTCCloud sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private TRTCCloudListener mListener;
    private TRTCCloudDef.TRTCParams mRoomParams;

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mMainHandler.removeCallbacksAndMessages(null);
            sInstance.mListener = null;
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    /**
     * Enters the room; onEnterRoom then reports the time it took in milliseconds.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        final long start = SystemClock.elapsedRealtime();
        mRoomParams = params;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onEnterRoom(SystemClock.elapsedRealtime() - start);
            }
        });
    }

    /**
     * Leaves the room; onExitRoom(0) follows when the room had been entered.
     */
    public void exitRoom() {
        if (mRoomParams == null) {
            return;
        }
        mRoomParams = null;
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onExitRoom(0);
            }
        });
    }

    public void setDefaultStreamRecvMode(boolean autoRecvAudio, boolean autoRecvVideo) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioEarMonitoring(boolean enable) {
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }

    public void setMixTranscodingConfig(TRTCCloudDef.TRTCTranscodingConfig config) {
    }
}
