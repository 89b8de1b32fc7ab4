/*
 * Signs in with the flag false, opens the project list through MyProjectActivityTest's helper and
 * chooses project 30703, whose selection goes through SmsVerifyActivity. The code the backend
 * generated for the account phone is typed back. The test then checks that both screens finish,
 * that the check request names the login business type, and that App holds the chosen project.
 */
package com.fenmefen.android.activity;

import android.content.Intent;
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

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.choose;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;

/** A project whose login check is by SMS is chosen after SmsVerifyActivity checks a code. */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theCodeSentToTheAccountPhoneLetsTheProjectBeChosen() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        MyProjectActivity projects = open(screens, false, false);
        choose(projects, 30703);
        Intent intent = awaitStarted(projects, SmsVerifyActivity.class);

        SmsVerifyActivity activity = screens.start(SmsVerifyActivity.class, intent);
        // The account field is pre-filled with the signed-in phone, so the code is sent to that
        // number.
        assertEquals(PHONE, ((TextView) activity.findViewById(R.id.et_account)).getText().toString());
        activity.findViewById(R.id.tv_get_vcode).performClick();
        TestBackend.await(() -> backend.state().smsCode(PHONE) != null);
        ((EditText) activity.findViewById(R.id.et_vcode)).setText(backend.state().smsCode(PHONE));
        activity.findViewById(R.id.btn_submit).performClick();

        // The project list finishing marks the end of the flow. The code check is a POST whose
        // body carries businessType.
        TestBackend.await(projects::isFinishing);
        assertEquals(true, activity.isFinishing());
        assertEquals("SmsLoginMessage", backend.lastRequest("POST", "api/sms/checkSmsVerifyCode")
                .bodyString("businessType"));
        assertEquals(30703, App.getInstance().getProject().getApid());
    }
}
