/*
 * Runs a full-screen web-based liveness check and reports its outcome. onCreate sizes the window
 * and configures the WebView, then requestToken asks the backend for a token and loads the face
 * page with it plus success and fail URLs. When the page navigates to either URL, postCallback
 * notifies the backend, sets status to PASS or NOPASS, sends the validation report, tells the
 * listener and dismisses. An optional countdown sends the report with status EXPIRE when time runs
 * out, and dismiss cancels that countdown.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.LiveFaceBean;
import com.work.facesdk.core.Bean.LiveTokenBean;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.JJBHourMonitorSDK;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.http.HttpUtils;
import com.work.facesdk.core.http.OnResponseListener;
import com.work.facesdk.core.listener.DialogBaseListener;

import java.lang.reflect.Method;

//活体检测
public class LiveFaceDialog extends JJBBaseDialog {
    private static final String FACE_PAGE_URL = "https://brain.baidu.com/face/print/statement/statement";
    private String validateId;
    private Activity activity;
    private WebView webView;
    private OnListener listener;
    /**
     * Report status: starts as PASS, is set to PASS or NOPASS by the callback result, and to
     * EXPIRE by the timer unless it is already NOPASS.
     */
    private String status = "PASS";//前端状态
    private Gson gson = new Gson();
    /**
     * Filled from the token response; the URL checks in the WebViewClient and postCallback read
     * it, which works because the face page is loaded only after it is set.
     */
    private LiveTokenBean tokenBean;
    private ValidateModel.DataDTO validateData;
    private String pendingMode = "0";
    private String pendingLevel = "0";
    private String timeoutSeconds;
    private String extraRemark;
    private String studyInfoId;
    private String reportKey;
    private CountDownTimer countDownTimer;

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirms the alert without showing anything; returning true stops the WebView from
            // showing its own alert dialog.
            result.confirm();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            Uri origin = request.getOrigin();
            Uri page = Uri.parse(FACE_PAGE_URL);
            // Grants the requested resources only to pages whose scheme and host match the face
            // page; requests from any other origin are denied.
            if (origin != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                    && page.getHost().equalsIgnoreCase(origin.getHost())) {
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        }
    };

    public interface OnListener extends DialogBaseListener {
    }

    public LiveFaceDialog(Activity activity, String reportKey, ValidateModel.DataDTO validateData, String validateId,
                          String timeoutSeconds, String extraRemark, String studyInfoId, OnListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        this.validateId = validateId;
        this.validateData = validateData;
        this.timeoutSeconds = timeoutSeconds;
        this.extraRemark = extraRemark;
        this.studyInfoId = studyInfoId;
        this.reportKey = reportKey;
    }

    public LiveFaceDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_sdk_dialog_live_face);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCancelable(false);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Factor 1.0 gives the full display width and height, so the dialog covers the screen.
        lp.width = (int) (size.x * 1.0);
        lp.height = (int) (size.y * 1.0);
        getWindow().setAttributes(lp);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // chrome 开发者调试
        try {
            // 获取 WebView 类
            Class<?> clazz = Class.forName("android.webkit.WebView");
            // 获取 setWebContentsDebuggingEnabled 方法
            Method setWebContentsDebuggingEnabledMethod = clazz.getMethod("setWebContentsDebuggingEnabled", boolean.class);
            // The method is static, hence invoke with a null target; it is enabled only for
            // debuggable builds, and any reflection failure is swallowed by the empty catch.
            if (setWebContentsDebuggingEnabledMethod != null
                    && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // 设置 WebView 的调试标志
                setWebContentsDebuggingEnabledMethod.setAccessible(true);
                setWebContentsDebuggingEnabledMethod.invoke(null, true);
            }
        } catch (Exception e) {
        }
        //如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //关闭缩放控件
        webSettings.setBuiltInZoomControls(false);
        //多窗口
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书错误时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在这里拦截 URL 并检查是否允许跳转
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // 在当前 WebView 中加载 HTTP/HTTPS URL
                    view.loadUrl(url);
                    // Only exact matches with the token's success or fail URL trigger the backend
                    // callback; the page itself is loaded first either way.
                    if (url.equals(tokenBean.getData().getSuccessUrl()) || url.equals(tokenBean.getData().getFailUrl())) {
                        //通知后台
                        postCallback(url);
                    }
                    // Returning true tells the WebView the load was handled by the loadUrl call
                    // above; non-HTTP(S) URLs return false and fall back to the WebView's default
                    // handling.
                    return true;
                } else {
                    // 阻止跳转到其他非 HTTP/HTTPS URL
                    return false;
                }
            }
        });
        requestToken(validateId);
        //到期自动上报
        if (validateData != null && Integer.parseInt(timeoutSeconds) > 0) {
            // Runs only when validateData is non-null, and then timeoutSeconds must be a numeric
            // string or parseInt throws. Seconds become milliseconds by appending three zeros:
            // "30" becomes "30000", a 30-second countdown whose one-second ticks do nothing.
            countDownTimer = new CountDownTimer(Integer.parseInt(timeoutSeconds + "000"), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // A NOPASS result is kept, while the initial PASS is replaced, so a check that
                    // never completes is reported as EXPIRE.
                    if (!"NOPASS".equals(status)) {
                        status = "EXPIRE";
                    }
                    //上报信息
                    sendValidateReport();
                }
            }.start();
        }
    }

    /**
     * 上报学习康安信息
     */
    private void sendValidateReport() {
        PostValidateModel model = new PostValidateModel();
        model.setId(validateId);
        model.setStudyInfoId(studyInfoId);
        model.setPreStatusEnum(status);
        if (validateData != null) {
            model.setProgress(validateData.getProgress());
        }
        //定位成功
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            // Coordinates are attached only when the location lookup has a latitude; otherwise the
            // report goes without them.
            model.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            model.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        // Delivery is delegated to the SDK singleton, which receives this dialog, the report key
        // and the listener.
        JJBHourMonitorSDK.getInstance().sendValidateReportForDialog(this, reportKey, model, listener);
    }

    private void postCallback(String url) {

        LiveFaceBean liveFaceBean = new LiveFaceBean();
        // The backend callback identifies the attempt by the result id from the token response.
        liveFaceBean.setId(tokenBean.getData().getResultId());
        //回调
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/faces/living-body/callback", gson.toJson(liveFaceBean), true,
                new OnResponseListener() {

                    @Override
                    public void onError(String data) {
                        System.out.println("请求失败："+data);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // 根据URL最后的字符判断
                        if (url.endsWith(tokenBean.getData().getSuccessUrl().substring(tokenBean.getData().getSuccessUrl().length() - 6))) {
                            status = "PASS";
                        } else {
                            status = "NOPASS";
                        }
                        ((Activity) activity).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //上报学习康安信息
                                sendValidateReport();
                                // This block runs on the main thread through runOnUiThread, so the
                                // report, listener call and dismiss happen in that order there.
                                listener.onSuccess();
                                // Dismissing also stops the countdown, so the timer cannot send a
                                // second, EXPIRE report after this one.
                                dismiss();
                            }
                        });
                    }
                });
    }

    @Override
    public void dismiss() {
        // The timer exists only when onCreate started it, hence the null check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.dismiss();
    }

    private void requestToken(String id) {
        LiveFaceBean liveFaceBean = new LiveFaceBean();
        // Prefers the id from validateData and falls back to the constructor's validateId.
        liveFaceBean.setId(validateData != null ? validateData.getId() : id);
        liveFaceBean.setStudyInfoId(studyInfoId);
        //获取token
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/faces/living-body/mobile/token", gson.toJson(liveFaceBean), true,
                new OnResponseListener() {
                    @Override
                    public void onError(String data) {
                        System.out.println("请求失败："+data);
                    }

                    @Override
                    public void onSuccess(String data) {
                        tokenBean = gson.fromJson(data, LiveTokenBean.class);
                        // The WebView call is posted to the main thread because WebView methods
                        // must run on it. The success and fail URLs sent as query parameters are
                        // the same ones shouldOverrideUrlLoading later matches.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 加载目标页面
                                webView.loadUrl(FACE_PAGE_URL + "?token=" + tokenBean.getData().getToken() + "&successUrl="
                                        + tokenBean.getData().getSuccessUrl() + "&failedUrl=" + tokenBean.getData().getFailUrl());
                            }
                        });
                    }
                });
    }
}
