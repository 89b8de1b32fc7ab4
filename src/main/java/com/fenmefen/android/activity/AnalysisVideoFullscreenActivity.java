/*
 * Plays one video URL full screen and hands the playback state back to the screen that opened it.
 * startForResult packs the URL, position, play flag and error flag into extras, and onCreate reads
 * them into the pending fields before calling prepareVideo. The prepared listener applies the
 * pending seek and play request, while the error, pause and resume paths save or restore those
 * fields around each new prepare. Back and the close button both go through returnToQuestion,
 * which reports the current or pending state as the result.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.fenmefen.android.R;
import com.fenmefen.android.widget.AnalysisVideoMediaController;
import com.fenmefen.android.widget.ManagedVideoView;

public class AnalysisVideoFullscreenActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO_URL = "analysis_video_url";
    public static final String EXTRA_POSITION = "analysis_video_position";
    public static final String EXTRA_SHOULD_PLAY = "analysis_video_should_play";
    public static final String EXTRA_ERROR_SHOWN = "analysis_video_error_shown";

    private ManagedVideoView videoView;
    private AnalysisVideoMediaController controller;
    private TextView retryView;
    private String videoUrl;
    /**
     * Position to seek to when the next prepare completes; the prepared listener resets it to 0
     * after use.
     */
    private int pendingPosition;
    private boolean pendingShouldPlay;
    private boolean errorShown;
    /**
     * Set by onPause so that onResume prepares the video again from the saved position.
     */
    private boolean resumeNeedsPrepare;
    /**
     * True only between the prepared callback and the next error or prepareVideo call; while
     * false, the state is read from the pending fields rather than from the view.
     */
    private boolean prepared;

    /**
     * The caller gets the result in onActivityResult under the same extra keys, as built by
     * returnToQuestion.
     */
    public static void startForResult(@NonNull Activity activity, int requestCode,
                                      @Nullable String videoUrl, int position,
                                      boolean shouldPlay, boolean errorShown) {
        Intent intent = new Intent(activity, AnalysisVideoFullscreenActivity.class);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_SHOULD_PLAY, shouldPlay);
        intent.putExtra(EXTRA_ERROR_SHOWN, errorShown);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_analysis_video_fullscreen);
        applyImmersiveMode();

        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        pendingPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        pendingShouldPlay = getIntent().getBooleanExtra(EXTRA_SHOULD_PLAY, false);
        errorShown = getIntent().getBooleanExtra(EXTRA_ERROR_SHOWN, false);
        // Finishing here leaves videoView and controller null, which is why onPause, onDestroy and
        // returnToQuestion check for null.
        if (TextUtils.isEmpty(videoUrl)) {
            finish();
            return;
        }

        videoView = findViewById(R.id.analysis_video_fullscreen_view);
        retryView = findViewById(R.id.tv_analysis_video_fullscreen_retry);
        controller = findViewById(R.id.analysis_video_fullscreen_controller);
        controller.setMediaPlayer(videoView);
        videoView.setEmbeddedMediaController(controller);

        videoView.setOnPreparedListener(mp -> {
            retryView.setVisibility(View.GONE);
            prepared = true;
            // The pending values are copied out and then cleared, so a later retry starts from 0
            // and paused unless the error listener saves a new position.
            int position = pendingPosition;
            boolean shouldPlay = pendingShouldPlay;
            if (position > 0) {
                videoView.seekTo(position);
            }
            pendingPosition = 0;
            pendingShouldPlay = false;
            if (shouldPlay) {
                videoView.start();
            }
            controller.show(0);
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            // The live position is read only when prepared; a failed retry keeps the earlier seek
            // target instead of replacing it with an unprepared reading.
            if (prepared) {
                pendingPosition = videoView.getCurrentPosition();
            }
            prepared = false;
            pendingShouldPlay = false;
            controller.forceHide();
            retryView.setVisibility(View.VISIBLE);
            // errorShown travels in and out through the extras, so the toast appears at most once
            // across repeated trips between the two screens.
            if (!errorShown) {
                errorShown = true;
                Toast.makeText(this, "视频加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the error as handled, so VideoView shows no dialog of its own
            // and does not call a completion listener.
            return true;
        });

        retryView.setOnClickListener(v -> prepareVideo());
        findViewById(R.id.btn_analysis_video_fullscreen_close).setOnClickListener(
                v -> returnToQuestion());
        prepareVideo();
    }

    private void prepareVideo() {
        // Clearing prepared first means any state query made before the prepared callback uses the
        // pending values.
        prepared = false;
        retryView.setVisibility(View.GONE);
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.requestFocus();
    }

    private void applyImmersiveMode() {
        // The system can clear these flags, for example when another window takes focus, so
        // onWindowFocusChanged applies them again.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void returnToQuestion() {
        Intent result = new Intent();
        result.putExtra(EXTRA_VIDEO_URL, videoUrl);
        // When not prepared (before load or after an error), the saved pending position and play
        // flag are reported; with no videoView the result is 0 and false.
        result.putExtra(EXTRA_POSITION, videoView == null ? 0
                : prepared ? videoView.getCurrentPosition() : pendingPosition);
        result.putExtra(EXTRA_SHOULD_PLAY, videoView != null
                && (prepared ? videoView.isPlaying() : pendingShouldPlay));
        result.putExtra(EXTRA_ERROR_SHOWN, errorShown);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onBackPressed() {
        returnToQuestion();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeNeedsPrepare) {
            resumeNeedsPrepare = false;
            prepareVideo();
        }
    }

    @Override
    protected void onPause() {
        // The play request is dropped, so a video resumed from the background comes back paused at
        // the saved position.
        if (videoView != null) {
            if (prepared) {
                pendingPosition = videoView.getCurrentPosition();
            }
            pendingShouldPlay = false;
            resumeNeedsPrepare = true;
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.forceHide();
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
