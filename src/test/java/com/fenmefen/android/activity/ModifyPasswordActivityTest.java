/*
 * Walks ModifyPasswordActivity from a signed-in session. The submit button is disabled until every
 * field has text. A mismatched confirmation is stopped with a toast and sends no request. A
 * matching one updates the backend account, clears the token and project in App, and leads to
 * MainTabActivity.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.widget.EditText;

import com.fenmefen.android.App;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password (old, new, confirmation) logs the user out. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void aMatchingNewPasswordIsSavedAndLogsOut() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        Activity caller = screens.start(Activity.class, null);
        ModifyPasswordActivity.start(caller);
        ModifyPasswordActivity activity = screens.start(ModifyPasswordActivity.class, shadowOf(caller).getNextStartedActivity());
        EditText confirm = activity.findViewById(R.id.et_confirm_pwd);
        ((EditText) activity.findViewById(R.id.et_old_pwd)).setText("abc12345");
        ((EditText) activity.findViewById(R.id.et_new_pwd)).setText("xyz98765");
        // With the confirmation still empty, the button stays disabled.
        assertFalse(activity.findViewById(R.id.btn_modify).isEnabled());

        // This differs from the new password by one character, which is enough to enable the
        // button but fail the match.
        confirm.setText("xyz98764");
        assertTrue(activity.findViewById(R.id.btn_modify).isEnabled());
        activity.findViewById(R.id.btn_modify).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // The mismatch is caught on the device, and no password request reaches the backend.
        assertNull(backend.lastRequest("POST", "api/user/password"));

        confirm.setText("xyz98765");
        activity.findViewById(R.id.btn_modify).performClick();
        awaitToast("修改成功，请重新登录");
        // The backend account now holds the new password.
        assertEquals("xyz98765", backend.state().accountByPhone("13800000001").password);
        assertTrue(activity.isFinishing());
        // Logging out leaves an empty token and no current project.
        assertEquals("", App.getInstance().getToken());
        assertNull(App.getInstance().getProject());
        awaitStarted(activity, MainTabActivity.class);
    }
}
