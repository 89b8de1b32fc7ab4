// Stand-in for JsBridge (com.github.lzyzsd.jsbridge), which no registry serves: the WebViewClient
// of a BridgeWebView. The page reaches the native handlers through the JavaScript interface that
// BridgeWebView adds, so this client only keeps loading in the view (the WebViewClient defaults).
package com.github.lzyzsd.jsbridge;

import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
