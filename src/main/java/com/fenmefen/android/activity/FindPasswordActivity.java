/*
 * Resets a password by phone number and verification code. Typing exactly 11 digits triggers a
 * registration check that enables the code button only when the server answers with error code
 * 40201. Requesting a code sends the number with an MD5 signature and starts a countdown of the
 * server's waitTime seconds on the button. Submitting validates the form in a fixed order and
 * sends the reset; on success the new password is saved in app, posted on EventBus under
 * "FIND_PWD_SUCS_ACTION", and the screen closes. timerSub holds the one running countdown so a new
 * countdown or finish can cancel it.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.utils.MD5Util;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 忘记密码
 */
public class FindPasswordActivity extends JRBaseActivity {

    // 发送验证码请求签名用的盐值
    private static final String CODE_TOKEN = "YOUR_VCODE_SIGN_SALT";

    EditText mEtAccount;
    ImageView mIvAccountClear;
    EditText mEtVcode;
    TextView mTvGetVcode;
    EditText mEtNewPassword;
    ImageView mIvNewPwdClear;
    EditText mEtConfirmPassword;
    ImageView mIvConfirmPwdClear;
    Button mBtnSubmit;
    ImageView mIvPwdSwitch1;
    ImageView mIvPwdSwitch2;

    /**
     * Both start true, so the first tap on a switch puts its field into hidden-password mode.
     */
    private boolean passwordShow1 = true;
    private boolean passwordShow2 = true;
    /**
     * The countdown currently driving the code button, if any; kept so sendCodeTimer and finish
     * can unsubscribe it.
     */
    private RxSubscriber<Long> timerSub;

    public FindPasswordActivity() {
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, FindPasswordActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_find_passwd;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mEtAccount = (EditText) findViewById(R.id.et_account);
        mIvAccountClear = (ImageView) findViewById(R.id.iv_account_clear);
        mEtVcode = (EditText) findViewById(R.id.et_vcode);
        mTvGetVcode = (TextView) findViewById(R.id.tv_get_vcode);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mIvNewPwdClear = (ImageView) findViewById(R.id.iv_new_pwd_clear);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        mIvConfirmPwdClear = (ImageView) findViewById(R.id.iv_confirm_pwd_clear);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mIvPwdSwitch1 = (ImageView) findViewById(R.id.iv_password_switch_1);
        mIvPwdSwitch2 = (ImageView) findViewById(R.id.iv_password_switch_2);

        mIvAccountClear.setOnClickListener(onClickListener);
        mTvGetVcode.setOnClickListener(onClickListener);
        mIvNewPwdClear.setOnClickListener(onClickListener);
        mIvConfirmPwdClear.setOnClickListener(onClickListener);
        mBtnSubmit.setOnClickListener(onClickListener);
        mIvPwdSwitch1.setOnClickListener(onClickListener);
        mIvPwdSwitch2.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("找回密码");

        mEtAccount.addTextChangedListener(accountTextWatcher);
        mEtNewPassword.addTextChangedListener(newPwdTextWatcher);
        mEtConfirmPassword.addTextChangedListener(confirmPwdTextWatcher);
    }

    /**
     * A successful reply means the number is not registered, so the code button stays disabled.
     * Only API error 40201 enables it, and any other error goes to onRequestError, leaving the
     * button as it was.
     */
    private void checkTel(String phone) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.checkTelReq(phone)
                .doOnTerminate(() -> hideLoadingDialog())
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        mTvGetVcode.setEnabled(false);
                        toast("该手机号尚未注册");
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        if (e instanceof APIException) {
                            if (((APIException) e).getCode() == 40201) {
                                mTvGetVcode.setEnabled(true);
                            } else {
                                onRequestError(e);
                            }
                        } else {
                            onRequestError(e);
                        }
                    }
                })
        );
    }

    /**
     * Checks run in order and only the first failure is shown. Example: a 10-digit number toasts
     * "请填写11位手机号" even if every other field is empty. The code needs at least 4 characters, and
     * the password must pass JrUtils.checkPassword and match the confirmation exactly.
     */
    private void checkFormData() {
        if (mEtAccount.getText().toString().length() != 11) {
            toast("请填写11位手机号");
        } else if (mEtVcode.getText().toString().length() < 4) {
            toast("请正确填写验证码");
        } else if (!JrUtils.checkPassword(mEtNewPassword.getText().toString())) {
            toast("密码必须由8到16位字母和数字2种组成");
        } else if (!mEtNewPassword.getText().toString().equals(mEtConfirmPassword.getText().toString())) {
            toast("两次输入的密码不一致");
        } else {
            findUserPwdReq(mEtAccount.getText().toString(),
                    mEtVcode.getText().toString(),
                    mEtNewPassword.getText().toString());
        }
    }

    private void findUserPwdReq(String userName, String code, String password) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.findUserPwdReq(userName, code, password)
                .doOnTerminate(() -> hideLoadingDialog())
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        // Stores the new plaintext password in app and posts the same string to
                        // subscribers of that EventBus tag before closing.
                        app.savePassword(password); //密码变更
                        EventBus.getDefault().post(password, "FIND_PWD_SUCS_ACTION");
                        toast("密码重置成功");
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    private void sendVCodeReq(String userName) {
        showLoadingDialog();
        // The signature is the 32-character MD5 of the number followed by CODE_TOKEN, encoded as
        // UTF-8; the third argument is passed empty.
        addSubscription(HTTP_HELPER.sendVCodeReq(userName, MD5Util.MD5_32(userName + CODE_TOKEN, "utf-8"), "")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject jsObject) {
                        toast("验证码已发送，请注意查收");
                        mEtVcode.requestFocus();

                        // The countdown length in seconds is taken from the server response, not
                        // fixed on the client.
                        int waitTime = jsObject.get("waitTime").getAsInt();
                        sendCodeTimer(waitTime);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    /**
     * Observable.interval emits 0, 1, 2… starting immediately, and tick n shows times − n. Example
     * with times = 60: tick 0 shows "60秒后重发", tick 59 shows "1秒后重发", and tick 60 re-enables the
     * button, restores its label and unsubscribes. With times = 0, the first tick re-enables the
     * button at once.
     */
    private void sendCodeTimer(long times) {
        // Stops an earlier countdown so two timers never write to the same button.
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
        }
        timerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long aLong) {
                // The isUnsubscribed check keeps the end-of-countdown branch from unsubscribing
                // twice.
                if (times - aLong == 0 && !isUnsubscribed()) {
                    unsubscribe();
                    mTvGetVcode.setEnabled(true);
                    mTvGetVcode.setText("获取验证码");
                } else {
                    mTvGetVcode.setEnabled(false);
                    mTvGetVcode.setText(String.format(Locale.getDefault(), "%d秒后重发", times - aLong));
                }
            }

            @Override
            public void onSubError(Throwable e) {
            }
        };

        // Ticks are produced on the io scheduler but delivered on the main thread, so the button
        // can be updated directly.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view and dispatches on the view id.
            switch (v.getId()) {
                case R.id.iv_account_clear:
                    mEtAccount.setText("");
                    mEtAccount.requestFocus();
                    break;
                case R.id.tv_get_vcode:
                    // Only the length is checked here; the button itself is clickable only after
                    // checkTel has enabled it.
                    if (mEtAccount.getText().length() != 11) {
                        toast("请正确填写手机号");
                    } else {
                        sendVCodeReq(mEtAccount.getText().toString());
                    }
                    break;
                case R.id.iv_new_pwd_clear:
                    mEtNewPassword.setText("");
                    mEtNewPassword.requestFocus();
                    break;
                case R.id.iv_confirm_pwd_clear:
                    mEtConfirmPassword.setText("");
                    mEtConfirmPassword.requestFocus();
                    break;
                case R.id.btn_submit:
                    checkFormData();
                    break;
                case R.id.iv_password_switch_1:
                    passwordShow1 = !passwordShow1;
                    // The field switches between the visible-password and password input types.
                    // setSelection then puts the cursor back at the end of the text after the type
                    // change.
                    if (passwordShow1) {
                        mEtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtNewPassword.setSelection(mEtNewPassword.getText().length());
                        mIvPwdSwitch1.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtNewPassword.setSelection(mEtNewPassword.getText().length());
                        mIvPwdSwitch1.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
                case R.id.iv_password_switch_2:
                    passwordShow2 = !passwordShow2;
                    if (passwordShow2) {
                        mEtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtConfirmPassword.setSelection(mEtConfirmPassword.getText().length());
                        mIvPwdSwitch2.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtConfirmPassword.setSelection(mEtConfirmPassword.getText().length());
                        mIvPwdSwitch2.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
            }
        }
    };

    private final TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
            // while typing.
            if (s.length() == 0) {
                mIvAccountClear.setVisibility(View.INVISIBLE);
            } else {
                mIvAccountClear.setVisibility(View.VISIBLE);
            }

            // Every edit that leaves exactly 11 characters runs a fresh check, and any other
            // length disables the code button. So editing away from 11 digits and back checks the
            // number again.
            if (s.length() == 11) {
                checkTel(s.toString());
            } else {
                mTvGetVcode.setEnabled(false);
            }

        }
    };

    private final TextWatcher newPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon and the visibility switch appear together, and only while the field
            // has text.
            if (s.length() == 0) {
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvPwdSwitch1.setVisibility(View.INVISIBLE);
            } else {
                mIvNewPwdClear.setVisibility(View.VISIBLE);
                mIvPwdSwitch1.setVisibility(View.VISIBLE);
            }
        }
    };

    private final TextWatcher confirmPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Same rule as the new-password field, applied to the confirmation field and its own
            // pair of icons.
            if (s.length() == 0) {
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
                mIvPwdSwitch2.setVisibility(View.INVISIBLE);
            } else {
                mIvConfirmPwdClear.setVisibility(View.VISIBLE);
                mIvPwdSwitch2.setVisibility(View.VISIBLE);

            }
        }
    };


    @Override
    public void finish() {
        super.finish();
        // Stops the countdown when the screen closes so no further ticks update the button.
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
        }
    }
}
