/*
 * Turns on the operation_manual rule for project 30000, waits for the manual row on the 我的 tab and
 * clicks it. It then checks that WebViewActivity opens with the manual title and a fixed file URL,
 * which the page loads with a query string appended.
 */
package com.fenmefen.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.awaitStarted;
import static com.fenmefen.android.TestViews.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user-manual row of 我的学习 (shown by the rule operation_manual) opens the manual page. */
@RunWith(RobolectricTestRunner.class)
public class UserManualTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void theManualRowOpensTheManualPage() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        LinkedHashMap<String, String> rules = new LinkedHashMap<>();
        rules.put("operation_manual", "1");
        backend.state().rules.put("30000", rules);
        View my = openMyTab(screens);
        View row = my.findViewById(R.id.rl_user_manual);
        TestBackend.await(() -> row.getVisibility() == View.VISIBLE);

        row.performClick();
        // awaitStarted waits until the tab activity has started an intent for WebViewActivity, and
        // returns that intent.
        Intent next = awaitStarted((Activity) my.getContext(), WebViewActivity.class);
        WebViewActivity page = screens.start(WebViewActivity.class, next);
        assertEquals("用户手册", ((TextView) page.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertEquals("https://files.example/webfile/news/1670222333118.html", next.getStringExtra("PARAM_WEB_URL"));
        // The trailing "?" requires the page to add its own query to the manual URL before loading
        // it.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("https://files.example/webfile/news/1670222333118.html?"));
    }
}
