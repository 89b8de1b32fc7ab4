/*
 * Shows a non-cancelable dialog, 90% of the display width, that renders an HTML body under a
 * centered bold title in a WebView. The title and body come from the constructor and are assembled
 * in onCreate. The only wired button calls the listener's onSuccess and then dismisses.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.work.facesdk.app.R;

//Web内容提示
public class WebDialog extends JJBBaseOldDialog {
    private String htmlContent;
    private String title;
    private WebView webView;
    private Activity activity;
    private TextView confirmButton;
    private OnListener listener;

    public WebDialog(Activity activity, String title, String htmlContent, OnListener listener) {
        super(activity);
        this.activity = activity;
        this.htmlContent = htmlContent;
        this.title = title;
        this.listener = listener;
    }

    public interface OnListener {
        void onSuccess();

        void onCancel();

        String onUpImg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_sdk_layout_web);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        WindowManager windowManager = getWindow().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // Only the width is changed and height keeps the window's value; for example, a
        // 1080-pixel-wide display gives 972.
        lp.width = (int) (size.x * 0.9); // 宽度设置为屏幕的0.9
        getWindow().setAttributes(lp);

        webView = findViewById(R.id.webview);
        confirmButton = findViewById(R.id.btn_conmon);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // 设置标题的样式：居中和加粗
        String h = "<div><p style=\"text-align: center; font-weight: 600; font-size: 16px;\">" + title + "</p></div>";
        // 将标题和内容拼接起来
        String content = h + htmlContent;
        // The title is inserted into the markup as-is, so HTML in it is rendered rather than shown
        // as text. With a null base URL the page loads with about:blank as its origin, so relative
        // links in the content have nothing to resolve against.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel and onUpImg are never called by this dialog; confirm is its only exit.
                listener.onSuccess();
                WebDialog.this.dismiss();
            }
        });
    }
}
