// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: a WebView whose
// page sends messages to native handlers. It adds the JavaScript interface
// "WebViewJavascriptBridge" with callHandler(handlerName, data): the message is handed, on the main
// thread, to the handler registered under that name, or to the default handler when none is. The
// page side of the library (answers back to the page's callbacks) is not reproduced: a handler's
// answer is only logged.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<>();
    private BridgeHandler mDefaultHandler = new DefaultHandler();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
        addJavascriptInterface(new PageBridge(), "WebViewJavascriptBridge");
    }

    public void setDefaultHandler(BridgeHandler handler) {
        mDefaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            mHandlers.put(handlerName, handler);
        }
    }

    private void dispatch(String handlerName, String data) {
        BridgeHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            handler = mDefaultHandler;
        }
        if (handler != null) {
            handler.handler(data, response -> Log.d(TAG, handlerName + " answered: " + response));
        }
    }

    /** The object the page calls (window.WebViewJavascriptBridge); public so WebView may call it. */
    public final class PageBridge {

        @JavascriptInterface
        public void callHandler(final String handlerName, final String data) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                dispatch(handlerName, data);
            } else {
                mMainHandler.post(() -> dispatch(handlerName, data));
            }
        }
    }
}
