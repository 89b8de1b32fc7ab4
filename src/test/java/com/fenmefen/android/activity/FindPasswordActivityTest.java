/*
 * Walks the forgotten-password screen against a fresh test backend. Typing a number enables the
 * code button, and the SMS code the backend issued is read back from its state and typed in.
 * Submit is then tried first with different entries, then with matching ones. The mismatch is
 * refused on the device before any request. The matching pair updates both the backend account and
 * the password App keeps.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.widget.EditText;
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

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A registered phone gets an SMS code and sets a new password with it. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theCodeResetsThePasswordOnceBothEntriesMatch() {
        JrBackend backend = TestBackend.fresh();
        Activity caller = screens.start(Activity.class, null);
        FindPasswordActivity.start(caller);
        FindPasswordActivity activity = screens.start(FindPasswordActivity.class, shadowOf(caller).getNextStartedActivity());
        TextView getCode = activity.findViewById(R.id.tv_get_vcode);
        ((EditText) activity.findViewById(R.id.et_account)).setText("13800000001");
        // The code button is awaited until enabled after the number is typed, since a click on a
        // disabled view does nothing.
        TestBackend.await(getCode::isEnabled);
        getCode.performClick();
        // The code request is asynchronous; the test waits until the backend has stored a code for
        // this phone and types that exact value.
        TestBackend.await(() -> backend.state().smsCode("13800000001") != null);
        ((EditText) activity.findViewById(R.id.et_vcode)).setText(backend.state().smsCode("13800000001"));
        ((EditText) activity.findViewById(R.id.et_new_password)).setText("new12345");
        EditText confirm = activity.findViewById(R.id.et_confirm_password);

        confirm.setText("new12346");
        activity.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // No recorded forgotpasswd POST proves the mismatch check stops before the network.
        assertNull(backend.lastRequest("POST", "api/session/forgotpasswd"));

        confirm.setText("new12345");
        activity.findViewById(R.id.btn_submit).performClick();
        awaitToast("密码重置成功");
        // On success the screen finishes itself, and the new password reaches the backend account
        // and App.
        assertTrue(activity.isFinishing());
        assertEquals("new12345", backend.state().accountByPhone("13800000001").password);
        assertEquals("new12345", App.getInstance().getPassword());
    }
}
