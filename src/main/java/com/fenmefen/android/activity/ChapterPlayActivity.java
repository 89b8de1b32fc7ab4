/*
 * Plays one chapter's audio from the network and reports listening progress to the server. init
 * checks the intent ids, asks before using a non-Wi-Fi connection, then getChapterDetailReq loads
 * the chapter; once the stream is prepared it resumes at the saved position and starts a
 * one-second timer. Each tick runs uiRunnable on the main thread to refresh the seek bar and time
 * label and, about every 30 seconds, post a progress record. Play taps, screen events,
 * pause/resume and completion start or stop the shared MediaPlayer and Timer, which finish and
 * onDestroy release.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ChapterDetailBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.ScreenListener;
import com.fenmefen.core.utils.NetUtils;

import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ChapterPlayActivity extends JRBaseActivity implements SeekBar.OnSeekBarChangeListener {

    @BindView(R.id.tv_media_title)
    TextView mTvMediaTitle;
    @BindView(R.id.ib_play)
    ImageButton mIbPlay;
    @BindView(R.id.sb_progress)
    SeekBar mSbProgress;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;

    /**
     * Created in init and set to null once released, which the null checks in the callbacks rely
     * on.
     */
    MediaPlayer mediaPlayer;

    /**
     * Wall-clock ms from which listening time is measured; reset on each report, on every start or
     * resume, and when the timer starts.
     */
    private long playTime;
    /**
     * Saved resume position in milliseconds, converted from the server's seconds.
     */
    private int lastPlayTime;
    private int chapterId;
    private int courseId;
    private String totalTimeStr;
    /**
     * Set only when onPause itself paused playback, so onResume does not restart audio the user
     * had paused.
     */
    private boolean isPaused;
    /**
     * True while a progress report is in flight, so ticks do not send overlapping reports.
     */
    private boolean isUpdating;
    /**
     * Null whenever no ticker runs; restart paths use that to decide whether to call startTimer.
     */
    private Timer mTimer;

    private ScreenListener listener;

    /**
     * Returns early when views are unbound or nothing is playing, so a paused player freezes the
     * display and sends no reports. Elapsed seconds are integer-divided: 30999 ms since playTime
     * gives 30, which meets the threshold, so playTime is reset and the report carries the
     * position in seconds and those 30 seconds. Math.abs also lets a backward clock jump of 30 s
     * or more trigger a report.
     */
    private Runnable uiRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTvTime == null || mSbProgress == null || mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            mSbProgress.setProgress(mediaPlayer.getCurrentPosition());
            mTvTime.setText(String.format(Locale.getDefault(), "%s/%s", formatTime(mediaPlayer.getCurrentPosition()), totalTimeStr));

            long newPlayTime = System.currentTimeMillis();
            long time = (newPlayTime - playTime) / 1000;

            // While a report is pending the elapsed time keeps growing and is sent whole by the
            // next report.
            if (app.getProject() != null && !isUpdating) {
                if (Math.abs(time) >= 30) {
                    playTime = System.currentTimeMillis();
                    updatePlayTimeReq(app.getProject().getApid(), courseId, chapterId, mediaPlayer.getCurrentPosition() / 1000, (int) time);
                }
            }
        }
    };

    public static void start(Context context, int coureid, int chapterId) {
        Intent intent = new Intent(context, ChapterPlayActivity.class);
        intent.putExtra("PARAM_CHAPTERID", chapterId);
        intent.putExtra("PARAM_COURSEID", coureid);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("课件播放");
        // Missing extras read as 0, which the check below rejects with a toast and closes the
        // screen.
        chapterId = getIntent().getIntExtra("PARAM_CHAPTERID", 0);
        courseId = getIntent().getIntExtra("PARAM_COURSEID", 0);
        if (chapterId <= 0 || courseId <= 0) {
            toast("参数错误");
            finish();
            return;
        }

        mSbProgress.setOnSeekBarChangeListener(this);
        mediaPlayer = new MediaPlayer();
        // Controls stay disabled until the stream is prepared, since an unprepared player cannot
        // be started or sought.
        mIbPlay.setEnabled(false);
        mSbProgress.setEnabled(false);

        // On Wi-Fi the chapter loads at once; otherwise a non-cancelable dialog makes the user
        // either continue, which sends the same request, or leave.
        if (NetUtils.isWifi(this)) {
            getChapterDetailReq(app.getProject().getApid(), courseId, chapterId);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("检测到您当前使用的是非wifi网络，如果继续播放会消耗您的部分手机流量，确定要继续播放吗？");
            builder.setPositiveButton("继续播放", (dialog, which) -> {
                dialog.dismiss();
                getChapterDetailReq(app.getProject().getApid(), courseId, chapterId);
            });
            builder.setNegativeButton("返回", (dialog, which) -> {
                dialog.dismiss();
                finish();
            });
            builder.setCancelable(false).create().show();
        }

        listener = new ScreenListener(this);
        listener.register(mScreenStateListener);
    }

    ScreenListener.ScreenStateListener mScreenStateListener = new ScreenListener.ScreenStateListener() {
        @Override
        public void onScreenOn() {
        }

        @Override
        public void onScreenOff() {
            if (mediaPlayer != null && mIbPlay != null) {
                mediaPlayer.pause();
                mIbPlay.setImageResource(R.drawable.ic_play_circle_outline);
            }
        }

        // After unlock, playback restarts and the ticker is recreated if completion had cancelled
        // it.
        @Override
        public void onUserPresent() {
            if (mediaPlayer != null && mIbPlay != null) {
                /*回到应用时重置计时起点*/
                playTime = System.currentTimeMillis();

                mediaPlayer.start();
                mIbPlay.setImageResource(R.drawable.ic_pause_circle_outline);

                if (mTimer == null) {
                    startTimer();
                }
            }
        }
    };

    /**
     * The loading dialog is hidden on terminate, so it closes after success or error. On success
     * the saved position goes from seconds to ms (95 becomes 95000) and the stream is prepared
     * asynchronously.
     */
    private void getChapterDetailReq(int apid, int courseId, int chapterId) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getChapterDetailReq(apid, courseId, chapterId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ChapterDetailBean>() {
                    @Override
                    public void onSubNext(ChapterDetailBean bean) {
                        lastPlayTime = bean.getLastPlayTime() * 1000;
                        mTvMediaTitle.setText(bean.getChapterName());
                        try {
                            mPbLoading.setVisibility(View.VISIBLE);
                            // An IOException here is only logged, leaving the controls disabled
                            // and the spinner visible.
                            mediaPlayer.setDataSource(String.format(Locale.getDefault(), "http://media.example/media/%s.mp3", bean.getMediaName()));
                            mediaPlayer.prepareAsync();

                            // The seek bar is sized to the duration in ms, so progress, position
                            // and seekTo share one unit; the formatted total is cached for the
                            // time label.
                            mediaPlayer.setOnPreparedListener(mp -> {
                                mIbPlay.setEnabled(true);
                                mSbProgress.setEnabled(true);
                                mPbLoading.setVisibility(View.GONE);

                                mediaPlayer.start();
                                mediaPlayer.seekTo(lastPlayTime);
                                mSbProgress.setMax(mediaPlayer.getDuration());
                                mSbProgress.setProgress(lastPlayTime);
                                mIbPlay.setImageResource(R.drawable.ic_pause_circle_outline);
                                totalTimeStr = formatTime(mediaPlayer.getDuration());

                                startTimer();
                            });

                            // mTimer is nulled so the next play tap creates a new ticker.
                            mediaPlayer.setOnCompletionListener(mp -> {
                                mIbPlay.setImageResource(R.drawable.ic_play_circle_outline);
                                if (mTimer != null) {
                                    mTimer.cancel();
                                    mTimer = null;
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    /**
     * TimerTask runs off the main thread, so each tick, first at once and then every 1000 ms,
     * hands uiRunnable to the main thread where views may be touched.
     */
    private void startTimer() {
        playTime = System.currentTimeMillis();
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(uiRunnable);
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * playedTime is the playback position and playTime the listening time since the last report,
     * both in seconds. Results and errors are ignored; doOnTerminate clears isUpdating either way
     * so reporting can continue.
     */
    private void updatePlayTimeReq(int apid, int courseId, int chapterId, int playedTime, int playTime) {
        isUpdating = true;
        addSubscription(HTTP_HELPER.postChapterRecordReq(apid, courseId, chapterId, playedTime, playTime)
                .doOnTerminate(() -> isUpdating = false)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject json) {

                    }

                    @Override
                    public void onSubError(Throwable ex) {

                    }
                }));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && isPaused) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    @Override
    public void finish() {
        super.finish();

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @OnClick(R.id.ib_play)
    public void onViewClicked() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mIbPlay.setImageResource(R.drawable.ic_play_circle_outline);
        } else {
            playTime = System.currentTimeMillis();
            mediaPlayer.start();
            mIbPlay.setImageResource(R.drawable.ic_pause_circle_outline);

            if (mTimer == null) {
                startTimer();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the setProgress calls uiRunnable makes each tick, so only drags
        // seek.
        if (fromUser && mediaPlayer != null) {
            mediaPlayer.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Formats milliseconds as hh:mm:ss with two-digit fields. Positive values up to 1000 show one
     * second; 125000 gives s=125, then m=2 and s=5, so "00:02:05"; 0 gives "00:00:00".
     */
    public String formatTime(int programLength) {
        String health, minutes, seconds;
        int s = programLength / 1000;

        // anything up to one second is shown as one second
        if (programLength <= 1000 && programLength > 0) {
            s = 1;
        }
        int h = 0, m = 0;
        if (s > 60) {
            m = s / 60;
            s = s % 60;
        }
        if (m > 60) {
            h = m / 60;
            m = m % 60;
        }
        if (h >= 10) {
            health = h + ":";
        } else {
            health = "0" + h + ":";
        }
        if (m >= 10) {
            minutes = m + ":";
        } else {
            minutes = "0" + m + ":";
        }
        if (s >= 10) {
            seconds = s + "";
        } else {
            seconds = "0" + s;
        }
        return health + minutes + seconds;
    }

    @Override
    public void onBackPressed() {
        // Posts true under the course-list refresh tag before the default back handling closes the
        // screen.
        EventBus.getDefault().post(true, "REFRESH_COURSE_LIST_ACTION");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Releases whatever finish did not already, so nothing keeps running after destruction.
        if (listener != null) {
            listener.unregister();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_chapter_play;
    }
}
