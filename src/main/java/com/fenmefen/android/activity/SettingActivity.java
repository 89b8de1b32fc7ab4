/*
 * Settings screen. initViews binds every settings row and the logout button to one click listener,
 * which opens other screens, clears cached pictures, starts a version check or asks to log out.
 * The version check compares the server's dotted version with the installed one segment by
 * segment; if the server's is newer, it shows an update dialog that can be forced. Logout asks for
 * confirmation, then fires the logout request, posts a LOGOUT_ACTION event and closes the screen.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.VersionInfo;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.LogUtils;
import com.fenmefen.android.widget.CustomDialog;
import com.fenmefen.core.utils.AppUtils;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 设置页面
 */

public class SettingActivity extends JRBaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    TextView mTvAppVersion;
    TextView mTvCacheMb;

    @Override
    protected void initViews() {
        super.initViews();
        mTvAppVersion = findViewById(R.id.tv_app_version);
        mTvCacheMb = findViewById(R.id.tv_cache_mb);

        findViewById(R.id.ll_row_userinfo).setOnClickListener(onClickListener);

        findViewById(R.id.ll_row_feedback).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_about_product).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_clear_cache).setOnClickListener(onClickListener);
        findViewById(R.id.btn_exit_submit).setOnClickListener(onClickListener);
        findViewById(R.id.ll_row_check_update).setOnClickListener(onClickListener);
        findViewById(R.id.ll_privacy_policy).setOnClickListener(onClickListener);
        findViewById(R.id.ll_service_privacy).setOnClickListener(onClickListener);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("设置");
        mTvAppVersion.setText(String.format(Locale.getDefault(), "当前版本 %s", AppUtils.getAppVersionName(this)));
        /* 显示的缓存大小为随机值 */
        int cacheMb = (int) (Math.random() * 11);
        // Math.random() is in [0, 1), so multiplying by 11 and truncating gives a whole number
        // from 0 to 10; for example, 0.95 * 11 = 10.45 shows as 10MB. No files are measured.
        mTvCacheMb.setText(cacheMb + "MB");
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_row_userinfo: //用户信息
                    UserInfoActivity.start(SettingActivity.this);
                    break;
                case R.id.ll_row_feedback://意见反馈
                    FeedbackActivity.start(SettingActivity.this);
                    break;
                case R.id.ll_row_about_product://关于我们
                    AboutActivity.start(SettingActivity.this);
                    break;
                case R.id.ll_row_check_update://检查更新
                    getVersionInfoRequest();
                    break;
                case R.id.ll_privacy_policy: // 隐私协议
                    WebViewActivity.start(SettingActivity.this, "隐私协议", "https://docs.example/webfile/html/privacy.html");
                    break;
                case R.id.ll_service_privacy: // 服务协议
                    AgreementActivity.start(SettingActivity.this);
                    break;
                case R.id.ll_row_clear_cache://清除缓存
                    // The toast and the 0.0MB label are set before any deletion runs, so they
                    // appear regardless of what the deletion thread does.
                    toast("清除成功");
                    mTvCacheMb.setText("0.0MB");
                    // Deletion runs on its own thread, off the UI thread. Only plain files
                    // directly inside the app's external Pictures directory are deleted;
                    // subdirectories and their contents are kept, and each delete result is
                    // ignored.
                    new Thread(() -> {
                        File file = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        if (file != null && file.exists()) {
                            for (File f : Objects.requireNonNull(file.listFiles())) {
                                LogUtils.v("删除" + f.getAbsolutePath());
                                if (f.isFile())
                                    f.delete();
                            }
                        }
                    }).start();

                    break;
                case R.id.btn_exit_submit://退出登录
                    logoutAction();
                    break;
                default:
                    break;
            }
        }
    };

    private void logoutAction() {
        // Cancel only dismisses the dialog; only the positive button goes on to logoutRequest.
        new AlertDialog.Builder(this)
                .setMessage("确定要退出？")
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("退出", (dialog, which) -> {
                    dialog.dismiss();
                    logoutRequest();
                })
                .create()
                .show();
    }

    /* 退出登录 */
    private void logoutRequest() {
        // Both callbacks are empty, so nothing waits for the server. The event is posted and the
        // screen finishes right after the request is subscribed.
        addSubscription(HTTP_HELPER.sendLogoutReq().subscribe(new RxSubscriber<JSONObject>() {
            @Override
            public void onSubNext(JSONObject data) {
            }

            @Override
            public void onSubError(Throwable e) {
            }
        }));
        // Receivers registered for the LOGOUT_ACTION tag receive the value true.
        EventBus.getDefault().post(true, "LOGOUT_ACTION");
        finish();
    }

    /* 获取版本信息 */
    private void getVersionInfoRequest() {
        // The loading dialog is hidden at the start of onSubNext; the error path goes to
        // onRequestError instead.
        showLoadingDialog("正在检查更新");
        addSubscription(HTTP_HELPER.getVersionInfoReq().subscribe(new RxSubscriber<VersionInfo>() {
            @Override
            public void onSubNext(VersionInfo data) {
                hideLoadingDialog();
                boolean isUpdate = false;
                boolean isForce = false;
                String localVersion = AppUtils.getAppVersionName(SettingActivity.this);
                // An empty version number from the server ends the check with neither a dialog nor
                // a toast.
                if (!TextUtils.isEmpty(data.getVersionNum())) {
                    String[] serVer = data.getVersionNum().split("\\.");
                    String[] localVer = localVersion.split("\\.");
                    LogUtils.d("最新版本：" + data.getVersionNum() + " 本地版本：" + localVersion);
                    // Segments are compared left to right as integers, stopping at the first
                    // difference or when the local version runs out of segments. For server 1.3.0
                    // against local 1.2.9, segment 0 is equal and segment 1 has 3 > 2, so isUpdate
                    // is set and the loop breaks. Server 1.2.1 against local 1.2 stops at segment
                    // 2 with no update. A non-numeric segment makes Integer.parseInt throw
                    // NumberFormatException.
                    for (int i = 0; i < serVer.length; i++) {

                        if (localVer.length - 1 < i) {
                            break;
                        } else if (Integer.parseInt(serVer[i]) > Integer.parseInt(localVer[i])) {
                            isUpdate = true;
                        } else if (Integer.parseInt(serVer[i]) < Integer.parseInt(localVer[i])) {
                            // 本地版本较新，不再比较后续位
                            break;
                        } else {
                            isUpdate = false;
                        }
                        if (isUpdate)
                            break;
                    }
                    if (isUpdate) {
                        // Only the exact string "1" makes the update forced.
                        isForce = "1".equals(data.getIsForce());
                        CustomDialog dialog = new CustomDialog(SettingActivity.this);
                        dialog.setTitle("更新提醒");
                        dialog.setMessage("发现新版本，快去更新体验新功能吧！");
                        // A lambda can only capture effectively final locals, and isForce is
                        // assigned twice, so the confirm listener reads this copy instead.
                        final boolean isForceTmp = isForce;//局部变量
                        // For a forced update the dialog is not dismissed, so it stays showing
                        // after the download page opens.
                        dialog.setOnConfirmClickListener("更新", (v) -> {
                            if (!isForceTmp) {
                                dialog.dismiss();
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/app/latest"));
                            startActivity(intent);
                        });
                        // A forced dialog cannot be cancelled, and its cancel button gets a null
                        // label and listener. Otherwise the cancel button gets the 取消 label and no
                        // listener.
                        if (isForce) {
                            dialog.setCancelable(false);
                            dialog.setOnCancelClickListener(null, null);
                        } else {
                            dialog.setOnCancelClickListener("取消", null);
                        }
                        dialog.show();
                    } else {
                        toast("已经是最新版本啦");
                    }
                }
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
            }
        }));
    }
}
