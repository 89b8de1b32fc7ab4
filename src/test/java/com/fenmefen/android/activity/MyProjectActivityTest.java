/*
 * Covers project selection on MyProjectActivity. open and choose are static so
 * OutlineSelectActivityTest can reuse them. open launches the screen through its start helper and
 * waits until rows beyond the header exist or the screen has finished; choose finds a row by apid
 * and clicks it. The tests check auto-selection of the single valid project, gates that refuse a
 * project (pending review, future start date, a PC-only rule that logs out), and expired projects
 * that are delayed, renewed or upgraded through dialogs and web pages.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.ProjectBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitDialog;
import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the current project on MyProjectActivity, with its gates, and the expired and
 * trial projects; account 13800000701 holds one project for each branch.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProjectActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Shared with OutlineSelectActivityTest through a static import.
     */
    static final String PHONE = "13800000701";

    /** MyProjectActivity as its callers start it, once the project list has arrived. */
    static MyProjectActivity open(Screens screens, boolean autoSelect, boolean toMainTabPage) {
        Activity caller = screens.start(Activity.class, null);
        MyProjectActivity.start(caller, autoSelect, toMainTabPage);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        MyProjectActivity activity = screens.start(MyProjectActivity.class, intent);
        ListView list = activity.findViewById(R.id.listview);
        // Finishing also counts as done, because with auto-select the screen can close before the
        // list is ever read.
        TestBackend.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() || activity.isFinishing());
        return activity;
    }

    /** Taps the project with this apid (the list's first row is the header). */
    static void choose(MyProjectActivity activity, int apid) {
        ListView list = activity.findViewById(R.id.listview);
        // The loop starts after the headers and uses adapter positions, which include the headers,
        // as performItemClick expects. An unknown apid fails the test instead of clicking nothing.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (((ProjectBean) list.getAdapter().getItem(i)).getApid() == apid) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no project " + apid);
    }

    @Test
    public void autoSelectsTheOnlyValidProjectAndShowsMyStudy() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", false);

        // With autoSelect and toMainTabPage both true, the only valid project is picked without a
        // tap and the main tab follows.
        MyProjectActivity activity = open(screens, true, true);
        TestBackend.await(activity::isFinishing);

        // The chosen project is stored in App, and the rule check is asked for apid 30000.
        assertEquals(30000, App.getInstance().getProject().getApid());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("PARAM_TO_MY", false));
        assertTrue(backend.lastRequest("GET", "api/home/rule-result").query.contains("apid=30000"));
    }

    @Test
    public void gatesKeepTheProjectUnchosen() {
        TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        MyProjectActivity activity = open(screens, false, false);

        choose(activity, 30708);
        // Project 30708 awaits review and is refused at once with a toast. Project 30710 starts in
        // the future, and its toast comes only after an asynchronous step, hence awaitToast.
        assertEquals("项目待审核，请联系老师!", ShadowToast.getTextOfLatestToast());
        choose(activity, 30710);
        awaitToast("请于2099-01-01规定开始日期后登录学习！");
        assertNull(App.getInstance().getProject());

        // Back with no project chosen asks whether to log out. The negative button keeps the
        // session and the screen, so the test can go on.
        activity.onBackPressed();
        awaitDialog("必须要选择一个可用项目才能正常使用，如果不需要选择项目，那您是否要退出登录？")
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // the platform rule allows the PC only: the account is logged out
        choose(activity, 30711);
        // Confirming the PC-only dialog logs out and closes the screen; the token may end up null
        // or empty, and both are accepted.
        awaitDialog("请使用PC端登录学习").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(activity::isFinishing);
        assertNull(App.getInstance().getProject());
        assertTrue(App.getInstance().getToken() == null || App.getInstance().getToken().isEmpty());
    }

    @Test
    public void expiredProjectGetsOneFreeDelayAndATrialAnUpgrade() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        MyProjectActivity activity = open(screens, false, false);

        // Project 30704 is expired with its one delay unused, and accepting the dialog sends a PUT
        // to its end time.
        choose(activity, 30704);
        awaitDialog("您的项目已过期，您有一次免费延期机会，是否需要延期？")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("延期成功");
        assertEquals("PUT", backend.lastRequest("PUT", "api/user/30704/end-time").method);
        ListView list = activity.findViewById(R.id.listview);
        // The list reloads after the delay. A second accountProjects request plus a hidden loading
        // view mean the new rows are in place.
        TestBackend.await(() -> backend.requests("GET", "api/user/accountProjects").size() == 2
                && !activity.loadingIsShowing());
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            ProjectBean p = (ProjectBean) list.getAdapter().getItem(i);
            if (p.getApid() == 30704) {
                assertEquals("no", p.getExpired());
                assertEquals("1", p.getIsDelay());
                // The delay marks the project as not expired and as delayed, with an expiry 30
                // days from today.
                assertEquals(LocalDate.now().plusDays(30).toString(), p.getExpirationTime());
            }
        }

        // Project 30707 is an expired trial, and accepting the dialog opens the upgrade page with
        // its apid appended.
        choose(activity, 30707);
        awaitDialog("您的试用项目已过期，是否升级此项目？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = awaitStarted(activity, WebViewActivity.class);
        assertEquals("http://wechat.training.example/unipay/upgrade?&apid=30707", web.getStringExtra("PARAM_WEB_URL"));
    }

    @Test
    public void expiredProjectWithItsDelayUsedAsksThePayRule() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        MyProjectActivity activity = open(screens, false, false);

        // no renewal allowed for this project
        choose(activity, 30705);
        // For 30705 the pay_recharge rule is asked; since renewal is refused, only a toast shows
        // and no end-time PUT is sent.
        awaitToast("您的项目已过期！");
        assertTrue(backend.lastRequest("GET", "api/home/rule-result").query.contains("rule_names=pay_recharge"));
        assertTrue(backend.requests("PUT", "api/user/30705/end-time").isEmpty());

        choose(activity, 30706);
        // Project 30706 may be renewed, so its dialog leads to the recharge page for that apid.
        awaitDialog("您的项目已过期，是否续费此项目？").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent web = awaitStarted(activity, WebViewActivity.class);
        assertEquals("http://wechat.training.example/unipay/recharge?rechargeType=1&apid=30706",
                web.getStringExtra("PARAM_WEB_URL"));
    }
}
