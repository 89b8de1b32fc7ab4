/*
 * Checks the 我的 tab's study dashboard against backend state. The tests cover the project name,
 * validity, progress counts, courseware rows and rule-driven rows, plus train-detail polling, the
 * login time window, a project switch that changes the completed stamp, and a completed-course
 * dialog that outlives its tab. Most tests open the tab with TestViews.openMyTab, which returns a
 * view. openMy instead keeps the ActivityController, so a test can deliver a new intent or pause,
 * stop and destroy the activity, and it waits until the exam-score row is shown.
 */
package com.fenmefen.android.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.entity.ProjectBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import java.util.LinkedHashMap;

import backend.BackendState;
import backend.ExamState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The my-study dashboard (tab 我的 of MainTabActivity). */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void showsTheProjectsProgressValidityAndTheRowsTheRulesGive() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // 600 watched seconds on chapter 1001 count as one finished chapter out of four, which
        // gives 已完成1/4个章节 and a progress bar of 1 * 100 / 4 = 25.
        backend.state().study.watch(30000, 1001).watchedSeconds = 600;
        LinkedHashMap<String, String> rules = new LinkedHashMap<>();
        rules.put("user_center_show_type", "0;0;0;0;1");
        rules.put("project_aljd_flag", "AQ01");
        // With these rules, the case-answer, exam and knowledge-exercise rows are all shown.
        backend.state().rules.put("30000", rules);

        View view = openMyTab(screens);
        TextView name = view.findViewById(R.id.tv_project_name);
        // The project name is filled in asynchronously, so the test waits for its period suffix
        // before reading any field.
        TestBackend.await(() -> name.getText().toString().endsWith("(2024年第一期)"));

        assertEquals("安全生产管理人员培训(2024年第一期)", name.getText().toString());
        assertEquals("有效期至：2030-12-31", ((TextView) view.findViewById(R.id.tv_project_endtime)).getText().toString());
        assertEquals("已完成1/4个章节", ((TextView) view.findViewById(R.id.tv_finish_classroom_online)).getText().toString());
        assertEquals(25, ((ProgressBar) view.findViewById(R.id.pb_finish_classroom_online)).getProgress());
        assertEquals("已练习0/10题", ((TextView) view.findViewById(R.id.tv_finish_knowledge_exe)).getText().toString());
        // one row per courseware under the fixed first child
        LinearLayout classes = view.findViewById(R.id.ll_classes);
        // The layout keeps one fixed first child, followed by one row per courseware: 3 children
        // means two coursewares, and the first courseware is child 1.
        assertEquals(3, classes.getChildCount());
        assertEquals("安全生产法律法规", ((TextView) classes.getChildAt(1).findViewById(R.id.tv_item_title)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_case_answer).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_exam).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_knowledge_exe).getVisibility());
    }

    @Test
    public void aPreparedTrainDetailIsPolledAndOutsideTheLoginTimeTheUserIsLoggedOut() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // One poll is prepared for the train detail, so the dashboard has to poll it before the
        // study data arrives.
        backend.state().study.progress(30000).trainDetailPolls = 1;

        View view = openMyTab(screens);
        // state "1": the detail is polled 5 s later, and the study data follows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TextView finish = view.findViewById(R.id.tv_finish_classroom_online);
        TestBackend.await(() -> finish.getText().toString().startsWith("已完成"));
        // Exactly one state request is expected. The failure message lists every request the
        // backend saw.
        assertEquals(backend.requests().toString(), 1, backend.requests("GET", "api/user/30000/train-detail/state").size());

        LocalTime now = LocalTime.now();
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        // The window starts six hours from now. At 09:15, for example, it reads "15:15-16:15", so
        // the current time falls outside it.
        backend.state().study.progress(30000).loginWindow = now.plusHours(6).format(hm) + "-" + now.plusHours(7).format(hm);
        openMyTab(screens);
        // Confirming the login-window dialog logs the user out.
        awaitDialog("请在规定的时间内登录学习！").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Either a null or an empty token counts as logged out.
        assertTrue(App.getInstance().getToken() == null || App.getInstance().getToken().isEmpty());
    }

    /** MainTabActivity on tab 我的 as startToMy opens it, once its study rows are bound. */
    private ActivityController<MainTabActivity> openMy() {
        Activity caller = screens.start(Activity.class, null);
        MainTabActivity.startToMy(caller);
        ActivityController<MainTabActivity> tab = screens.controller(MainTabActivity.class, shadowOf(caller).getNextStartedActivity());
        // The exam-score row is shown only after the study rows are bound, so callers can read the
        // dashboard as soon as this returns.
        TestBackend.await(() -> {
            View row = tab.get().findViewById(R.id.tv_score_exam);
            return row != null && row.isShown();
        });
        return tab;
    }

    /** Another project chosen while the tab is open: only its own parts decide the completed stamp. */
    @Test
    public void aProjectWithoutThePreviousOnesUnfinishedPartsShowsItsCompletedStamp() {
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000901", true);
        // The project code AQ03 gets the same study content as AQ01.
        backend.state().study.contents.put("AQ03", backend.state().study.content("AQ01"));
        // A committed, marked and passed paper with score 90 for project 30901 is what the score
        // row shows after the switch.
        ExamState.Paper passed = new ExamState.Paper();
        passed.accountid = account.accountid;
        passed.apid = 30901;
        passed.committed = passed.marked = true;
        passed.score = 90;
        passed.result = 1;
        backend.state().exam.papers.add(passed);

        ActivityController<MainTabActivity> tab = openMy();
        View stamp = tab.get().findViewById(R.id.iv_project_completed);
        // The first project leaves the stamp hidden.
        assertEquals(View.GONE, stamp.getVisibility());

        // The account's second project is saved as the current one before the tab is routed to 我的
        // again.
        App.getInstance().saveProject(JrBackend.GSON.fromJson(account.projects.get(1), ProjectBean.class));
        MainTabActivity.startToMy(tab.get());
        // newIntent delivers to the existing activity, so the stamp reference taken above still
        // points at the live view.
        tab.newIntent(shadowOf(tab.get()).getNextStartedActivity());
        TextView score = tab.get().findViewById(R.id.tv_score_exam);
        TestBackend.await(() -> "最高分90分".contentEquals(score.getText()));
        assertFalse(tab.get().findViewById(R.id.rl_classroom_online).isShown());
        assertEquals(View.VISIBLE, stamp.getVisibility());
    }

    /** The completed-course tip still open when the tab closes: its 5 s continue does nothing. */
    @Test
    public void aCompletedCoursesTipLeftOpenAsTheTabClosesEndsWithIt() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // 480 watched seconds on courseware 1101 make it complete, so clicking its row asks before
        // continuing.
        backend.state().study.watch(30000, 1101).watchedSeconds = 480;
        LinkedHashMap<String, String> rules = new LinkedHashMap<>();
        rules.put("show_knowledge_count", "1");
        rules.put("student_course_control", "1");
        backend.state().rules.put("30000", rules);

        ActivityController<MainTabActivity> tab = openMy();
        // The test waits for the rule flag to reach App, so the click below sees the loaded rules.
        TestBackend.await(() -> App.getInstance().showKnowledgeCount);
        LinearLayout classes = tab.get().findViewById(R.id.ll_classes);
        // Child 2 is the second courseware row, after the fixed first child.
        classes.getChildAt(2).performClick();
        awaitDialog("当前课件已完成学习，继续学习将不计入学时，是否继续？");
        // The tab is destroyed while the dialog is still open. Idling the 5 seconds afterwards
        // must start no screen.
        tab.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(tab.get()).getNextStartedActivity());
    }
}
