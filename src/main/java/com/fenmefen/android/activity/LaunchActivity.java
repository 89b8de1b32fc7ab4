/*
 * Splash screen that waits two seconds, then either asks for consent to the service and privacy
 * terms or moves on. Consent is stored in shared preferences, and only after it are third-party
 * SDKs initialized. goNextPage compares the installed version code with the stored one to show the
 * guide after a fresh install or upgrade, otherwise the main tabs. Back key presses are swallowed
 * and transitions are disabled so the splash appears and leaves without animation.
 */
package com.fenmefen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.widget.ServiceAndPrivacyDialog;
import com.fenmefen.core.utils.AppUtils;

/**
 * app启动页面
 */
public class LaunchActivity extends JRBaseActivity {


    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        //防止二次打开
        if (!isTaskRoot()) {
            // A second launcher tap while the app's task already has other activities would start
            // a new splash on top; finishing it returns the user to the existing screen.
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        initStatusBar(R.color.transparent, 0);
        // The delayed step runs only if the splash is neither finished nor paused when the 2 s
        // elapse; otherwise it is skipped and not rescheduled.
        new Handler().postDelayed(() -> {
            if (!isFinished && !isOnPause) {
                // The flag is written only when the user accepts in the dialog, so declining shows
                // it again on the next launch.
                if (sp.getBoolean("SHOWED_SERVICE_CONFIRM_DIALOG", false)) {
                    goNextPage();
                } else {
                    showServiceConfirmDialog();
                }
            }
        }, 2000);
    }

    private void goNextPage() {
        // A fresh install stores nothing, so -1 differs from any real code and the guide shows; an
        // upgrade changes the code and shows it again. The new code is saved before leaving, so
        // the guide appears once per version.
        int verCode = AppUtils.getAppVersionCode(this);
        int localCode = sp.getInt("version", -1);
        if (localCode != verCode) {
            sp.edit().putInt("version", verCode).apply();
            finish();
            GuideActivity.start(this);
        } else {
            finish();
            MainTabActivity.start(this);
        }
    }

    /**
     * 展示隐私协议弹窗
     */
    private void showServiceConfirmDialog() {
        ServiceAndPrivacyDialog dialog = new ServiceAndPrivacyDialog(this);
        dialog.setOnDialogOnClickListener(new ServiceAndPrivacyDialog.OnDialogOnClickListener() {
            @Override
            public void onDialogButtonClick(int buttonNo) {
                // Button 0 declines and closes the splash; button 1 stores consent, initializes
                // the SDKs and continues. Other numbers are ignored.
                switch (buttonNo) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        sp.edit().putBoolean("SHOWED_SERVICE_CONFIRM_DIALOG", true).apply();
                        app.initThirdPartySDK();
                        goNextPage();
                        break;
                }
            }

            @Override
            public void onMessageLinkClick(int linkNo) {
                // Link 0 opens the in-app agreement screen; link 1 loads the privacy page in the
                // web view.
                switch (linkNo) {
                    case 0:
                        AgreementActivity.start(LaunchActivity.this);
                        break;
                    case 1:
                        WebViewActivity.start(LaunchActivity.this, "隐私协议", "https://app-docs.example/webfile/html/privacy.html");
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 校验登录状态，选择跳转页面
     */
    private void checkLoginState() {
        // Both token and account must be non-empty to count as logged in.
        if (!TextUtils.isEmpty(app.getToken()) && !TextUtils.isEmpty(app.getAccount())) {
            MainTabActivity.start(this);
        } else {
            LoginActivity.start(this);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed keys return true so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        // Zero animations for both directions make the switch from the splash instant.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_luanch;
    }

    @Override
    protected boolean resetStatusBar() {
        return true;
    }
}
