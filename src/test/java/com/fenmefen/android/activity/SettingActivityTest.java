/*
 * Walks SettingActivity's rows against a fresh backend after sign-in, and logs out from it. The
 * first test checks the version label and the update request, clears a file placed in the app's
 * pictures folder, and opens the agreement, privacy, about and feedback screens from the same
 * settings activity. The second stacks UserInfoActivity under settings to check that confirming
 * logout finishes both screens and clears the session held in App.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows (feedback, about, agreement, privacy, cache, update check) and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final Screens screens = new Screens();

    private SettingActivity open() {
        Activity caller = screens.start(Activity.class, null);
        SettingActivity.start(caller);
        return screens.start(SettingActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void theRowsOpenTheirPagesClearTheCacheAndFindTheVersionCurrent() throws Exception {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        SettingActivity activity = open();
        assertEquals("当前版本 1.0.0", ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());

        activity.findViewById(R.id.ll_row_check_update).performClick();
        awaitToast("已经是最新版本啦");
        // The update check sends app=2, and the backend has nothing newer, so the up-to-date toast
        // appears.
        assertEquals("2", backend.lastRequest("GET", "api/version/versionnum").param("app"));

        // A file in the external pictures folder gives the cache clear something to delete. The
        // toast and the 0.0MB label appear at once, while the file is removed later, hence the
        // await.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "face.jpg");
        assertTrue(picture.createNewFile());
        activity.findViewById(R.id.ll_row_clear_cache).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0MB", ((TextView) activity.findViewById(R.id.tv_cache_mb)).getText().toString());
        TestBackend.await(() -> !picture.exists());

        activity.findViewById(R.id.ll_service_privacy).performClick();
        AgreementActivity agreement = screens.start(AgreementActivity.class, awaitStarted(activity, AgreementActivity.class));
        // The agreement text has no id of its own: it is the first child of the second child of
        // the top bar's parent, and the test checks it for one section heading.
        ViewGroup page = (ViewGroup) ((ViewGroup) agreement.findViewById(R.id.rl_top_bar).getParent()).getChildAt(1);
        assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("三、人脸与身份证核验"));
        activity.findViewById(R.id.ll_privacy_policy).performClick();
        // Privacy and about are both started from the settings activity, so their intents are
        // taken from it.
        assertEquals("隐私协议", awaitStarted(activity, WebViewActivity.class).getStringExtra("PARAM_WEB_TITLE"));
        activity.findViewById(R.id.ll_row_about_product).performClick();
        AboutActivity about = screens.start(AboutActivity.class, awaitStarted(activity, AboutActivity.class));
        assertEquals("Release 版本1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        // feedback stays on the device: no request, a success after 600 ms
        activity.findViewById(R.id.ll_row_feedback).performClick();
        FeedbackActivity feedback = screens.start(FeedbackActivity.class, awaitStarted(activity, FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("视频加载慢");
        ((EditText) feedback.findViewById(R.id.et_feedback_contact)).setText("13800000001");
        // Counting requests before the submit and comparing afterwards shows that the feedback
        // sends nothing.
        int requests = backend.requests().size();
        feedback.findViewById(R.id.tv_navbar_action_right).performClick();
        // Advancing the main looper clock by 600 ms runs the delayed success step, which shows the
        // toast and finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("提交成功，感谢你的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(requests, backend.requests().size());
    }

    @Test
    public void loggingOutEndsTheScreensAndDropsTheToken() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        UserInfoActivity.start(caller);
        UserInfoActivity below = screens.start(UserInfoActivity.class, shadowOf(caller).getNextStartedActivity());
        SettingActivity activity = open();

        activity.findViewById(R.id.btn_exit_submit).performClick();
        // While the confirm dialog is open, settings is not yet finishing; only the positive
        // button goes on.
        AlertDialog confirm = awaitDialog("确定要退出？");
        assertFalse(activity.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirm click before the finish checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        assertTrue(below.isFinishing());
        // The token becomes an empty string rather than null and the project is cleared. The
        // logout request is sent asynchronously, and the main tabs are started.
        assertEquals("", App.getInstance().getToken());
        assertNull(App.getInstance().getProject());
        TestBackend.await(() -> backend.lastRequest("POST", "api/session/outaccount") != null);
        awaitStarted(activity, MainTabActivity.class);
    }
}
