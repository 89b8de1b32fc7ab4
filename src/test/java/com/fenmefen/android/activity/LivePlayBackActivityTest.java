/*
 * Drives the replay screen end to end against the fake backend. A signed-in user opens
 * LivePlayBackActivity through its static start helper and accepts the traffic prompt. The test
 * then checks the video URI built from the play-info request, the resume position once the player
 * reports prepared, and a single watch-progress POST after one simulated minute. The before and
 * after hooks route RxJava's computation scheduler to the main thread and then remove that
 * routing, so the minute timer is posted on the main looper and can be advanced with idleFor.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.VideoPlayBean;
import com.fenmefen.android.widget.player.SuperVideoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

import backend.JrBackend;
import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A live replay: play info from the VOD host, resume at the saved second, watch progress
 * reported every minute (the minute timer runs on the main looper's clock here).
 */
@RunWith(RobolectricTestRunner.class)
public class LivePlayBackActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Before
    public void minuteTimersOnLooperClock() {
        // Every computation-scheduler lookup now yields the main-thread scheduler, so timer
        // operators post to the main looper instead of a background thread; without this the
        // minute tick would wait on real time.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // Null removes the hook and gives back the default computation scheduler, so the next test
        // does not inherit the redirect.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void replayResumesAndReportsWatchProgress() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        VideoPlayBean bean = new VideoPlayBean("5285890800000000203", "第三讲 高处作业", "直播时间：", "课程简介：", "psign-203-demo");
        // start only builds the intent on the caller; the test pulls that intent back from the
        // caller's shadow and launches the activity with it, so the extras are exactly the ones
        // the helper sets.
        LivePlayBackActivity.start(caller, "直播回放", 21, 203, bean);
        LivePlayBackActivity activity = screens.start(LivePlayBackActivity.class,
                shadowOf(caller).getNextStartedActivity());
        // 非 wifi 网络先提示流量
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SuperVideoPlayer player = activity.findViewById(R.id.super_video_player);
        VideoView video = (VideoView) player.getChildAt(0);
        ShadowVideoView shadowVideo = shadowOf(video);
        // The URI is set only after the play-info answer arrives asynchronously, hence the wait
        // before asserting it.
        TestBackend.await(() -> shadowVideo.getVideoURIString() != null);
        assertEquals(backend.url() + "vod/5285890800000000203/v.f30.mp4", shadowVideo.getVideoURIString());
        assertEquals("psign=psign-203-demo", backend.lastRequest("GET", "getplayinfo/v4/1251778735/5285890800000000203").query);

        // 准备好后从上次的位置（125 秒）继续
        shadowVideo.getOnPreparedListener().onPrepared(null);
        // Robolectric's VideoView never prepares by itself, so the test fires the listener by
        // hand; the activity then seeks to the saved 125 seconds, which reads back as 125000 ms.
        TestBackend.await(() -> video.getCurrentPosition() == 125000);

        // 每分钟上报观看位置：一分钟的计时装好后拨过一分钟
        video.seekTo(185000);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Waits until a task sits at least 59 s past now, meaning the one-minute delay is armed;
        // idling any earlier would advance the clock with nothing scheduled, and the report would
        // never fire.
        TestBackend.await(() -> main.getLastScheduledTaskTime().toMillis() >= SystemClock.uptimeMillis() + 59000);
        main.idleFor(Duration.ofMinutes(1));
        // The 185000 ms seek is reported in whole seconds, so the watch record keyed by 10001,
        // 30000, 21 and 203 holds 185.
        TestBackend.await(() -> backend.state().live.watch(10001, 30000, 21, 203).currSecond == 185);
        // One POST shows that one elapsed minute produced one report.
        assertEquals(1, backend.requests("POST", "liveapi/live/30000/course/21/cls/203/watch").size());
    }
}
