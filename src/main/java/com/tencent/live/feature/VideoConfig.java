package com.tencent.live.feature;

/**
 * 视频设置：是否开启本地视频、是否推送本地视频
 */
public class VideoConfig {

    private boolean mEnableVideo = true;
    private boolean mPublishVideo = true;

    public boolean isEnableVideo() {
        return mEnableVideo;
    }

    public void setEnableVideo(boolean enableVideo) {
        mEnableVideo = enableVideo;
    }

    public boolean isPublishVideo() {
        return mPublishVideo;
    }

    public void setPublishVideo(boolean publishVideo) {
        mPublishVideo = publishVideo;
    }
}
