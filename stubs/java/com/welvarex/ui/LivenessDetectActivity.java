/*
 * Stand-in for the detection screen of the welvarex liveness detector SDK, which
 * LFLivenessBuilder.startActivityForResult opens. The real screen runs the device camera and a
 * native face model; neither exists on a JVM, so this stand-in detects nothing: it closes at
 * once with RESULT_CANCELED, which its caller treats as a failed detection.
 */
package com.welvarex.ui;

import android.app.Activity;
import android.os.Bundle;

public class LivenessDetectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有摄像头和检测模型：不检测，直接以取消返回
        setResult(RESULT_CANCELED);
        finish();
    }
}
