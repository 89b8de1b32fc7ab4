/*
 * A WebView with a JavaScript bridge that adds extra query parameters to loaded pages, drives an
 * optional progress bar and passes page events on to one callback. The web client, the chrome
 * client and the bridge handler each turn their event (a URL about to load, a page title, a
 * finished page, a message from the page) into a Message for PostHandler, but only while a
 * callback is set. PostHandler checks the callback again and calls the matching method by the
 * message's what code, so callback methods run later from the handler's queue rather than inside
 * the WebView callback. The overridden loadUrl passes each URL through appendUrlParams before the
 * base class sees it.
 */
package com.fenmefen.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.ContentLoadingProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.fenmefen.android.App;
import com.fenmefen.android.interfaces.CustomBridgeWebViewCallBack;
import com.fenmefen.core.utils.AppUtils;
import com.fenmefen.core.utils.ToastUtil;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Set;

public class CustomBridgeWebView extends BridgeWebView {

    /**
     * Singleton taken once in init; appendUrlParams reads the project apid and the token from it
     * on every call.
     */
    private App app;

    /**
     * Receiver for relayed page events; while it is null, no events are even queued.
     */
    private CustomBridgeWebViewCallBack callBack;

    /**
     * Optional bar that CustomWebChromeClient feeds with load progress; while it is unset,
     * progress changes do nothing.
     */
    private ContentLoadingProgressBar loadingProgressBar;

    /**
     * A single 500 ms fade from full to zero opacity, reused each time a page reaches 100 percent.
     */
    private AlphaAnimation alphaAnimation;

    /**
     * Delivers queued events to callBack; it holds this view only through a weak reference.
     */
    private PostHandler postHandler;

    /**
     * Message.what codes that PostHandler's switch maps to callback methods; they must stay
     * distinct.
     */
    private static final int postShouldOverrideUrlLoading = 0;
    private static final int postReceivedTitle = 1;
    private static final int postPageFinished = 2;
    private static final int postJsData = 3;

    /**
     * Passes null attributes so both constructors run the same setup.
     */
    public CustomBridgeWebView(Context context) {
        this(context, null);
    }

    public CustomBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run first because it creates postHandler, which the bridge handler sends
        // through.
        init();
        initJsBridge();
    }

    private void init() {
        app = App.getInstance();
        alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);

        // Created before any client is installed, since every client callback below sends through
        // it.
        postHandler = new PostHandler(this);

        // Installs the library's default handler for bridge messages that name no registered
        // handler.
        setDefaultHandler(new DefaultHandler());

        WebSettings settings = getSettings();
        // JavaScript has to be on for the bridge and the pages to run; DOM storage and database
        // support web storage.
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Replaces the whole user agent string rather than adding to it, so pages see only this
        // value.
        settings.setUserAgentString("TZZX_ANDROID");
        this.setWebChromeClient(new CustomWebChromeClient());

        // Extends the bridge client and calls super in each override, because the base client
        // handles the bridge's own traffic.
        this.setWebViewClient(new BridgeWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback is only told about the URL; the return value still comes from the
                // bridge client, so the callback cannot stop navigation.
                if (callBack != null) {
                    Message message = new Message();
                    message.what = postShouldOverrideUrlLoading;
                    message.obj = url;
                    postHandler.sendMessage(message);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The event is queued before super runs, but the callback itself runs later, when
                // the handler processes the message.
                if (callBack != null) {
                    Message message = new Message();
                    message.what = postPageFinished;
                    message.obj = url;
                    postHandler.sendMessage(message);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // After a load error the view shows a blank page and a retry toast; about:blank
                // passes through the overridden loadUrl but does not start with "http", so
                // appendUrlParams returns it unchanged.
                view.loadUrl("about:blank");
                ToastUtil.show("加载失败，请稍后重试");
            }
        });
    }

    private void initJsBridge() {
        // The only name pages can call; each data string is logged and, when a callback is set,
        // handed to onJsHandle.
        registerHandler("CommonNativeFunc", (data, callBackFunction) -> {
            Logger.d("收到的JS通知 ==> " + data);
            if (callBack != null) {
                Message message = new Message();
                message.what = postJsData;
                message.obj = data;
                postHandler.sendMessage(message);
            }
        });
    }

    /**
     * May be replaced at any time; queued events go to whichever callback is set when the handler
     * runs, and are dropped if it is null by then.
     */
    public void setCallBack(CustomBridgeWebViewCallBack callBack) {
        this.callBack = callBack;
    }

    public void setLoadingProgressBar(ContentLoadingProgressBar loadingProgressBar) {
        this.loadingProgressBar = loadingProgressBar;
    }

    @Override
    public void loadUrl(String url) {
        // Null or empty URLs are ignored and nothing is loaded.
        if (TextUtils.isEmpty(url)) return;

        super.loadUrl(appendUrlParams(url));
    }

    public String appendUrlParams(String url) {
        Logger.d("========> Url:" + url);
        if (TextUtils.isEmpty(url)) return "";

        StringBuilder stringBuilder = new StringBuilder(url);
        // The prefix test also matches https.
        if (url.startsWith("http")) {
            // Tracks whether the URL already has a query, so the first added parameter gets "?"
            // and later ones get "&".
            boolean isExist = false;
            Set<String> queryParameterNames = Uri.parse(url).getQueryParameterNames();
            if (!queryParameterNames.isEmpty()) {
                isExist = true;
            }

            // tradetype=1 is added only when absent; after this step a query is known to exist.
            if (!queryParameterNames.contains("tradetype")) {
                stringBuilder.append(and(isExist)).append("tradetype=1");
                isExist = true;
            }

            //版本名称
            if (!queryParameterNames.contains("vname")) {
                stringBuilder.append(and(isExist))
                        .append("vname=").append(AppUtils.getAppVersionName(getContext()));
            } else {
                isExist = true;
            }

            //增加apid
            if ((app.getProject() != null) && !queryParameterNames.contains("apid")) {
                // Only added when a project is set; its apid value is appended without encoding.
                stringBuilder.append(and(isExist))
                        .append("apid=").append(app.getProject().getApid());
            }

            //增加token
            if (app.getToken() != null && !queryParameterNames.contains("token")) {
                stringBuilder.append(and(isExist))
                        .append("token=").append(app.getToken());
            }

            //日志中隐藏token
            String logUrl = stringBuilder.toString();
            // Only the logged copy is masked; the returned URL keeps the real token.
            if (!TextUtils.isEmpty(app.getToken())) {
                logUrl = logUrl.replace(app.getToken(), "***");
            }
            Logger.d("========> Url with Params:" + logUrl);
        }

        return stringBuilder.toString();
    }

    /**
     * "?" opens a query, and "&" joins further parameters to one.
     */
    private String and(boolean isExist) {
        return isExist ? "&": "?";
    }

    /**
     * Passes titles to the callback, drives the progress bar and shows page alerts as native
     * dialogs.
     */
    private class CustomWebChromeClient extends WebChromeClient{

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (callBack != null) {
                Message message = new Message();
                message.what = postReceivedTitle;
                message.obj = title;
                postHandler.sendMessage(message);
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            if (loadingProgressBar == null) return;

            loadingProgressBar.setProgress(i);
            // At 100 the bar fades and hides; any lower value shows it again if it is GONE, so the
            // next page load brings it back.
            if (i == 100) {
                loadingProgressBar.setAnimation(alphaAnimation);
                alphaAnimation.start();
                loadingProgressBar.hide();
            } else {
                if (loadingProgressBar.getVisibility() == View.GONE)
                    loadingProgressBar.show();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A non-cancelable dialog whose only button confirms the JsResult; returning true
            // tells the WebView this alert is handled here, and the view's context must be an
            // Activity for the cast below.
            AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("确认", (dialogInterface, i) -> result.confirm())
                    .setCancelable(false)
                    .create();
            // The dialog is not shown when the activity is finishing.
            if (!((Activity) getContext()).isFinishing()) {
                alertDialog.show();
            }
            return true;
        }
    }

    /**
     * Static with a weak reference, so pending messages do not keep the view alive; the
     * no-argument Handler binds to the looper of the thread that built the view.
     */
    private static class PostHandler extends Handler {

        WeakReference<CustomBridgeWebView> webViewWeakReference;

        private PostHandler(CustomBridgeWebView webView) {
            webViewWeakReference = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomBridgeWebView customWebView = webViewWeakReference.get();
            // Drops messages when the view has been collected or no callback is set.
            if (customWebView == null || customWebView.callBack == null) return;

            // A null obj becomes "", so callback methods never receive a null string.
            String data = msg.obj == null ? "" : msg.obj.toString();
            switch (msg.what) {
                case postShouldOverrideUrlLoading:customWebView.callBack.shouldOverrideUrlLoading(customWebView, data); break;
                case postReceivedTitle:customWebView.callBack.onReceivedTitle(customWebView, data); break;
                case postPageFinished:customWebView.callBack.onPageFinished(customWebView, data); break;
                case postJsData:customWebView.callBack.onJsHandle(data); break;
            }
        }
    }

}
