/*
 * Follows a project chosen on MyProjectActivity into OutlineSelectActivity when that project has
 * no outlines yet, reusing the helpers and account of MyProjectActivityTest. The outline screen
 * shows one check box per outline and refuses to go on with none ticked. After a choice it saves
 * the outline numbers, which then appear both on the backend account and on the project held by
 * App, and the project screen finishes.
 */
package com.fenmefen.android.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;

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
import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.choose;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A project without outlines gets them chosen on OutlineSelectActivity, then is chosen. */
@RunWith(RobolectricTestRunner.class)
public class OutlineSelectActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void chosenOutlinesAreSavedAndTheChoiceGoesOn() {
        JrBackend backend = TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn(PHONE, false);
        MyProjectActivity projects = open(screens, false, false);
        choose(projects, 30701);
        // The intent MyProjectActivity built is reused to start the outline screen, so its extras
        // reach it unchanged.
        Intent intent = awaitStarted(projects, OutlineSelectActivity.class);

        OutlineSelectActivity activity = screens.start(OutlineSelectActivity.class, intent);
        LinearLayout boxes = activity.findViewById(R.id.ll_knowledges);
        // The boxes are added only after the outline request answers, so the test waits for the
        // first one.
        TestBackend.await(() -> boxes.getChildCount() > 0);
        // the project's own entry is left out, each outline shown once
        assertEquals(2, boxes.getChildCount());
        assertEquals("高压电工作业", ((CheckBox) boxes.getChildAt(1)).getText().toString());

        activity.findViewById(R.id.btn_start).performClick();
        assertEquals("请选择知识点大纲", ShadowToast.getTextOfLatestToast());
        // With nothing ticked, the check fails on the device and no outline POST is sent.
        assertNull(backend.lastRequest("POST", "api/user/30701/outline"));

        // This ticks the second box, the one whose text was read above.
        boxes.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        TestBackend.await(projects::isFinishing);
        // The saved value joins two outline numbers with a comma, and App's project holds the same
        // string.
        assertEquals("DG0102,DG01", account.projects.get(1).get("outlineNum").getAsString());
        assertEquals(30701, App.getInstance().getProject().getApid());
        assertEquals("DG0102,DG01", App.getInstance().getProject().getOutlineNum());
    }
}
