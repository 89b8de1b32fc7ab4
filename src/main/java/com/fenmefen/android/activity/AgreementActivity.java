/*
 * Displays the service agreement page. A static start helper launches it with a plain intent, and
 * init only sets the title, leaving all content to the layout that getLayoutResId returns.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;

/**
 * 服务协议页面
 */
public class AgreementActivity extends JRBaseActivity {

  public static void start(Context context) {
    context.startActivity(new Intent(context, AgreementActivity.class));
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setTitle("服务协议");
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_agreement;
  }
}
