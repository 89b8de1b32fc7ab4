/*
 * Runs the JJBHourMonitorSDK singleton against an SdkBackend started fresh for each test,
 * recording every SdkListener callback as a string in events. Each test calls initSdk and waits
 * for onSuccess 2001 first. It then drives playback with commitPayTime, advances the paused main
 * looper so the SDK's timers fire, and checks both the callbacks and the requests the server
 * logged under keys such as OPEN, RULE, REPORT and the log-out path.
 */
package com.work.facesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.google.gson.JsonObject;
import com.work.facesdk.app.R;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.dialog.CommCodeDialog;
import com.work.facesdk.core.dialog.WebDialog;
import com.work.facesdk.core.listener.SdkListener;
import com.work.facesdk.core.ws.WebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.EOFException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.SdkBackend;
import okhttp3.WebSocket;

/**
 * JJBHourMonitorSDK against its server stand-in (backend.SdkBackend): init, a NUMBER check, the
 * end-of-play report. Seed: student 110101199003071234 studies C100 (study id SI-1001, resume 0 s,
 * heartbeat every 10 s, NUMBER rule at 20 s, 30 s to answer).
 */
@RunWith(RobolectricTestRunner.class)
public class JJBHourMonitorSDKTest {

    @Rule
    public final Screens screens = new Screens();

    private static final String ID_CARD = "110101199003071234";
    private static final String LOG_OUT = "/sdk/newversions/studyinfos/log/out";

    private SdkBackend server;
    private AppCompatActivity activity;
    /**
     * Callbacks and await polls can run on different threads, so the list must accept adds while
     * it is being read.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    private final SdkListener listener = new SdkListener() {
        @Override
        public void onSuccess(boolean success, String code, Integer lastSeconds) {
            events.add("onSuccess " + code + " " + lastSeconds);
        }

        @Override
        public void onfail(String code, String message) {
            events.add("onfail " + code + " " + message);
        }

        @Override
        public void onStarTime() {
            events.add("onStarTime");
        }

        @Override
        public void onConnectError() {
            events.add("onConnectError");
        }

        @Override
        public void studyMonitorSDKStatus(String code, String message) {
            events.add("status " + code);
        }
    };

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps each test's received requests separate.
        server = new SdkBackend().start();
        activity = screens.start(AppCompatActivity.class, null);
    }

    @After
    public void tearDown() throws Exception {
        // destroy() logs out once more; let that call reach the server before it stops
        int logOuts = server.received(LOG_OUT).size();
        // The SDK is a singleton, so without destroy its state and listener would carry over into
        // the next test.
        JJBHourMonitorSDK.getInstance().destroy();
        TestBackend.await(() -> server.received(LOG_OUT).size() > logOuts);
        server.stop();
    }

    @Test
    public void initReachesOnSuccessWithWebSocketConnected() {
        initSdk();

        // The events list is the failure message, so a mismatch shows every callback; 2001 with
        // lastSeconds 0 matches the seeded resume point.
        assertTrue(events.toString(), events.contains("onSuccess 2001 0"));
        assertTrue(WebSocketManager.getInstance().isConnected());
        // the server notes the open on its own thread, after the handshake has answered
        TestBackend.await(() -> !server.received("OPEN").isEmpty());
        // The first OPEN request must carry the id card as userId and the seeded study id.
        JsonObject open = server.received("OPEN").get(0).request;
        assertEquals(ID_CARD, open.get("userId").getAsString());
        assertEquals("SI-1001", open.get("studyInfoId").getAsString());
    }

    @Test
    public void connectionDroppedAfterDestroyReachesNoCallback() throws Exception {
        initSdk();
        WebSocketManager socket = WebSocketManager.getInstance();
        int logOuts = server.received(LOG_OUT).size();
        JJBHourMonitorSDK.getInstance().destroy();
        TestBackend.await(() -> server.received(LOG_OUT).size() > logOuts);

        // the old connection fails after the host has left (no close reply came); OkHttp reports
        // it on its own thread; a callback reaching the SDK, whose listener is gone, throws here
        WebSocket dropped = (WebSocket) Proxy.newProxyInstance(WebSocket.class.getClassLoader(),
                new Class<?>[]{WebSocket.class}, (proxy, method, args) -> null);
        socket.new ConnectionListener().onFailure(dropped, new EOFException(), null);
        // Idling runs whatever the failure posted to the main thread; the test passes when nothing
        // throws.
        looper().idle();
    }

    @Test
    public void numberRuleShowsCodeDialogAndWrongCodeIsRefused() {
        initSdk();

        // heartbeat at 20 s: the server fires the NUMBER rule; the prompt comes 2 s later
        JJBHourMonitorSDK.getInstance().commitPayTime(20);
        TestBackend.await(() -> events.contains("onStarTime"));
        // After onStarTime the prompt is posted 2 s later, so the looper is moved forward by
        // exactly that much.
        looper().idleFor(Duration.ofSeconds(2));
        TestBackend.await(() -> shown(WebDialog.class) != null);
        // The button on the WebDialog opens the code-entry dialog.
        shown(WebDialog.class).findViewById(R.id.btn_conmon).performClick();
        CommCodeDialog dialog = shown(CommCodeDialog.class);
        assertNotNull(dialog);

        String code = ((TextView) dialog.findViewById(R.id.tv_number)).getText().toString();
        // Only the first digit changes, raised by one with 9 wrapping to 0, so the wrong code
        // keeps its length: "4821" becomes "5821" and "9821" becomes "0821".
        String wrong = (code.charAt(0) == '9' ? "0" : String.valueOf(code.charAt(0) - '0' + 1)) + code.substring(1);
        ((EditText) dialog.findViewById(R.id.edt_number)).setText(wrong);
        dialog.findViewById(R.id.btn_verify).performClick();
        // A mismatch is refused locally with a toast, and the dialog stays open for another try.
        assertEquals("验证码对比失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // when the 30 s run out the dialog reports the wrong answer; the server refuses it
        looper().idleFor(Duration.ofSeconds(30));
        TestBackend.await(() -> events.contains("onfail 1003 数字验证过期"));
        // The report carries the typed wrong code as data.preContent, and the server answers with
        // success false and its error message.
        SdkBackend.Exchange report = server.received("REPORT").get(0);
        assertEquals(wrong, report.request.getAsJsonObject("data").get("preContent").getAsString());
        assertFalse(report.answer.get("success").getAsBoolean());
        assertEquals("数字验证码错误", report.answer.get("errMessage").getAsString());
        assertFalse(dialog.isShowing());

        // the second check comes after the 60 s of the course's second-check delay, not after
        // the 10 s heartbeat
        looper().idleFor(Duration.ofSeconds(30));
        // Thirty seconds after the failure only the first check has started; the second one comes
        // by the 60 s mark.
        assertEquals(1, events.stream().filter("onStarTime"::equals).count());
        looper().idleFor(Duration.ofSeconds(30));
        TestBackend.await(() -> events.stream().filter("onStarTime"::equals).count() == 2);
    }

    @Test
    public void endOfPlayReportsPlayTime() {
        initSdk();

        // A heartbeat at 10 s makes the server log a RULE request carrying progress 10.
        JJBHourMonitorSDK.getInstance().commitPayTime(10);
        TestBackend.await(() -> !server.received("RULE").isEmpty());
        // 600 - 596 <= 5: the end-of-play report with the whole duration
        JJBHourMonitorSDK.getInstance().commitPayTime(596);
        // onSuccess 2003 with a null lastSeconds marks the end-of-play report; its log-out sends
        // progress "600", the whole duration, and the server answers lastSeconds 600.
        TestBackend.await(() -> events.contains("onSuccess 2003 null"));

        assertEquals(10, server.received("RULE").get(0).request.getAsJsonObject("data").get("progress").getAsInt());
        SdkBackend.Exchange logOut = server.received(LOG_OUT).get(0);
        assertEquals("600", logOut.request.get("progress").getAsString());
        assertEquals("SI-1001", logOut.request.get("studyInfoId").getAsString());
        assertEquals(600, logOut.answer.getAsJsonObject("data").get("lastSeconds").getAsInt());
    }

    private void initSdk() {
        // The keys init reads: the server URL as host, the learner and course, course type DEMAND,
        // and a total duration of 600 s, which the end-of-play check measures against.
        Map<String, String> map = new HashMap<>();
        map.put("host", server.url());
        map.put("app_key", "demo-app-key");
        map.put("id_card", ID_CARD);
        map.put("course_id", "C100");
        map.put("course_type_enum", "DEMAND");
        map.put("duration", "600");
        JJBHourMonitorSDK.getInstance().init(map, activity, listener);
        // Matching by prefix waits for the 2001 success whatever its lastSeconds value.
        TestBackend.await(() -> events.stream().anyMatch(e -> e.startsWith("onSuccess 2001")));
    }

    private static ShadowPausedLooper looper() {
        // In paused-looper mode main-thread time moves only when a test calls idle or idleFor on
        // this shadow.
        return Shadow.extract(Looper.getMainLooper());
    }

    /**
     * Returns the first shown dialog of the requested type that is still showing, or null, so
     * await can poll until one appears.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }
}
