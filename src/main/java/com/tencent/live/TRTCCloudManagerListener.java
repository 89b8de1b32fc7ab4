/*
 * Declares the room events a listener receives: entering and leaving, linking to other rooms,
 * network quality, volume, statistics, messages, remote users' arrival, exit and stream
 * availability, first video frames, errors and finished audio effects. No method has a default
 * body, so a concrete implementer must handle every event.
 */
package com.tencent.live;

import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public interface TRTCCloudManagerListener {
    void onEnterRoom(long result);

    void onExitRoom(int reason);

    void onConnectOtherRoom(String userId, int errorCode, String errorMsg);

    void onDisConnectOtherRoom(int errorCode, String errorMsg);

    /**
     * Local quality comes as one value, remote users' qualities as a list.
     */
    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality);

    void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume);

    void onRecvSEIMsg(String userId, byte[] data);

    void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message);

    void onStatistics(TRTCStatistics statistics);

    void onUserEnter(String userId);

    void onUserExit(String userId, int reason);

    void onUserVideoAvailable(String userId, boolean available);

    void onUserSubStreamAvailable(String userId, boolean available);

    void onUserAudioAvailable(String userId, boolean available);

    void onFirstVideoFrame(String userId, int streamType, int width, int height);

    void onError(int errorCode, String errorMsg, Bundle bundle);

    void onAudioEffectFinished(int effectId, int code);
}
