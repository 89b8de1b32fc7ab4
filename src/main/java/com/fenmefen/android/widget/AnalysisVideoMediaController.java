/*
 * Builds a compact translucent playback bar in code and uses it to drive a
 * MediaController.MediaPlayerControl. It offers rewind and fast-forward buttons that jump 10
 * seconds, a play/pause toggle, elapsed and total time labels, and a seek bar scaled to 0..1000.
 * Button clicks and seek-bar releases act on the player and then call show, which makes the bar
 * visible and restarts a main-thread loop that refreshes progress every 500 ms. The loop stops
 * itself once the bar is hidden, and hide and detaching also cancel it. The dragging flag is
 * shared between the seek-bar listener and updateProgress so that refreshes do not fight the
 * user's thumb.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 精简视频控制器，只保留播放/暂停、快进/快退和进度条。
 */
public class AnalysisVideoMediaController extends LinearLayout {

    private static final int SEEK_INTERVAL_MS = 10_000;
    private static final int PROGRESS_MAX = 1000;
    private static final int CONTROL_BUTTON_WIDTH_DP = 40;
    private static final int CONTROLLER_HEIGHT_DP = 48;

    /**
     * Bound to the main looper, so each refresh tick runs on the UI thread and touches views
     * there.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling tick that refreshes and then posts itself again 500 ms later; returning
     * early once the bar is not visible ends the chain without an explicit cancel.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            updateProgress();
            progressHandler.postDelayed(this, 500);
        }
    };

    /**
     * Null until setMediaPlayer is called; every method that uses it checks for null first, and
     * updateProgress shows zero times and the play icon in that case.
     */
    private MediaController.MediaPlayerControl mediaPlayer;
    private TextView currentTimeView;
    private TextView endTimeView;
    private ImageButton playPauseButton;
    private SeekBar progressView;
    /**
     * True between touch start and touch stop on the seek bar; while set, updateProgress leaves
     * the thumb and elapsed label alone so the preview written by onProgressChanged is not
     * overwritten each tick.
     */
    private boolean dragging;

    public AnalysisVideoMediaController(Context context) {
        this(context, null);
    }

    public AnalysisVideoMediaController(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AnalysisVideoMediaController(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        buildController();
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mediaPlayer = player;
        updateProgress();
    }

    public void show(int timeout) {
        setVisibility(VISIBLE);
        // Removing first keeps a single pending tick, so repeated show calls from button clicks do
        // not stack extra 500 ms loops.
        progressHandler.removeCallbacks(progressUpdater);
        updateProgress();
        progressHandler.postDelayed(progressUpdater, 500);
    }

    public void hide() {
        setVisibility(GONE);
        progressHandler.removeCallbacks(progressUpdater);
    }

    public void forceHide() {
        hide();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    private void buildController() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(dp(4), 0, dp(4), 0);
        setMinimumHeight(dp(CONTROLLER_HEIGHT_DP));
        setBackgroundColor(Color.argb(102, 0, 0, 0));
        // Starts hidden, so isShowing is false and no refresh loop runs until show is called.
        setVisibility(GONE);

        // Children are laid out left to right in add order: rewind, play/pause, fast-forward,
        // elapsed time, seek bar, total time.
        addButton(android.R.drawable.ic_media_rew, "快退10秒", view -> seekBy(-SEEK_INTERVAL_MS));
        playPauseButton = addButton(android.R.drawable.ic_media_play, "播放或暂停", view -> togglePlayback());
        addButton(android.R.drawable.ic_media_ff, "快进10秒", view -> seekBy(SEEK_INTERVAL_MS));

        currentTimeView = addTimeView();
        progressView = new SeekBar(getContext());
        progressView.setMax(PROGRESS_MAX);
        progressView.setPadding(0, 0, 0, 0);
        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && mediaPlayer != null) {
                    int duration = Math.max(mediaPlayer.getDuration(), 0);
                    // Previews the time under the thumb while dragging; the long cast matters
                    // because a 3,600,000 ms duration at progress 1000 gives a product of
                    // 3,600,000,000, beyond int range, which divides back to 3,600,000 ms.
                    currentTimeView.setText(formatTime((int) ((long) duration * progress / PROGRESS_MAX)));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                dragging = false;
                if (mediaPlayer != null) {
                    int duration = Math.max(mediaPlayer.getDuration(), 0);
                    // Seeks only on release, converting the 0..1000 position back to milliseconds;
                    // show(0) then restarts the refresh loop now that dragging is cleared.
                    mediaPlayer.seekTo((int) ((long) duration * bar.getProgress() / PROGRESS_MAX));
                }
                show(0);
            }
        });
        // Zero width with weight 1 lets the seek bar take all the width left over after the
        // buttons and time labels.
        addView(progressView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        endTimeView = addTimeView();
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

    private TextView addTimeView() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setPadding(dp(2), 0, dp(2), 0);
        view.setText(formatTime(0));
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    private void togglePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        // Calling show right after toggling redraws the play/pause icon immediately instead of
        // waiting for the next tick.
        show(0);
    }

    private void seekBy(int deltaMs) {
        if (mediaPlayer == null) {
            return;
        }
        int duration = Math.max(mediaPlayer.getDuration(), 0);
        // Clamps the target into 0..duration; for example, at position 4,000 ms a rewind of 10,000
        // gives -6,000, which becomes 0.
        int target = Math.max(0, Math.min(mediaPlayer.getCurrentPosition() + deltaMs, duration));
        mediaPlayer.seekTo(target);
        show(0);
    }

    private void updateProgress() {
        // Negative durations and positions reported by the player are treated as 0.
        int duration = mediaPlayer == null ? 0 : Math.max(mediaPlayer.getDuration(), 0);
        int current = mediaPlayer == null ? 0 : Math.max(mediaPlayer.getCurrentPosition(), 0);
        if (!dragging) {
            // Maps milliseconds onto the 0..1000 scale; for example, 30,000 of 120,000 ms gives
            // 250. A zero duration yields 0 instead of dividing by zero, and the long cast matters
            // past 2,147,483 ms, where current × 1000 would exceed int.
            progressView.setProgress(duration > 0 ? (int) ((long) current * PROGRESS_MAX / duration) : 0);
            currentTimeView.setText(formatTime(current));
        }
        // The total time and the play/pause icon still refresh during a drag.
        endTimeView.setText(formatTime(duration));
        playPauseButton.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying()
                ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * Negative input clamps to 0, and hours appear only when non-zero: 3,725,000 ms gives 1:02:05
     * and 65,000 ms gives 01:05. It is static, so it can be called without an instance.
     */
    public static String formatTime(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * Rounds density-scaled dp to whole pixels; for example, 4 dp at density 2.75 gives 11 px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The main-looper handler would otherwise keep calling back into this view; cancelling
        // here ends the loop even if hide was never called.
        progressHandler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
