/*
 * Lets a user change the account password using three fields: old, new and confirmation. Text
 * watchers on each field show or hide that field's clear and eye icons and recompute whether the
 * submit button is enabled. Tapping submit runs local checks and only then sends the change
 * request. On success a logout is posted through the event bus, the new password is saved and the
 * screen closes. A launch flag decides whether the user may leave with back, both through the nav
 * bar icon and the system back key.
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

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.JrUtils;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 修改密码页面
 */
public class ModifyPasswordActivity extends JRBaseActivity {

    EditText mEtOldPwd;
    EditText mEtNewPwd;
    EditText mEtConfirmPwd;
    Button mBtnModify;
    ImageView mIvOldPwdClear;
    ImageView mIvNewPwdClear;
    ImageView mIvConfirmPwdClear;
    ImageView mIvPwdSwitch1;
    ImageView mIvPwdSwitch2;
    ImageView mIvPwdSwitch3;
    ImageView mIbNavBarBack;
    /**
     * Read from the PARAM_CAN_BACK extra in init. When false, the back icon is hidden and
     * onBackPressed does nothing.
     */
    private boolean canBack;
    /**
     * Reveal state of the three eye toggles, one per field in the order old, new, confirm. They
     * start true, so the first tap on an eye switches its field to the hidden password type.
     */
    private boolean passwordShow1 = true;
    private boolean passwordShow2 = true;
    private boolean passwordShow3 = true;

    /**
     * Launches with back navigation allowed.
     */
    public static void start(Context context) {
        start(context, true);
    }

    /**
     * The flag travels as the PARAM_CAN_BACK extra. Passing false gives a screen that neither the
     * back key nor the back icon can close.
     */
    public static void start(Context context, boolean canBack) {
        Intent intent = new Intent(context, ModifyPasswordActivity.class);
        intent.putExtra("PARAM_CAN_BACK", canBack);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_passwd;
    }


    @Override
    protected void initViews() {
        super.initViews();
        mEtOldPwd = (EditText) findViewById(R.id.et_old_pwd);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtConfirmPwd = (EditText) findViewById(R.id.et_confirm_pwd);
        mBtnModify = (Button) findViewById(R.id.btn_modify);
        mIvOldPwdClear = (ImageView) findViewById(R.id.iv_old_pwd_clear);
        mIvNewPwdClear = (ImageView) findViewById(R.id.iv_new_pwd_clear);
        mIvConfirmPwdClear = (ImageView) findViewById(R.id.iv_confirm_pwd_clear);
        mIbNavBarBack = (ImageView) findViewById(R.id.ib_navbar_back_left);
        mIvPwdSwitch1 = (ImageView) findViewById(R.id.iv_password_switch_1);
        mIvPwdSwitch2 = (ImageView) findViewById(R.id.iv_password_switch_2);
        mIvPwdSwitch3 = (ImageView) findViewById(R.id.iv_password_switch_3);

        // One shared listener handles every clickable view and branches on the view id.
        mIvOldPwdClear.setOnClickListener(onClickListener);
        mIvNewPwdClear.setOnClickListener(onClickListener);
        mIvConfirmPwdClear.setOnClickListener(onClickListener);
        mBtnModify.setOnClickListener(onClickListener);
        mIvPwdSwitch1.setOnClickListener(onClickListener);
        mIvPwdSwitch2.setOnClickListener(onClickListener);
        mIvPwdSwitch3.setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("修改密码");
        // Defaults to true when the extra is absent, which matches the one-argument start.
        canBack = getIntent().getBooleanExtra("PARAM_CAN_BACK", true);
        mIbNavBarBack.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);

        mEtOldPwd.addTextChangedListener(oldPwdTextWatcher);
        mEtNewPwd.addTextChangedListener(newPwdTextWatcher);
        mEtConfirmPwd.addTextChangedListener(confirmPwdTextWatcher);
        // Called once here because the watchers only fire on later edits. With all fields empty,
        // the button starts disabled.
        checkSubmitBtnEnable();
    }

    /**
     * Enabled only when the old and new fields are non-empty and the confirmation has the same
     * length as the new password. For example, new "abc12345" and confirm "abc12346" both have 8
     * characters, so the button enables; the content mismatch is caught later by checkFormData.
     */
    private void checkSubmitBtnEnable() {
        mBtnModify.setEnabled(mEtOldPwd.getText().length() > 0 && mEtNewPwd.getText().length() > 0 && mEtNewPwd.getText().length() == mEtConfirmPwd.getText().length());
    }

    /**
     * 验证表单数据
     */
    private void checkFormData() {
        // The new password's format is checked through JrUtils.checkPassword first, then its
        // equality with the confirmation. Each failure shows one toast, and the request is sent
        // only when both checks pass.
        if (!JrUtils.checkPassword(mEtNewPwd.getText().toString())) {
            toast("密码必须由8到16位字母和数字2种组成");
        } else if (!mEtNewPwd.getText().toString().equals(mEtConfirmPwd.getText().toString())) {
            toast("两次输入的新密码不一致");
        } else {
            modifyPwdReq();
        }
    }

    /**
     * 发起修改密码请求
     */
    private void modifyPwdReq() {
        // doOnTerminate hides the loading dialog on both success and error. The subscription is
        // handed to the base activity through addSubscription.
        showLoadingDialog();

        // Both passwords are read from the fields at request time, so any edits made while the
        // dialog shows do not affect the sent values.
        addSubscription(HTTP_HELPER.modifyPwdReq(mEtOldPwd.getText().toString(), mEtNewPwd.getText().toString())
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JSONObject>() {
                    @Override
                    public void onSubNext(JSONObject jsonObject) {
                        toast("修改成功，请重新登录");
                        // The logout event is posted before the new password is stored and the
                        // screen finishes. The new field can still be read here because finish has
                        // not run yet.
                        EventBus.getDefault().post(true, "LOGOUT_ACTION");
                        app.savePassword(mEtNewPwd.getText().toString());
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_old_pwd_clear:
                    // Setting empty text fires that field's watcher, which hides its icons and
                    // disables the submit button.
                    mEtOldPwd.setText("");
                    mEtOldPwd.requestFocus();
                    break;
                case R.id.iv_new_pwd_clear:
                    mEtNewPwd.setText("");
                    mEtNewPwd.requestFocus();
                    break;
                case R.id.iv_confirm_pwd_clear:
                    mEtConfirmPwd.setText("");
                    mEtConfirmPwd.requestFocus();
                    break;
                case R.id.btn_modify:
                    checkFormData();
                    break;
                case R.id.iv_password_switch_1:
                    // Each eye case flips its flag, then sets the visible or hidden password input
                    // type and the matching icon. setSelection puts the cursor back at the end of
                    // the text after the input type changes.
                    passwordShow1 = !passwordShow1;
                    if (passwordShow1) {
                        mEtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtOldPwd.setSelection(mEtOldPwd.getText().length());
                        mIvPwdSwitch1.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtOldPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtOldPwd.setSelection(mEtOldPwd.getText().length());
                        mIvPwdSwitch1.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
                case R.id.iv_password_switch_2:
                    passwordShow2 = !passwordShow2;
                    if (passwordShow2) {
                        mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtNewPwd.setSelection(mEtNewPwd.getText().length());
                        mIvPwdSwitch2.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtNewPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtNewPwd.setSelection(mEtNewPwd.getText().length());
                        mIvPwdSwitch2.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
                case R.id.iv_password_switch_3:
                    passwordShow3 = !passwordShow3;
                    if (passwordShow3) {
                        mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtConfirmPwd.setSelection(mEtConfirmPwd.getText().length());
                        mIvPwdSwitch3.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtConfirmPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtConfirmPwd.setSelection(mEtConfirmPwd.getText().length());
                        mIvPwdSwitch3.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;
            }
        }
    };

    /**
     * Only afterTextChanged does anything. The clear and eye icons are hidden while the field is
     * empty and shown otherwise, and the submit button is checked again.
     */
    private final TextWatcher oldPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                mIvOldPwdClear.setVisibility(View.INVISIBLE);
                mIvPwdSwitch1.setVisibility(View.INVISIBLE);
            } else {
                mIvOldPwdClear.setVisibility(View.VISIBLE);
                mIvPwdSwitch1.setVisibility(View.VISIBLE);
            }
            checkSubmitBtnEnable();
        }
    };

    /**
     * Mirrors the old-password watcher for the new field and its icons. Because the button rule
     * compares the new and confirm lengths, edits here can enable or disable submit while the
     * other fields stay unchanged.
     */
    private final TextWatcher newPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                mIvNewPwdClear.setVisibility(View.INVISIBLE);
                mIvPwdSwitch2.setVisibility(View.INVISIBLE);
            } else {
                mIvNewPwdClear.setVisibility(View.VISIBLE);
                mIvPwdSwitch2.setVisibility(View.VISIBLE);
            }
            checkSubmitBtnEnable();
        }
    };

    /**
     * Mirrors the old-password watcher for the confirmation field. Typing the last character that
     * matches the new password's length is what enables submit.
     */
    private final TextWatcher confirmPwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() == 0) {
                mIvConfirmPwdClear.setVisibility(View.INVISIBLE);
                mIvPwdSwitch3.setVisibility(View.INVISIBLE);
            } else {
                mIvConfirmPwdClear.setVisibility(View.VISIBLE);
                mIvPwdSwitch3.setVisibility(View.VISIBLE);
            }
            checkSubmitBtnEnable();
        }
    };

    @Override
    public void onBackPressed() {
        // When the screen was launched with canBack false, the back key is swallowed and the
        // screen stays open.
        if (canBack) {
            super.onBackPressed();
        }
    }
}
