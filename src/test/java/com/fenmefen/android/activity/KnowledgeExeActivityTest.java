/*
 * Exercises the question practice screen through each of its entry points: the outline list, a
 * direct start with an outline code, the by-type screen and the collected-questions list. Each
 * test uses a fresh backend signed in as 13800000001, whose study progress is kept under id 30000.
 * Tests change that progress object before a screen starts to force a case, such as a picture code
 * at the first Next, used-up attempts or a collected question. They then check both the UI (pages,
 * the n/total counter, dialogs, toasts) and the backend state or last request. Pages load
 * asynchronously, so every read waits with awaitPage or TestBackend.await.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.TestViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.JrBackend;
import backend.StudyState;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.TestViews.confirm;
import static com.fenmefen.android.TestViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Knowledge practice, practice by type, collected questions, times apply. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeExeActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Set by caller(), so assertions read the same backend instance the screens talk to.
     */
    private JrBackend backend;

    private Activity caller() {
        // Each test opens through this method, so it gets a fresh backend and a signed-in account
        // before any screen starts.
        backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        return screens.start(Activity.class, null);
    }

    /** The outline list as MainTabActivity (or the collect row) opens it, then outline row i. */
    private KnowledgeExeActivity openOutline(boolean collect, int row) {
        Activity caller = caller();
        KnowledgeStructureActivity.start(caller, collect);
        KnowledgeStructureActivity outlines = screens.start(KnowledgeStructureActivity.class,
                shadowOf(caller).getNextStartedActivity());
        // The exercise Intent is fired after the row tap is handled, hence awaitStarted rather
        // than reading the next started activity directly.
        tapRow(outlines.findViewById(R.id.recycle_view), row);
        return screens.start(KnowledgeExeActivity.class, awaitStarted(outlines, KnowledgeExeActivity.class));
    }

    /**
     * Callers pass the position the n/total counter shows, so 1 is the first question and 2 the
     * one after Next.
     */
    private static View awaitPage(Activity exe, int n) {
        return TestViews.awaitPage(exe.findViewById(R.id.viewpager), n);
    }

    /**
     * The counter sits in the navbar's right action as position/total, for example 1/7.
     */
    private static String counter(Activity exe) {
        return ((TextView) exe.findViewById(R.id.tv_navbar_action_right)).getText().toString();
    }

    @Test
    public void answersAreMarkedCollectedAndRecitedWithTheirKey() {
        KnowledgeExeActivity exe = openOutline(false, 1);
        View page = awaitPage(exe, 1);
        assertEquals("1、生产经营单位的主要负责人对本单位的安全生产工作全面负责。",
                ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("1/7", counter(exe));

        assertEquals("错误", TestViews.optionText(page, 1));

        // a wrong choice shows the key at once
        tapRow(page.findViewById(R.id.rv_options), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answers).getVisibility());
        assertEquals("A", ((TextView) page.findViewById(R.id.tv_ref_answer)).getText().toString());
        exe.findViewById(R.id.ll_tab_next).performClick();
        View second = awaitPage(exe, 2);
        assertEquals("2/7", counter(exe));
        // Question 3001, the first page, is stored as answered wrongly and also entered in the
        // mistakes set.
        StudyState.Progress progress = backend.state().study.progress(30000);
        assertFalse(progress.answers.get(3001).correct);
        assertTrue(progress.mistakes.contains(3001));

        exe.findViewById(R.id.ll_tab_collect).performClick();
        awaitToast("收藏成功");
        // The page shown is question 3002, so the collect tab collects the current page and then
        // offers to uncollect it.
        assertTrue(progress.collected.contains(3002));
        assertEquals("取消收藏", ((TextView) exe.findViewById(R.id.tv_tab_collect_text)).getText().toString());

        // recite mode: the key without answering
        exe.findViewById(R.id.rb_mode_item_remember).performClick();
        // No option was tapped on page two, so the visible answer area comes from recite mode
        // alone.
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_answers).getVisibility());
        assertEquals("B", ((TextView) second.findViewById(R.id.tv_ref_answer)).getText().toString());
    }

    @Test
    public void aWrongPictureCodeBringsANewOneAndTheRightOneGoesOn() {
        Activity caller = caller();
        // captchaEvery set to 1 makes the code dialog come already at the first Next.
        backend.state().study.progress(30000).captchaEvery = 1;
        KnowledgeExeActivity.start(caller, "AQ0101");
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, shadowOf(caller).getNextStartedActivity());
        tapRow(awaitPage(exe, 1).findViewById(R.id.rv_options), 0);
        exe.findViewById(R.id.ll_tab_next).performClick();

        StudyState.Progress progress = backend.state().study.progress(30000);
        Dialog first = awaitCodeDialog(null);
        String due = progress.captcha;
        // The wrong code is picked against the due value so it never matches: 1111 when the due
        // code is 0000, otherwise 0000.
        typeCode(first, "0000".equals(due) ? "1111" : "0000");
        // Passing the first dialog makes the wait accept only a newly shown code dialog.
        Dialog second = awaitCodeDialog(first);
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        // A wrong entry makes the backend issue a new due code, so the right one is read again
        // from progress.captcha.
        assertFalse(due.equals(progress.captcha));
        typeCode(second, progress.captcha);
        awaitPage(exe, 2);
        assertEquals("2/7", counter(exe));
        // The accepted code clears progress.captcha, and the move to page 2 completes.
        assertEquals("", progress.captcha);
    }

    private static Dialog awaitCodeDialog(Dialog previous) {
        // A one-slot array lets the lambda hand back the dialog it finds, since captured locals
        // must be effectively final.
        Dialog[] dialog = new Dialog[1];
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog must be new, showing and hold the code field, which sets it apart from
            // other dialogs.
            if (d != previous && d != null && d.isShowing() && d.findViewById(R.id.et_dialog_code) != null) dialog[0] = d;
            return dialog[0] != null;
        });
        return dialog[0];
    }

    private static void typeCode(Dialog dialog, String code) {
        ((EditText) dialog.findViewById(R.id.et_dialog_code)).setText(code);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    /** Practice by question type after choosing an outline. */
    @Test
    public void aTypeRowPractisesOnlyThatTypeOfTheChosenOutline() {
        Activity caller = caller();
        SpecialExeActivity.start(caller);
        SpecialExeActivity special = screens.start(SpecialExeActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView outlines = special.findViewById(R.id.recycle_view);
        // The three outline rows must be loaded before the type row is tried.
        TestBackend.await(() -> outlines.getAdapter().getItemCount() == 3);
        // With no outline chosen, the type row only shows a prompt toast and starts nothing.
        special.findViewById(R.id.ll_row_single_choice).performClick();
        assertEquals("请选择知识点大纲", ShadowToast.getTextOfLatestToast());

        tapRow(outlines, 1);
        special.findViewById(R.id.ll_row_single_choice).performClick();
        Intent intent = awaitStarted(special, KnowledgeExeActivity.class);
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, intent);
        View page = awaitPage(exe, 1);
        assertEquals("知识点练习-单选题", ((TextView) exe.findViewById(R.id.tv_navbar_title)).getText().toString());
        // The counter 1/2 shows just two questions of that type are paged for the chosen outline.
        assertEquals("1/2", counter(exe));
        assertEquals("【单选题】", ((TextView) page.findViewById(R.id.tv_question_type)).getText().toString());
    }

    /** The collected questions; taking one out of the collection leaves none. */
    @Test
    public void collectedQuestionsArePractisedUntilUncollected() {
        Activity caller = caller();
        // 3005 is collected before the list opens, making it the only question of the collected
        // practice.
        backend.state().study.progress(30000).collected.add(3005);
        KnowledgeStructureActivity.start(caller, true);
        KnowledgeStructureActivity outlines = screens.start(KnowledgeStructureActivity.class,
                shadowOf(caller).getNextStartedActivity());
        tapRow(outlines.findViewById(R.id.recycle_view), 1);
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, awaitStarted(outlines, KnowledgeExeActivity.class));
        awaitPage(exe, 1);
        assertEquals("练习收藏", ((TextView) exe.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertEquals("1/1", counter(exe));

        // Uncollecting the only question leaves none to show, so the screen finishes and the
        // collected set ends empty.
        exe.findViewById(R.id.ll_tab_collect).performClick();
        TestBackend.await(exe::isFinishing);
        assertEquals("没有题目了", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state().study.progress(30000).collected.isEmpty());
    }

    /** Attempts used up with free applying (40550). */
    @Test
    public void usedUpAttemptsOfferAFreeApplication() {
        Activity caller = caller();
        StudyState.Progress progress = backend.state().study.progress(30000);
        // One allowed attempt plus an existing answer to 3001 brings the used-up dialog, and
        // timesApply makes it offer a free application.
        progress.knowledgeAttempts = 1;
        progress.timesApply = true;
        progress.answers.put(3001, new StudyState.Answer());
        KnowledgeExeActivity.start(caller, "AQ0101");
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, shadowOf(caller).getNextStartedActivity());

        confirm(awaitDialog("知识点练习次数已用完，您可申请免费增加次数，提交后等待管理员审核即可"));
        TestBackend.await(exe::isFinishing);
        // Draining the main looper lets pending tasks run before the latest toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已提交申请，审核通过后即可继续练习", ShadowToast.getTextOfLatestToast());
        // The application is sent with type=knowledge, and the backend keeps exactly one.
        assertEquals("knowledge", backend.lastRequest("POST", "api/user/30000/times-apply").param("type"));
        assertEquals(1, backend.state().exam.timesApplies.size());
    }

    /** The type filter after questions are shown: the pager holds the chosen type's questions. */
    @Test
    public void theTypeFilterPagesThroughThatTypesQuestions() {
        KnowledgeExeActivity exe = openOutline(false, 1);
        App.getInstance().showKnowledgeCount = true;
        awaitPage(exe, 1);
        filterSingleChoice(exe);
        // The filter reloads asynchronously; the counter turning to 1/2 marks the new list as in
        // place.
        TestBackend.await(() -> "1/2".equals(counter(exe)));
        assertEquals(2, ((ViewPager) exe.findViewById(R.id.viewpager)).getAdapter().getCount());
        View page = awaitPage(exe, 1);
        assertEquals("【单选题】", ((TextView) page.findViewById(R.id.tv_question_type)).getText().toString());
        // The last question-list GET must carry stlx set to 1 for the single-choice filter.
        TestBackend.await(() -> "1".equals(backend.lastRequest("GET", "api/user/30000/konwledge/questionList").param("stlx")));
    }

    /** Picks 单选题 in the type filter that the type tab opens. */
    private static void filterSingleChoice(Activity exe) {
        exe.findViewById(R.id.ll_tab_type).performClick();
        // The filter is a PopupWindow outside the activity's views, so it is fetched through the
        // application shadow; item 2 is the single-choice entry.
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.tv_pop_item_2).performClick();
    }

    /** No question at the saved position: a mode chosen then applies to the next question shown. */
    @Test
    public void aModeChosenBeforeAnyQuestionAppliesToTheFirstOneShown() {
        Activity caller = caller();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(caller);
        // Position 99 is saved under the key the screen reads: the stored account, then 30000,
        // then the outline code. No question exists there, so the none-left toast follows.
        sp.edit().putInt(sp.getString("SP_KEY_ACCOUNT", "") + 30000 + "AQ0101", 99).apply();
        KnowledgeExeActivity.start(caller, "AQ0101");
        KnowledgeExeActivity exe = screens.start(KnowledgeExeActivity.class, shadowOf(caller).getNextStartedActivity());
        awaitToast("没有题目了");

        // The mode is picked while no page exists; the filter then loads questions, and the first
        // page must open already showing the key.
        exe.findViewById(R.id.rb_mode_item_remember).performClick();
        filterSingleChoice(exe);
        View page = awaitPage(exe, 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answers).getVisibility());
    }

    /** Voice reading: each question's player is released when the next question's is made. */
    @Test
    public void voiceReadingReleasesEachQuestionsPlayer() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadow players need media info for their source, here a 600000 ms duration for any
        // source; the create listener collects each player's shadow in order.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        KnowledgeExeActivity exe = openOutline(false, 1);
        awaitPage(exe, 1);
        exe.findViewById(R.id.rb_mode_item_voice).performClick();
        TestBackend.await(() -> players.size() == 1);
        exe.findViewById(R.id.ll_tab_next).performClick();
        awaitPage(exe, 2);
        TestBackend.await(() -> players.size() == 2);
        // When the second player exists, the first has reached END, the state release() leaves a
        // player in.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** The study timer ends with the screen, also when the screen goes before its delayed start. */
    @Test
    public void theStudyTimerEndsWithTheScreen() {
        Activity caller = caller();
        // The timer rule is switched on in App's shared config before the screen is created.
        App.getInstance().getRulesConfig().knowledgeTimerEnable = true;
        KnowledgeExeActivity.start(caller, "AQ0101");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<KnowledgeExeActivity> timed = screens.controller(KnowledgeExeActivity.class, intent);
        // One second of looper time runs the delayed timer start, so mTimer is set when read by
        // reflection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(ReflectionHelpers.getField(timed.get(), "mTimer"));
        // Destroying the screen must clear mTimer.
        timed.pause().stop().destroy();
        assertNull(ReflectionHelpers.getField(timed.get(), "mTimer"));

        ActivityController<KnowledgeExeActivity> gone = screens.controller(KnowledgeExeActivity.class, intent);
        // This second screen is destroyed before its delayed start runs; idling afterwards must
        // not bring a timer into being.
        gone.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ReflectionHelpers.getField(gone.get(), "mTimer"));
    }
}
