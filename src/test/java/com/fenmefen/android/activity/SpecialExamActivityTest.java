/*
 * Runs one formal exam end to end for project 30900: rules seeded in BackendState, the exam row on
 * the main tabs, the info page, the exam with screen recording, hand-in, the video upload and the
 * result screen's score polling. The rules placed in the backend before any screen starts decide
 * that the row shows, that the info page comes first and that capture is asked for. Recording uses
 * a real ScreenRecordService instance bound through Robolectric and a proxy projection token, and
 * the test writes known bytes to the record file before hand-in.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.service.ScreenRecordService;
import com.fenmefen.android.utils.ScreenRecordUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import backend.BackendRequest;
import backend.BackendState;
import backend.ExamState;
import backend.JrBackend;

import static com.fenmefen.android.TestBackend.option;
import static com.fenmefen.android.TestBackend.question;
import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitPage;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.choose;
import static com.fenmefen.android.TestViews.optionText;
import static com.fenmefen.android.TestViews.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The formal exam: MyFragment's 正式考试 row (special/verify) → SpecialExamInfoActivity →
 * SpecialExamActivity with the screen capture the rule asks for → ExamResultActivity, which polls
 * the score that the stand-in marks later. Account 13800000901, project 30900.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialExamActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Used both as the key of the rules maps and in the score request path.
     */
    private static final String APID = "30900";

    @Test
    public void formalExamWithScreenCaptureToTheResult() throws Exception {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000901", true);
        BackendState s = backend.state();
        // The HashMap copies keep these maps mutable, which Map.of alone would not.
        s.rules.put(APID, new HashMap<>(Map.of("show_score", "1")));
        s.ruleResults.put(APID, new HashMap<>(Map.of("special_exam_project_type", "0", "special_exam_timing", "-1",
                "special_exam_is_auto_commit", "0", "special_exam_screen_cap", "1")));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the recording service as Android binds it
        Intent bind = new Intent(app, ScreenRecordService.class).putExtra("RECORD_TIME", 30);
        // The service is built and created with the same intent the app binds with. Registering
        // its binder for that component makes bindService in the app reach this created instance.
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScreenRecordService.class), service.onBind(bind));

        MainTabActivity main = screens.start(MainTabActivity.class, null);
        // tapped once 我的 has loaded: the row shows by the rule results (special_exam_project_type),
        // and the rules (show_score: the info page comes first) arrive in a request of their own
        TestBackend.await(() -> main.findViewById(R.id.rl_exam_formal) != null
                && main.findViewById(R.id.rl_exam_formal).getVisibility() == View.VISIBLE
                && App.getInstance().getRulesConfig().specialExamShowScore);
        main.findViewById(R.id.rl_exam_formal).performClick();
        SpecialExamInfoActivity info = screens.start(SpecialExamInfoActivity.class,
                awaitStarted(main, SpecialExamInfoActivity.class));
        TestBackend.await(() -> info.findViewById(R.id.btn_start_exam).getVisibility() == View.VISIBLE);
        assertEquals("您还没有考试成绩", text(info, R.id.tv_exam_result));
        info.findViewById(R.id.btn_start_exam).performClick();

        SpecialExamActivity exam = screens.start(SpecialExamActivity.class,
                awaitStarted(info, SpecialExamActivity.class));
        // A result of 1 means the first question's page has rendered, which also means the paper
        // exists, so the newest paper in the list is this exam's.
        TestBackend.await(() -> shown(exam) == 1);
        ExamState.Paper paper = s.exam.papers.get(s.exam.papers.size() - 1);
        assertEquals(ExamState.SPECIAL, paper.kind);
        assertEquals("正式考试", text(exam, R.id.tv_navbar_title));
        // Only a prefix is compared because the remaining time keeps ticking.
        TestBackend.await(() -> text(exam, R.id.tv_exam_timer).startsWith("剩余时间 01:2"));

        // the rule asks for the screen: agree, allow the capture, the recorder writes the video
        awaitDialog("根据机构规定，需要在您开始学习后短时间内录制屏幕内容，请您悉知并允许相关权限，如有问题请咨询您的机构。")
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After agreeing, the screen asks for capture consent, and the grant is returned with
        // RESULT_OK to start the recorder.
        ShadowActivity.IntentForResult consent = awaitCaptureRequest(exam);
        shadowOf(exam).receiveResult(consent.intent, Activity.RESULT_OK, projectionGrant());
        TestBackend.await(ScreenRecordUtil::isCurrentRecording);
        byte[] video = "ftypmp42 screen record".getBytes(StandardCharsets.UTF_8);
        // Known bytes written to the recorder's file let the upload be checked byte for byte
        // later.
        Files.write(Paths.get(ScreenRecordUtil.getScreenRecordFilePath()), video);

        // answers: 1..3 right, 4 and 5 left open; hand in
        assertEquals(option(question(paper.stbh.get(0)).stxx, 0),
                optionText(awaitPage(exam.findViewById(R.id.viewpager), 1), 0));
        // Questions 1 to 3 get their stored answers from stda, and the loop moves to the next page
        // after each. Question 4 is reached but left open, and question 5 is never shown.
        for (int n = 1; n <= 3; n++) {
            choose(exam, n, question(paper.stbh.get(n - 1)).stda);
            if (n == 1) {
                // the flag marks the question, and a second tap unmarks it
                exam.findViewById(R.id.iv_flag).performClick();
                // The first tap sets the flag at index 0 to "1", and the second sets it back to
                // "0". Each tap waits for the loading indicator to clear, so the two requests do
                // not overlap.
                TestBackend.await(() -> "1".equals(paper.flags.get(0)) && !exam.loadingIsShowing());
                exam.findViewById(R.id.iv_flag).performClick();
                TestBackend.await(() -> "0".equals(paper.flags.get(0)) && !exam.loadingIsShowing());
            }
            exam.findViewById(R.id.ll_question_next).performClick();
            // Copied into an effectively final local so the lambda can capture it.
            int next = n + 1;
            TestBackend.await(() -> shown(exam) == next);
        }
        exam.findViewById(R.id.tv_navbar_action_right).performClick();
        Intent result = awaitStarted(exam, ExamResultActivity.class);
        // The hand-in commits the paper before the result screen is opened.
        assertTrue(paper.committed);

        // the recording ends with the exam, is uploaded and reported
        TestBackend.await(() -> !paper.screencapFileId.isEmpty());
        BackendRequest upload = backend.lastRequest("POST", "api/public/files");
        assertTrue(upload.header("Content-Type").startsWith("multipart/form-data"));
        assertArrayEquals(video, s.uploads.get(paper.screencapFileId).bytes);
        assertEquals(backend.url() + "files/" + paper.screencapFileId, paper.screencapPath);

        // marked later: the result screen polls the score
        assertFalse(paper.marked);
        ExamResultActivity shown = screens.start(ExamResultActivity.class, result);
        TestBackend.await(() -> text(shown, R.id.tv_exam_result).contains("及格"));
        assertEquals("周考 本次正式考试成绩 及格", text(shown, R.id.tv_exam_result));
        assertEquals("60.0分", text(shown, R.id.tv_exam_score));
        assertNotNull(backend.lastRequest("GET", "api/user/" + APID + "/exam/paper/score/" + paper.paperId));
    }

    /** The question number shown on the current page, 0 while none. */
    private static int shown(SpecialExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            String text = ((TextView) pager.getChildAt(i).findViewById(R.id.tv_content)).getText().toString();
            if (text.startsWith((pager.getCurrentItem() + 1) + "、")) return pager.getCurrentItem() + 1;
        }
        return 0;
    }

    /** The capture consent the screen asks for, taken off its started screens too. */
    private static ShadowActivity.IntentForResult awaitCaptureRequest(Activity activity) {
        // A one-slot array lets the await lambda store the request it found.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        TestBackend.await(() -> (request[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        // A start for result is also listed among started activities, so that entry is removed
        // here and later awaitStarted calls see only new starts.
        shadowOf(activity).getNextStartedActivity();
        // Idling runs work the screen posted around the consent request before the reply is sent.
        shadowOf(Looper.getMainLooper()).idle();
        return request[0];
    }

    /**
     * What the system's capture consent screen gives back: the projection token (a device; here a
     * token that accepts every call).
     */
    private static Intent projectionGrant() throws ClassNotFoundException {
        Binder token = new Binder();
        // The projection interface is loaded by name and implemented with a dynamic proxy.
        // asBinder returns the token, boolean methods return true only for isValid, int and long
        // methods return 0, and all others return null.
        Class<?> projection = Class.forName("android.media.projection.IMediaProjection");
        Object impl = Proxy.newProxyInstance(projection.getClassLoader(), new Class<?>[]{projection},
                (proxy, method, args) -> {
                    if ("asBinder".equals(method.getName())) return token;
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return "isValid".equals(method.getName());
                    if (type == int.class) return 0;
                    if (type == long.class) return 0L;
                    return null;
                });
        // Attaching the proxy as the token's local interface means code in the same process that
        // queries this binder gets the proxy back.
        token.attachInterface((IInterface) impl, projection.getName());
        Bundle extras = new Bundle();
        // The token travels in the extras under the projection extra key.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }
}
