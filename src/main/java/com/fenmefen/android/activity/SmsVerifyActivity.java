/*
 * Runs a two-step SMS check for the account that the app already holds. init fills the account
 * field from app.getAccount(). The get-code row sends a code request, and on success a one-second
 * countdown locks that row until the server-given wait ends. Submit checks the code length, sends
 * the check request, and on success closes the screen and posts true on the EventBus under
 * "SMS_VERIFY_SCUS_ACTION". The countdown subscriber is kept in timerSub so that finish can stop
 * it.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.MD5Util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SmsVerifyActivity extends JRBaseActivity {


    TextView mEtRegAccount;
    EditText mEtRegVcode;
    TextView mTvRegGetVcode;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sms_verify;
    }


    /**
     * Takes no extras; the account it shows is read from the app object in init, not passed in the
     * Intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmsVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtRegAccount = findViewById(R.id.et_account);
        mEtRegVcode = findViewById(R.id.et_vcode);
        mTvRegGetVcode = findViewById(R.id.tv_get_vcode);
        mTvRegGetVcode.setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("短信验证");
        mEtRegAccount.setText(app.getAccount());
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_get_vcode: {
                    //发送验证码
                    sendVCodeReq(mEtRegAccount.getText().toString());
                    break;
                }
                case R.id.btn_submit: {
                    // Only a code of at least 4 characters reaches the server, so an empty or
                    // short code is rejected here with no request; there is no upper length limit.
                    if (mEtRegVcode.getText().toString().length() < 4) {
                        toast("请正确填写验证码");
                        return;
                    }

                    sendRegisterReq(mEtRegAccount.getText().toString(), mEtRegVcode.getText().toString());
                    break;
                }
            }
        }
    };

    /**
     * 校验短信验证码
     */
    private void sendRegisterReq(String account, String vCode) {
        showLoadingDialog();
        // The "SmsLoginMessage" type is the same value sendVCodeReq passes, so the check runs
        // against the kind of message that was sent; doOnTerminate hides the loading dialog on
        // both success and error.
        addSubscription(HTTP_HELPER.checkSmsVerifyCodeReq(account, vCode, "SmsLoginMessage")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {

                    @Override
                    public void onSubNext(JSONObject result) {
                        toast("验证成功");
                        finish();
                        // Listeners subscribed to this tag get true after the screen has been
                        // asked to close.
                        EventBus.getDefault().post(true, "SMS_VERIFY_SCUS_ACTION");
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                    }
                }));
    }


    /**
     * 发送验证码
     */
    private void sendVCodeReq(String account) {
        showLoadingDialog();
        // Besides the account, the request carries MD5Util.MD5_32 of the account joined with a
        // fixed suffix, encoded as utf-8.
        addSubscription(HTTP_HELPER.sendVCodeReq(account, MD5Util.MD5_32(account + "meihl", "utf-8"), "SmsLoginMessage")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {

                    @Override
                    public void onSubNext(JsonObject result) {
                        toast("验证码已发送，请注意查收");
                        mEtRegVcode.requestFocus();

                        // The server's waitTime sets how many seconds the get-code row stays
                        // disabled.
                        int waitTime = result.get("waitTime").getAsInt();

                        sendCodeTimer(waitTime);
                    }

                    @Override
                    public void onSubError(Throwable throwable) {
                        onRequestError(throwable);
                    }
                }));

    }


    /**
     * Kept as a field because the countdown must cancel itself from inside onSubNext and finish
     * must cancel it too; a new code request replaces it with a new subscriber.
     */
    private RxSubscriber<Long> timerSub;

    /**
     * 验证码计时器
     */
    private void sendCodeTimer(final long timer) {
        timerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long aLong) {
                // interval emits 0, 1, 2… with no first delay, so for waitTime 60 the row shows
                // "60秒后重发" at once, counts down to 1, and at the emission of 60 the difference is
                // 0, so the subscription ends and the row is enabled again.
                if (timer - aLong == 0 && !timerSub.isUnsubscribed()) { //如果倒计时结束，取消订阅
                    timerSub.unsubscribe();
                    mTvRegGetVcode.setEnabled(true);
                    mTvRegGetVcode.setText("获取验证码");
                } else {
                    mTvRegGetVcode.setEnabled(false);
                    mTvRegGetVcode.setText(String.format(Locale.getDefault(), "%d秒后重发", timer - aLong));
                }
            }

            @Override
            public void onSubError(Throwable e) {

            }
        };

        // Ticks are produced on the io scheduler but delivered on the main thread, because
        // onSubNext changes the TextView.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown when the screen closes, so later ticks do not update the TextView of
        // a finished activity.
        if (timerSub != null && !timerSub.isUnsubscribed())
            timerSub.unsubscribe();
    }
}
