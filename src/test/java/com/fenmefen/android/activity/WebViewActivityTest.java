/*
 * Drives WebViewActivity the way a loaded H5 page would, by sending CommonNativeFunc messages
 * through the JavaScript bridge, and checks the screen, toast, backend request or WebView call
 * that each message produces. openPage builds the launch intent through WebViewActivity.start from
 * a plain caller activity and starts it under the Screens rule. send finds the page's
 * WebViewJavascriptBridge interface on the shadow WebView, calls the handler and idles the main
 * looper so the activity has reacted before the test asserts. Each test first calls
 * TestBackend.fresh and signs in, then reads requests and state from the returned JrBackend.
 */
package com.fenmefen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.Screens;
import com.fenmefen.android.TestBackend;
import com.fenmefen.android.entity.PayOrderInfo;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

import backend.BackendRequest;
import backend.JrBackend;
import backend.PayState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying an order from an H5 page and the other messages a page sends to WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Every test opens this URL. The activity appends a query beginning with tradetype=1&vname=
     * before loading it, so assertions compare the loaded URL with startsWith rather than
     * equality.
     */
    private static final String PAY_PAGE = "http://portal.example/unipay/update";

    @Rule
    public final Screens screens = new Screens();

    /** What PAY_RESULT_ACTION carries. */
    public static class PayResults {
        /**
         * Each PAY_RESULT_ACTION post adds one entry, in arrival order. The pay test expects
         * exactly one entry, false.
         */
        final List<Boolean> results = new ArrayList<>();

        /**
         * The tag must match the one the poster uses, or nothing arrives. The instance only
         * receives posts while registered with EventBus.getDefault, which the pay test undoes in
         * finally.
         */
        @Subscriber(tag = "PAY_RESULT_ACTION")
        public void onPayResult(boolean paid) {
            results.add(paid);
        }
    }

    /** WebViewActivity with the intent its callers build (WebViewActivity.start). */
    private WebViewActivity openPage(String url) {
        // The caller exists only to capture the intent that WebViewActivity.start builds.
        Activity caller = screens.start(Activity.class, null);
        WebViewActivity.start(caller, "", url);
        // getNextStartedActivity removes the intent from the caller's queue, so the same caller
        // can start several pages in turn.
        return screens.start(WebViewActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    private static ShadowWebView web(WebViewActivity page) {
        // Casting to BridgeWebView reaches the Robolectric shadow, which records loads, reloads,
        // goBack calls and the registered JavaScript interfaces.
        return shadowOf((BridgeWebView) page.findViewById(R.id.webview));
    }

    /** The page's message, sent as the page does: WebViewJavascriptBridge.callHandler("CommonNativeFunc", json). */
    private static void send(WebViewActivity page, String json) {
        ((BridgeWebView.PageBridge) web(page).getJavascriptInterface("WebViewJavascriptBridge"))
                .callHandler("CommonNativeFunc", json);
        // Idling runs whatever the handler posted to the main thread, so toasts and started
        // intents are visible right after send returns. Replies that depend on the backend still
        // need TestBackend.await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Card payment with paytype 1: the message makes the activity POST a payment for the order and
     * start PaymentActivity with the returned pay request. The real PayTask call fails there, so
     * the run ends in a failure toast, one false result and an order that is still unpaid.
     */
    @Test
    public void payOrderFromThePageRunsAlipayAndEndsNotPaid() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        PayResults payResults = new PayResults();
        // Registration happens before the page opens, so the result posted when PaymentActivity
        // finishes is caught.
        EventBus.getDefault().register(payResults);
        try {
            WebViewActivity page = openPage(PAY_PAGE);
            assertTrue(web(page).getLastLoadedUrl().startsWith(PAY_PAGE + "?tradetype=1&vname="));

            send(page, "{\"ProtocolName\":\"JrNativePayOrder\",\"Data\":{\"paytype\":1,\"orderid\":\"JR2024030100001\"}}");
            // The payment POST is asynchronous, so the test waits for a started intent. peek
            // leaves the intent queued for getNextStartedActivity further down.
            TestBackend.await(() -> shadowOf(page).peekNextStartedActivity() != null);

            BackendRequest request = backend.lastRequest("POST", "api/pay/order/JR2024030100001/payment");
            assertEquals(1, request.jsonObject().get("paytype").getAsInt());
            assertEquals("00000001", request.bodyString("jfcod"));
            PayState.Order order = backend.state().pay.order("JR2024030100001");
            Intent payment = shadowOf(page).getNextStartedActivity();
            assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
            PayOrderInfo info = payment.getParcelableExtra("PAY_INFO_BEAN");
            assertEquals(1, info.getPayType());
            // The pay_url extra equals the backend order's payRequest, so the activity passes the
            // backend's string to PaymentActivity unchanged.
            assertEquals(order.payRequest, info.getPay_url());
            assertTrue(info.getPay_url().startsWith("app_id=2021000100000001&biz_content="));

            // Robolectric's clock starts at 100 ms: the real PayTask.payV2 answers with its own
            // repeat-request guard (5000) before it would look for Alipay's gateway (past 3 s),
            // so nothing leaves 127.0.0.1.
            assertTrue(SystemClock.elapsedRealtime() < 3000);
            // PaymentActivity is started from the captured intent. Its payment answer arrives
            // asynchronously, so the test waits until the activity is finishing.
            PaymentActivity pay = screens.start(PaymentActivity.class, payment);
            TestBackend.await(pay::isFinishing);

            assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
            assertEquals(List.of(false), payResults.results);
            assertEquals(10001, App.PAY_REQUEST_CODE);
            // A failed payment leaves the H5 page open.
            assertFalse(page.isFinishing());
            assertEquals("unpaid", order.state);
        } finally {
            EventBus.getDefault().unregister(payResults);
        }
    }

    @Test
    public void payRequestsThatDoNotReachAPayment() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        WebViewActivity page = openPage(PAY_PAGE);

        // the stand-in refuses an order paid before: its message, no payment page
        send(page, "{\"ProtocolName\":\"JrNativePayOrder\",\"Data\":{\"paytype\":2,\"orderid\":\"JR2024030100002\"}}");
        // The wait requires both the recorded request and a hidden loading state, so the toast is
        // read only after the page has handled the reply.
        TestBackend.await(() -> backend.lastRequest("POST", "api/pay/order/JR2024030100002/payment") != null
                && !page.loadingIsShowing());
        assertEquals("订单已支付，请勿重复支付", ShadowToast.getTextOfLatestToast());
        assertEquals("00000002", backend.lastRequest("POST", "api/pay/order/JR2024030100002/payment").bodyString("jfcod"));

        // A message with no Data is rejected before any request is made. Its toast is therefore
        // already shown once send has idled the looper.
        send(page, "{\"ProtocolName\":\"JrNativePayOrder\"}");
        assertEquals("缺少支付参数", ShadowToast.getTextOfLatestToast());

        // WeChat is not installed here (UMShareAPI.isInstall asks the package manager)
        send(page, "{\"ProtocolName\":\"JrNativePayOnly\",\"Data\":{\"payType\":2,\"orderId\":\"JR2024030100001\","
                + "\"appId\":\"wx00000000000a0001\",\"prepayId\":\"wx1\"}}");
        // JrNativePayOnly with payType 2 stops at the client check.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // No payment screen is started, and the backend order keeps its state.
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals("unpaid", backend.state().pay.order("JR2024030100001").state);
    }

    @Test
    public void pageMessagesOpenScreensAndDriveThePage() {
        TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        WebViewActivity page = openPage(PAY_PAGE);

        // JrWebOpen starts another WebViewActivity and copies Title and Url into its title and URL
        // extras.
        send(page, "{\"ProtocolName\":\"JrWebOpen\",\"Title\":\"续费\",\"Url\":\"http://portal.example/unipay/recharge\"}");
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("续费", open.getStringExtra("PARAM_WEB_TITLE"));
        assertEquals("http://portal.example/unipay/recharge", open.getStringExtra("PARAM_WEB_URL"));

        send(page, "{\"ProtocolName\":\"JrNativeOpen\",\"Url\":\"intent://jr/main\"}");
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("PARAM_TO_MY", false));

        send(page, "{\"ProtocolName\":\"JrNativeOpen\",\"Url\":\"intent://jr/projects\"}");
        assertEquals(MyProjectActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The bindproj query values cardnumb and cardpwd become the CARD_NUMBER and CARD_PASSWORD
        // extras of BindCardActivity.
        send(page, "{\"ProtocolName\":\"JrNativeOpen\",\"Url\":\"intent://jr/bindproj?cardnumb=JR0001&cardpwd=888888\"}");
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertEquals(BindCardActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("JR0001", bind.getStringExtra("CARD_NUMBER"));
        assertEquals("888888", bind.getStringExtra("CARD_PASSWORD"));

        send(page, "{\"ProtocolName\":\"JrWebRefresh\"}");
        // JrWebRefresh reloads the WebView once.
        assertEquals(1, web(page).getReloadInvocations());
        // the page went on to a second one (Robolectric's WebView keeps no history by itself)
        web(page).pushEntryToHistory(web(page).getLastLoadedUrl());
        // With two entries pushed, the shadow has a previous page for JrWebBack to go back to.
        web(page).pushEntryToHistory("http://portal.example/unipay/recharge");
        send(page, "{\"ProtocolName\":\"JrWebBack\"}");
        assertEquals(1, web(page).getGoBackInvocations());
        // JrNativeBack finishes the activity itself.
        send(page, "{\"ProtocolName\":\"JrNativeBack\"}");
        assertTrue(page.isFinishing());

        // A second page is opened because the first one is already finishing.
        WebViewActivity other = openPage(PAY_PAGE);
        // JrNativeLogout shows its Title as a toast, clears the login, finishes the page and opens
        // MainTabActivity.
        send(other, "{\"ProtocolName\":\"JrNativeLogout\",\"Title\":\"登录已过期\"}");
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
        assertFalse(other.isLogined());
        assertEquals(MainTabActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownMessageAndBindLinkWithoutACard() {
        JrBackend backend = TestBackend.fresh();
        TestBackend.signIn("13800000001", true);
        WebViewActivity page = openPage(PAY_PAGE);

        // A ProtocolName the activity does not handle only produces the unknown-protocol toast and
        // starts no screen.
        send(page, "{\"ProtocolName\":\"JrNativeScan\"}");
        assertEquals("未知协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        // without a card the bind screen opens empty and checks nothing
        send(page, "{\"ProtocolName\":\"JrNativeOpen\",\"Url\":\"intent://jr/bindproj\"}");
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertNull(bind.getStringExtra("CARD_NUMBER"));
        // BindCardActivity started from the extra-less intent leaves the card field empty and
        // never asks for the projects list.
        BindCardActivity bindCard = screens.start(BindCardActivity.class, bind);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) bindCard.findViewById(R.id.et_card_number)).getText().toString());
        assertTrue(backend.requests("GET", "api/user/paycard/projects").isEmpty());
    }
}
