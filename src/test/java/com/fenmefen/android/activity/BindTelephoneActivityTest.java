/*
 * Robolectric tests drive the phone-binding screen against the in-process test backend.
 * openWithCodeSent opens the screen for account 10002 through its static start, types 13800000001
 * and waits for the code-sent toast. Each test then enters a code and submits. The backend's state
 * supplies the expected SMS code and is where the outcome is checked: the bound telephone, the
 * project list and the session token. A valid code leads to a projects confirmation dialog.
 * Confirming binds the phone and opens MainTabActivity; cancelling leaves the account's projects
 * empty.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.core.widget.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An account without a phone (login code 40305) binds one, taking over the phone's projects. */
@RunWith(RobolectricTestRunner.class)
public class BindTelephoneActivityTest {

    /**
     * The rule builds the activities the tests start; JUnit makes a new instance of this class,
     * and so of this rule, for each test.
     */
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void aVerifiedPhoneIsBoundAfterItsProjectsAreConfirmed() {
        // The backend is taken first; every later assertion reads requests or state from this same
        // instance.
        JrBackend backend = TestBackend.fresh();
        BindTelephoneActivity activity = openWithCodeSent();
        EditText code = activity.findViewById(R.id.et_vcode);

        // a short code is refused before anything is sent
        code.setText("123");
        // "123" is refused on the device itself: the check below, that no projects request was
        // recorded, proves the refusal came before any network call.
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("GET", "api/user/moile/projects").isEmpty());

        // The code is read from backend state for the number openWithCodeSent typed, so the test
        // never depends on a fixed code.
        code.setText(backend.state().smsCode("13800000001"));
        activity.findViewById(R.id.btn_submit).performClick();
        // The dialog only appears after a backend round trip, so the test polls until the latest
        // dialog is a CustomDialog instead of asserting at once.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800000001", ((TextView) dialog.findViewById(R.id.tv_dialog_tel)).getText().toString());
        LinearLayout projects = dialog.findViewById(R.id.ll_dialog_projects);
        // Only the last row of the projects list is checked, so rows added above it do not affect
        // the test.
        assertEquals("安全生产管理人员培训(2024-03-01)",
                ((TextView) projects.getChildAt(projects.getChildCount() - 1)).getText().toString());
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();

        awaitStarted(activity, MainTabActivity.class);
        // After confirming, account 10002 holds the phone and exactly one project, and the app's
        // token resolves to that same account.
        assertEquals("13800000001", backend.state().accountById(10002).telephone);
        assertEquals(1, backend.state().accountById(10002).projects.size());
        assertEquals(10002, backend.state().accountByToken(App.getInstance().getToken()).accountid);
    }

    @Test
    public void cancellingTheProjectsConfirmationLeavesNoLoadingDialog() {
        JrBackend backend = TestBackend.fresh();
        BindTelephoneActivity activity = openWithCodeSent();
        ((EditText) activity.findViewById(R.id.et_vcode)).setText(backend.state().smsCode("13800000001"));
        activity.findViewById(R.id.btn_submit).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);

        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        // A loading dialog shown during submit must be dismissed on cancel; a still-showing one
        // would fail this check.
        assertFalse(activity.loadingIsShowing());
        assertTrue(backend.state().accountById(10002).projects.isEmpty());
    }

    /** Account 10002 opens the page, enters 13800000001 and has the SMS code sent. */
    private BindTelephoneActivity openWithCodeSent() {
        // A plain Activity is the caller, so the Intent built by BindTelephoneActivity.start can
        // be read back with getNextStartedActivity and handed to screens.start.
        Activity caller = screens.start(Activity.class, null);
        BindTelephoneActivity.start(caller, 10002);
        BindTelephoneActivity activity = screens.start(BindTelephoneActivity.class, shadowOf(caller).getNextStartedActivity());
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000001");
        activity.findViewById(R.id.tv_get_vcode).performClick();
        // The test waits on this exact toast text, so the code has been sent before any test reads
        // it from backend state.
        TestBackend.await(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }
}
