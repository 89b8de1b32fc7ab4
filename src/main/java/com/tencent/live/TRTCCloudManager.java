package com.tencent.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.live.feature.AudioConfig;
import com.tencent.live.feature.VideoConfig;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * 管理 TRTCCloud 的进房、退房和本地音视频，并把 TRTC 的回调转给 TRTCCloudManagerListener
 */
public class TRTCCloudManager {

    /** 开启音量提示时的回调间隔，毫秒 */
    private static final int VOLUME_EVALUATION_INTERVAL = 300;

    private final TRTCCloud mTRTCCloud;
    private final TRTCCloudDef.TRTCParams mTRTCParams;
    private final int mAppScene;
    private TRTCCloudManagerListener mTRTCListener;
    private IView mIView;

    /**
     * @param context 所在界面
     */
    public TRTCCloudManager(Context context, TRTCCloud trtcCloud, TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        mTRTCCloud = trtcCloud;
        mTRTCParams = trtcParams;
        mAppScene = appScene;
    }

    public void setViewListener(IView view) {
        mIView = view;
    }

    public void setTRTCListener(TRTCCloudManagerListener listener) {
        mTRTCListener = listener;
    }

    /**
     * @param isAudioVolumeEvaluation 是否开启音量提示（onUserVoiceVolume）
     * @param autoRecvAudio           进房后是否自动接收远端音频
     * @param autoRecvVideo           进房后是否自动接收远端视频
     */
    public void initTRTCManager(boolean isAudioVolumeEvaluation, boolean autoRecvAudio, boolean autoRecvVideo) {
        mTRTCCloud.setListener(mTRTCCloudListener);
        mTRTCCloud.setDefaultStreamRecvMode(autoRecvAudio, autoRecvVideo);
        mTRTCCloud.enableAudioVolumeEvaluation(isAudioVolumeEvaluation ? VOLUME_EVALUATION_INTERVAL : 0);
        if (mIView != null) {
            mIView.onAudioVolumeEvaluationChange(isAudioVolumeEvaluation);
        }
    }

    /**
     * 免提：声音从扬声器播放，否则从听筒
     */
    public void enableAudioHandFree(boolean isHandFree) {
        mTRTCCloud.setAudioRoute(isHandFree ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
                : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
    }

    public void enableEarMonitoring(boolean enable) {
        mTRTCCloud.enableAudioEarMonitoring(enable);
    }

    /**
     * 按 ConfigHelper 的音视频设置开启本地音频、暂停或推送本地视频，然后进房
     */
    public void enterRoom() {
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        boolean audioMute = !audioConfig.isEnableAudio();
        if (!audioMute) {
            mTRTCCloud.startLocalAudio();
        }
        boolean videoMute = !videoConfig.isEnableVideo() || !videoConfig.isPublishVideo();
        mTRTCCloud.muteLocalVideo(videoMute);
        if (mIView != null) {
            mIView.onMuteLocalAudio(audioMute);
            mIView.onMuteLocalVideo(videoMute);
        }
        mTRTCCloud.enterRoom(mTRTCParams, mAppScene);
    }

    public void exitRoom() {
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.exitRoom();
    }

    public void destroy() {
        mTRTCCloud.setListener(null);
        mTRTCListener = null;
        mIView = null;
    }

    private final TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onEnterRoom(long result) {
            if (mTRTCListener != null) mTRTCListener.onEnterRoom(result);
        }

        @Override
        public void onExitRoom(int reason) {
            if (mTRTCListener != null) mTRTCListener.onExitRoom(reason);
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCListener != null) mTRTCListener.onError(errCode, errMsg, extraInfo);
        }

        @Override
        public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
            if (mTRTCListener != null) mTRTCListener.onConnectOtherRoom(userId, errCode, errMsg);
        }

        @Override
        public void onDisConnectOtherRoom(int errCode, String errMsg) {
            if (mTRTCListener != null) mTRTCListener.onDisConnectOtherRoom(errCode, errMsg);
        }

        @Override
        public void onUserEnter(String userId) {
            if (mTRTCListener != null) mTRTCListener.onUserEnter(userId);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            if (mTRTCListener != null) mTRTCListener.onUserExit(userId, reason);
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            if (mTRTCListener != null) mTRTCListener.onUserVideoAvailable(userId, available);
        }

        @Override
        public void onUserSubStreamAvailable(String userId, boolean available) {
            if (mTRTCListener != null) mTRTCListener.onUserSubStreamAvailable(userId, available);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            if (mTRTCListener != null) mTRTCListener.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
            if (mTRTCListener != null) mTRTCListener.onFirstVideoFrame(userId, streamType, width, height);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            if (mTRTCListener != null) mTRTCListener.onUserVoiceVolume(userVolumes, totalVolume);
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
            if (mTRTCListener != null) mTRTCListener.onNetworkQuality(localQuality, remoteQuality);
        }

        @Override
        public void onStatistics(TRTCStatistics statistics) {
            if (mTRTCListener != null) mTRTCListener.onStatistics(statistics);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            if (mTRTCListener != null) mTRTCListener.onRecvCustomCmdMsg(userId, cmdID, seq, message);
        }

        @Override
        public void onRecvSEIMsg(String userId, byte[] data) {
            if (mTRTCListener != null) mTRTCListener.onRecvSEIMsg(userId, data);
        }

        @Override
        public void onAudioEffectFinished(int effectId, int code) {
            if (mTRTCListener != null) mTRTCListener.onAudioEffectFinished(effectId, code);
        }
    };

    /**
     * 本地音视频状态的界面回调
     */
    public interface IView {

        void onAudioVolumeEvaluationChange(boolean isVisible);

        void onStartLinkMic();

        void onMuteLocalVideo(boolean videoMute);

        void onMuteLocalAudio(boolean isMute);

        void onSnapshotLocalView(Bitmap bmp);
    }
}
