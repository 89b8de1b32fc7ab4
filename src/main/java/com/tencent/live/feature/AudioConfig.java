package com.tencent.live.feature;

/**
 * 音频设置：是否采集本地音频、是否开启耳返、是否正在录音
 */
public class AudioConfig {

    private boolean mEnableAudio = true;
    private boolean mEnableEarMonitoring = false;
    private boolean mRecording = false;

    public boolean isEnableAudio() {
        return mEnableAudio;
    }

    public void setEnableAudio(boolean enableAudio) {
        mEnableAudio = enableAudio;
    }

    public boolean isEnableEarMonitoring() {
        return mEnableEarMonitoring;
    }

    public void setRecording(boolean recording) {
        mRecording = recording;
    }
}
