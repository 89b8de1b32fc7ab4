/*
 * Runs the student sign-up screen. It collects a phone number, an SMS code, a password and, unless
 * the app is the review build, an 18-digit ID card number, then registers through HTTP_HELPER.
 * Typing a full phone number or ID number triggers an availability check. Requesting an SMS code
 * starts a per-second countdown that locks the resend label. A successful registration stores the
 * returned token and password, then fetches the user profile before saving the login, opening
 * MyProjectActivity, broadcasting REGISTER_SUCS_ACTION and closing. The countdown is held in
 * timerSub so a new code request or finish() can cancel it.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.MD5Util;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册学员Activity
 */
public class RegisterActivity extends JRBaseActivity {

    TextView mEtRegAccount;
    EditText mEtRegVcode, mEtRegIdcard;
    LinearLayout mLlRegIdCard;
    TextView mTvRegGetVcode;
    EditText mEtRegPassword;
    Button mBtnRegSubmit;
    CheckBox mCbRegAgreement;
    ImageView mIvPasswordSwitch, mIvPasswordClear;

    /**
     * Countdown subscriber for the resend label. It is kept in a field so sendCodeTimer can cancel
     * an earlier countdown and finish() can stop the current one.
     */
    private RxSubscriber<Long> timerSub;

    /**
     * Tracks the eye toggle and starts true, so the first tap on the switch flips it to false and
     * masks the password.
     */
    private boolean passwordShow = true;

    /**
     * The caller's value travels under the TEL extra. init treats 11 characters as a phone number
     * and 18 characters as an ID card number.
     */
    public static void start(Context context, String tel) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("TEL", tel);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtRegAccount = findViewById(R.id.et_reg_account);
        mEtRegVcode = findViewById(R.id.et_reg_vcode);
        mTvRegGetVcode = findViewById(R.id.tv_reg_get_vcode);
        mEtRegPassword = findViewById(R.id.et_reg_password);
        mEtRegIdcard = findViewById(R.id.et_reg_idcard);
        mBtnRegSubmit = findViewById(R.id.btn_reg_submit);
        mCbRegAgreement = findViewById(R.id.cb_reg_agreement);
        mIvPasswordSwitch = findViewById(R.id.iv_password_switch);
        mIvPasswordClear = findViewById(R.id.iv_password_clear);
        mLlRegIdCard = findViewById(R.id.ll_reg_idcard);

        mTvRegGetVcode.setOnClickListener(onClickListener);
        mBtnRegSubmit.setOnClickListener(onClickListener);
        mIvPasswordClear.setOnClickListener(onClickListener);
        mIvPasswordSwitch.setOnClickListener(onClickListener);
        findViewById(R.id.tv_reg_service).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reg_privacy).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("学员注册");
        // A prefilled value is locked against editing. The account watcher is attached only when
        // no value came in, so a locked phone number is not rechecked here. A non-empty value of
        // any other length prefills nothing.
        String tel = getIntent().getStringExtra("TEL");
        if (!TextUtils.isEmpty(tel)) {
            if (tel.length() == 11) {
                mEtRegAccount.setText(tel);
                mEtRegAccount.setEnabled(false);
            } else if (tel.length() == 18) {
                mEtRegIdcard.setText(tel);
                mEtRegIdcard.setEnabled(false);
            }
        } else {
            mEtRegAccount.addTextChangedListener(accountTextWatcher);
        }
        // The ID card row is hidden in the review build, and checkFormData only demands an
        // 18-digit ID while this row is visible.
        mLlRegIdCard.setVisibility(app.isReviewVersion ? View.GONE : View.VISIBLE);
        // The ID field shares accountTextWatcher, which uses focus to decide which of the two
        // fields triggered the check.
        mEtRegIdcard.addTextChangedListener(accountTextWatcher);
        mEtRegPassword.addTextChangedListener(passwordTextWatcher);
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reg_get_vcode:
                    // Only the length is checked here, so any 11 characters are sent for an SMS
                    // code.
                    if (mEtRegAccount.getText().toString().length() != 11) {
                        toast("请填写11位手机号");
                        return;
                    }
                    sendVCodeReq(mEtRegAccount.getText().toString());
                    break;
                case R.id.btn_reg_submit:
                    checkFormData();
                    break;
                case R.id.iv_password_switch:
                    passwordShow = !passwordShow;
                    if (passwordShow) {  //显示密码
                        // Calling setSelection after each input type change puts the cursor back
                        // at the end of the text.
                        mEtRegPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtRegPassword.setSelection(mEtRegPassword.getText().length());
                        mIvPasswordSwitch.setImageResource(R.drawable.ic_password_show);
                    } else {  //隐藏密码
                        mEtRegPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtRegPassword.setSelection(mEtRegPassword.getText().length());
                        mIvPasswordSwitch.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
                case R.id.iv_password_clear:
                    mEtRegPassword.setText("");
                    mEtRegPassword.requestFocus();
                    break;
                case R.id.tv_reg_service: //协议
                    AgreementActivity.start(RegisterActivity.this);
                    break;
                case R.id.tv_reg_privacy:
                    WebViewActivity.start(RegisterActivity.this, "隐私协议", "https://privacy.example/webfile/html/privacy.html");
                    break;
            }
        }
    };

    private final TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() == 0) {  //密码框没有内容，不需要显示 "清理" 和 "隐藏" 按钮
                mIvPasswordClear.setVisibility(View.GONE);
                mIvPasswordSwitch.setVisibility(View.GONE);
            } else {  //否则，需要显示
                mIvPasswordClear.setVisibility(View.VISIBLE);
                mIvPasswordSwitch.setVisibility(View.VISIBLE);
            }
        }
    };

    private final TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A check runs only for the focused field and only at the exact target length. For
            // example, typing the 11th digit of the phone number calls checkTel; typing a 12th
            // digit calls nothing.
            if (mEtRegAccount.getText().length() == 11 && mEtRegAccount.isFocused()) {
                checkTel(mEtRegAccount.getText().toString());
            } else if (mEtRegIdcard.getText().length() == 18 && mEtRegIdcard.isFocused()) {
                checkIdCard(mEtRegIdcard.getText().toString());
            }
        }
    };

    /**
     * Asks the server whether the phone number is free. Success enables the submit and code
     * buttons. An APIException with code 40201 shows the already-registered toast and disables
     * both buttons. Any other failure goes to onRequestError. doOnTerminate hides the loading
     * dialog on either outcome.
     */
    private void checkTel(String tel) {
        showLoadingDialog();
        HTTP_HELPER.checkTelReq(tel)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject bean) {
                        mBtnRegSubmit.setEnabled(true);
                        mTvRegGetVcode.setEnabled(true);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {  //已经注册
                            if (((APIException) e).getCode() == 40201) {
                                toast("该手机号已注册，请更换手机号或直接登录");
                                mBtnRegSubmit.setEnabled(false);
                                mTvRegGetVcode.setEnabled(false);
                            } else {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(e);
                        }
                    }
                });
    }

    /**
     * Runs the same check for the ID card number, but never changes button state: success does
     * nothing and code 40202 only shows a toast.
     */
    private void checkIdCard(String idcard) {
        showLoadingDialog();
        HTTP_HELPER.checkIdcardReq(idcard)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject bean) {
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {  //已经注册
                            if (((APIException) e).getCode() == 40202) {
                                toast("该身份证号已经被注册，请更换其他身份证号或直接登录");
                            } else {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(e);
                        }
                    }
                });
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is phone
     * length, a code of at least 4 characters, the password rule in JrUtils.checkPassword, ID
     * length while its row is visible, and then the agreement checkbox.
     */
    private void checkFormData() {
        if (mEtRegAccount.getText().toString().length() != 11) {
            toast("请填写11位手机号");
            return;
        }
        if (mEtRegVcode.getText().toString().length() < 4) {
            toast("请正确填写验证码");
            return;
        }
        if (!JrUtils.checkPassword(mEtRegPassword.getText().toString())) {
            toast("密码必须由8到16位字母和数字2种组成");
            return;
        }
        if (mLlRegIdCard.getVisibility() == View.VISIBLE && mEtRegIdcard.getText().toString().length() != 18) {
            toast("请填写18位身份证号码");
            return;
        }
        if (!mCbRegAgreement.isChecked()) {
            toast("请勾选同意《服务协议》和《隐私政策》");
            return;
        }
        // Every whitespace character is stripped from each value before sending, so a code typed
        // as "12 34" is sent as "1234". The length checks above ran on the unstripped text.
        sendRegisterReq(mEtRegAccount.getText().toString().replaceAll("\\s*", ""),
                mEtRegIdcard.getText().toString().replaceAll("\\s*", ""),
                mEtRegPassword.getText().toString().replaceAll("\\s*", ""),
                mEtRegVcode.getText().toString().replaceAll("\\s*", ""));
    }

    /**
     * The loading dialog opened here stays up through getUserInfoReq, which hides it on success.
     * The stored password is the whitespace-stripped argument, not the raw field text.
     */
    private void sendRegisterReq(String tel, String idcard, String password, String vcode) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.registerReq(tel, idcard, password, vcode,
                app.getDeviceId_2())
                .subscribe(new RxSubscriber<Map<String, String>>() {

                    @Override
                    public void onSubNext(Map<String, String> resultMap) {
                        toast("注册成功");
                        app.saveToken(resultMap.get("token"));  //保存到本地
                        app.savePassword(password);
                        // The same token is handed on so it can be saved again together with the
                        // profile's phone number.
                        getUserInfoReq(resultMap.get("token"));
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void getUserInfoReq(String token) {
        HTTP_HELPER.getUserInfoReq()
                .subscribe(new RxSubscriber<UserInfoBean>() {
                    @Override
                    public void onSubNext(UserInfoBean userInfoBean) {
                        hideLoadingDialog();
                        app.saveToken(token, userInfoBean.getTelephone());  //保存到本地
                        app.saveLoginUser(userInfoBean);  //保存到本地
                        MyProjectActivity.start(RegisterActivity.this, false);
                        // Subscribers to REGISTER_SUCS_ACTION receive true before this screen
                        // finishes.
                        EventBus.getDefault().post(true, "REGISTER_SUCS_ACTION");
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                });
    }

    private void sendVCodeReq(String tel) {
        showLoadingDialog();
        // The request carries an MD5 signature of the phone number joined with a fixed salt, along
        // with the SmsRegVerityCode type string.
        addSubscription(HTTP_HELPER.sendVCodeReq(tel,
                MD5Util.MD5_32(tel + "<SIGN_SALT>", "utf-8"), "SmsRegVerityCode")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject resultMap) {
                        toast("验证码已发送，请注意查收");
                        mEtRegVcode.requestFocus();
                        // waitTime from the response is the number of seconds the resend label
                        // stays locked.
                        long timer = resultMap.get("waitTime").getAsInt();
                        sendCodeTimer(timer);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Any running countdown is cancelled first so two timers never write the label at once.
     * Observable.interval(0, 1 s) emits 0, 1, 2 and so on, starting immediately, and each tick
     * shows timer minus the tick. With a waitTime of 60, tick 0 shows 60 and tick 59 shows 1. Tick
     * 60 unsubscribes, re-enables the label and restores its text. Ticks are observed on the main
     * thread because they touch views.
     */
    private void sendCodeTimer(final long timer) {
        if(timerSub != null && !timerSub.isUnsubscribed()){
            timerSub.unsubscribe();
        }
        timerSub = new RxSubscriber<Long>(){
            @Override
            public void onSubNext(Long aLong) {

                if(timer - aLong == 0 && !isUnsubscribed()){
                    unsubscribe();
                    mTvRegGetVcode.setEnabled(true);
                    mTvRegGetVcode.setText("获取验证码");
                }else {
                    mTvRegGetVcode.setEnabled(false);
                    mTvRegGetVcode.setText(String.format(Locale.getDefault(),"%d秒后重发", timer - aLong));
                }
            }

            @Override
            public void onSubError(Throwable e) {

            }
        };
        addSubscription(Observable.interval(0,1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    /**
     * Stops the countdown so it no longer writes to the label once the screen is closing.
     */
    @Override
    public void finish() {
        super.finish();
        if(timerSub != null && !timerSub.isUnsubscribed()){
            timerSub.unsubscribe();
        }
    }
}
