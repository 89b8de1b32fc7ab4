/*
 * Shows the success screen; its close action posts true under the BAIDU_VERIFY_RESULT tag so
 * HomeActivity finishes too, then closes this screen.
 */
package com.android.baidufacerecognize;

import android.os.Bundle;
import android.view.View;

import org.simple.eventbus.EventBus;

public class VerifySuccessActivity extends BaseActivity {
    private static final String TAG = "VerifySuccessActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_success);
    }

    public void onClose(View view) {
        // Posting before finishing closes the home screen as well, so the user does not return to
        // the capture page.
        EventBus.getDefault().post(true, "BAIDU_VERIFY_RESULT");
        finish();
    }
}
