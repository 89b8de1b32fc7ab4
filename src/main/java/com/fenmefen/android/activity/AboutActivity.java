package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.core.utils.AppUtils;

import java.util.Calendar;
import java.util.Locale;

public class AboutActivity extends JRBaseActivity {

  TextView mTvAppVersion;
  TextView mTvAppCopyright;
  TextView mTvQueryIcpLink;

  public static void start(Context context) {
    context.startActivity(new Intent(context,AboutActivity.class));
  }

  @Override protected void initViews() {
    super.initViews();
    mTvAppVersion = findViewById(R.id.tv_app_version);
    mTvAppCopyright = findViewById(R.id.tv_app_copyright);
    mTvQueryIcpLink = findViewById(R.id.tv_query_icp_link);
  }

  @Override protected void init(Bundle savedInstanceState) {
    super.init(savedInstanceState);
    setTitle("关于我们");
    // The label is built from a fixed prefix plus the version name that AppUtils reads for this
    // context.
    mTvAppVersion.setText(String.format(Locale.getDefault(),"%s 版本%s","Release",AppUtils.getAppVersionName(this)));
    // The end year comes from Calendar at display time, so the range always ends at the device's
    // current year.
    mTvAppCopyright.setText(String.format(Locale.getDefault(),"Copyright © 2017-%d示例科技版权所有",Calendar.getInstance().get(Calendar.YEAR)));
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_about;
  }
}
