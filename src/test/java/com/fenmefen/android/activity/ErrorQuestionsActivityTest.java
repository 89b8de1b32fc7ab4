/*
 * Robolectric tests of the mistakes list in its two modes: knowledge-practice mistakes, opened
 * with start, and unit-test mistakes, opened with startByUnit. The first test creates a mistake by
 * answering in knowledge practice AQ0101. It then answers that question from the list and checks
 * the DELETE request and the empty list on reopening. The second test puts a handed-in practice
 * paper straight into exam state, checks the unit-mistake list, then resets it. awaitRows is
 * shared by both: it waits for the row count and lays the list out so its rows exist as child
 * views.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.ExamState;
import backend.JrBackend;
import backend.StudyState;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitPage;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.confirm;
import static com.fenmefen.android.TestViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mistakes of knowledge practice and of unit tests. */
@RunWith(RobolectricTestRunner.class)
public class ErrorQuestionsActivityTest {

    @Rule
    public final Screens screens = new Screens();

    private static ListView awaitRows(ErrorQuestionsActivity screen, int rows) {
        ListView list = screen.findViewById(R.id.listview);
        // The count leaves out footer views; for example, one mistake and one footer give getCount
        // 2 and rows 1.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() == rows);
        // A ListView creates its row views only when laid out; the fixed 1080×4000 size gives room
        // for the rows the tests read with getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void aWrongAnswerBecomesAMistakeAndARightOneTakesItOut() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        KnowledgeExeActivity.start(caller, "AQ0101");
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView counter = exe.findViewById(R.id.tv_navbar_action_right);
        // "1/7" shows the practice has loaded, with the first of seven questions on screen.
        TestBackend.await(() -> "1/7".equals(counter.getText().toString()));
        // Option row 1 of the first question is tapped; the single mistake listed later shows this
        // answer counts as wrong.
        tapRow(awaitPage(exe.findViewById(R.id.viewpager), 1).findViewById(R.id.rv_options), 1);
        exe.findViewById(R.id.ll_tab_next).performClick();
        // Waiting for "2/7" confirms the screen moved past the answered question before the
        // mistakes list opens.
        TestBackend.await(() -> "2/7".equals(counter.getText().toString()));

        // the mistakes row as MyFragment opens it, with error practice on (rule exam_error_practice_enable)
        App.getInstance().getRulesConfig().examErrorPracticeEnable = true;
        ErrorQuestionsActivity.start(caller);
        ErrorQuestionsActivity mistakes = screens.start(ErrorQuestionsActivity.class, awaitStarted(caller, ErrorQuestionsActivity.class));
        ListView list = awaitRows(mistakes, 1);
        View row = list.getChildAt(0);
        assertTrue(((TextView) row.findViewById(R.id.tv_content)).getText().toString()
                .contains("生产经营单位的主要负责人对本单位的安全生产工作全面负责。"));
        // Tapping the row's first option answers correctly: the result is a DELETE naming stbhs
        // 3001 and an empty mistake list in the backend.
        row.findViewWithTag("option0").performClick();
        TestBackend.await(() -> backend.lastRequest("DELETE", "api/user/30000/mistake/delete") != null
                && backend.state().study.progress(30000).mistakes.isEmpty());
        assertEquals("3001", backend.lastRequest("DELETE", "api/user/30000/mistake/delete").param("stbhs"));

        ErrorQuestionsActivity.start(caller);
        ErrorQuestionsActivity again = screens.start(ErrorQuestionsActivity.class, awaitStarted(caller, ErrorQuestionsActivity.class));
        // Reopening fetches the questions a second time; the test waits for that second GET, idles
        // the looper so the result is applied, then expects zero rows.
        TestBackend.await(() -> backend.requests("GET", "api/user/30000/mistake/questions").size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        awaitRows(again, 0);
        // With nothing listed, the navbar's right action is hidden.
        assertEquals(View.GONE, again.findViewById(R.id.tv_navbar_action_right).getVisibility());
    }

    @Test
    public void unitTestMistakesAreListedAndResetAfterConfirming() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // a handed-in unit test: 3001 answered wrong, 3002 right
        ExamState.Paper paper = new ExamState.Paper();
        // nextPaperId++ gives the added paper an id no paper in state has yet, and advances the
        // counter for any later paper.
        paper.paperId = backend.state().exam.nextPaperId++;
        paper.accountid = 10001;
        paper.apid = 30000;
        paper.kind = ExamState.PRACTICE;
        paper.stbh.addAll(Arrays.asList(3001, 3002));
        // Both answers are "B"; per the comment above, that makes 3001 wrong and 3002 right, so
        // only 3001 ends up in unitMistakes.
        paper.answers.addAll(Arrays.asList("B", "B"));
        paper.flags.addAll(Arrays.asList("0", "0"));
        paper.committed = true;
        backend.state().exam.papers.add(paper);

        Activity caller = screens.start(Activity.class, null);
        ErrorQuestionsActivity.startByUnit(caller);
        ErrorQuestionsActivity mistakes = screens.start(ErrorQuestionsActivity.class, shadowOf(caller).getNextStartedActivity());
        awaitRows(mistakes, 1);
        assertEquals("单元测试错题", ((TextView) mistakes.findViewById(R.id.tv_navbar_title)).getText().toString());
        StudyState.Progress progress = backend.state().study.progress(30000);
        assertEquals(Arrays.asList(3001), progress.unitMistakes);

        // The navbar's right action resets the list; after confirming, the screen finishes and the
        // backend list is cleared.
        mistakes.findViewById(R.id.tv_navbar_action_right).performClick();
        confirm(awaitDialog("确定要重置错题汇总？"));
        TestBackend.await(mistakes::isFinishing);
        assertEquals("错题汇总已重置", ShadowToast.getTextOfLatestToast());
        assertTrue(progress.unitMistakes.isEmpty());
    }
}
