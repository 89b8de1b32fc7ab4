package com.tencent.live.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间的视频画面布局：第一个画面铺满，其余画面作为小窗从右侧依次排下。
 * 子 View 的顺序与 getLayoutEntityList() 的顺序一致，下标 0 为铺满的大画面。
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    /** 最多同时显示的画面数：一个大画面加三个小窗 */
    public static final int MAX_USER = 4;

    /** 网络质量 0 - 6 对应的文字 */
    private static final String[] QUALITY_TEXT = {"", "网络极佳", "网络较好", "网络一般", "网络较差", "网络很差", "网络断开"};

    private final List<TRTCLayoutEntity> mLayoutEntityList = new ArrayList<>();
    private String mSelfUserId;
    private VideoLayoutListenerImpl mVideoLayoutListener;
    private boolean mAudioVolumeVisible = true;

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 本地用户 id；TRTC 回调中本地用户的 userId 为空，按这个 id 处理
     */
    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    public void setIVideoLayoutListener(VideoLayoutListenerImpl listener) {
        mVideoLayoutListener = listener;
    }

    public TXCloudVideoView findCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findEntity(userId, streamType);
        return entity == null ? null : entity.layout.getVideoView();
    }

    /**
     * 为该用户的该路画面分配一个位置；已满 MAX_USER 个时返回 null
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType) {
        if (userId == null || mLayoutEntityList.size() >= MAX_USER) {
            return null;
        }
        final TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.userId = userId;
        entity.streamType = streamType;
        entity.layout = new TRTCVideoLayout(getContext());
        entity.layout.setAudioVolumeVisible(mAudioVolumeVisible);
        entity.layout.setOnClickListener(v -> onClickItem(entity));
        mLayoutEntityList.add(entity);
        addView(entity.layout);
        resetSecondVideoView();
        return entity.layout.getVideoView();
    }

    /**
     * 回收该用户该路画面的位置，其余画面依次补上
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        TRTCLayoutEntity entity = findEntity(userId, streamType);
        if (entity == null) {
            return;
        }
        mLayoutEntityList.remove(entity);
        removeView(entity.layout);
        resetSecondVideoView();
    }

    public List<TRTCLayoutEntity> getLayoutEntityList() {
        return mLayoutEntityList;
    }

    /**
     * 把下标为 index 的画面换成铺满的大画面，原大画面换到它的小窗位置
     */
    public void makeFullVideoView(int index) {
        if (index <= 0 || index >= mLayoutEntityList.size()) {
            return;
        }
        TRTCLayoutEntity full = mLayoutEntityList.get(0);
        mLayoutEntityList.set(0, mLayoutEntityList.get(index));
        mLayoutEntityList.set(index, full);
        resetSecondVideoView();
    }

    /**
     * 按当前大小重新摆放：下标 0 铺满，小窗高为布局高度的 1/4、宽高比 3:4，
     * 贴右侧从 1/4 高度处起依次向下
     */
    public void resetSecondVideoView() {
        int height = getLayoutHeight();
        int smallHeight = height / MAX_USER;
        int smallWidth = smallHeight * 3 / 4;
        for (int i = 0; i < mLayoutEntityList.size(); i++) {
            RelativeLayout.LayoutParams lp;
            if (i == 0) {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp = new RelativeLayout.LayoutParams(smallWidth, smallHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = i * smallHeight;
            }
            TRTCVideoLayout layout = mLayoutEntityList.get(i).layout;
            layout.setLayoutParams(lp);
            // 按列表顺序置前，子 View 的顺序与列表一致，小窗盖在大画面之上
            layout.bringToFront();
        }
        requestLayout();
        invalidate();
    }

    /**
     * 该用户主路画面是否可用；不可用时盖上“暂无画面”
     */
    public void updateVideoStatus(String userId, boolean available) {
        TRTCLayoutEntity entity = findEntity(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            entity.layout.setVideoAvailable(available);
        }
    }

    /**
     * @param volume 0 - 100
     */
    public void updateAudioVolume(String userId, int volume) {
        TRTCLayoutEntity entity = findEntity(selfIfEmpty(userId), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            entity.layout.setAudioVolume(volume);
        }
    }

    /**
     * @param quality 0 未知，1 最好 … 6 不可用
     */
    public void updateNetworkQuality(String userId, int quality) {
        TRTCLayoutEntity entity = findEntity(selfIfEmpty(userId), TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);
        if (entity != null) {
            entity.layout.setNetworkQuality(quality);
        }
    }

    public void showAllAudioVolumeProgressBar() {
        setAllAudioVolumeVisible(true);
    }

    public void hideAllAudioVolumeProgressBar() {
        setAllAudioVolumeVisible(false);
    }

    private void setAllAudioVolumeVisible(boolean visible) {
        mAudioVolumeVisible = visible;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            entity.layout.setAudioVolumeVisible(visible);
        }
    }

    private void onClickItem(TRTCLayoutEntity entity) {
        // 只有铺满的大画面响应点击
        if (mVideoLayoutListener != null && !mLayoutEntityList.isEmpty()
                && mLayoutEntityList.get(0) == entity) {
            mVideoLayoutListener.onClickItemBigVideoLayout(entity.userId, entity.streamType);
        }
    }

    private TRTCLayoutEntity findEntity(String userId, int streamType) {
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.userId.equals(userId) && entity.streamType == streamType) {
                return entity;
            }
        }
        return null;
    }

    private String selfIfEmpty(String userId) {
        return TextUtils.isEmpty(userId) ? mSelfUserId : userId;
    }

    /**
     * 布局高度：优先取设置的 LayoutParams，尚未设置时取已测量的高度，再取屏幕高度
     */
    private int getLayoutHeight() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        if (getHeight() > 0) {
            return getHeight();
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 一个画面位置：所在布局、用户和流类型
     */
    public static class TRTCLayoutEntity {
        public TRTCVideoLayout layout;
        public String userId = "";
        public int streamType = -1;
    }

    /**
     * 画面点击的回调，按需覆写
     */
    public static class VideoLayoutListenerImpl {

        /**
         * 点击了铺满的大画面
         */
        public void onClickItemBigVideoLayout(String userId, int streamType) {
        }
    }

    /**
     * 单个画面：视频、“暂无画面”遮罩、音量条和网络质量
     */
    public static class TRTCVideoLayout extends FrameLayout {

        private final TXCloudVideoView mVideoView;
        private final TextView mTvNoVideo;
        private final ProgressBar mPbAudioVolume;
        private final TextView mTvNetworkQuality;

        public TRTCVideoLayout(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            mVideoView = new TXCloudVideoView(context);
            addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mTvNoVideo = new TextView(context);
            mTvNoVideo.setText("暂无画面");
            mTvNoVideo.setTextColor(Color.WHITE);
            mTvNoVideo.setGravity(Gravity.CENTER);
            mTvNoVideo.setBackgroundColor(Color.BLACK);
            mTvNoVideo.setVisibility(View.GONE);
            addView(mTvNoVideo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            mPbAudioVolume = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            mPbAudioVolume.setMax(100);
            addView(mPbAudioVolume, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

            mTvNetworkQuality = new TextView(context);
            mTvNetworkQuality.setTextColor(Color.WHITE);
            addView(mTvNetworkQuality, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }

        public TXCloudVideoView getVideoView() {
            return mVideoView;
        }

        private void setVideoAvailable(boolean available) {
            mTvNoVideo.setVisibility(available ? View.GONE : View.VISIBLE);
        }

        private void setAudioVolume(int volume) {
            mPbAudioVolume.setProgress(volume);
        }

        private void setAudioVolumeVisible(boolean visible) {
            mPbAudioVolume.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        private void setNetworkQuality(int quality) {
            mTvNetworkQuality.setText(quality >= 0 && quality < QUALITY_TEXT.length ? QUALITY_TEXT[quality] : "");
        }
    }
}
