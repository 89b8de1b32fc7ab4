/*
 * Covers registration through RegisterActivity against a fresh backend: one path that succeeds and
 * several inputs that are refused. The phone lookup, the SMS code request and the final submit
 * each reach the backend, and the tests read its recorded requests and account table to see what
 * the screen sent. The enabled state of the submit and get-code controls reflects the result of
 * the phone lookup.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.widget.CheckBox;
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

import backend.BackendState;
import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with a phone, its SMS code, a password and the ID card, then choosing a project. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /** RegisterActivity as LoginActivity's register link starts it. */
    private RegisterActivity open() {
        Activity caller = screens.start(Activity.class, null);
        RegisterActivity.start(caller, "");
        return screens.start(RegisterActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /** Types the phone as a user does (focused), which asks whether it is registered. */
    private static void typePhone(RegisterActivity activity, String phone) {
        EditText account = activity.findViewById(R.id.et_reg_account);
        // Focus is requested before the text is set so that the change matches a user typing,
        // which is what sets off the registration lookup in these tests.
        account.requestFocus();
        account.setText(phone);
    }

    /**
     * Sets the code, a fixed password and ID card, and the agreement box, then submits. The
     * success test later finds those two fixed values on the stored account.
     */
    private static void fill(RegisterActivity activity, String code, boolean agree) {
        ((EditText) activity.findViewById(R.id.et_reg_vcode)).setText(code);
        ((EditText) activity.findViewById(R.id.et_reg_password)).setText("abc12345");
        ((EditText) activity.findViewById(R.id.et_reg_idcard)).setText("110101199505055678");
        ((CheckBox) activity.findViewById(R.id.cb_reg_agreement)).setChecked(agree);
        activity.findViewById(R.id.btn_reg_submit).performClick();
    }

    @Test
    public void aNewPhoneRegistersWithItsCodeAndGoesOnToTheProjects() {
        JrBackend backend = TestBackend.fresh();
        RegisterActivity activity = open();
        typePhone(activity, "13800000099");
        // The test waits for the telephone lookup request before tapping get-code, so the code is
        // only requested once the number has been checked.
        TestBackend.await(() -> backend.lastRequest("GET", "api/register/telephone") != null);
        TextView getCode = activity.findViewById(R.id.tv_reg_get_vcode);
        getCode.performClick();
        // Once the code is requested, the label becomes a 60-second countdown and is disabled. The
        // request's businessType names it as a registration code.
        TestBackend.await(() -> "60秒后重发".equals(getCode.getText().toString()));
        assertFalse(getCode.isEnabled());
        assertEquals("SmsRegVerityCode", backend.lastRequest("GET", "api/sms/v-code").param("businessType"));

        // The code comes from the backend's own state for this phone, so the submit carries the
        // valid code.
        fill(activity, backend.state().smsCode("13800000099"), true);

        awaitStarted(activity, MyProjectActivity.class);
        // On success the screen finishes and starts the project list. The token saved in App
        // resolves to the new account, and the login user carries the new phone.
        assertTrue(activity.isFinishing());
        BackendState.Account account = backend.state().accountByPhone("13800000099");
        assertEquals("abc12345", account.password);
        assertEquals("110101199505055678", account.idcard);
        assertEquals(account.accountid, backend.state().accountByToken(App.getInstance().getToken()).accountid);
        assertEquals("13800000099", App.getInstance().getLoginUser().getTelephone());
    }

    @Test
    public void aRegisteredPhoneAShortCodeAndAnUntickedAgreementAreRefused() {
        JrBackend backend = TestBackend.fresh();
        RegisterActivity activity = open();
        // This number is already registered in the seeded data, so a toast appears and both the
        // submit and get-code controls stay disabled.
        typePhone(activity, "13800000001");
        awaitToast("该手机号已注册，请更换手机号或直接登录");
        assertFalse(activity.findViewById(R.id.btn_reg_submit).isEnabled());
        assertFalse(activity.findViewById(R.id.tv_reg_get_vcode).isEnabled());

        // Retyping an unregistered number runs the lookup again, which re-enables submit.
        typePhone(activity, "13800000099");
        TestBackend.await(() -> activity.findViewById(R.id.btn_reg_submit).isEnabled());
        // A three-digit code is refused with a toast, and then a six-digit code with the agreement
        // unticked is refused too. The final assertion shows neither reached the register POST.
        fill(activity, "123", true);
        assertEquals("请正确填写验证码", ShadowToast.getTextOfLatestToast());
        fill(activity, "123456", false);
        assertEquals("请勾选同意《服务协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastRequest("POST", "api/register/encryptedAccounts"));
    }
}
