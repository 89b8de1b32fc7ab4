/*
 * A Robolectric test of account deletion. A TestScheduler installed as the computation scheduler
 * drives the agree button's countdown, so the test steps it and sees the label go from 15 to 1
 * before the button enables. The sentence dialog is then tried with a wrong sentence and with the
 * right one. A second confirm dialog follows, and only its positive button sends the logoff
 * request. The outcome is read from the backend's accounts and from the app token. resetClock
 * removes the hook afterwards.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.JrBackend;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account is deleted after the 15 s reading time, the exact sentence and a second confirm. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @After
    public void resetClock() {
        // The scheduler hook is global, so leaving it would hand this test's frozen clock to later
        // tests.
        RxJavaHooks.reset();
    }

    @Test
    public void theExactSentenceAndTheSecondConfirmDeleteTheAccount() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // the countdown's clock (Observable.interval runs on the computation scheduler)
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        Activity caller = screens.start(Activity.class, null);
        DeleteAccountActivity.start(caller);
        DeleteAccountActivity activity = screens.start(DeleteAccountActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView agree = activity.findViewById(R.id.tv_agree_delete_account);
        TestBackend.await(() -> {
            // triggerActions runs the actions due at the clock's current time, so the countdown's
            // first emission sets "（15）" without any time passing.
            clock.triggerActions();
            return "同意协议并注销账号（15）".equals(agree.getText().toString());
        });
        // Fourteen more seconds bring the label to 1, still disabled; one further second ends the
        // countdown and enables the button.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        TestBackend.await(() -> "同意协议并注销账号（1）".equals(agree.getText().toString()));
        assertFalse(agree.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        TestBackend.await(agree::isEnabled);

        agree.performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText sentence = input.findViewById(R.id.et_logout_confirm);
        // "注销账号" lacks the required leading words, so it is refused with a toast; tapping agree
        // again opens a new input dialog.
        sentence.setText("注销账号");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling posts the refusal toast before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入\"我要注销账号\"后点击确定", ShadowToast.getTextOfLatestToast());

        agree.performClick();
        input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_logout_confirm)).setText("我要注销账号");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog confirm = awaitDialog("确定您已经仔细阅读并同意账号注销协议了吗？再次提醒您此操作不可撤销，您要继续账号注销操作吗？");
        // Until the second confirm is accepted, no logoff request has reached the backend.
        assertNull(backend.lastRequest("POST", "api/session/logoffaccount"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        awaitToast("账号注销成功");
        assertNull(backend.state().accountByPhone("13800000001"));
        assertTrue(activity.isFinishing());
        // A deleted account leaves the app with an empty token, as well as no account for the
        // phone.
        assertEquals("", App.getInstance().getToken());
    }
}
