/*
 * Wraps a VideoView with overlays built in code and drives them from the VideoView's prepared,
 * completion, error and info listeners. A page sets a VideoPlayCallbackImpl, calls loadVideo and
 * playUrl, and for the next item calls getNextInfo and then playUrl again; onPause, onResume and
 * onDestroy follow the page's lifecycle. After prepare, a self-reposting runnable on a main-thread
 * Handler refreshes the control bar each second and reports progress while playing. Control bar
 * taps come back through mMediaControl.
 */
package com.fenmefen.android.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenmefen.android.entity.VodRspData;

/**
 * 视频播放器：Android VideoView 加上标题栏、水印、加载中提示和底部控制栏（MediaController）。
 * 播放地址由 playUrl 传入，播放进度、开始、结束、失败等事件通过 VideoPlayCallbackImpl 回调给页面。
 * 视图由代码构建，不依赖布局文件。
 */
public class SuperVideoPlayer extends FrameLayout {

    /**
     * 可在播放器中播放的条目（例如课件章节）
     */
    public interface IPlayerVideo extends Parcelable {
        int getVideoId();

        String getVideoTitle();
    }

    /**
     * 播放器事件回调
     */
    public interface VideoPlayCallbackImpl {
        /* 标题栏返回按钮 */
        void onBack();

        /* 本播放器第一次开始播放 */
        void onFirstPlay();

        void onLoadVideoInfo(VodRspData vodRspData);

        void onPlayFailed(int code, String msg);

        void onPlayFinish();

        /**
         * 播放中每秒回调一次
         *
         * @param playProgressMs 当前位置（毫秒）
         * @param duration       总时长（毫秒）
         */
        void onPlayProgress(int playProgressMs, int duration);

        void onPlayStart();

        void onSelectionClick(int pos, IPlayerVideo video);

        void onSpeedSwitch(float speed);

        /* 全屏/退出全屏按钮 */
        void onSwitchPageType();

        /* 用户拖动了进度条 */
        void onUserSeek();
    }

    private static final int AUTO_HIDE_DELAY_MS = 3000;
    private static final int PROGRESS_INTERVAL_MS = 1000;

    /**
     * Main looper, so both runnables run on the UI thread and may touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private VideoView mVideoView;
    private View mAudioCover;
    private TextView mWatermarkView;
    private ProgressBar mLoadingView;
    private LinearLayout mToolbar;
    private TextView mTitleView;
    private MediaController mController;

    private VideoPlayCallbackImpl mVideoPlayCallback;

    private boolean mAutoHideController = true;
    private boolean mAlwaysHideToolbar;
    private boolean mAudioMode;
    private boolean mSeekEnabled = true;
    /**
     * Set only by the prepared listener and cleared by playUrl and getNextInfo; seek and
     * onProgressTurn check it.
     */
    private boolean mPrepared;
    /**
     * Never cleared, so onFirstPlay fires at most once per player instance, even across
     * getNextInfo and playUrl.
     */
    private boolean mFirstPlayed;
    /**
     * True only when onPause stopped a video that was actually playing; onResume restarts just
     * that case, and a play-button tap clears it.
     */
    private boolean mPausedByLifecycle;
    /* 准备完成前收到的跳转位置（毫秒），-1 表示没有 */
    private int mPendingSeekMs = -1;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mVideoView.isPlaying() && mVideoPlayCallback != null) {
                mVideoPlayCallback.onPlayProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
            }
            // Reposts even when nothing is playing, so the loop keeps running through pauses until
            // getNextInfo, completion, error or onDestroy removes it; every place that posts it
            // removes it first, so only one loop runs.
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private final Runnable mHideRunnable = () -> showController(false);

    public SuperVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);

        mVideoView = new VideoView(context);
        // Later children draw on top, in this order: video, audio cover, watermark, loading
        // spinner, toolbar, control bar.
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(mOnPreparedListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        mVideoView.setOnInfoListener(mOnInfoListener);

        // 音频模式下盖住画面，声音照常播放
        TextView audioCover = new TextView(context);
        audioCover.setBackgroundColor(Color.BLACK);
        audioCover.setTextColor(Color.WHITE);
        audioCover.setGravity(Gravity.CENTER);
        audioCover.setText("音频播放中");
        audioCover.setVisibility(GONE);
        mAudioCover = audioCover;
        addView(mAudioCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mWatermarkView = new TextView(context);
        mWatermarkView.setTextColor(Color.argb(128, 255, 255, 255));
        mWatermarkView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mWatermarkView.setVisibility(GONE);
        LayoutParams watermarkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        // 48dp from the top keeps the watermark below the toolbar's 44dp back button.
        watermarkParams.setMargins(0, dp(48), dp(12), 0);
        addView(mWatermarkView, watermarkParams);

        mLoadingView = new ProgressBar(context);
        mLoadingView.setVisibility(GONE);
        addView(mLoadingView, new LayoutParams(dp(40), dp(40), Gravity.CENTER));

        mToolbar = new LinearLayout(context);
        mToolbar.setOrientation(LinearLayout.HORIZONTAL);
        mToolbar.setGravity(Gravity.CENTER_VERTICAL);
        mToolbar.setBackgroundColor(Color.argb(102, 0, 0, 0));
        ImageButton backButton = new ImageButton(context);
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setColorFilter(Color.WHITE);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        backButton.setContentDescription("返回");
        backButton.setOnClickListener(v -> {
            if (mVideoPlayCallback != null) mVideoPlayCallback.onBack();
        });
        mToolbar.addView(backButton, new LinearLayout.LayoutParams(dp(44), dp(44)));
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mToolbar.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        addView(mToolbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mController = new MediaController(context);
        mController.setMediaControl(mMediaControl);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Shows both bars at start and, with auto-hide on, schedules hiding them after
        // AUTO_HIDE_DELAY_MS.
        showController(true);
    }

    /********************************** 对外方法 **********************************/

    public void setVideoPlayCallback(VideoPlayCallbackImpl videoPlayCallback) {
        mVideoPlayCallback = videoPlayCallback;
    }

    /**
     * 准备加载视频：显示加载中，进度归零。
     */
    public void loadVideo() {
        mLoadingView.setVisibility(VISIBLE);
        // A zero duration makes the controller show 0 on the bar and in both time labels.
        mController.setProgress(0, 0);
        mController.setPlayState(false);
        showController(true);
    }

    /**
     * 停止当前视频，为下一个视频的信息和地址做准备。
     */
    public void getNextInfo() {
        // mFirstPlayed is left as it is, so onFirstPlay does not fire again for the next video.
        mHandler.removeCallbacks(mProgressRunnable);
        mVideoView.stopPlayback();
        mPrepared = false;
        mPausedByLifecycle = false;
        mPendingSeekMs = -1;
    }

    /**
     * 播放网络地址，准备完成后自动开始。
     */
    public void playUrl(String url) {
        // mPrepared stays false until the prepared listener runs, so seeks made until then are
        // queued.
        mPrepared = false;
        mLoadingView.setVisibility(VISIBLE);
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.requestFocus();
        mVideoView.start();
    }

    /**
     * 跳转到指定秒；准备完成前调用时，在准备完成后跳转。
     */
    public void seek(int second) {
        // Negative seconds become 0; seek(90) before prepare stores 90000, and the prepared
        // listener applies it.
        int ms = Math.max(second, 0) * 1000;
        if (mPrepared) {
            mVideoView.seekTo(ms);
            // Refreshes the bar at once, rather than waiting up to a second for the next tick.
            updateProgress();
        } else {
            mPendingSeekMs = ms;
        }
    }

    public int getCurrentPlaySecond() {
        // Whole seconds, truncated: 90999 ms gives 90.
        return mVideoView.getCurrentPosition() / 1000;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void onPause() {
        // Only a video that was playing is marked, so one the user paused stays paused after
        // onResume.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPausedByLifecycle = true;
        }
        mController.setPlayState(false);
    }

    public void onResume() {
        // 只恢复因页面暂停而暂停的播放，用户自己暂停的保持暂停
        if (mPausedByLifecycle) {
            mPausedByLifecycle = false;
            // onPause leaves mProgressRunnable posted, so the running loop picks up playback again
            // with no new post.
            mVideoView.start();
            mController.setPlayState(true);
        }
    }

    public void onDestroy() {
        // A null token removes every pending callback, both the progress loop and the hide
        // runnable.
        mHandler.removeCallbacksAndMessages(null);
        mVideoView.stopPlayback();
    }

    public void setAudioMode(boolean audioMode) {
        mAudioMode = audioMode;
        mAudioCover.setVisibility(audioMode ? VISIBLE : GONE);
    }

    public boolean isAudioMode() {
        return mAudioMode;
    }

    /**
     * true：控制栏显示几秒后自动隐藏，点击画面再显示；false：控制栏一直显示。
     */
    public void setAutoHideController(boolean autoHide) {
        mAutoHideController = autoHide;
        // Re-showing applies the new setting at once: the pending hide is dropped and is
        // rescheduled only when auto-hide is now on.
        showController(true);
    }

    /**
     * true：标题栏一直隐藏；false：标题栏随控制栏显示和隐藏。
     */
    public void setAlwaysHideToolbar(boolean alwaysHide) {
        mAlwaysHideToolbar = alwaysHide;
        // The toolbar follows the control bar's current visibility unless it is always hidden.
        mToolbar.setVisibility(!alwaysHide && mController.getVisibility() == VISIBLE ? VISIBLE : GONE);
    }

    public void setPageType(MediaController.PageType pageType) {
        mController.setPageType(pageType);
    }

    /**
     * 是否允许用户拖动进度条
     */
    public void setSeekBarEnabled(boolean enabled) {
        mSeekEnabled = enabled;
        // Also read by onProgressTurn, which ignores drags while this is false.
        mController.setSeekEnabled(enabled);
    }

    public void setWatermarkText(String text) {
        mWatermarkView.setText(text);
        // A null or empty text hides the watermark.
        mWatermarkView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 更新标题
     */
    public void updateUI(String title) {
        mTitleView.setText(title);
    }

    /********************************** 内部处理 **********************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts on finger-up only; returning true for every event, ACTION_DOWN included, is what
        // lets the later ACTION_UP arrive here.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            if (mAutoHideController) {
                // Toggles both bars; with auto-hide off, a tap leaves them as they are.
                showController(mController.getVisibility() != VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Runs View's click handling, including any OnClickListener, and always reports the click
        // as handled.
        super.performClick();
        return true;
    }

    private void showController(boolean show) {
        // Cancels any pending hide first, so each show restarts the full delay rather than an
        // earlier timer cutting it short.
        mHandler.removeCallbacks(mHideRunnable);
        mController.setVisibility(show ? VISIBLE : GONE);
        mToolbar.setVisibility(show && !mAlwaysHideToolbar ? VISIBLE : GONE);
        if (show && mAutoHideController) {
            mHandler.postDelayed(mHideRunnable, AUTO_HIDE_DELAY_MS);
        }
    }

    private void updateProgress() {
        mController.setProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
        mController.setPlayState(mVideoView.isPlaying());
    }

    private final MediaController.MediaControlImpl mMediaControl = new MediaController.MediaControlImpl() {
        @Override
        public void onPlayTurn() {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
                // Remove-then-post, so a loop that is still posted is not doubled when playback
                // resumes.
                mHandler.removeCallbacks(mProgressRunnable);
                mHandler.post(mProgressRunnable);
            }
            // A tap here overrides the lifecycle mark, so onResume will not undo a pause the user
            // made.
            mPausedByLifecycle = false;
            updateProgress();
            showController(true);
        }

        @Override
        public void onPageTurn() {
            if (mVideoPlayCallback != null) mVideoPlayCallback.onSwitchPageType();
        }

        @Override
        public void onProgressTurn(int progress) {
            // Without seeking allowed or a prepared video, the thumb snaps back to the real
            // position.
            if (!mSeekEnabled || !mPrepared) {
                updateProgress();
                return;
            }
            int duration = Math.max(mVideoView.getDuration(), 0);
            // Maps the 0..PROGRESS_MAX scale back to ms, in long: progress 250 of a 120000 ms
            // video seeks to 30000.
            mVideoView.seekTo((int) ((long) duration * progress / MediaController.PROGRESS_MAX));
            updateProgress();
            showController(true);
            if (mVideoPlayCallback != null) mVideoPlayCallback.onUserSeek();
        }
    };

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = mp -> {
        mPrepared = true;
        mLoadingView.setVisibility(GONE);
        // A seek queued by seek() is applied before playback starts, then cleared so a later
        // prepare does not apply it again.
        if (mPendingSeekMs >= 0) {
            mVideoView.seekTo(mPendingSeekMs);
            mPendingSeekMs = -1;
        }
        mVideoView.start();
        mHandler.removeCallbacks(mProgressRunnable);
        mHandler.post(mProgressRunnable);
        if (mVideoPlayCallback != null) {
            mVideoPlayCallback.onPlayStart();
            // onPlayStart fires on every prepare and onFirstPlay only on the first; if no callback
            // is set at that first prepare, the flag stays false for the next one.
            if (!mFirstPlayed) {
                mFirstPlayed = true;
                mVideoPlayCallback.onFirstPlay();
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = mp -> {
        mHandler.removeCallbacks(mProgressRunnable);
        // Shows a full bar, with the total duration in both time labels.
        mController.setProgress(mVideoView.getDuration(), mVideoView.getDuration());
        mController.setPlayState(false);
        showController(true);
        if (mVideoPlayCallback != null) mVideoPlayCallback.onPlayFinish();
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = (mp, what, extra) -> {
        mHandler.removeCallbacks(mProgressRunnable);
        mLoadingView.setVisibility(GONE);
        mController.setPlayState(false);
        // what is the MediaPlayer error code; the message is always this fixed text.
        if (mVideoPlayCallback != null) mVideoPlayCallback.onPlayFailed(what, "视频播放失败");
        // 已处理，不再弹出系统的错误对话框
        return true;
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = (mp, what, extra) -> {
        // The spinner shows while rebuffering and stays until buffering ends or the first frame
        // renders.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mLoadingView.setVisibility(VISIBLE);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mLoadingView.setVisibility(GONE);
        }
        return false;
    };

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
