package com.fenmefen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.fenmefen.android.R;
import com.fenmefen.android.utils.VrTrainingUtils;
import com.fenmefen.core.utils.ToastUtil;

import java.util.Collections;

public class VrWebViewActivity extends AppCompatActivity {

    private static final String PARAM_WEB_URL = "PARAM_WEB_URL";
    /**
     * A capture-phase stop handler on window and document swallows deviceorientation,
     * deviceorientationabsolute and devicemotion events. addEventListener is wrapped so that page
     * listeners for those types are replaced by the stop handler, and a WeakMap lets
     * removeEventListener find the replacement. The on-handler properties read as null and ignore
     * writes, and the event and sensor constructors are redefined as undefined. Each
     * defineProperty sits in try/catch so one property that cannot be redefined does not abort the
     * rest.
     */
    private static final String VR_SENSOR_BLOCK_SCRIPT =
            "(function(){"
                    + "if(window.__jrVrSensorBlocked){return;}"
                    + "window.__jrVrSensorBlocked=true;"
                    + "var blocked={\"deviceorientation\":true,\"deviceorientationabsolute\":true,\"devicemotion\":true};"
                    + "var add=EventTarget.prototype.addEventListener;"
                    + "var remove=EventTarget.prototype.removeEventListener;"
                    + "var map=new WeakMap();"
                    + "var stop=function(event){if(event){event.stopImmediatePropagation&&event.stopImmediatePropagation();"
                    + "event.stopPropagation&&event.stopPropagation();"
                    + "event.preventDefault&&event.preventDefault();}};"
                    + "Object.keys(blocked).forEach(function(type){"
                    + "add.call(window,type,stop,true);"
                    + "add.call(document,type,stop,true);"
                    + "});"
                    + "EventTarget.prototype.addEventListener=function(type,listener,options){"
                    + "if(blocked[type]){"
                    + "if(typeof listener==='function'){map.set(listener,stop);return add.call(this,type,stop,options);}"
                    + "return;"
                    + "}"
                    + "return add.call(this,type,listener,options);"
                    + "};"
                    + "EventTarget.prototype.removeEventListener=function(type,listener,options){"
                    + "return remove.call(this,type,map.get(listener)||listener,options);};"
                    + "[\"ondeviceorientation\",\"ondeviceorientationabsolute\",\"ondevicemotion\"]"
                    + ".forEach(function(name){"
                    + "try{Object.defineProperty(window,name,{configurable:true,get:function(){return null;},set:function(){}});}"
                    + "catch(e){window[name]=null;}"
                    + "});"
                    + "[\"DeviceOrientationEvent\",\"DeviceMotionEvent\",\"AbsoluteOrientationSensor\","
                    + "\"RelativeOrientationSensor\",\"Gyroscope\",\"Accelerometer\",\"GravitySensor\"].forEach(function(name){"
                    + "try{Object.defineProperty(window,name,{configurable:true,writable:false,value:undefined});}"
                    + "catch(e){}"
                    + "});"
                    + "})();";

    /**
     * Null when onCreate returned early and after onDestroy; every later use checks for null.
     */
    private WebView mWebView;
    private View mLoadingContainer;

    public static void start(Context context, String startUrl) {
        Intent intent = new Intent(context, VrWebViewActivity.class);
        intent.putExtra(PARAM_WEB_URL, startUrl);
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        prepareFullScreenWindow();
        setContentView(R.layout.activity_vr_webview);

        String startUrl = getIntent().getStringExtra(PARAM_WEB_URL);
        // An empty or missing URL ends the activity before the WebView is looked up, leaving
        // mWebView null for the lifecycle callbacks.
        if (TextUtils.isEmpty(startUrl)) {
            ToastUtil.show("链接错误");
            finish();
            return;
        }

        mWebView = findViewById(R.id.webview);
        mLoadingContainer = findViewById(R.id.vr_loading_container);
        initWebView();
        hideSystemBars();
        showLoading();
        mWebView.loadUrl(VrTrainingUtils.appendDisableGyroscopeParam(startUrl));
    }

    private void prepareFullScreenWindow() {
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setStatusBarColor(Color.BLACK);
        window.setNavigationBarColor(Color.BLACK);
        // From Android P, the short-edges cutout mode lets the layout extend into a display cutout
        // on the short edges instead of leaving it unused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.setBackgroundColor(Color.BLACK);
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed both by the VR page and by the injected sensor blocker.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets the page start media playback without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // A fixed text zoom of 100 keeps the system font scale from resizing page text.
        webSettings.setTextZoom(100);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // The page receives the default user agent with TZZX_ANDROID appended.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " TZZX_ANDROID");
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Exposes VrNativeBridge to page scripts as window.JRNative.
        mWebView.addJavascriptInterface(new VrNativeBridge(), "JRNative");
        installDocumentStartSensorBlockScript();

        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            // Both shouldOverrideUrlLoading overloads go through handleVrCloseScheme; older
            // WebView versions call the String overload.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null && handleVrCloseScheme(request.getUrl().toString())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleVrCloseScheme(url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the loading cover for each navigation and injects the blocker early, which
                // matters on WebViews without document-start script support.
                showLoading();
                injectSensorBlockScript();
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                // Hides the cover as soon as the new page first draws, before all resources
                // finish; the later hide in onPageFinished is harmless if the cover is already
                // gone.
                hideLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Second injection after the load; the window flag makes it a no-op if an earlier
                // run already took effect on this document.
                injectSensorBlockScript();
                hideLoading();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame errors hide the cover, so a failed subresource does not reveal a
                // half-loaded page; a null request is treated like a main-frame error.
                if (request == null || request.isForMainFrame()) {
                    hideLoading();
                }
            }
        });
    }

    private void showLoading() {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoadingContainer != null) {
            mLoadingContainer.setVisibility(View.GONE);
        }
    }

    private void injectSensorBlockScript() {
        if (mWebView == null) {
            return;
        }
        // Loading a javascript: URL runs the script in the current document without navigating
        // away.
        mWebView.loadUrl("javascript:" + VR_SENSOR_BLOCK_SCRIPT);
    }

    private void installDocumentStartSensorBlockScript() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
            // The "*" rule applies the script to every origin, ahead of any page script.
            WebViewCompat.addDocumentStartJavaScript(mWebView, VR_SENSOR_BLOCK_SCRIPT, Collections.singleton("*"));
        }
    }

    /**
     * Hides the status and navigation bars. On R and above it uses WindowInsetsController, and a
     * swipe reveals the bars briefly; below R it uses the legacy immersive-sticky flags. It is
     * called again on resume and when focus returns because the system can bring the bars back.
     */
    private void hideSystemBars() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false);
            WindowInsetsController controller = window.getInsetsController();
            if (controller != null) {
                controller.hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        } else {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
    }

    private boolean handleVrCloseScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if ("fenmefen".equals(uri.getScheme()) && "vr".equals(uri.getHost()) && "/close".equals(uri.getPath())) {
            closeCurrentPage();
            return true;
        }
        return false;
    }

    private void closeCurrentPage() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemBars();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemBars();
        }
    }

    @Override
    public void onBackPressed() {
        closeCurrentPage();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            // Pauses the WebView's page processing while the activity is in the background;
            // onResume resumes it.
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stops any load before destroying the WebView; the field is nulled so later calls
            // skip the released view.
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private class VrNativeBridge {
        /**
         * JavascriptInterface methods are called on a WebView thread, not the main thread, so
         * finishing is posted to the UI thread.
         */
        @JavascriptInterface
        public void closePage(String returnUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeCurrentPage();
                }
            });
        }
    }
}
