/*
 * Checks MainTabActivity and its MainFragment home page against the fake backend. open launches
 * the activity through its start helper. home polls the fragment manager until the fragment's view
 * exists and its news container has rows, so later assertions see loaded data. The tests cover the
 * home content and its menu gates (login first, then a project), a version answer that shows a
 * non-cancelable update dialog or flags the review version, and the weak-password check that
 * forces a password change with no way back.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.fragment.MainFragment;
import com.fenmefen.android.widget.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.TestViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home page with its data, menu gates and links, the version check and the weak-password check. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /** MainTabActivity as the guide starts it. */
    private MainTabActivity open() {
        Activity caller = screens.start(Activity.class, null);
        MainTabActivity.start(caller);
        return screens.start(MainTabActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /** MainFragment's view once the home news have arrived. */
    private static View home(MainTabActivity tab) {
        // A one-slot array lets the lambda hand the view out, since captured locals must be
        // effectively final.
        View[] view = new View[1];
        TestBackend.await(() -> {
            // The fragments are searched on every poll because MainFragment may only get a view
            // after the first polls; a fragment that has no view yet is skipped.
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                if (f instanceof MainFragment && f.getView() != null) view[0] = f.getView();
            }
            // Waiting for news rows, not only for the view, makes the helper return after the
            // network answer has filled the page.
            return view[0] != null && ((ViewGroup) view[0].findViewById(R.id.ll_main_news_contain)).getChildCount() > 0;
        });
        return view[0];
    }

    @Test
    public void homeShowsTheDataAndItsMenuAsksForLoginThenProject() {
        JrBackend backend = TestBackend.fresh();
        MainTabActivity tab = open();
        View home = home(tab);
        LinearLayout news = home.findViewById(R.id.ll_main_news_contain);
        assertEquals(3, news.getChildCount());
        assertEquals("安全生产月活动启动", text(news.getChildAt(0), R.id.tv_item_title));
        TestBackend.await(() -> ((TextView) home.findViewById(R.id.tv_living_course_title)).length() > 0);
        assertEquals("今日直播：安全生产法专题", ((TextView) home.findViewById(R.id.tv_living_course_title)).getText().toString());
        // With nobody signed in, the banner request carries jgId 0.
        assertEquals("0", backend.lastRequest("GET", "api/firstPage/banner").param("jgId"));
        // the version check ran: 1.0.0 is current and not the review version
        TestBackend.await(() -> backend.lastRequest("GET", "api/version/versionnum") != null);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertFalse(App.getInstance().isReviewVersion);

        RecyclerView menu = home.findViewById(R.id.recycle_view_menu_enter);
        assertEquals(8, menu.getAdapter().getItemCount());
        // Item 4 is gated. With no session it opens login. After signIn without a chosen project,
        // it shows a toast and opens project choice with auto-select on.
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        awaitStarted(tab, LoginActivity.class);
        TestBackend.signIn("13800000001", false);
        // The same holder is clicked again, and the gate now reads the new session.
        menu.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("请先选择项目", ShadowToast.getTextOfLatestToast());
        assertTrue(awaitStarted(tab, MyProjectActivity.class).getBooleanExtra("PARAM_AUTO_SELECT", false));

        news.getChildAt(1).performClick();
        Intent page = awaitStarted(tab, WebViewActivity.class);
        // A news row opens its page in WebViewActivity, with a URL built on the backend's base
        // address.
        assertEquals(backend.url() + "news/2", page.getStringExtra("PARAM_WEB_URL"));
        home.findViewById(R.id.ll_hot_news_more).performClick();
        awaitStarted(tab, HotNewsActivity.class);
        home.findViewById(R.id.ll_navbar_search).performClick();
        awaitStarted(tab, SearchActivity.class);
    }

    @Test
    public void aNewerForcedVersionKeepsItsUpdateDialogAndTheReviewVersionHidesNews() {
        JrBackend backend = TestBackend.fresh();
        // These three fields shape the version answer: a newer version, forced, and a review
        // version equal to the app's own 1.0.0.
        backend.state().version.addProperty("versionNum", "1.0.10");
        backend.state().version.addProperty("isForce", "1");
        backend.state().version.addProperty("reviewVersion", "1.0.0");
        MainTabActivity tab = open();
        View home = home(tab);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        // A forced update hides the cancel button and makes the dialog non-cancelable.
        assertEquals(View.GONE, update.findViewById(R.id.tv_dialog_cancel).getVisibility());
        assertFalse(shadowOf(update).isCancelable());
        // Confirm fires an ACTION_VIEW intent but leaves the dialog showing, so the user cannot go
        // on without updating.
        update.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(tab).getNextStartedActivity().getAction());
        assertTrue(update.isShowing());

        // The review flag hides both the hot-news group and the scan button.
        assertTrue(App.getInstance().isReviewVersion);
        assertEquals(View.GONE, home.findViewById(R.id.ll_group_hot_news).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_navbar_scan).getVisibility());
    }

    @Test
    public void aWeakPasswordOpensAPasswordChangeThatCannotGoBack() {
        JrBackend backend = TestBackend.fresh();
        // signIn returns the backend's account record, so setting its password here changes what
        // the password check sees.
        TestBackend.signIn("13800000001", true).password = "12345678";
        MainTabActivity tab = open();
        awaitToast("您的密码安全性太低，请修改密码");
        Intent change = awaitStarted(tab, ModifyPasswordActivity.class);
        // PARAM_CAN_BACK false goes with the hidden back arrow and the ignored back press checked
        // below.
        assertFalse(change.getBooleanExtra("PARAM_CAN_BACK", true));
        // The check request names the current project, 30000.
        assertEquals(30000, (int) backend.lastRequest("POST", "api/user/checkPassword").jsonObject().get("apId").getAsInt());

        ModifyPasswordActivity activity = screens.start(ModifyPasswordActivity.class, change);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ib_navbar_back_left).getVisibility());
        // Back must leave the activity running, or the user could skip the forced change.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
