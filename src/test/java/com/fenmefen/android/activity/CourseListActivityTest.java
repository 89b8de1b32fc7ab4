/*
 * Robolectric tests of the classroom. openCourse starts CourseListActivity for courseware 101
 * through its static start. Tests tap chapter rows and follow the started Intents to
 * VideoPlayActivity, UserFacePhotoActivity or ExamActivity. Each gate is set up before the list
 * opens, directly in the backend's study state (face-check flag, watched seconds, rules) and in
 * default SharedPreferences. Playback time runs on a TestScheduler installed through RxJavaHooks;
 * resetRx removes it after every test.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.ChapterBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import backend.BackendRequest;
import backend.ExamState;
import backend.JrBackend;
import backend.StudyState;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.fenmefen.android.TestBackend.question;
import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitPage;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.confirm;
import static com.fenmefen.android.TestViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The online classroom, from a courseware's chapter list to its video in the player. */
@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @After
    public void resetRx() {
        // setOnComputationScheduler is global; without this reset, one test's TestScheduler would
        // stay installed and freeze timers in the tests after it.
        RxJavaHooks.reset();
    }

    /** CourseListActivity for courseware 101 as MyFragment opens it. */
    private CourseListActivity openCourse() {
        // A plain caller Activity lets the Intent from CourseListActivity.start be captured and
        // passed to screens.start.
        Activity caller = screens.start(Activity.class, null);
        CourseListActivity.start(caller, 101, false);
        return screens.start(CourseListActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void aChapterPlaysInThePlayerAndItsWatchTimeIsRecorded() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // the player counts watched seconds on the computation scheduler
        TestScheduler clock = new TestScheduler();
        // The hook is installed before the player opens, so the player's timer is created on this
        // clock and only advances when the test moves it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);

        CourseListActivity list = openCourse();
        tapRow(list.findViewById(R.id.recycle_view), 0);
        Intent play = awaitStarted(list, VideoPlayActivity.class);
        // Row 0 is chapter 1001, carried to the player as the PARAM_CHAPTER parcelable.
        assertEquals(1001, ((ChapterBean) play.getParcelableExtra("PARAM_CHAPTER")).getChapterId());

        VideoPlayActivity player = screens.start(VideoPlayActivity.class, play);
        // not on wifi: the player asks first
        confirm(awaitDialog("检测到您当前使用的是非wifi网络，如果继续播放会消耗您的部分手机流量，确定要继续播放吗？"));
        VideoView video = findVideoView(player);
        ShadowVideoView shadow = shadowOf(video);
        TestBackend.await(() -> shadow.getVideoURIString() != null);
        assertEquals(backend.url() + "vod/5285890810001001/v.f30.mp4", shadow.getVideoURIString());
        // The test fires the prepared callback itself; the assertion after it shows the player
        // starts the video in response.
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Position 150 000 ms with 30 one-second ticks gives the recorded body currSecond 150 and
        // timeStep 30. The backend then stores watchedSeconds 30 and lastPlayTime 150.
        video.seekTo(150_000);
        for (int second = 0; second < 30; second++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // Idling the main looper after each tick runs whatever the timer posted to the main
            // thread before the next second is added.
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestBackend.await(() -> !backend.requests("POST", "api/user/30000/courseware/101/chapter/1001/record/batch").isEmpty());
        BackendRequest record = backend.lastRequest("POST", "api/user/30000/courseware/101/chapter/1001/record/batch");
        assertEquals("[{\"currSecond\":150,\"timeStep\":30}]", record.body);
        StudyState.Watch watch = backend.state().study.watch(30000, 1001);
        assertEquals(30, watch.watchedSeconds);
        assertEquals(150, watch.lastPlayTime);
    }

    @Test
    public void aFaceCheckComesFirstAndChaptersPlayOnlyInOrder() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // A nonzero courseCheck makes the list demand the photo check before anything else.
        backend.state().study.progress(30000).courseCheck = 40510;

        CourseListActivity blocked = openCourse();
        confirm(awaitDialog("需要拍照认证后才能够继续上课，请进行拍照认证"));
        awaitStarted(blocked, UserFacePhotoActivity.class);

        backend.state().study.progress(30000).courseCheck = 0;
        // With COURSE_PLAY_BY_ORDER on, 300 watched seconds of chapter 1001 is not enough to open
        // chapter 1002; 600 is, as the second half shows.
        backend.state().study.watch(30000, 1001).watchedSeconds = 300;
        PreferenceManager.getDefaultSharedPreferences(blocked).edit()
                .putBoolean("COURSE_PLAY_BY_ORDER", true).apply();
        CourseListActivity list = openCourse();
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        tapRow(rows, 1);
        // Idling lets the toast posted by the tap appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请按照课件顺序进行学习", ShadowToast.getTextOfLatestToast());
        // No next started activity proves the player was not opened.
        assertNull(shadowOf(list).getNextStartedActivity());

        backend.state().study.watch(30000, 1001).watchedSeconds = 600;
        list = openCourse();
        tapRow(list.findViewById(R.id.recycle_view), 1);
        assertEquals(1002, ((ChapterBean) awaitStarted(list, VideoPlayActivity.class)
                .getParcelableExtra("PARAM_CHAPTER")).getChapterId());
    }

    /** A watched chapter's in-class practice (ExamActivity, special "2") before the next chapter. */
    @Test
    public void afterAWatchedChapterItsInClassPracticeIsTakenBeforeTheNext() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // The rule is stored in backend state, and the preferences mirror what MyFragment keeps,
        // so the list sees the practice as required.
        LinkedHashMap<String, String> rules = new LinkedHashMap<>();
        rules.put("practice_in_class", "2");
        backend.state().rules.put("30000", rules);
        backend.state().study.watch(30000, 1001).watchedSeconds = 600;
        Activity caller = screens.start(Activity.class, null);
        // what MyFragment keeps of the rule
        PreferenceManager.getDefaultSharedPreferences(caller).edit()
                .putBoolean("COURSE_PRACTICE_IN_CLASS", true).putInt("COURSE_PRACTICE_IN_CLASS_COUNT", 2).apply();

        CourseListActivity list = openCourse();
        tapRow(list.findViewById(R.id.recycle_view), 1);
        confirm(awaitDialog("您当前存在未完成的随堂练习，请完成后继续学习。"));
        ExamActivity exam = screens.start(ExamActivity.class, awaitStarted(list, ExamActivity.class));

        // the paper is drawn from the knowledge points of chapter 1001
        ExamState.Paper[] paper = new ExamState.Paper[1];
        // A one-element array carries the paper out of the lambda; the await repeats until
        // openPractice stops returning null.
        TestBackend.await(() -> (paper[0] = openPractice(backend)) != null);
        assertEquals(2, paper[0].stbh.size());
        ViewPager pager = exam.findViewById(R.id.viewpager);
        for (int n = 1; n <= 2; n++) {
            View page = awaitPage(pager, n);
            String key = question(paper[0].stbh.get(n - 1)).stda;
            assertEquals("300101", question(paper[0].stbh.get(n - 1)).zsd);
            RecyclerView options = page.findViewById(R.id.rv_options);
            for (char letter : key.toCharArray()) {
                // letter - 'A' maps a key letter to its option row: key "AC" taps rows 0 and 2.
                tapRow(options, letter - 'A');
            }
            // Pages before the last use next; the last page hands the paper in through the
            // navbar's right action.
            exam.findViewById(n < 2 ? R.id.ll_question_next : R.id.tv_navbar_action_right).performClick();
        }
        TestBackend.await(() -> paper[0].marked);
        // With every key tapped, the marked paper has result 1 and score 100.
        assertEquals(1, paper[0].result);
        assertEquals(100.0, paper[0].score, 0.001);

        // handed in: the next chapter plays
        list = openCourse();
        tapRow(list.findViewById(R.id.recycle_view), 1);
        awaitStarted(list, VideoPlayActivity.class);
    }

    /**
     * Returns the first uncommitted practice paper of project 30000, or null, which keeps the
     * caller polling.
     */
    private static ExamState.Paper openPractice(JrBackend backend) {
        for (ExamState.Paper p : backend.state().exam.papers) {
            if (p.apid == 30000 && ExamState.PRACTICE.equals(p.kind) && !p.committed) return p;
        }
        return null;
    }

    /**
     * Only direct children of super_video_player are searched; a VideoView nested deeper would
     * trigger the AssertionError.
     */
    private static VideoView findVideoView(VideoPlayActivity player) {
        android.view.ViewGroup root = player.findViewById(R.id.super_video_player);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof VideoView) return (VideoView) root.getChildAt(i);
        }
        throw new AssertionError("no VideoView");
    }
}
