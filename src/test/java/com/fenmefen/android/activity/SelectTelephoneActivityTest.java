/*
 * Starts SelectTelephoneActivity directly with an ID card, two candidate phones and a password. It
 * picks the second phone from the list dialog, requests and types that phone's SMS code, and
 * checks that the login lands in the main tabs under the matching account. The code is read from
 * the backend's state rather than fixed in the test.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.app.Activity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** An ID card with several phones (login code 40309) logs in with a chosen phone and its SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SelectTelephoneActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theChosenPhoneLogsInWithItsCode() {
        JrBackend backend = TestBackend.fresh();
        // READ_PHONE_STATE is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity caller = screens.start(Activity.class, null);
        SelectTelephoneActivity.start(caller, "110101199003033456", new String[]{"13800000003", "13800000004"}, "abc12345");
        SelectTelephoneActivity activity = screens.start(SelectTelephoneActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("110101199003033456", ((TextView) activity.findViewById(R.id.tv_login_id_card)).getText().toString());

        activity.findViewById(R.id.tv_login_telephone).performClick();
        AlertDialog phones = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second entry of the phone array, 13800000004, which then appears on
        // the telephone row.
        phones.getListView().performItemClick(null, 1, 1);
        assertEquals("13800000004", ((TextView) activity.findViewById(R.id.tv_login_telephone)).getText().toString());
        activity.findViewById(R.id.tv_login_get_vcode).performClick();
        // The code exists only after the backend handles the send request, so the test waits
        // before reading it.
        TestBackend.await(() -> backend.state().smsCode("13800000004") != null);
        ((EditText) activity.findViewById(R.id.et_login_vcode)).setText(backend.state().smsCode("13800000004"));
        activity.findViewById(R.id.btn_login_submit).performClick();

        // The login shows the password-risk toast and still goes on to the main tabs. The stored
        // token resolves to account 10004, and App's account is the chosen phone rather than the
        // ID card.
        awaitToast("检测到您的当前账号可能存在风险，请及时修改密码");
        awaitStarted(activity, MainTabActivity.class);
        assertEquals(10004, backend.state().accountByToken(App.getInstance().getToken()).accountid);
        assertEquals("13800000004", App.getInstance().getAccount());
    }
}
