/*
 * Drives the exam history screens against the seeded test backend. A blank caller activity
 * launches the history list, and the test reads its single paper row. It taps that row to open the
 * paper's questions, then flips the navbar's right action so only wrongly answered questions
 * remain. Both lists fill asynchronously after their screens start, so every read waits with
 * TestBackend.await first.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The exam history (ExamHistoryCollectActivity) and a paper's questions
 * (ExamHistoryDetailActivity, all or the wrong ones): the seeded paper 5000 of account
 * 13800000901 (60 points, questions 2 and 4 answered wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class ExamHistoryCollectActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void historyAndThePapersQuestions() {
        // The fresh backend comes before signIn, so only the seeded paper of this account is
        // listed and the wait for exactly one row holds.
        TestBackend.fresh();
        TestBackend.signIn("13800000901", true);
        Activity caller = screens.start(Activity.class, null);
        ExamHistoryCollectActivity.start(caller);
        // The start helper only records an Intent on the caller; building the screen from that
        // recorded Intent gives it the extras it really receives.
        ExamHistoryCollectActivity history = screens.start(ExamHistoryCollectActivity.class,
                shadowOf(caller).getNextStartedActivity());
        ListView list = history.findViewById(R.id.list_view);
        TestBackend.await(() -> list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter inflate a new row, so its text can be read without
        // the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("《安全生产培训考核-1》", text(row, R.id.tv_item_exam_name));
        assertEquals("得分：60", text(row, R.id.tv_item_exam_score));
        assertEquals("2024-05-06 10:20:00", text(row, R.id.tv_item_exam_time));

        // awaitStarted is needed because the detail Intent is fired by the history screen's click
        // handling, not returned by this call.
        list.performItemClick(row, 0, 0);
        Intent detailIntent = awaitStarted(history, ExamHistoryDetailActivity.class);
        ExamHistoryDetailActivity detail = screens.start(ExamHistoryDetailActivity.class, detailIntent);
        assertEquals("安全生产培训考核-1", text(detail.getWindow().getDecorView(), R.id.tv_navbar_title));
        ListView questions = detail.findViewById(R.id.list_view);
        // Five rows means the detail opens on all questions; index 1 is question 2, one of the two
        // wrong answers.
        TestBackend.await(() -> questions.getAdapter().getCount() == 5);
        // the sealed question text comes opened, with its options
        View second = questions.getAdapter().getView(1, null, questions);
        assertEquals("2.【判断题】发现事故隐患后可以等到下班再报告。", text(second, R.id.tv_content));
        assertEquals("正确", text(second, R.id.tv_item_option));

        TextView toggle = detail.findViewById(R.id.tv_navbar_action_right);
        assertEquals(View.VISIBLE, toggle.getVisibility());
        // After the toggle the list shrinks to the two wrong questions, so index 1 now holds
        // question 4 instead of question 2.
        toggle.performClick();
        assertEquals("查看所有", toggle.getText().toString());
        TestBackend.await(() -> questions.getAdapter().getCount() == 2);
        assertEquals("4.【单选题】绝缘手套属于（ ）。",
                text(questions.getAdapter().getView(1, null, questions), R.id.tv_content));
    }
}
