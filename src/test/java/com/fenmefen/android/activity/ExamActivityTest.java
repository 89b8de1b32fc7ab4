/*
 * Robolectric tests of the training exam against the test backend; setUp gives each test a fresh
 * backend with PHONE signed in. Tests start ExamActivity in one of three ways: from
 * MainTabActivity's gate method, from its exam row, or directly with examIntent. They answer
 * through the ViewPager pages. awaitQuestion waits for a page and returns the single uncommitted
 * paper in exam state; assertions on answers, flags, switches, score and result read that object.
 * Limits, preferences and rule results are written into backend state or default SharedPreferences
 * before the screen opens. Handing in leads to ExamResultActivity, whose texts are checked.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.ExamPaperResult;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.enums.StudyType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import backend.BackendState;
import backend.ExamState;
import backend.JrBackend;

import static com.fenmefen.android.TestBackend.option;
import static com.fenmefen.android.TestBackend.question;
import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitPage;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.choose;
import static com.fenmefen.android.TestViews.layout;
import static com.fenmefen.android.TestViews.optionText;
import static com.fenmefen.android.TestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The training (mock) exam: MainTabActivity's gate → ExamActivity (answer, mark, directory,
 * submit) → ExamResultActivity, with the branches the code checks. Account 13800000901, projects
 * 30900 (no outlines) and 30901 (weld, 1250); 13800000001's project 30000 has two outlines.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

    @Rule
    public final Screens screens = new Screens();

    static final String PHONE = "13800000901";
    /**
     * Kept as a string because it is spliced into request paths such as
     * api/user/30900/exam/paper/….
     */
    static final String APID = "30900";

    private JrBackend backend;

    @Before
    public void setUp() {
        // Runs before every test, so each starts from fresh backend state with PHONE signed in.
        backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, true);
    }

    @Test
    public void mockExamFromTheGateToTheResult() {
        MainTabActivity main = screens.start(MainTabActivity.class, null);
        // The gate is called directly for project 30900; the ExamActivity it starts is read back
        // with awaitStarted.
        main.getOrgRuleResultForExamControl(30900, StudyType.EXAM);
        ExamActivity exam = screens.start(ExamActivity.class, awaitStarted(main, ExamActivity.class));
        ExamState.Paper paper = awaitQuestion(exam, 1);
        assertEquals("培训考核", ((TextView) exam.findViewById(R.id.tv_navbar_title)).getText().toString());
        // the sealed question text is shown opened
        assertEquals("1、" + question(paper.stbh.get(0)).stnr, content(exam, 1));
        assertEquals(option(question(paper.stbh.get(0)).stxx, 0), optionText(awaitPage(exam.findViewById(R.id.viewpager), 1), 0));

        // answer 1..4 right, 5 wrong; flag question 2; jump to 5 from the directory
        for (int n = 1; n <= 4; n++) {
            choose(exam, n, question(paper.stbh.get(n - 1)).stda);
            if (n == 2) {
                // Each tap waits until both the backend flag and the loading dialog have settled,
                // so the next tap acts on a finished state: mark "1", unmark "0", mark "1".
                exam.findViewById(R.id.iv_flag).performClick();
                TestBackend.await(() -> "1".equals(paper.flags.get(1)) && !exam.loadingIsShowing());
                // a second tap unmarks it, a third marks it again
                exam.findViewById(R.id.iv_flag).performClick();
                TestBackend.await(() -> "0".equals(paper.flags.get(1)) && !exam.loadingIsShowing());
                exam.findViewById(R.id.iv_flag).performClick();
                TestBackend.await(() -> "1".equals(paper.flags.get(1)) && !exam.loadingIsShowing());
            }
            if (n < 4) {
                exam.findViewById(R.id.ll_question_next).performClick();
                awaitQuestion(exam, n + 1);
            }
        }
        exam.findViewById(R.id.ll_question_dir).performClick();
        Dialog dir = ShadowDialog.getLatestDialog();
        assertTrue(dir.isShowing());
        RecyclerView grid = dir.findViewById(R.id.recycle_view);
        // The RecyclerView must be laid out before findViewHolderForAdapterPosition can return a
        // holder; position 4 is question 5.
        layout(grid);
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.text_view).performClick();
        awaitQuestion(exam, 5);
        // the answer of question 4 was saved on leaving it
        assertEquals(question(paper.stbh.get(3)).stda, paper.answers.get(3));
        choose(exam, 5, wrong(question(paper.stbh.get(4)).stda));

        // The right navbar action hands the paper in; four right out of five gives score 80.0 and
        // result 1.
        exam.findViewById(R.id.tv_navbar_action_right).performClick();
        Intent result = awaitStarted(exam, ExamResultActivity.class);
        assertTrue(paper.committed);
        assertEquals(80.0, paper.score, 0.001);
        assertEquals(1, paper.result);
        // A voluntary hand-in sends isForceCommit "0"; the forced case is tested separately below.
        assertEquals("0", backend.lastRequest("POST", "api/user/" + APID + "/exam/paper/" + paper.paperId)
                .bodyString("isForceCommit"));

        ExamResultActivity shown = screens.start(ExamResultActivity.class, result);
        assertEquals("80.0分", text(shown, R.id.tv_exam_score));
        assertEquals("您 本次理论考试成绩 及格", text(shown, R.id.tv_exam_result));
    }

    /** Weld projects (1250/1251): without an open paper the type and methods are chosen first; an open one goes on. */
    @Test
    public void weldProjectChoosesTypeAndMethodsThenGoesOnWithItsPaper() {
        BackendState.Account account = TestBackend.signIn(PHONE, true);
        // projects.get(1) is saved as the current project, so MainTabActivity shows the exam row
        // for that project.
        App.getInstance().saveProject(JrBackend.GSON.fromJson(account.projects.get(1), ProjectBean.class));
        MainTabActivity main = screens.start(MainTabActivity.class, null);
        View examRow = awaitExamRow(main);
        examRow.performClick();
        WeldTypeSelectActivity select = screens.start(WeldTypeSelectActivity.class,
                awaitStarted(main, WeldTypeSelectActivity.class));
        RadioGroup types = select.findViewById(R.id.rg_weld_material);
        LinearLayout methods = select.findViewById(R.id.ll_weld_methods);
        // The method rows arrive after start; three children means they are loaded.
        TestBackend.await(() -> methods.getChildCount() == 3);
        assertEquals("不锈钢", ((RadioButton) types.getChildAt(1)).getText().toString());
        // The second material and the first and third methods are chosen; the backend stores them
        // as typeId "12" and methodIds "21,23" on the new paper.
        types.getChildAt(1).performClick();
        methods.getChildAt(0).performClick();
        methods.getChildAt(2).performClick();
        select.findViewById(R.id.btn_start).performClick();
        ExamActivity exam = screens.start(ExamActivity.class, awaitStarted(select, ExamActivity.class));
        ExamState.Paper paper = awaitQuestion(exam, 1);
        assertEquals(30901, paper.apid);
        assertEquals("12", paper.typeId);
        assertEquals("21,23", paper.methodIds);

        // Tapping the row again with a paper still open goes straight to ExamActivity with that
        // same paper; the paper count stays 2, so no further paper was made.
        examRow.performClick();
        ExamActivity again = screens.start(ExamActivity.class, awaitStarted(main, ExamActivity.class));
        assertEquals(paper, awaitQuestion(again, 1));
        assertEquals(2, backend.state().exam.papers.size());
    }

    /** The mock exam of a project with two outlines chosen draws from the knowledge points of both. */
    @Test
    public void mockExamWithTwoOutlinesDrawsFromBoth() {
        TestBackend.signIn("13800000001", true); // AQ01 with AQ0101 and AQ0102
        MainTabActivity main = screens.start(MainTabActivity.class, null);
        awaitExamRow(main).performClick();
        Intent intent = awaitStarted(main, ExamActivity.class);
        // The outlines extra joins the knowledge points of both outlines, and the backend stores
        // the same string on the paper.
        assertEquals("300101,300102,300201", intent.getStringExtra("KNOWLEDGE_OUTLINES"));
        ExamState.Paper paper = awaitQuestion(screens.start(ExamActivity.class, intent), 1);
        assertEquals("300101,300102,300201", paper.outlines);
    }

    @Test
    public void submitWithUnansweredQuestionsFails() {
        // the score is hidden by the rule hide_score_before_hand (MyFragment keeps it in the prefs)
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putBoolean("SCORE_BEFORE_HAND", false).apply();
        ExamActivity exam = screens.start(ExamActivity.class, examIntent());
        ExamState.Paper paper = awaitQuestion(exam, 1);
        choose(exam, 1, question(paper.stbh.get(0)).stda);

        exam.findViewById(R.id.tv_navbar_action_right).performClick();
        Intent result = awaitStarted(exam, ExamResultActivity.class);
        // nonEmpty shows only one answer was saved; one right out of five gives 20.0 and result 2.
        assertEquals(Collections.singletonList(question(paper.stbh.get(0)).stda), nonEmpty(paper));
        assertEquals(20.0, paper.score, 0.001);
        assertEquals(2, paper.result);

        ExamResultActivity shown = screens.start(ExamResultActivity.class, result);
        assertEquals(View.GONE, shown.findViewById(R.id.tv_exam_score).getVisibility());
        assertEquals("您 本次理论考试成绩 不及格", text(shown, R.id.tv_exam_result));
    }

    @Test
    public void switchingAwayTooOftenSubmitsThePaper() {
        // A limit of 1 means the first trip to the background is allowed and the second goes over.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .putInt("COMMON_EXAM_SWITCH_MAX_COUNT", 1).apply();
        // A controller is used instead of start so the test can drive pause, stop, restart and
        // resume itself.
        ActivityController<ExamActivity> controller = screens.controller(ExamActivity.class, examIntent());
        ExamActivity exam = controller.get();
        ExamState.Paper paper = awaitQuestion(exam, 1);

        // first time in the background: counted, within the limit
        controller.pause().stop();
        TestBackend.await(() -> paper.switches == 1);
        controller.restart().resume();
        assertFalse(paper.committed);
        // second time: over the limit (60061), the paper is submitted by force
        controller.pause().stop();
        Intent result = awaitStarted(exam, ExamResultActivity.class);
        assertEquals(2, paper.switches);
        assertTrue(paper.committed);
        assertTrue(paper.forced);
        ExamPaperResult shown = result.getParcelableExtra("EXAM_RESULT");
        assertEquals(2, shown.getResult());
    }

    @Test
    public void attemptsUsedUp() {
        ExamState.Setting setting = backend.state().exam.settings.get(ExamState.COMMON);
        // The seeded paper already uses the single attempt, so every opening below meets the
        // limit.
        setting.maxAttempts = 1; // the seeded paper 5000 used it

        // 40601 without the pay rule: the screen closes
        ExamActivity exam = screens.start(ExamActivity.class, examIntent());
        TestBackend.await(exam::isFinishing);
        assertEquals("您的知识点练习次数已经用完！", ShadowToast.getTextOfLatestToast());

        // 40601 with the pay rule (type 3): the renew dialog opens the recharge page
        backend.state().ruleResults.put(APID, new HashMap<>(Collections.singletonMap("pay_recharge", "1")));
        exam = screens.start(ExamActivity.class, examIntent());
        AlertDialog renew = awaitDialog("您的培训考核次数已经用完，是否需要增加次数？");
        // The query holds URL-encoded JSON, and %22type%22%3A%223%22 is "type":"3"; it shows the
        // rule lookup asked for type 3.
        assertTrue(backend.lastRequest("GET", "api/home/rule-result").query.contains("%22type%22%3A%223%22"));
        renew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's click start the recharge page before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(exam).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getExtras().toString().contains("rechargeType=3"));

        // 40650: the free times apply
        setting.timesApply = true;
        exam = screens.start(ExamActivity.class, examIntent());
        awaitDialog("模拟考核次数已用完，您可申请免费增加次数，提交后等待管理员审核即可")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ExamActivity applied = exam;
        TestBackend.await(applied::isFinishing);
        assertEquals("已提交申请，审核通过后即可继续练习", ShadowToast.getTextOfLatestToast());
        assertEquals("exam", backend.lastRequest("POST", "api/user/" + APID + "/times-apply").param("type"));
        assertEquals(1, backend.state().exam.timesApplies.size());
    }

    // -------------------------------------------------------------------- helpers

    /** ExamActivity as MainTabActivity starts it for a project without outlines. */
    static Intent examIntent() {
        // A throwaway caller builds the Intent exactly as startByOutlines does with empty
        // outlines, then is torn down so it does not stay alive.
        ActivityController<Activity> caller = Robolectric.buildActivity(Activity.class).setup();
        ExamActivity.startByOutlines(caller.get(), "");
        Intent intent = shadowOf(caller.get()).getNextStartedActivity();
        caller.pause().stop().destroy();
        return intent;
    }

    /** 我的学习's 培训考核 row, once the project's study parts have shown it. */
    private static View awaitExamRow(MainTabActivity main) {
        // The exam row is shown only once the project's study parts have loaded; the clickable
        // child inside it is what tests tap.
        TestBackend.await(() -> main.findViewById(R.id.rl_exam) != null
                && main.findViewById(R.id.rl_exam).getVisibility() == View.VISIBLE);
        return main.findViewById(R.id.view_exam_click);
    }

    /** Waits until question n is shown; gives the open paper. */
    private ExamState.Paper awaitQuestion(ExamActivity exam, int n) {
        TestBackend.await(() -> content(exam, n) != null);
        // Returns the first uncommitted paper, assuming at most one is open at a time.
        for (ExamState.Paper p : backend.state().exam.papers) {
            if (!p.committed) return p;
        }
        throw new AssertionError("no open paper");
    }

    /** The text of question n's page, null until it is shown. */
    private static String content(ExamActivity exam, int n) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        // Null while the pager is on another item; ViewPager also keeps neighbouring pages as
        // children, so the children are filtered by the "n、" prefix.
        if (pager.getCurrentItem() != n - 1) return null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView content = pager.getChildAt(i).findViewById(R.id.tv_content);
            String text = content.getText().toString();
            if (text.startsWith(n + "、")) return text;
        }
        return null;
    }

    /** A wrong answer: the first option that is not in the key. */
    private static String wrong(String key) {
        // Key "C" gives "A" and key "AC" gives "B"; neither equals the key, so the answer is
        // always marked wrong.
        return key.contains("A") ? "B" : "A";
    }

    /**
     * Collects the saved answers that are not empty, so unanswered questions drop out of the
     * comparison.
     */
    private static List<String> nonEmpty(ExamState.Paper paper) {
        List<String> out = new ArrayList<>();
        for (String a : paper.answers) {
            if (!a.isEmpty()) out.add(a);
        }
        return out;
    }

    /** Closed before the study timer's delayed start, the exam screen leaves no timer running. */
    @Test
    public void aScreenClosedBeforeItsStudyTimerStartsLeavesNone() {
        // With the exam timer rule on, the screen would start a study timer after a delay;
        // destroying it at once and idling one second runs that delayed start, after which mTimer
        // must still be null.
        App.getInstance().getRulesConfig().examTimerEnable = true;
        ActivityController<ExamActivity> controller = screens.controller(ExamActivity.class, examIntent());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ReflectionHelpers.getField(controller.get(), "mTimer"));
    }
}
