/*
 * Starts HomeActivity the way the project screen does, with an access token fetched through
 * HttpHelper, the signed-in account's name and its upper-cased ID card. It checks that the start
 * button only shows a toast while the agreement box is unticked, and that the agreement link opens
 * a WebView on a bundled asset. Once the box is ticked, the licence error appears as a toast and
 * no other screen opens.
 */
package com.android.baidufacerecognize;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.http.HttpHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Baidu real-name check asks for the agreement first; the face SDK's licence is refused. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Rule
    public final Screens screens = new Screens();

    @Test
    public void agreementFirstThenTheRefusedLicenceEndsTheCheck() throws Exception {
        TestBackend.fresh();
        BackendState.Account account = TestBackend.signIn("13800000001", true);
        // as MyProjectActivity opens it: with the access token the stand-in issues
        String[] token = new String[1];
        // A one-element array lets the lambda store the token that arrives on another thread.
        HttpHelper.INSTANCE().getBaiduBceAccessTokenReq(30000).subscribe(t -> token[0] = t);
        // Runs the main looper until the token arrives, so HomeActivity never starts with null.
        TestBackend.await(() -> token[0] != null);
        Activity caller = screens.start(Activity.class, null);
        HomeActivity.start(caller, token[0], account.username, account.idcard.toUpperCase());
        // The caller only records the intent that HomeActivity.start built, and that intent is
        // used to start the real screen.
        HomeActivity home = screens.start(HomeActivity.class, shadowOf(caller).getNextStartedActivity());
        assertEquals("张三", ((TextView) home.findViewById(R.id.tv_name)).getText().toString());

        home.findViewById(R.id.but_start_gather).performClick();
        assertEquals("请先同意《实名认证用户隐私协议》", ShadowToast.getTextOfLatestToast());
        // While the box is unticked, no camera or face screen may be started.
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.face_agreement).performClick();
        FaceHomeAgreementActivity agreement = screens.start(FaceHomeAgreementActivity.class,
                shadowOf(home).getNextStartedActivity());
        WebView page = agreement.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/index.html", shadowOf(page).getLastLoadedUrl());
        // Reading the asset itself shows that the page exists and is the agreement, not just that
        // the URL was requested.
        try (InputStream in = agreement.getAssets().open("web/index.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>实名认证用户隐私协议</title>"));
        }

        ((CheckBox) home.findViewById(R.id.is_check_box)).setChecked(true);
        home.findViewById(R.id.but_start_gather).performClick();
        // startsWith is used because the toast carries more text after the code and message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("-1:license refused"));
        assertNull(shadowOf(home).getNextStartedActivity());
        // The error leaves the user on this screen so they can try again.
        assertFalse(home.isFinishing());
    }
}
