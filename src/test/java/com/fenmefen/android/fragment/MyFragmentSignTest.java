/*
 * Runs a full day of face sign-in and sign-out from the 我的 tab when the project rules set
 * required_supervise_area to sichuan. A face sample is registered first through
 * UserFacePhotoActivity. Opening the tab then shows a sign-in dialog with no cancel button, and
 * its confirm leads to a face photo. The sign-out row asks for confirmation behind a 10-second
 * countdown, whose ticks run on an RxJava TestScheduler, and then takes another photo. openMyTab
 * captures the intent that startToMy builds, and awaitDialog polls the shown dialogs for a
 * CustomDialog with a given message.
 */
package com.fenmefen.android.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.activity.UserFacePhotoActivity;
import com.fenmefen.android.entity.UserTakeFaceParams;
import com.fenmefen.android.widget.CustomDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import backend.BackendState;
import backend.JrBackend;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.fenmefen.android.TestViews.awaitToast;
import static com.fenmefen.android.activity.UserFacePhotoActivityTest.clearFileProviderRoots;
import static com.fenmefen.android.activity.UserFacePhotoActivityTest.photo;
import static com.fenmefen.android.activity.UserFacePhotoActivityTest.takeAndConfirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** With the rule required_supervise_area "sichuan", the day is signed in and out by face from 我的. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFragmentSignTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theDayIsSignedInAndOutByFace() throws Exception {
        clearFileProviderRoots();
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000001", true);
        LinkedHashMap<String, String> rules = new LinkedHashMap<>();
        rules.put("required_supervise_area", "sichuan");
        // Rules are stored under the project id 30000, the same id that appears later in the face
        // verification path.
        backend.state().rules.put("30000", rules);
        // The camera permission is granted up front, so none of the face screens in this run lacks
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        byte[] face = photo(new Color(0xC89070));
        // the face sample, taken as MyProjectActivity has it taken
        Activity caller = screens.start(Activity.class, null);
        UserFacePhotoActivity.start(caller, "login", "photo", 10001, 30000, new UserTakeFaceParams());
        // The test waits until the sample's face screen has finished after the photo is confirmed.
        TestBackend.await(takeAndConfirm(screens, caller, face)::isFinishing);

        ActivityController<MainTabActivity> tabScreen = openMyTab(caller);
        MainTabActivity tab = tabScreen.get();
        // Opening the tab brings up the sign-in dialog.
        CustomDialog signIn = awaitDialog("请完成今日签到！");
        // The cancel view is hidden, so the only way out of the dialog is confirm.
        assertEquals(View.GONE, signIn.findViewById(R.id.tv_dialog_cancel).getVisibility());
        signIn.getTvDialogConfirm().performClick();
        // the face screen covers the tab while it takes the photo
        tabScreen.pause();
        UserFacePhotoActivity photo = takeAndConfirm(screens, tab, face);
        TestBackend.await(photo::isFinishing);
        // Resuming lets the tab handle the photo's outcome, which the toast below shows.
        tabScreen.resume();
        assertEquals("验证完成", ShadowToast.getTextOfLatestToast());
        // The backend records today's sign-in for this account and project 30000.
        assertTrue(backend.state().face.today(account.accountid, 30000).signedIn);

        View signOutRow = tab.findViewById(R.id.rl_user_logout);
        assertEquals(View.VISIBLE, signOutRow.getVisibility());
        TestScheduler clock = new TestScheduler();
        // Every computation scheduler is replaced with the test clock, so the countdown moves only
        // when the clock is triggered or advanced. reset in finally restores the real scheduler
        // for later tests.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        try {
            signOutRow.performClick();
            CustomDialog signOut = awaitDialog("签退后，今日将不能继续学习！确认签退么？");
            TextView confirm = signOut.getTvDialogConfirm();
            // triggerActions runs the countdown's first scheduled emission. The test waits until
            // the button shows 10 seconds left.
            TestBackend.await(() -> {
                clock.triggerActions();
                return "签退（10）".contentEquals(confirm.getText());
            });
            // Older intents are cleared, so the null check below proves that the click during the
            // countdown started nothing.
            shadowOf(tab).clearNextStartedActivities();
            confirm.performClick();
            assertNull(shadowOf(tab).getNextStartedActivity());
            // Advancing 10 virtual seconds completes the countdown, and idling delivers its UI
            // updates. The label goes back to plain 签退, and the next click goes on to the photo.
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("签退", confirm.getText().toString());
            confirm.performClick();
        } finally {
            RxJavaHooks.reset();
        }
        tabScreen.pause();
        photo = takeAndConfirm(screens, tab, face);
        TestBackend.await(photo::isFinishing);
        tabScreen.resume();
        // The sign-out photo is posted to the same face endpoint, with type signout in its body.
        assertEquals("signout", backend.lastRequest("POST", "api/user/30000/verification/face").bodyString("type"));
        assertTrue(backend.state().face.today(account.accountid, 30000).signedOut);

        // Reopening the tab after sign-out only shows the toast that study is closed for the day.
        openMyTab(caller);
        awaitToast("今日已签退，不能继续学习！");
    }

    /** MainTabActivity on its tab 我的, as a login leaves it (startToMy). */
    private ActivityController<MainTabActivity> openMyTab(Activity caller) {
        // startToMy is called with the caller, and the intent it queues is taken and handed to
        // Screens as a controller, so the test can pause and resume the tab.
        MainTabActivity.startToMy(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return screens.controller(MainTabActivity.class, intent);
    }

    private static CustomDialog awaitDialog(String message) {
        // The one-element array lets the lambda hand the match out. If several shown dialogs
        // match, the last one listed wins.
        CustomDialog[] dialog = new CustomDialog[1];
        TestBackend.await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof CustomDialog && d.isShowing()
                        && message.contentEquals(((TextView) d.findViewById(R.id.tv_dialog_message)).getText())) {
                    dialog[0] = (CustomDialog) d;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }
}
