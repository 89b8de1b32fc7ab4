/*
 * A Robolectric test of completing the profile. Choosing project 30702 from MyProjectActivity,
 * through helpers shared with MyProjectActivityTest, is redirected to CompleteInfoActivity because
 * fields are missing. The test fills in only the fields the screen shows. It checks that a short
 * ID number is refused without a POST, then saves and reads the values back from the backend
 * account record. Choosing the same project again then succeeds, finishes the project screen and
 * makes 30702 the app's current project.
 */
package com.fenmefen.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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
import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.choose;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The profile fields a project requires are filled in on CompleteInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class CompleteInfoActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void requiredFieldsAreSavedThenTheProjectCanBeChosen() {
        JrBackend backend = TestBackend.fresh();
        // The assertions after saving read this returned Account, so they rely on the backend
        // updating this same record rather than replacing it.
        BackendState.Account account = TestBackend.signIn(PHONE, false);
        MyProjectActivity projects = open(screens, false, false);
        choose(projects, 30702);
        // awaitStarted returns the Intent MyProjectActivity fired; that Intent is what opens the
        // profile screen below.
        Intent intent = awaitStarted(projects, CompleteInfoActivity.class);
        assertEquals("请先完善个人信息", ShadowToast.getTextOfLatestToast());

        CompleteInfoActivity activity = screens.start(CompleteInfoActivity.class, intent);
        Spinner sex = activity.findViewById(R.id.spinner_user_sex);
        Spinner nation = activity.findViewById(R.id.spinner_user_nation);
        Spinner education = activity.findViewById(R.id.spinner_user_education);
        // The nation and education spinners get their adapters after start, not during it, so
        // selecting before this wait would act on empty spinners.
        TestBackend.await(() -> nation.getAdapter() != null && education.getAdapter() != null);
        // the account has a name: only the missing fields are asked for
        assertEquals(View.GONE, activity.findViewById(R.id.ll_user_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_id_card).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_user_workunit).getVisibility());

        ((EditText) activity.findViewById(R.id.et_user_workunit)).setText("示范建设公司");
        EditText idCard = activity.findViewById(R.id.et_user_id_card);
        // Seventeen digits, one short of eighteen: the save is refused with a toast, and no POST
        // to api/user/info is recorded.
        idCard.setText("11010119900505123");
        activity.findViewById(R.id.btn_user_save).performClick();
        assertEquals("请正确填写18位身份证号码", ShadowToast.getTextOfLatestToast());
        assertNull(backend.lastRequest("POST", "api/user/info"));

        idCard.setText("110101199005051237");
        // Position 1 of sex is saved as "女" and position 2 of nation as "回族"; education is never
        // touched, so its asserted value is whatever the screen selected.
        sex.setSelection(1);
        nation.setSelection(2);
        // The save waits until the sex selection is registered, so it does not read the old
        // position.
        TestBackend.await(() -> sex.getSelectedItemPosition() == 1);
        activity.findViewById(R.id.btn_user_save).performClick();
        awaitToast("保存成功");
        assertEquals("示范建设公司", account.workunit);
        assertEquals("110101199005051237", account.idcard);
        assertEquals("女", account.sex);
        assertEquals("回族", account.nation);
        assertEquals("初中及以下", account.education);

        // nothing is missing now: the same project is chosen
        choose(projects, 30702);
        // The project screen finishing is the sign that the choice was accepted this time.
        TestBackend.await(projects::isFinishing);
        assertEquals(30702, App.getInstance().getProject().getApid());
    }
}
