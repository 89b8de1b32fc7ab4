/*
 * Binds a phone number to the account passed as the ACCOUNT_ID extra. The user types an 11-digit
 * number and requests an SMS code, signed with an MD5 of the phone plus a fixed suffix. The
 * server's waitTime starts a per-second countdown on the code button. Submit first asks which
 * projects already link to that phone. If any do, a dialog lists them and binding waits for
 * confirmation; otherwise binding starts at once. On success the returned token is saved with the
 * phone, and the main tab's personal page opens.
 */
package com.fenmefen.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ProjectByMobile;
import com.fenmefen.android.entity.ProjectByMobileResult;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.utils.MD5Util;
import com.fenmefen.core.utils.DisplayUtils;
import com.fenmefen.core.widget.CustomDialog;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
 *
 * 绑定手机号
 *
 * */
public class BindTelephoneActivity extends JRBaseActivity {
    EditText mEtAccount;
    ImageView mIvAccountClear;
    EditText mEtVcode;
    TextView mTvGetVcode;

    /**
     * Defaults to 0 when the extra is absent.
     */
    private long accountId; //帐号id

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    checkFormData(); //验证表单格式
                    break;
                case R.id.iv_account_clear:
                    mEtAccount.setText("");
                    mEtAccount.requestFocus();
                    break;
                case R.id.tv_get_vcode:
                    // Only the length is checked here, not whether every character is a digit.
                    if (mEtAccount.getText().length() != 11) {
                        toast("请正确填写手机号");
                    } else {
                        sendVCodeReq(mEtAccount.getText().toString());
                    }
                    break;
            }
        }
    };

    private TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("NewApi")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @SuppressLint("NewApi")
        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is INVISIBLE rather than GONE, so it keeps its space when the field
            // is empty.
            if (s.length() == 0) {
                mIvAccountClear.setVisibility(View.INVISIBLE);
            } else {
                mIvAccountClear.setVisibility(View.VISIBLE);
            }


            // The code button is enabled exactly at 11 characters; while a countdown runs, its
            // next tick disables the button again.
            if (s.length() == 11) {
                mTvGetVcode.setEnabled(true);
            } else {
                mTvGetVcode.setEnabled(false);
            }
        }
    };

    public static void start(Context context, long accountID) {
        Intent intent = new Intent(context, BindTelephoneActivity.class);
        intent.putExtra("ACCOUNT_ID", accountID);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_telephone;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mEtAccount = findViewById(R.id.et_account);
        mIvAccountClear = findViewById(R.id.iv_account_clear);
        mEtVcode = findViewById(R.id.et_vcode);
        mTvGetVcode = findViewById(R.id.tv_get_vcode);

        mIvAccountClear.setOnClickListener(onClickListener);
        mTvGetVcode.setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("绑定手机");

        accountId = getIntent().getLongExtra("ACCOUNT_ID", 0);
        mEtAccount.addTextChangedListener(accountTextWatcher);
    }

    //验证表单数据
    private void checkFormData() {
        if (mEtAccount.getText().toString().length() != 11) {
            toast("请填写11位手机号");
            return;
        }
        // A code needs at least 4 characters; there is no upper limit.
        if (mEtVcode.getText().toString().length() < 4) {
            toast("请正确填写验证码");
            return;
        }
        getProjectsByMobileRequest(mEtAccount.getText().toString()
                , mEtVcode.getText().toString()); //通过手机号查询关联的项目
    }

    //发送验证码
    private void sendVCodeReq(String phone) {
        showLoadingDialog();
        // The sign argument is the 32-character MD5 of the phone concatenated with a fixed suffix,
        // encoded as UTF-8; the third argument is an empty string.
        addSubscription(HTTP_HELPER.sendVCodeReq(phone,
                MD5Util.MD5_32(phone + "SIGN_SALT_PLACEHOLDER", "utf-8"),
                "")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject jsonObject) {
                        toast("验证码已发送，请注意查收");
                        mEtVcode.requestFocus();

                        // waitTime is the countdown length in seconds, read as an int and widened
                        // to long.
                        long waitTime = jsonObject.get("waitTime").getAsInt();
                        sendCodeTimer(waitTime); //重新发验证码时间倒计时
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private RxSubscriber<Long> timerSub; //[定时器]订阅对象
    //重新发验证码时间倒计时
    private void sendCodeTimer(long timer) {
        // Any countdown already running is cancelled first, so only one subscriber updates the
        // label.
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
        }
        timerSub = new RxSubscriber<Long>() {
            @SuppressLint("NewApi")
            @Override
            public void onSubNext(Long aLong) {
                // interval emits 0, 1, 2 and so on, so the label shows timer minus tick. With
                // timer 60 it shows "60秒后重发" at once and counts down to 1. At tick 60, about 60
                // seconds later, the subscriber unsubscribes and the button is restored.
                if ((timer - aLong == 0) && !isUnsubscribed()) {
                    unsubscribe();
                    mTvGetVcode.setEnabled(true);
                    mTvGetVcode.setText("获取验证码");
                } else {
                    mTvGetVcode.setEnabled(false);
                    mTvGetVcode.setText(String.format(Locale.getDefault(), "%d秒后重发", timer - aLong));
                }
            }

            @Override
            public void onSubError(Throwable e) {
            }
        };
        // The first tick fires immediately. observeOn moves every tick to the main thread, which
        // the TextView updates need.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    //通过手机号查询关联的项目
    private void getProjectsByMobileRequest(String tel, String vcode) {
        // This chain does not hide the loading dialog; the dialog's cancel button or
        // bindMobileRequest's doOnTerminate does.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getProjectsByTelReq(tel, vcode)
                .subscribe(new RxSubscriber<ProjectByMobileResult>() {
                    @Override
                    public void onSubNext(ProjectByMobileResult result) {
                        // A positive count means the phone already belongs to projects, so the
                        // user must confirm before binding.
                        if (result.getCount() > 0) {
                            showBindTipDialog(result); //显示绑定提示框
                        } else {
                            bindMobileRequest(tel, accountId); //绑定手机号
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    //显示绑定提示框
    private void showBindTipDialog(ProjectByMobileResult result) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_projects_mobile, null);
        TextView tv = view.findViewById(R.id.tv_dialog_tel);
        tv.setText(result.getTelephone());
        LinearLayout llPro = view.findViewById(R.id.ll_dialog_projects);
        // Adds one line per linked project, formatted as name(creation time), 14sp, in the
        // layout's project container.
        for (ProjectByMobile project : result.getListProject()) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextColor(ContextCompat.getColor(this, R.color.text_black));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(String.format(Locale.getDefault(), "%s(%s)",
                    project.getXmmc(),
                    project.getCreate_time()));
            llPro.addView(textView);
        }
        CustomDialog dialog = new CustomDialog.Builder(this)
                .view(view)
                .style(R.style.CustomDialog)
                .widthpx(DisplayUtils.getScreenWidth() - DisplayUtils.dp2px(this, 16))
                .cancelTouchout(false)
                .build();
        dialog.addViewOnclick(R.id.tv_dialog_cancel, v -> {
                    dialog.dismiss();
                    hideLoadingDialog();
                })
                .addViewOnclick(R.id.tv_dialog_confirm, v -> {
                    dialog.dismiss();
                    showLoadingDialog();
                    // Binds the telephone returned by the server, not the text currently in the
                    // input field.
                    bindMobileRequest(result.getTelephone(), accountId); //绑定手机号
                })
                .show();
    }

    //绑定手机号
    private void bindMobileRequest(String tel, long accountId) {
        addSubscription(HTTP_HELPER.bindMobileReq(tel, accountId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        // Without a token the user is told and stays on this screen.
                        if (result.get("token") == null) {
                            toast("无法获取token");
                            return;
                        }

                        // requireNonNull cannot throw here, because the null case returned above.
                        String token = Objects.requireNonNull(result.get("token")).toString();
                        app.saveToken(token, tel);

                        MainTabActivity.startToMy(BindTelephoneActivity.this);
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    @Override
    public void finish() {
        super.finish();
        // Stops the countdown so no ticks keep updating the label after the screen is closed.
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
        }
    }
}
