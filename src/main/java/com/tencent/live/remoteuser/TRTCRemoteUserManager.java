package com.tencent.live.remoteuser;

import android.graphics.Bitmap;

import com.tencent.live.ConfigHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理远端用户的画面：开始、停止渲染，以及按当前画面更新云端混流
 */
public class TRTCRemoteUserManager {

    /** 混流画面的宽高 */
    private static final int MIX_VIDEO_WIDTH = 720;
    private static final int MIX_VIDEO_HEIGHT = 1280;
    /** 混流中小画面的宽高 */
    private static final int MIX_SUB_WIDTH = 180;
    private static final int MIX_SUB_HEIGHT = 320;

    private final TRTCCloud mTRTCCloud;
    private final IView mIView;
    /** 混流的主画面用户 */
    private String mMixUserId;
    /** 正在渲染的远端画面：userId + streamType -> 画面 */
    private final Map<String, RemoteStream> mRemoteStreams = new LinkedHashMap<>();

    public TRTCRemoteUserManager(TRTCCloud trtcCloud, IView view) {
        mTRTCCloud = trtcCloud;
        mIView = view;
    }

    public void setMixUserId(String mixUserId) {
        mMixUserId = mixUserId;
    }

    /**
     * 远端用户的某路画面可用：记下并开始渲染到 view
     */
    public void remoteUserVideoAvailable(String userId, int streamType, TXCloudVideoView view) {
        mRemoteStreams.put(key(userId, streamType), new RemoteStream(userId, streamType));
        startSDKRender(userId, streamType, view);
    }

    /**
     * 远端用户的某路画面不可用：停止渲染
     */
    public void remoteUserVideoUnavailable(String userId, int streamType) {
        mRemoteStreams.remove(key(userId, streamType));
        mTRTCCloud.stopRemoteView(userId, streamType);
    }

    /**
     * 用户退房：停止其所有画面
     */
    public void removeRemoteUser(String userId) {
        Iterator<RemoteStream> it = mRemoteStreams.values().iterator();
        while (it.hasNext()) {
            RemoteStream stream = it.next();
            if (stream.userId.equals(userId)) {
                mTRTCCloud.stopRemoteView(stream.userId, stream.streamType);
                it.remove();
            }
        }
    }

    /**
     * 开始（或恢复）渲染；view 为空时向界面要该用户的画面
     */
    public void startSDKRender(String userId, int streamType, TXCloudVideoView view) {
        if (view == null) {
            view = mIView.getRemoteUserViewById(userId, streamType);
        }
        if (view == null) {
            return;
        }
        mTRTCCloud.startRemoteView(userId, streamType, view);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mIView.onRemoteViewStatusUpdate(userId, true);
        }
    }

    /**
     * 暂停渲染，画面保留给 startSDKRender 恢复
     */
    public void stopSDKRender(String userId, int streamType) {
        mTRTCCloud.stopRemoteView(userId, streamType);
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            mIView.onRemoteViewStatusUpdate(userId, false);
        }
    }

    /**
     * 本地推送视频时，把本地画面（混流主画面）铺满，远端画面依次排在右侧；
     * 不推送视频（观众）时取消云端混流
     */
    public void updateCloudMixtureParams() {
        if (!ConfigHelper.getInstance().getVideoConfig().isPublishVideo() || mMixUserId == null) {
            mTRTCCloud.setMixTranscodingConfig(null);
            return;
        }
        TRTCCloudDef.TRTCTranscodingConfig config = new TRTCCloudDef.TRTCTranscodingConfig();
        config.mode = TRTCCloudDef.TRTC_TranscodingConfigMode_Manual;
        config.videoWidth = MIX_VIDEO_WIDTH;
        config.videoHeight = MIX_VIDEO_HEIGHT;
        config.mixUsers = new ArrayList<>();

        TRTCCloudDef.TRTCMixUser mainUser = new TRTCCloudDef.TRTCMixUser();
        mainUser.userId = mMixUserId;
        mainUser.streamType = TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG;
        mainUser.width = MIX_VIDEO_WIDTH;
        mainUser.height = MIX_VIDEO_HEIGHT;
        mainUser.zOrder = 0;
        config.mixUsers.add(mainUser);

        List<RemoteStream> streams = new ArrayList<>(mRemoteStreams.values());
        for (int i = 0; i < streams.size(); i++) {
            TRTCCloudDef.TRTCMixUser user = new TRTCCloudDef.TRTCMixUser();
            user.userId = streams.get(i).userId;
            user.streamType = streams.get(i).streamType;
            user.width = MIX_SUB_WIDTH;
            user.height = MIX_SUB_HEIGHT;
            user.x = MIX_VIDEO_WIDTH - MIX_SUB_WIDTH;
            user.y = i * MIX_SUB_HEIGHT;
            user.zOrder = i + 1;
            config.mixUsers.add(user);
        }
        mTRTCCloud.setMixTranscodingConfig(config);
    }

    public void destroy() {
        for (RemoteStream stream : mRemoteStreams.values()) {
            mTRTCCloud.stopRemoteView(stream.userId, stream.streamType);
        }
        mRemoteStreams.clear();
    }

    private static String key(String userId, int streamType) {
        return userId + "_" + streamType;
    }

    private static class RemoteStream {
        final String userId;
        final int streamType;

        RemoteStream(String userId, int streamType) {
            this.userId = userId;
            this.streamType = streamType;
        }
    }

    /**
     * 远端画面的界面回调
     */
    public interface IView {

        TXCloudVideoView getRemoteUserViewById(String userId, int streamType);

        void onRemoteViewStatusUpdate(String userId, boolean available);

        void onSnapshotRemoteView(Bitmap bmp);
    }
}
