/*
 * Second step of a login. The caller passes an identity number, candidate phone numbers and the
 * login password as extras. The user picks one phone from a dialog, asks for an SMS verification
 * code, and submits it. A successful code request starts a once-per-second countdown that disables
 * the resend control; that subscription is kept in a field so finish can stop it. A successful
 * login saves the token together with the chosen phone and opens the main tab screen through
 * startToMy.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LoginResultBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.MD5Util;
import com.fenmefen.core.utils.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择手机号
 */

public class SelectTelephoneActivity extends JRBaseActivity {
    /**
     * Built once in init from phones; each row writes the chosen number into tvLoginTelephone.
     */
    private AlertDialog phonesDialog;
    private String loginPwd;
    private String[] phones;


    TextView tvLoginIdCard;
    TextView tvLoginTelephone;
    EditText etLoginVcode;
    TextView tvLoginGetVcode;

    /**
     * These three extra keys must match the keys read back in init.
     */
    public static void start(Context context, String idCard, String[] phones, String loginPwd) {
        Intent intent = new Intent(context, SelectTelephoneActivity.class);
        intent.putExtra("PARAMS_LOGIN_ID_CARD", idCard);
        intent.putExtra("PARAMS_LOGIN_PHONES", phones);
        intent.putExtra("PARAMS_LOGIN_PWD", loginPwd);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_telephone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        tvLoginIdCard = findViewById(R.id.tv_login_id_card);
        tvLoginTelephone = findViewById(R.id.tv_login_telephone);
        etLoginVcode = findViewById(R.id.et_login_vcode);
        tvLoginGetVcode = findViewById(R.id.tv_login_get_vcode);

        tvLoginTelephone.setOnClickListener(onClickListener);
        tvLoginGetVcode.setOnClickListener(onClickListener);
        findViewById(R.id.btn_login_submit).setOnClickListener(onClickListener);
        findViewById(R.id.iv_login_telephone_arrow).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("确认手机号");
        String idCard = getIntent().getStringExtra("PARAMS_LOGIN_ID_CARD");
        loginPwd = getIntent().getStringExtra("PARAMS_LOGIN_PWD");
        phones = getIntent().getStringArrayExtra("PARAMS_LOGIN_PHONES");
        // All three values are required. If any is missing or empty, the screen finishes before
        // any view is filled or the dialog is built.
        if (TextUtils.isEmpty(idCard) || phones == null || phones.length == 0 || TextUtils.isEmpty(loginPwd)) {
            toast("缺少必要参数");
            finish();
            return;
        }
        tvLoginIdCard.setText(idCard);

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setItems(phones, (dialog, which) -> tvLoginTelephone.setText(phones[which]));
        phonesDialog = alertBuilder.create();

        RxPermissions permissions = new RxPermissions(this);
        // The screen finishes if READ_PHONE_STATE is denied. The login request later sends the
        // device IMEI obtained through AppUtils.
        permissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(granted -> {
            if (!granted) {
                toast("未能获取必要权限，请重试");
                finish();
            }
        });
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The phone text and its arrow both open the same chooser dialog.
                case R.id.tv_login_telephone://手机选择
                case R.id.iv_login_telephone_arrow://手机选择
                    phonesDialog.show();
                    break;
                case R.id.tv_login_get_vcode://获取验证码
                    // A code request needs a chosen phone, because the number is read from this
                    // text view.
                    if (TextUtils.isEmpty(tvLoginTelephone.getText())) {
                        toast("请选择手机号");
                        return;
                    }
                    sendVCodeReq(tvLoginTelephone.getText().toString());
                    break;
                case R.id.btn_login_submit://提交登录
                    if (TextUtils.isEmpty(tvLoginTelephone.getText())) {
                        toast("请选择手机号");
                        return;
                    } else if (etLoginVcode.getText().toString().length() < 4) {
                        toast("请正确填写验证码");
                        return;
                    }
                    sendLoginRequest();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Stopping the countdown here covers every call to finish, including the one after a
     * successful login.
     */
    @Override
    public void finish() {
        super.finish();
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
        }
    }

    /**
     * Holds the running countdown so it can be cancelled when it reaches zero and in finish.
     */
    private RxSubscriber<Long> timerSub;

    private void sendVCodeReq(String phone) {
        showLoadingDialog();
        // The request carries an MD5 digest of the phone concatenated with a salt. doOnTerminate
        // hides the loading dialog on both success and error.
        addSubscription(HTTP_HELPER.sendVCodeReq(phone, MD5Util.MD5_32(phone + "YOUR_SMS_SALT", "utf-8"), "SmsRegVerityCode")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject data) {
                        toast("验证码已发送，请注意查收");
                        etLoginVcode.requestFocus();
                        // The response's waitTime sets how many seconds the countdown runs.
                        int timer = data.get("waitTime").getAsInt();
                        sendCodeTimer(timer);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * interval emits 0, 1, 2, ... starting immediately. With a timer of 60, the label reads 60秒后重发
     * at tick 0 and counts down to 1 at tick 59. At tick 60 the subscription is cancelled and the
     * button is re-enabled. A timer of 0 re-enables it on the very first tick.
     */
    private void sendCodeTimer(long timer) {
        timerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long tick) {
                if (timer - tick == 0 && !timerSub.isUnsubscribed()) {
                    timerSub.unsubscribe();
                    tvLoginGetVcode.setEnabled(true);
                    tvLoginGetVcode.setText("获取验证码");
                } else {
                    tvLoginGetVcode.setEnabled(false);
                    tvLoginGetVcode.setText(String.format(Locale.getDefault(), "%d秒后重发", timer - tick));
                }
            }

            @Override
            public void onSubError(Throwable e) {
            }
        };
        // Ticks are produced on the io scheduler but delivered on the main thread, because
        // onSubNext updates views.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    private void sendLoginRequest() {
        showLoadingDialog();
        // The first argument is empty. The device IMEI is sent along with the chosen phone, the
        // password and the typed code, and the loading dialog hides on either outcome.
        addSubscription(HTTP_HELPER.sendLoginReq("", tvLoginTelephone.getText().toString(), loginPwd, etLoginVcode.getText().toString(), AppUtils.getIMEI(this))
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<LoginResultBean>() {
                    @Override
                    public void onSubNext(LoginResultBean data) {
                        // Every successful login through this screen shows this risk warning. The
                        // token is then saved with the chosen phone before the screen moves on.
                        toast("检测到您的当前账号可能存在风险，请及时修改密码");
                        app.saveToken(data.getToken(), tvLoginTelephone.getText().toString());
                        MainTabActivity.startToMy(SelectTelephoneActivity.this);
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }
}
