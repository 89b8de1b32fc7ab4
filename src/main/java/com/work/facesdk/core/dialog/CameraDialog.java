/*
 * Shows a full-screen consent step before face verification: a WebView loads the face service
 * agreement page, and two click handlers swap between the main panel and the agreement panel. The
 * verify button proceeds only once the checkbox is ticked. It then records consent through
 * PrefManager, closes this dialog and opens a FaceDialog built from the values stored by the
 * constructor. That FaceDialog's success, cancel and expire callbacks are relayed one to one to
 * this dialog's listener, so the caller hears the outcome only when the face step ends.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.Utils.PrefManager;
import com.work.facesdk.core.listener.DialogBaseListener;

import java.lang.reflect.Method;

public class CameraDialog extends JJBBaseDialog {

    private LinearLayout mainLayout;
    private CheckBox checkBox;
    private LinearLayout agreementRow;
    private TextView agreementText;
    private TextView verifyButton;
    private LinearLayout bottomLayout;
    private ImageView backButton;
    private OnListener listener;
    private Activity activity;
    private String dialogTitle;
    private String studyInfoId = "";
    private ValidateModel.DataDTO data;
    private String userId;
    private String token;
    private String appId;
    private String source;

    /**
     * Only stores its arguments; they are read in the verify click, which passes them to
     * FaceDialog and relays its callbacks to listener.
     */
    public CameraDialog(Activity activity, String title, String studyInfoId, ValidateModel.DataDTO data, String userId, String token, String appId, String source, OnListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
        this.data = data;
        this.studyInfoId = studyInfoId;
        this.token = token;
        this.source = source;
        this.userId = userId;
        this.appId = appId;
        this.dialogTitle = title;
    }

    /**
     * Sets only the theme; activity, listener and all session fields stay null on this path.
     */
    public CameraDialog(Context context, int themeResId) {

        super(context, themeResId);
    }

    private WebView webView;
    public boolean enabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every view looked up below comes from this layout, so setContentView must run before any
        // findViewById call.
        setContentView(R.layout.jjb_sdk_activity_camera);
        checkBox = findViewById(R.id.ck_type);
        mainLayout = findViewById(R.id.ll_view);
        backButton = findViewById(R.id.img_blck);
        bottomLayout = findViewById(R.id.ll_bot);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView支持DOM存储
        webSettings.setDomStorageEnabled(true);
        // 关闭内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 允许加载混合内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // 仅在可调试构建中开启WebView远程调试
        try {
            // setWebContentsDebuggingEnabled is static, so it is looked up by reflection and
            // invoked with a null receiver. The flag passed is true only when the app's
            // ApplicationInfo carries FLAG_DEBUGGABLE. Any reflection failure is swallowed, which
            // leaves the WebView's default debugging state.
            Class webViewClass = Class.forName("android.webkit.WebView");
            Method method  = webViewClass.getMethod("setWebContentsDebuggingEnabled", Boolean.TYPE);
            if (method != null) {
                method.setAccessible(true);
                method.invoke(null, (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            }
        } catch (Exception e) {
        }
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }

            // 不自动授予网页定位权限
            @Override
            public void onGeolocationPermissionsShowPrompt(
                    String origin, GeolocationPermissions.Callback callback) {
                // After the base call, the callback is answered with allow false and retain false,
                // so the page is refused location and the answer is not remembered for that
                // origin.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, false, false);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 如果是网页协议，继续加载页面
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    // Loading http and https links here and returning true keeps navigation inside
                    // this WebView rather than leaving the dialog.
                    view.loadUrl(url);
                    return true;
                }
                // 非网页协议交由系统处理
                return false;
            }

            // SSL校验错误
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书校验失败时拒绝加载
                sslErrorHandler.cancel();
            }
        });
        // The page address is fixed, so the agreement shown never depends on any constructor
        // value.
        webView.loadUrl("https://pubh5.example/agreement/faceService");
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCancelable(false);//设置点击dialog其他区域是否消失
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        // The factor 1.0 sizes the window to the full reported display size. For example, a
        // display of 1080 by 2340 yields a dialog of 1080 by 2340, filled by the white background
        // set above.
        lp.width = (int) (1.0 * point.x);
        lp.height = (int) (1.0 * point.y);
        getWindow().setAttributes(lp);

        verifyButton = findViewById(R.id.btn_verify);
        agreementRow = findViewById(R.id.ll_ysxy);
        agreementText = findViewById(R.id.tv_ysxy);
        // Hides the main panel and shows the bottom panel. backButton below reverses exactly this
        // pair, so both handlers must change the same two views.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.GONE);
            }
        });
        // Html.fromHtml turns the font tag into a colored span, so the agreement title is drawn
        // blue.
        agreementText.setText(Html.fromHtml("<font color='#4674F6'>《人脸服务协议》</font>"));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the tick nothing else happens: no preference is written and this dialog
                // stays open.
                if (!checkBox.isChecked()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getContext(), "请先同意《人脸服务协议》", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                // Consent is written before the FaceDialog is built, so it is kept even if the
                // face step is later cancelled or expires.
                PrefManager.instance().setOneFace();
                FaceDialog faceDialog = new FaceDialog(activity, dialogTitle, studyInfoId, data, userId, token, appId, source, new FaceDialog.OnListener() {
                    @Override
                    public void onSuccess() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onCancel() {
                        listener.onCancel();
                    }

                    @Override
                    public void onExpire() {
                        listener.onExpire();
                    }
                });
                // dismiss runs before show, so only one of the two dialogs is on screen at a time.
                // This dialog's listener is not called here, only through the relayed FaceDialog
                // callbacks.
                dismiss();
                faceDialog.show();
            }
        });
    }

    /**
     * Adds no methods; onSuccess, onCancel and onExpire come from DialogBaseListener, as the relay
     * above shows.
     */
    public interface OnListener extends DialogBaseListener {

    }
}
