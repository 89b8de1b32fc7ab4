/*
 * Runs two Robolectric flows through BindCardActivity opened from MyProjectActivity. The first
 * shows that the card number and password are required before any projects request is sent. It
 * then picks a class and a project on two ProjectKindSelectActivity screens, binds them, checks
 * what the backend recorded and that the project list reloads, and finally sees the same card
 * refused. The second, signed in with a current project, renews that project with a card after a
 * confirm dialog and checks the new expiry date and that the screen finishes.
 */
package com.fenmefen.android.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Binding a study card's project, extending the current project with a card. */
@RunWith(RobolectricTestRunner.class)
public class BindCardActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void cardBindsTheChosenProjectOnlyOnce() {
        JrBackend backend = TestBackend.fresh();
        // Signed in with no current project, the right-hand navbar action leads to the bind
        // screen.
        BackendState.Account account = TestBackend.signIn(PHONE, false);
        MyProjectActivity projects = open(screens, false, false);
        projects.findViewById(R.id.iv_navbar_action_right_1).performClick();
        BindCardActivity bind = screens.start(BindCardActivity.class, awaitStarted(projects, BindCardActivity.class));

        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写学习卡号", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_card_number)).setText("JR2024000001");
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写学习卡密码", ShadowToast.getTextOfLatestToast());
        // Missing fields are refused locally, so no request for the card's projects has reached
        // the backend yet.
        assertTrue(backend.requests("GET", "api/user/paycard/projects").isEmpty());
        ((EditText) bind.findViewById(R.id.et_card_password)).setText("123456");
        // With both fields filled, the card is checked against the backend, and its success toast
        // opens the class and project choice.
        bind.findViewById(R.id.btn_confirm).performClick();
        awaitToast("以上信息确认有效，请选择培训种类和项目！");

        bind.findViewById(R.id.ll_row_class_select).performClick();
        ProjectKindSelectActivity classes = screens.start(ProjectKindSelectActivity.class,
                awaitStarted(projects, ProjectKindSelectActivity.class));
        ((ListView) classes.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals("特种作业类", ((TextView) bind.findViewById(R.id.tv_study_class)).getText().toString());
        bind.findViewById(R.id.ll_row_project_select).performClick();
        ProjectKindSelectActivity kinds = screens.start(ProjectKindSelectActivity.class,
                awaitStarted(projects, ProjectKindSelectActivity.class));
        ((ListView) kinds.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        bind.findViewById(R.id.btn_bind).performClick();
        awaitToast("绑定成功");

        // The bind request has to carry the id of the project that was picked, not just any
        // project of the card.
        assertEquals("2002", backend.lastRequest("POST", "api/user/paycard/bindprojects").bodyString("pzid"));
        // The bound project is appended at the end of the account's project list.
        assertEquals("TZ01", account.projects.get(account.projects.size() - 1).get("projectid").getAsString());
        // the project list reloads with the new project
        ListView list = projects.findViewById(R.id.listview);
        // The list counts its header rows too, so it has reloaded once it holds all of the
        // account's projects plus its headers.
        TestBackend.await(() -> list.getAdapter().getCount() == list.getHeaderViewsCount() + account.projects.size());

        // the same card again, as a page hands it over: refused
        BindCardActivity.start(projects, "JR2024000001", "123456", false);
        screens.start(BindCardActivity.class, awaitStarted(projects, BindCardActivity.class));
        awaitToast("该学习卡已被使用");
    }

    @Test
    public void cardExtendsTheCurrentProject() {
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn(PHONE, true);
        MyProjectActivity projects = open(screens, false, false);
        // With a current project signed in, the renew link opens the bind screen in renewal mode.
        projects.findViewById(R.id.tv_renew_card).performClick();
        Intent intent = awaitStarted(projects, BindCardActivity.class);
        BindCardActivity renew = screens.start(BindCardActivity.class, intent);

        ((EditText) renew.findViewById(R.id.et_card_number)).setText("JR2024000002");
        ((EditText) renew.findViewById(R.id.et_card_password)).setText("654321");
        renew.findViewById(R.id.btn_confirm).performClick();
        // Renewal asks for confirmation first; only the positive button sends the renew request.
        awaitDialog("确定要延期当前项目？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("以上信息确认有效，续费成功！");

        // A successful renewal closes the screen.
        assertTrue(renew.isFinishing());
        // The renewal is sent for the current project's id, which the backend then updates.
        assertEquals("30700", backend.lastRequest("POST", "api/user/paycard/renewprojects").bodyString("apid"));
        // The current project is the account's first one, so that is where the new expiry date is
        // expected.
        assertEquals("2031-12-31", account.projects.get(0).get("expirationTime").getAsString());
    }
}
