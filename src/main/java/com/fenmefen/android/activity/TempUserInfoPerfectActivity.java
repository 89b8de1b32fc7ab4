/*
 * Collects and submits the profile a temporary user must complete before binding a project. On
 * start it reads the TempUserInfo extra, stores its token, pre-fills and locks the known ID card
 * and phone fields, and fetches the organisation's rules, which decide whether name and workplace
 * are shown and required. A submit click validates the form in a fixed order and posts it. Success
 * stores the returned token and a local user record, then passes the user id and phone to
 * TempUserProjectBindActivity. Requesting a code starts a one-second countdown that locks the
 * resend button until the server-given wait time runs out.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LoginResultBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.TempUserInfo;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.entity.PerfectAccountRequest;
import com.fenmefen.android.utils.MD5Util;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 临时用户信息完善
 */
public class TempUserInfoPerfectActivity extends JRBaseActivity {

    /**
     * View references used by init and the click listener, so initViews must bind them before
     * either of those runs.
     */
    EditText etLoginName;
    EditText etLoginWorkAddress;
    EditText etLoginIdCard;
    EditText etLoginTelephone;
    EditText etLoginVcode;
    TextView tvLoginGetVcode;
    Button btnLoginSubmit;
    LinearLayout llLoginVcode;
    EditText etLoginPwd;
    EditText etLoginPwdConfirm;
    LinearLayout llUserWorkUnit;
    LinearLayout llUserName;

    /**
     * Created from the current time on the first submit and reused for every later submit from
     * this screen, so repeated attempts send the same id.
     */
    private String requestId;

    /**
     * 提交临时用户完善信息所需参数
     */
    private TempUserInfo tempUserInfo;

    /**
     * Current countdown subscriber, kept in a field so the tick callback can unsubscribe itself
     * and finish() can stop it.
     */
    private RxSubscriber<Long> timerSub;

    /**
     * 当前机构登录规则配置
     */
    private boolean accountNameRequired;
    /**
     * Both flags start false, so until the rules response arrives, or if a rule is absent from it,
     * neither name nor workplace blocks submission.
     */
    private boolean accountWorkPlaceRequired = false;

    /**
     * The extra keys here must match the ones read in init; isTelephoneLogin decides whether a
     * prefilled phone can skip code verification.
     */
    public static void start(Context context, TempUserInfo tempUserInfo, boolean isTelephoneLogin) {
        Intent starter = new Intent(context, TempUserInfoPerfectActivity.class);
        starter.putExtra("PARAM_TEMP_USER_INFO", tempUserInfo);
        starter.putExtra("PARAM_IS_TELEPHONE_LOGIN", isTelephoneLogin);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        super.initViews();

        etLoginName = (EditText) findViewById(R.id.et_login_name);
        etLoginWorkAddress = (EditText) findViewById(R.id.et_login_work_address);
        etLoginIdCard = (EditText) findViewById(R.id.et_login_id_card);
        etLoginTelephone = (EditText) findViewById(R.id.et_login_telephone);
        etLoginVcode = (EditText) findViewById(R.id.et_login_vcode);
        tvLoginGetVcode = (TextView) findViewById(R.id.tv_login_get_vcode);
        btnLoginSubmit = (Button) findViewById(R.id.btn_login_submit);
        llLoginVcode = (LinearLayout) findViewById(R.id.ll_login_vcode);
        etLoginPwd = (EditText) findViewById(R.id.et_login_pwd);
        etLoginPwdConfirm = (EditText) findViewById(R.id.et_login_pwd_confirm);
        llUserWorkUnit = (LinearLayout) findViewById(R.id.ll_user_workunit);
        llUserName = (LinearLayout) findViewById(R.id.ll_user_name);

        // One shared listener handles both the code button and the submit button by switching on
        // the view id.
        tvLoginGetVcode.setOnClickListener(onClickListener);
        btnLoginSubmit.setOnClickListener(onClickListener);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_temp_userinfo_perfect;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        setTitle("完善信息");

        // Defaults to true when the extra is absent, which treats the caller as a phone login.
        boolean fromTelephoneLogin = getIntent().getBooleanExtra("PARAM_IS_TELEPHONE_LOGIN", true);

        tempUserInfo = getIntent().getParcelableExtra("PARAM_TEMP_USER_INFO");
        // Without the info there is no token, id or org code to work with, so the screen closes
        // before touching any field.
        if (tempUserInfo == null) {
            toast("缺少必要参数");
            finish();
            return;
        }
        // Stored with an empty second argument, before the rules request below is issued.
        app.saveToken(tempUserInfo.getToken(), "");

        etLoginIdCard.setText(tempUserInfo.getIdno());
        // A known ID number is shown read-only.
        if (!TextUtils.isEmpty(tempUserInfo.getIdno()))
            etLoginIdCard.setEnabled(false);

        etLoginTelephone.setText(tempUserInfo.getTelephone());
        // The phone is locked and the code row hidden only when a number is known and the user
        // came from phone login; for example, a prefilled number with isTelephoneLogin false stays
        // editable and needs a code.
        if (!TextUtils.isEmpty(tempUserInfo.getTelephone()) && fromTelephoneLogin) {
            etLoginTelephone.setEnabled(false);
            llLoginVcode.setVisibility(View.GONE);
        } else
            llLoginVcode.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(tempUserInfo.getName()))
            etLoginName.setText(tempUserInfo.getName());
        if (!TextUtils.isEmpty(tempUserInfo.getWork()))
            etLoginWorkAddress.setText(tempUserInfo.getWork());

        // Its response sets the two required flags and the visibility of the name and workplace
        // rows.
        getOrgRuleResultReqForInfo(tempUserInfo.getJgid());
    }

    //region 控件监听
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login_submit:
                    // Checks run top to bottom and stop at the first failure, so a click shows at
                    // most one toast.
                    if (accountNameRequired && TextUtils.isEmpty(etLoginName.getText())) {
                        toast("请填写姓名");
                        return;
                    }
                    if (accountWorkPlaceRequired && TextUtils.isEmpty(etLoginWorkAddress.getText())) {
                        toast("请填写工作地址");
                        return;
                    }
                    if (TextUtils.isEmpty(etLoginIdCard.getText())) {
                        toast("请填写身份证号");
                        return;
                    }
                    if (TextUtils.isEmpty(etLoginTelephone.getText())) {
                        toast("请填写手机号");
                        return;
                    }
                    // The code is required only while the phone field is editable, so a phone
                    // locked in init skips this check.
                    if (etLoginTelephone.isEnabled() && TextUtils.isEmpty(etLoginVcode.getText())) {
                        toast("请填写手机验证码");
                        return;
                    }
                    // Accepts six or more characters; five characters fail.
                    if (TextUtils.isEmpty(etLoginPwd.getText()) || etLoginPwd.getText().length() < 6) {
                        toast("请设置6位以上登录密码");
                        return;
                    }
                    // Compared as plain strings, so case and whitespace both count.
                    if (!etLoginPwd.getText().toString().equals(etLoginPwdConfirm.getText().toString())) {
                        toast("两次填写的密码不一致，请重新确认");
                        return;
                    }

                    perfectUserAccountReq();
                    break;
                case R.id.tv_login_get_vcode:
                    if (TextUtils.isEmpty(etLoginTelephone.getText())) {
                        toast("请填写手机号");
                        return;
                    }
                    sendVCodeReq(etLoginTelephone.getText().toString());
                    break;
            }
        }
    };
    //endregion

    //region 网络请求
    private void getOrgRuleResultReqForInfo(String orgCode) {
        showLoadingDialog();
        // Asks for both rule names in one request; doOnTerminate closes the dialog on success and
        // on error alike.
        addSubscription(HTTP_HELPER.getRulesReq(0,
                orgCode, new String[]{"required_account_name", "required_account_company"})
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> ruleBeans) {
                        for (RuleBean rule : ruleBeans) {
                            switch (rule.getRule_name()) {
                                case "required_account_name":
                                    // Only the string "1" marks a field required; any other value
                                    // makes it optional and hides its row.
                                    accountNameRequired = "1".equals(rule.getRule());
                                    etLoginName.setHint(accountNameRequired ? "请填写姓名（必填）" : "请填写姓名（选填）");
                                    llUserName.setVisibility(accountNameRequired ? View.VISIBLE : View.GONE);
                                    break;
                                case "required_account_company":
                                    accountWorkPlaceRequired = "1".equals(rule.getRule());
                                    etLoginWorkAddress.setHint(accountWorkPlaceRequired ? "请填写工作地址（必填）" : "请填写工作地址（选填）");
                                    llUserWorkUnit.setVisibility(accountWorkPlaceRequired ? View.VISIBLE : View.GONE);
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void perfectUserAccountReq() {
        // Every field is sent as it stands, including the code and the optional fields when they
        // are empty or hidden.
        PerfectAccountRequest req = new PerfectAccountRequest();
        req.setIdcard(etLoginIdCard.getText().toString());
        req.setTelephone(etLoginTelephone.getText().toString());
        req.setVerifycode(etLoginVcode.getText().toString());
        req.setName(etLoginName.getText().toString());
        req.setWorkplace(etLoginWorkAddress.getText().toString());
        req.setMachineid(app.getDeviceId_2());
        req.setPassword(etLoginPwd.getText().toString());

        if (TextUtils.isEmpty(requestId))
            requestId = String.valueOf(System.currentTimeMillis());
        showLoadingDialog();
        addSubscription(HTTP_HELPER.perfectUserAccountReq(tempUserInfo.getId(), requestId, req)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<LoginResultBean>() {
                    @Override
                    public void onSubNext(LoginResultBean result) {
                        // Replaces the temporary token stored in init with the one returned after
                        // completion.
                        app.saveToken(result.getToken(), "");

                        // The local user record is built from the form values, not from the
                        // response.
                        UserInfoBean user = new UserInfoBean();
                        user.setUsername(etLoginName.getText().toString());
                        user.setIdcard(etLoginIdCard.getText().toString());
                        user.setTelephone(etLoginTelephone.getText().toString());
                        app.saveLoginUser(user);

                        // The next step receives the temp user id and the phone as the account;
                        // this screen then closes, so going back does not return to the form.
                        TempUserProjectBindActivity.start(TempUserInfoPerfectActivity.this, tempUserInfo.getId(), etLoginTelephone.getText().toString());
                        finish();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void sendVCodeReq(String telephone) {
        showLoadingDialog();
        // The second argument is an MD5 digest from MD5Util of the phone number with a fixed
        // suffix appended.
        addSubscription(HTTP_HELPER.sendVCodeReq(telephone, MD5Util.MD5_32(telephone + "meihl", "utf-8"), "SmsRegVerityCode")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<JsonObject>() {
                    @Override
                    public void onSubNext(JsonObject jsonObject) {
                        toast("验证码已发送，请注意查收");
                        etLoginVcode.requestFocus();
                        // waitTime, in seconds, sets the countdown length; for example, 60 locks
                        // the button for 60 ticks.
                        long timer = jsonObject.get("waitTime").getAsInt();
                        sendCodeTimer(timer);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    private void sendCodeTimer(long timerSecond) {
        // interval emits 0, 1, 2 and so on, once per second starting immediately, and the label
        // shows timerSecond - aLong. With 60 it reads "60秒后重发", then 59, and at tick 60 the
        // difference is 0, so the subscriber stops and the button is re-enabled.
        timerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long aLong) {
                if (timerSecond - aLong == 0 && !timerSub.isUnsubscribed()) {
                    timerSub.unsubscribe();
                    tvLoginGetVcode.setEnabled(true);
                    tvLoginGetVcode.setText("获取验证码");
                } else {
                    tvLoginGetVcode.setEnabled(false);
                    tvLoginGetVcode.setText(String.format(Locale.getDefault(), "%d秒后重发", timerSecond - aLong));
                }
            }

            @Override
            public void onSubError(Throwable e) {
            }
        };
        // Ticks are produced on the io scheduler and delivered on the main thread, because the
        // handler updates tvLoginGetVcode; the subscription is registered through addSubscription
        // like the network requests.
        addSubscription(Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }
    //endregion

    @Override
    public void finish() {
        super.finish();
        // Stops a running countdown when the screen closes, so no further ticks update its views.
        if (timerSub != null && !timerSub.isUnsubscribed())
            timerSub.unsubscribe();
    }
}
