package com.fenmefen.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;

import backend.JrBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J44: the user-manual row of 我的学习 (shown by the rule operation_manual) opens the manual page. */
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
        Activity caller = screens.start(Activity.class, null);
        MainTabActivity.startToMy(caller);
        MainTabActivity tab = screens.start(MainTabActivity.class, shadowOf(caller).getNextStartedActivity());
        View[] row = new View[1];
        TestBackend.await(() -> {
            for (Fragment f : tab.getSupportFragmentManager().getFragments()) {
                if (f instanceof MyFragment && f.getView() != null) row[0] = f.getView().findViewById(R.id.rl_user_manual);
            }
            return row[0] != null && row[0].getVisibility() == View.VISIBLE;
        });

        row[0].performClick();
        Intent[] next = new Intent[1];
        TestBackend.await(() -> (next[0] = shadowOf(tab).getNextStartedActivity()) != null
                && WebViewActivity.class.getName().equals(next[0].getComponent().getClassName()));
        WebViewActivity page = screens.start(WebViewActivity.class, next[0]);
        assertEquals("用户手册", ((TextView) page.findViewById(R.id.tv_navbar_title)).getText().toString());
        assertEquals("https://files.example/webfile/news/1670222333118.html", next[0].getStringExtra("PARAM_WEB_URL"));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("https://files.example/webfile/news/1670222333118.html?"));
    }
}
