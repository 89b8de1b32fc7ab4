/*
 * Play-info reply read directly rather than through JrResponse, so success is checked against code
 * 0 instead of the "20" prefix rule.
 */
package com.fenmefen.android.entity;

import java.util.List;

/**
 * 腾讯云点播 getplayinfo 返回（不经过 JrResponse），code 0 为成功
 */
public class TxCloudVideoInfoResult {
    private int code;
    private String message;
    private VideoInfoBean videoInfo;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public VideoInfoBean getVideoInfo() {
        return videoInfo;
    }

    public static class VideoInfoBean {
        /**
         * Source and transcoded entries share VideoListBean, which carries only a url.
         */
        private VideoListBean sourceVideo;//源视频
        private List<VideoListBean> transcodeList;//转码视频

        public VideoListBean getSourceVideo() {
            return sourceVideo;
        }

        public List<VideoListBean> getTranscodeList() {
            return transcodeList;
        }

        /**
         * Same shape for the source and for each transcode; only the address is kept.
         */
        public static class VideoListBean {
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
