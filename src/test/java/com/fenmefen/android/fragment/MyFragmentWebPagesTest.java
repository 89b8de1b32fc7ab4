/*
 * Covers the two 我的 rows that open WebViewActivity pages. The training certificate needs a
 * confirmation, a train-info request and a certificate flag before it opens; its page then hands
 * over a Base64 PNG, which is saved as a JPEG into the media store. The teaching evaluation opens
 * directly. Both tests turn their row on through backend rules or rule results for project 30000,
 * wait until it is visible and click it. They then take the page intent from the tab activity and
 * start WebViewActivity to check that the loaded URL has tradetype=1&vname= appended.
 */
package com.fenmefen.android.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.activity.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.JrBackend;

import static com.fenmefen.android.TestViews.openMyTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The training certificate and the teaching evaluation: MyFragment's rows that open H5 pages. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentWebPagesTest {

    @Rule
    public final Screens screens = new Screens();

    /**
     * Consumes the arguments in name-value pairs and keeps insertion order: rules("a", "1", "b",
     * "2") gives {a=1, b=2}. An odd count fails at nameValues[i + 1].
     */
    private static Map<String, String> rules(String... nameValues) {
        Map<String, String> rules = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            rules.put(nameValues[i], nameValues[i + 1]);
        }
        return rules;
    }

    @Test
    public void trainingCertificateIsExtractedShownAndSavedToPictures() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // the certificate row: printing on, by the classroom part, which is watched through
        backend.state().rules.put("30000", rules("student_cert_print", "1", "extract_by_course_only", "1"));
        // Each pair is a chapter id and its watched seconds. All four chapters are watched
        // through, which completes the classroom part.
        int[][] chapters = {{1001, 600}, {1002, 900}, {1003, 720}, {1101, 480}};
        for (int[] chapter : chapters) {
            backend.state().study.watch(30000, chapter[0]).watchedSeconds = chapter[1];
        }
        View my = openMyTab(screens);
        View row = my.findViewById(R.id.rl_train_cer);
        TestBackend.await(() -> row.getVisibility() == View.VISIBLE);
        Activity tab = (Activity) my.getContext();

        row.performClick();
        // Extraction first asks for confirmation in an AlertDialog. The positive button goes
        // ahead.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The train-info request is asynchronous, so the test waits for the page intent.
        TestBackend.await(() -> shadowOf(tab).peekNextStartedActivity() != null);

        assertNotNull(backend.lastRequest("GET", "api/user/30000/train-info"));
        // After extraction, the backend records the certificate flag for project 30000.
        assertEquals("1", backend.state().pay.trainCertify.get("30000"));
        Intent page = shadowOf(tab).getNextStartedActivity();
        String token = App.getInstance().getToken();
        assertEquals("培训证明", page.getStringExtra("PARAM_WEB_TITLE"));
        // The page URL is built from the project id and the token held after login.
        assertEquals("https://portal.example/trainProve?apid=30000&token=" + token, page.getStringExtra("PARAM_WEB_URL"));

        WebViewActivity web = screens.start(WebViewActivity.class, page);
        BridgeWebView webView = web.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "https://portal.example/trainProve?apid=30000&token=" + token + "&tradetype=1&vname="));

        // the page hands over the certificate image, Base64
        Bitmap certificate = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        certificate.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        certificate.compress(Bitmap.CompressFormat.PNG, 100, png);
        ((BridgeWebView.PageBridge) shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler("CommonNativeFunc", "{\"ProtocolName\":\"JrNativeTrainProveImage\",\"Data\":\""
                        + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Once the image arrives, the right navbar action becomes the save button.
        TextView save = web.findViewById(R.id.tv_navbar_action_right);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals("保存证明", save.getText().toString());

        // the media store's new picture (Robolectric has no media provider: its stream is kept here)
        ShadowContentResolver media = shadowOf(web.getContentResolver());
        // The URI registered below must be the one the insert returns, so that the activity's
        // write lands in saved.
        media.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        save.performClick();

        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        // The activity stores the picture under Pictures as image/jpeg with a train_prove_ name.
        // Decoding the saved bytes confirms that the PNG's dimensions survive the re-encoding.
        ContentValues values = media.getInsertStatements().get(0).getContentValues();
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", values.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertTrue(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("train_prove_"));
        Bitmap picture = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        assertEquals(120, picture.getWidth());
        assertEquals(80, picture.getHeight());
    }

    @Test
    public void teachingEvaluationOpensWithTheProjectAndToken() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        // This row is driven by ruleResults rather than rules.
        backend.state().ruleResults.put("30000", rules("teaching_evaluation_table", "1"));
        View my = openMyTab(screens);
        View row = my.findViewById(R.id.rl_user_evaluate);
        TestBackend.await(() -> row.getVisibility() == View.VISIBLE);
        Activity tab = (Activity) my.getContext();

        row.performClick();

        // The click starts the page directly, so its intent is already queued and no await is
        // needed.
        Intent page = shadowOf(tab).getNextStartedActivity();
        String url = "https://wechat.training-portal.example/teacherEvaluation?apid=30000&token="
                + App.getInstance().getToken();
        assertEquals("学习评教表", page.getStringExtra("PARAM_WEB_TITLE"));
        assertEquals(url, page.getStringExtra("PARAM_WEB_URL"));
        WebViewActivity web = screens.start(WebViewActivity.class, page);
        assertTrue(shadowOf((BridgeWebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith(url + "&tradetype=1&vname="));
    }
}
