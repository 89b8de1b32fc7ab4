/*
 * Drives question search, its result list and the single-question screen, plus the case
 * short-answer list, each time against a fresh test backend with a signed-in phone. Every screen
 * is reached as the app reaches it: a static start call on a plain caller activity records an
 * intent, and that intent is handed to the Screens rule to launch the real screen. Backend replies
 * arrive asynchronously, so each step waits with TestBackend.await before asserting on adapters,
 * text or backend state.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.TestViews.optionText;
import static com.fenmefen.android.TestViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question search and answering one result; the case short-answer documents. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Set by openSearch and by the case test so assertions can read what the screens wrote into
     * the backend state; null until one of them runs.
     */
    private JrBackend backend;

    /**
     * Resets the backend, signs in, and launches the search screen from the intent that
     * QuestionSearchActivity.start recorded on the caller.
     */
    private QuestionSearchActivity openSearch() {
        backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        QuestionSearchActivity.start(caller);
        return screens.start(QuestionSearchActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private static void search(QuestionSearchActivity screen, String keyword) {
        ((EditText) screen.findViewById(R.id.et_search_keyword)).setText(keyword);
        // The click does not show results in place; it starts QuestionSearchListActivity, whose
        // intent the tests pick up with awaitStarted.
        screen.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void aFoundQuestionOpensAndItsAnswerIsMarked() {
        QuestionSearchActivity screen = openSearch();
        search(screen, "隐患排查");
        Intent intent = awaitStarted(screen, QuestionSearchListActivity.class);
        QuestionSearchListActivity results = screens.start(QuestionSearchListActivity.class, intent);
        RecyclerView list = results.findViewById(R.id.recycle_view);
        // Waiting for exactly one row shows that the keyword matches a single question, and it
        // also makes the later tapRow(list, 0) valid.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        tapRow(list, 0);
        QuestionSingleActivity single = screens.start(QuestionSingleActivity.class, awaitStarted(results, QuestionSingleActivity.class));
        TextView content = single.findViewById(R.id.tv_content);
        // The content view stays empty until the question has loaded, so the equality check only
        // runs after text appears.
        TestBackend.await(() -> content.getText().length() > 0);
        assertEquals("8、生产经营单位应当建立事故隐患排查治理台账。", content.getText().toString());

        // The first option of this question reads 正确. Tapping it shows the answer panel at once,
        // while the answer record for project 30000 and question 3008 reaches the backend later,
        // hence the await before checking correct.
        assertEquals("正确", optionText(single.getWindow().getDecorView(), 0));
        tapRow(single.findViewById(R.id.rv_options), 0);
        assertEquals(View.VISIBLE, single.findViewById(R.id.ll_answers).getVisibility());
        TestBackend.await(() -> backend.state().study.progress(30000).answers.containsKey(3008));
        assertTrue(backend.state().study.progress(30000).answers.get(3008).correct);
    }

    @Test
    public void anEmptyKeywordOrNoMatchFindsNothing() {
        QuestionSearchActivity screen = openSearch();
        search(screen, "");
        // An empty keyword is refused on the search screen itself: a toast appears and no activity
        // is started.
        assertEquals("请输入试题关键字", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A keyword with no match still opens the list screen; the empty result shows only as a
        // toast, and the adapter is never set, so getAdapter stays null.
        search(screen, "核辐射");
        QuestionSearchListActivity results = screens.start(QuestionSearchListActivity.class,
                awaitStarted(screen, QuestionSearchListActivity.class));
        awaitToast("未查询到相关数据");
        assertNull(((RecyclerView) results.findViewById(R.id.recycle_view)).getAdapter());
    }

    /** The case short-answer documents. */
    @Test
    public void aCaseDocumentOpensInThePdfViewer() {
        backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        CaseAnswerListActivity.start(caller);
        CaseAnswerListActivity cases = screens.start(CaseAnswerListActivity.class, shadowOf(caller).getNextStartedActivity());
        RecyclerView list = cases.findViewById(R.id.recycle_view);
        // Two case rows must be present before tapping, and idling the main looper runs any posted
        // work still pending on the list.
        TestBackend.await(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();

        // Row index 1 is the second document; it opens WebViewActivity with the pdf.js viewer
        // page, whose file parameter is the backend's base url followed by files/aljd-2.pdf.
        tapRow(list, 1);
        Intent web = awaitStarted(cases, WebViewActivity.class);
        assertEquals("案例简答题", web.getStringExtra("PARAM_WEB_TITLE"));
        assertEquals("https://training.example/scripts/pdfjs/web/viewer.html?file=" + backend.url() + "files/aljd-2.pdf",
                web.getStringExtra("PARAM_WEB_URL"));
    }
}
