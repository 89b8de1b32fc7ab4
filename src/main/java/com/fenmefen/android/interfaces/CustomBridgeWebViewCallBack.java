package com.fenmefen.android.interfaces;

import android.webkit.WebView;

/**
 * Base class with four no-op WebView and JavaScript-bridge hooks; subclasses override only the
 * ones they need.
 */
public class CustomBridgeWebViewCallBack {
    public void onJsHandle(String param) {
    }

    public void shouldOverrideUrlLoading(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
