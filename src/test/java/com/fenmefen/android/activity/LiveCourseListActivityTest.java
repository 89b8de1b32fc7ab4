/*
 * Opens the paged list of all live courses as a signed-in account and taps class rows to see what
 * an ended class does. A class without a replay only shows a toast and starts nothing. One with a
 * replay starts LivePlayBackActivity with course, class and video extras. The test also checks the
 * first page request's limit and offset. It also checks that opening a replay sends no
 * course-entry POST.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.VideoPlayBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.JrBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the list of all live courses (paged, public): an ended class opens its replay, or
 * only says that it is over when it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCourseListActivityTest {

    @Rule
    public final Screens screens = new Screens();

    /** A tap on the row of a class (every group is expanded once loaded). */
    static void tapChild(ExpandableListView list, int group, int child) {
        // Child rows have no fixed list index, so the packed group and child position is turned
        // into the flat index the click needs; this only works while the group is expanded.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, 0);
    }

    @Test
    public void overClassOpensReplayOrSaysOver() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", false);
        Activity caller = screens.start(Activity.class, null);
        LiveCourseListActivity.start(caller);
        LiveCourseListActivity activity = screens.start(LiveCourseListActivity.class,
                shadowOf(caller).getNextStartedActivity());
        ExpandableListView list = activity.findViewById(R.id.expand_list_view);
        // The groups arrive asynchronously, so at least one must be loaded before any row is
        // tapped.
        TestBackend.await(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        // The first page request asks for 20 items starting at offset 0.
        assertEquals("limit=20&offset=0", backend.lastRequest("GET", "liveapi/live/course/getAllCourseList").query);

        // 课程 11 的第 4 个课次（104）已结束且没有回放
        tapChild(list, 0, 3);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        // A null next Intent shows the ended class without a replay starts no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 课次 103 有回放
        tapChild(list, 0, 2);
        Intent replay = shadowOf(activity).getNextStartedActivity();
        assertEquals(LivePlayBackActivity.class.getName(), replay.getComponent().getClassName());
        // The replay Intent carries course 11 and class 103 as int extras and the video as a
        // parcelable VideoPlayBean.
        assertEquals(11, replay.getIntExtra("PARAM_COURSE_ID", 0));
        assertEquals(103, replay.getIntExtra("PARAM_CHAPTER_ID", 0));
        VideoPlayBean bean = replay.getParcelableExtra("PARAM_VIDEO_BEAN");
        assertEquals("5285890800000000103", bean.getVideoId());
        // An empty request list shows that opening a replay never calls publicEnterCourse.
        assertTrue(backend.requests("POST", "liveapi/live/course/publicEnterCourse/v2").isEmpty());
    }
}
