/*
 * Stand-in for com.tencent.trtc.TRTCCloudDef of Tencent's TRTC SDK (LiteAVSDK_TRTC). The real
 * SDK is a native cloud client (libliteavsdk.so talking to Tencent's real-time audio/video
 * cloud) that cannot load on a JVM, so the app's code runs against this plain stand-in.
 * The constants carry the SDK's values.
 */
package com.tencent.trtc;

import java.util.ArrayList;

public class TRTCCloudDef {

    /** 应用场景：在线直播 */
    public static final int TRTC_APP_SCENE_LIVE = 1;

    /** 角色：主播 / 观众 */
    public static final int TRTCRoleAnchor = 20;
    public static final int TRTCRoleAudience = 21;

    /** 视频流类型：主路 / 小流 / 辅路 */
    public static final int TRTC_VIDEO_STREAM_TYPE_BIG = 0;
    public static final int TRTC_VIDEO_STREAM_TYPE_SMALL = 1;
    public static final int TRTC_VIDEO_STREAM_TYPE_SUB = 2;

    /** 音频路由：扬声器 / 听筒 */
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;

    /** 云端混流：手动指定每路画面的位置 */
    public static final int TRTC_TranscodingConfigMode_Manual = 1;

    /**
     * 进房参数
     */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public int role = TRTCRoleAnchor;
        public String privateMapKey;
        public String businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                          String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    /**
     * 某个用户的网络质量：0 未知，1 最好 … 6 不可用
     */
    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    /**
     * 某个用户的音量，0 - 100
     */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    /**
     * 云端混流中的一路画面
     */
    public static class TRTCMixUser {
        public String userId;
        public int streamType;
        public int x;
        public int y;
        public int width;
        public int height;
        public int zOrder;
    }

    /**
     * 云端混流参数
     */
    public static class TRTCTranscodingConfig {
        public int mode;
        public int videoWidth;
        public int videoHeight;
        public ArrayList<TRTCMixUser> mixUsers;
    }
}
