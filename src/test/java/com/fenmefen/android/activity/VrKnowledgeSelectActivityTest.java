/*
 * Follows a VR project from the project list to its training page. MyProjectActivityTest's open
 * and choose helpers pick project 30709, which starts the knowledge list. Tapping a row asks the
 * backend for a training session for that knowledge item and starts VrWebViewActivity with the
 * session URL. The web view then loads that URL with extra query parameters.
 */
package com.fenmefen.android.activity;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.TestViews;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.JrBackend;

import static com.fenmefen.android.activity.MyProjectActivityTest.PHONE;
import static com.fenmefen.android.activity.MyProjectActivityTest.choose;
import static com.fenmefen.android.activity.MyProjectActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A VR project opens the knowledge list; the chosen item's session opens in VrWebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class VrKnowledgeSelectActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void chosenKnowledgeOpensItsTrainingSession() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn(PHONE, false);
        MyProjectActivity projects = open(screens, false, false);
        choose(projects, 30709);
        Intent intent = TestViews.awaitStarted(projects, VrKnowledgeSelectActivity.class);

        VrKnowledgeSelectActivity activity = screens.start(VrKnowledgeSelectActivity.class, intent);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // At least three rows must be laid out before the third, index 2, can be clicked.
        TestBackend.await(() -> list.getChildCount() > 2);
        list.getChildAt(2).performClick();

        // The web view's start is awaited through projects, the same as the knowledge list's
        // start.
        Intent web = TestViews.awaitStarted(projects, VrWebViewActivity.class);
        // The knowledge id is sent as the string 099632, keeping its leading zero.
        assertEquals("099632", backend.lastRequest("POST", "api/user/30709/vr-training/session")
                .bodyString("knowledgeId"));
        String startUrl = web.getStringExtra("PARAM_WEB_URL");
        // The start URL is the backend's base URL, the vr/ path with the knowledge id and a
        // session query; the message prints the actual URL on failure.
        assertTrue(startUrl, startUrl.startsWith(backend.url() + "vr/099632?session="));

        VrWebViewActivity vr = screens.start(VrWebViewActivity.class, web);
        WebView view = vr.findViewById(R.id.webview);
        // VrWebViewActivity appends disableGyroscope=1 and source=android to the URL it was given
        // before loading it.
        assertEquals(startUrl + "&disableGyroscope=1&source=android", shadowOf(view).getLastLoadedUrl());
    }
}
