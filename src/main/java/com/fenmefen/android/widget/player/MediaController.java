/*
 * Builds a horizontal bar in code. From left to right it holds a play button, the current time, a
 * seek bar taking the remaining width, the total time and a fullscreen toggle. User actions go out
 * through the MediaControlImpl given to setMediaControl and are dropped while none is set. The
 * player pushes state back in through setPlayState, setProgress, setSeekEnabled and setPageType.
 * The seek bar's scale runs from 0 to PROGRESS_MAX.
 */
package com.fenmefen.android.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import static com.fenmefen.android.widget.AnalysisVideoMediaController.formatTime;

/**
 * SuperVideoPlayer 底部控制栏：播放/暂停、当前时间、进度条、总时长、全屏/退出全屏。
 * 视图由代码构建，不依赖布局文件。
 */
public class MediaController extends LinearLayout {

    /**
     * 页面类型：EXPAND 全屏（横屏），SHRINK 窗口（竖屏）
     */
    public enum PageType {
        EXPAND, SHRINK
    }

    /**
     * 控制栏操作回调，由 SuperVideoPlayer 实现。
     */
    interface MediaControlImpl {
        void onPlayTurn();

        void onPageTurn();

        /**
         * 用户拖动进度条结束
         *
         * @param progress 进度 0～PROGRESS_MAX
         */
        void onProgressTurn(int progress);
    }

    /* 进度条刻度，进度条位置为时长的千分之几 */
    static final int PROGRESS_MAX = 1000;
    private static final int CONTROL_BUTTON_WIDTH_DP = 40;
    private static final int CONTROLLER_HEIGHT_DP = 44;

    private ImageButton mPlayButton;
    private TextView mExpandButton;
    private TextView mTimeView;
    private TextView mTotalTimeView;
    private SeekBar mSeekBar;
    private MediaControlImpl mMediaControl;
    /**
     * True while the user holds the seek bar thumb; setProgress skips its updates then, so
     * playback ticks do not pull the thumb away from the finger.
     */
    private boolean mDragging;

    public MediaController(Context context) {
        this(context, null);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildController();
    }

    void setMediaControl(MediaControlImpl mediaControl) {
        mMediaControl = mediaControl;
    }

    private void buildController() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(4), 0, dp(4), 0);
        setMinimumHeight(dp(CONTROLLER_HEIGHT_DP));
        // Alpha 102 of 255 is about 40% opaque black behind the white controls.
        setBackgroundColor(Color.argb(102, 0, 0, 0));

        mPlayButton = addButton(android.R.drawable.ic_media_play, "播放或暂停", v -> {
            if (mMediaControl != null) mMediaControl.onPlayTurn();
        });
        mTimeView = addTextView();
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setMax(PROGRESS_MAX);
        mSeekBar.setPadding(dp(8), 0, dp(8), 0);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Moves during a drag are not reported; only the release in onStopTrackingTouch
            // reaches the player.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 拖动期间不随播放刷新进度
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before reporting, so the progress refresh that the player makes in
                // response is shown and not skipped.
                mDragging = false;
                if (mMediaControl != null) mMediaControl.onProgressTurn(seekBar.getProgress());
            }
        });
        // Width 0 with weight 1 gives the seek bar all the width that the fixed-size button and
        // the wrap-content texts leave.
        addView(mSeekBar, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        mTotalTimeView = addTextView();
        mExpandButton = addTextView();
        mExpandButton.setText("全屏");
        mExpandButton.setPadding(dp(8), 0, dp(8), 0);
        mExpandButton.setOnClickListener(v -> {
            if (mMediaControl != null) mMediaControl.onPageTurn();
        });
    }

    private ImageButton addButton(int icon, String description, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setColorFilter(Color.WHITE);
        button.setContentDescription(description);
        button.setImageResource(icon);
        button.setPadding(dp(8), dp(8), dp(8), dp(8));
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(dp(CONTROL_BUTTON_WIDTH_DP), LayoutParams.MATCH_PARENT));
        return button;
    }

    private TextView addTextView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // Each time label shows formatTime(0) until the first setProgress.
        view.setText(formatTime(0));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * 刷新播放状态图标
     */
    void setPlayState(boolean playing) {
        mPlayButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * 刷新进度（毫秒）
     */
    void setProgress(int currentMs, int durationMs) {
        if (mDragging) {
            return;
        }
        // Negative durations count as 0, and the position is clamped to 0..duration, so the bar
        // never leaves 0..PROGRESS_MAX.
        int duration = Math.max(durationMs, 0);
        int current = Math.max(Math.min(currentMs, duration), 0);
        // Computed in long because a position in ms times 1000 passes the int range after about 36
        // minutes; 30000 ms of a 120000 ms video gives 250.
        mSeekBar.setProgress(duration > 0 ? (int) ((long) current * PROGRESS_MAX / duration) : 0);
        mTimeView.setText(formatTime(current));
        mTotalTimeView.setText(formatTime(duration));
    }

    void setSeekEnabled(boolean enabled) {
        mSeekBar.setEnabled(enabled);
    }

    void setPageType(PageType pageType) {
        mExpandButton.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 44dp at density 2.75 is 121px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
