package com.tencent.live;

import com.tencent.live.feature.AudioConfig;
import com.tencent.live.feature.VideoConfig;

/**
 * 直播间的音视频设置，全局一份
 */
public class ConfigHelper {

    private static final ConfigHelper INSTANCE = new ConfigHelper();

    private final AudioConfig mAudioConfig = new AudioConfig();
    private final VideoConfig mVideoConfig = new VideoConfig();

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        return INSTANCE;
    }

    public AudioConfig getAudioConfig() {
        return mAudioConfig;
    }

    public VideoConfig getVideoConfig() {
        return mVideoConfig;
    }
}
