/*
 * Builds one failure message from two intent extras and shows it; onClose only finishes the page.
 */
package com.android.baidufacerecognize;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 核验失败页面。risk_level 为1或2表示存在风险；err_code 为-1表示比对分数未达到阈值，
 * 其他错误码为核验结果解析或接口返回的错误。关闭后回到认证首页，可重新认证。
 */
public class VerifyFailureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_failure);
        int riskLevel = getIntent().getIntExtra("risk_level", 0);
        int errCode = getIntent().getIntExtra("err_code", 0);
        String reason;
        // The risk check runs first, so a risky result hides any error code; e.g. risk_level 3
        // with err_code -1 shows the comparison message. With neither extra given, both default to
        // 0 and the text ends in 0.
        if (riskLevel == 1 || riskLevel == 2) {
            reason = "存在安全风险，认证失败";
        } else if (errCode == -1) {
            reason = "人脸与身份证照片比对未通过";
        } else {
            reason = "认证失败，错误码：" + errCode;
        }
        TextView tvReason = findViewById(R.id.tv_failure_reason);
        tvReason.setText(reason);
    }

    public void onClose(View view) {
        finish();
    }
}
