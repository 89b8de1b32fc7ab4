package com.android.baidufacerecognize;

import android.app.Activity;

/**
 * 实名认证各页面的基类。
 */
public class BaseActivity extends Activity {
}
