/*
 * Inflates the agreement layout and passes the intent's "url" string directly to the WebView's
 * loadUrl, without changing any WebView settings first.
 */
package com.android.baidufacerecognize;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * 实名认证用户隐私协议页面，显示 intent 中 "url" 指向的网页。
 */
public class FaceHomeAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_agreement);
        WebView webView = findViewById(R.id.web_view);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
