/*
 * Exercises LoginActivity against the fake backend. Each test opens the screen the way its
 * launcher does, fills the account, password and agreement box through submit, and then asserts
 * which screen, dialog or toast follows. The answers branch on the account format, the agreement
 * state, whether the backend knows the account, how many phones an ID card has, and a pass account
 * that is registered and bound to its projects before the main tab opens. Success is checked both
 * on the App singleton (token, account, user) and on the requests the backend recorded.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.widget.ServiceAndPrivacyDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with a phone or an ID card and the password, and the branches the answer gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /** LoginActivity as MainTabActivity starts it. */
    private LoginActivity open() {
        // A bare Activity acts as the caller so that the intent built by LoginActivity.start can
        // be captured from its shadow and used to launch the real screen.
        Activity caller = screens.start(Activity.class, null);
        LoginActivity.start(caller);
        return screens.start(LoginActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /**
     * All three inputs are set before the click, so each call fully determines what the activity
     * validates.
     */
    private static void submit(LoginActivity activity, String account, String password, boolean agree) {
        ((EditText) activity.findViewById(R.id.et_login_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        ((CheckBox) activity.findViewById(R.id.cb_reg_agreement)).setChecked(agree);
        activity.findViewById(R.id.btn_login_submit).performClick();
    }

    @Test
    public void aPhoneAndPasswordLogInAndOpenMyTab() {
        JrBackend backend = TestBackend.fresh();
        LoginActivity activity = open();
        submit(activity, "13800000001", "abc12345", true);

        // awaitStarted returns the intent once the login screen has launched MainTabActivity; the
        // login screen is finishing by then.
        Intent next = awaitStarted(activity, MainTabActivity.class);
        assertTrue(next.getBooleanExtra("PARAM_TO_MY", false));
        assertTrue(activity.isFinishing());
        App app = App.getInstance();
        // The token saved in App must map back to account 10001 in the backend, which proves the
        // session came from this login.
        assertEquals(10001, backend.state().accountByToken(app.getToken()).accountid);
        assertEquals("13800000001", app.getAccount());
        assertEquals("张三", app.getLoginUser().getUsername());
        // The password field goes out encoded rather than as typed; the expected value includes
        // the trailing newline.
        assertEquals("YWJjMTIzNDU=\n", backend.lastRequest("POST", "api/session/account/encryptedLogin").bodyString("password"));
    }

    @Test
    public void aBadAccountIsRefusedAndAWrongPasswordToldAfterTheAgreementIsAccepted() {
        JrBackend backend = TestBackend.fresh();
        LoginActivity activity = open();
        // Ten digits is neither an 11-digit phone number nor an 18-digit ID card, so the format
        // check rejects it with a toast.
        submit(activity, "1380000000", "abc12345", true);
        assertEquals("账号为11位手机号或18位身份证号", ShadowToast.getTextOfLatestToast());

        // the agreement not ticked: the consent dialog asks first, agreeing ticks it and logs in
        submit(activity, "13800000001", "abc12399", false);
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof ServiceAndPrivacyDialog && consent.isShowing());
        // The login request is held back while the consent dialog is open.
        assertTrue(backend.requests("POST", "api/session/account/encryptedLogin").isEmpty());
        consent.findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(((CheckBox) activity.findViewById(R.id.cb_reg_agreement)).isChecked());

        awaitToast("账号或密码错误");
        // A failed login leaves the token empty and the screen open.
        assertEquals("", App.getInstance().getToken());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anIdCardWithoutPhoneOpensBindingAndOneWithManyPhonesOpensTheChoice() {
        TestBackend.fresh();
        LoginActivity activity = open();
        // This ID card has no phone bound, so the answer routes to binding and passes on account
        // id 10002.
        submit(activity, "110101199002022345", "abc12345", true);
        Intent bind = awaitStarted(activity, BindTelephoneActivity.class);
        assertEquals(10002, bind.getLongExtra("ACCOUNT_ID", 0));

        // A second LoginActivity gives a fresh screen. This card has two phones, so the choice
        // screen receives the phone list plus the card and password it needs to finish the login.
        LoginActivity again = open();
        submit(again, "110101199003033456", "abc12345", true);
        Intent select = awaitStarted(again, SelectTelephoneActivity.class);
        assertArrayEquals(new String[]{"13800000003", "13800000004"}, select.getStringArrayExtra("PARAMS_LOGIN_PHONES"));
        assertEquals("110101199003033456", select.getStringExtra("PARAMS_LOGIN_ID_CARD"));
        assertEquals("abc12345", select.getStringExtra("PARAMS_LOGIN_PWD"));
    }

    @Test
    public void anUnknownAccountIsOfferedRegistration() {
        TestBackend.fresh();
        LoginActivity activity = open();
        submit(activity, "13800000099", "abc12345", true);
        // A well-formed number that the backend does not know brings up a confirm dialog, and
        // accepting it carries the number into registration as TEL.
        AlertDialog dialog = awaitDialog("该账号尚未注册，是否前往注册？");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("13800000099", awaitStarted(activity, RegisterActivity.class).getStringExtra("TEL"));
    }

    @Test
    public void aPassAccountGetsItsAccountAndAllItsProjects() {
        JrBackend backend = TestBackend.fresh();
        LoginActivity activity = open();
        submit(activity, "13900000001", "pass1234", true);

        awaitStarted(activity, MainTabActivity.class);
        // the main tab opens once, after the last project is bound
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        BackendState.Account account = backend.state().accountByPhone("13900000001");
        assertEquals("李四", account.username);
        // the account keeps the password the user signed in with
        assertEquals("pass1234", account.password);
        assertEquals(2, account.projects.size());
        // One POST per project binds the two projects to the new account.
        assertEquals(2, backend.requests("POST", "api/register/501/project").size());
        // The saved session belongs to the newly created account.
        assertEquals(account.accountid, backend.state().accountByToken(App.getInstance().getToken()).accountid);
        assertEquals("13900000001", App.getInstance().getAccount());
    }
}
