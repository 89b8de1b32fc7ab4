/*
 * Opens today's live-class list the way its callers do, either the public list or a project's
 * list, and waits for it to fill. It then taps a class by id and checks what the live room
 * receives. A public class enters directly with an empty live code and the public flag set. A
 * project class first asks for an auth code in a dialog. An empty entry is stopped on the screen,
 * a wrong one reaches the backend and closes the dialog, and only the right one opens the room.
 * The tap helper finds rows by class id, so the tests do not depend on list order.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.tencent.live.activity.CdnLiveRoomActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entering a live class from today's list: public classes without a project, the project's
 * classes with their auth code.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayLiveCourseActivityTest {

    @Rule
    public final Screens screens = new Screens();

    static final String PHONE = "13800000001";

    /** TodayLiveCourseActivity as its callers start it (apid 0: the public list), once loaded. */
    private TodayLiveCourseActivity open(int apid) {
        Activity caller = screens.start(Activity.class, null);
        // Zero or less picks the no-argument start, which shows the public list; a positive apid
        // is passed on to the project list.
        if (apid > 0) {
            TodayLiveCourseActivity.start(caller, apid);
        } else {
            TodayLiveCourseActivity.start(caller);
        }
        Intent intent = shadowOf(caller).getNextStartedActivity();
        TodayLiveCourseActivity activity = screens.start(TodayLiveCourseActivity.class, intent);
        ListView list = activity.findViewById(R.id.listview);
        // Returns only after the adapter holds at least one row, so tap has something to search.
        TestBackend.await(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    static void tap(TodayLiveCourseActivity activity, int clsId) {
        ListView list = activity.findViewById(R.id.listview);
        // Linear search over the adapter by each bean's getId. performItemClick gets the row's
        // position and an id of 0.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((LiveCourseSubBean) list.getAdapter().getItem(i)).getId() == clsId) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // A class missing from the list fails the test here instead of clicking some other row.
        throw new AssertionError("no class " + clsId);
    }

    @Test
    public void publicClassOpensLiveRoom() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        TodayLiveCourseActivity activity = open(0);

        tap(activity, 101);

        // awaitStarted returns the room's launch intent, whose extras carry the tapped class as a
        // parcelable bean.
        Intent room = awaitStarted(activity, CdnLiveRoomActivity.class);
        LiveCourseSubBean bean = room.getParcelableExtra("PARAM_COURSE_SUB_BEAN");
        assertEquals(101, bean.getId());
        assertEquals(11, bean.getCourseId());
        assertTrue(room.getBooleanExtra("PARAM_IS_PUBLIC", false));
        // Public entry sends no code, so the code extra is an empty string, not null.
        assertEquals("", room.getStringExtra("PARAM_LIVE_CODE"));
        // The enter request body names the class id, and the backend then records the account and
        // class pair in its in-room set.
        assertTrue(backend.lastRequest("POST", "liveapi/live/course/publicEnterCourse/v2").body.contains("\"courseClsId\":101"));
        assertTrue(backend.state().live.inRoom.contains("10001/101"));
    }

    @Test
    public void authCodeEmptyOrWrongKeepsRoomClosed() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, true);
        TodayLiveCourseActivity activity = open(30000);

        tap(activity, 202);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.et_dialog_code);
        // Confirming with nothing typed only shows a toast and leaves the dialog open.
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请输入直播观看授权码", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A wrong code is sent; the backend rejects it, the dialog closes and no room is started.
        code.setText("1111");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // Two start requests are counted at the end, for the wrong code and the right one, because
        // the empty attempt never left the screen.
        String path = "liveapi/live/30000/course/21/cls/202/start/v3";
        awaitToast("直播观看授权码错误");
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A new tap opens a fresh dialog, so the dialog and its field are fetched again.
        tap(activity, 202);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_code)).setText("2468");
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        Intent room = awaitStarted(activity, CdnLiveRoomActivity.class);
        // Project entry clears the public flag and passes the typed code on to the room.
        assertFalse(room.getBooleanExtra("PARAM_IS_PUBLIC", true));
        assertEquals("2468", room.getStringExtra("PARAM_LIVE_CODE"));
        assertEquals(2, backend.requests("POST", path).size());
        assertTrue(backend.state().live.inRoom.contains("10001/202"));
    }
}
