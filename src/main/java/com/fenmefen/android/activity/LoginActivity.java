/*
 * Signs a user in by account (11 or 18 characters) and password, then stores the token, password
 * and user profile and posts a "LOGIN_ACTION" event. Clicks flow through checkFormAction, which
 * may show the agreement dialog, into sendLoginRequest. Server error codes on that call lead to a
 * bind-phone screen, an account-selection screen, a register prompt, or a temporary-account path.
 * That path may complete the account and then binds every offered project through
 * getProjectListRequest and saveChoiceProjectRequest, which share the bindProjectSize and
 * bindProjectCount counters. Two EventBus subscribers react to successful registration or password
 * recovery elsewhere.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.LoginResultBean;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.TempCategoryBean;
import com.fenmefen.android.entity.TempProjectBean;
import com.fenmefen.android.entity.TempUserInfo;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.entity.PerfectAccountRequest;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.android.widget.ServiceAndPrivacyDialog;
import com.fenmefen.core.utils.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户登录页面
 */
public class LoginActivity extends JRBaseActivity {

    /**
     * Same as start(context, true), so after a successful normal login the main tab is opened.
     */
    public static void start(final Context context) {
        start(context, true);
    }

    /**
     * goMainTab travels as the "PARAM_GO_MAIN_TAB" extra and is read back in init; the extra's
     * default there is also true.
     */
    public static void start(final Context context, final boolean goMainTab) {
        final Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("PARAM_GO_MAIN_TAB", goMainTab);
        context.startActivity(intent);
    }

    RelativeLayout mNavBarLayout;

    ImageView mIbNavBarBack;

    EditText mEtLoginAccount;

    ImageView mIvAccountClear;

    EditText mEtLoginPassword;

    ImageView mIvPasswordClear;

    Button mBtnLoginSubmit;

    TextView mTvLoginFindbackPwd;

    CheckBox mCbRegAgreement;

    ImageView mIvPasswordSwitch;

    /**
     * goMainPage decides whether a normal login opens MainTabActivity before finishing. The two
     * counters track project binding: bindProjectSize is the number of projects to bind and
     * bindProjectCount the number of bind calls that have succeeded.
     */
    private boolean goMainPage;
    private int     bindProjectSize;
    private int     bindProjectCount;

    /**
     * Flipped on each tap of the password switch; true selects the visible-password input type and
     * the "show" icon.
     */
    private boolean passwordShow = true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mNavBarLayout = (RelativeLayout) findViewById(R.id.rl_top_bar);
        mIbNavBarBack = (ImageView) findViewById(R.id.ib_navbar_back_left);
        mEtLoginAccount = (EditText) findViewById(R.id.et_login_account);
        mIvAccountClear = (ImageView) findViewById(R.id.iv_account_clear);
        mEtLoginPassword = (EditText) findViewById(R.id.et_login_password);
        mIvPasswordClear = (ImageView) findViewById(R.id.iv_password_clear);
        mBtnLoginSubmit = (Button) findViewById(R.id.btn_login_submit);
        mTvLoginFindbackPwd = (TextView) findViewById(R.id.tv_login_findback_pwd);
        mCbRegAgreement = (CheckBox) findViewById(R.id.cb_reg_agreement);
        mIvPasswordSwitch = (ImageView) findViewById(R.id.iv_password_switch);
        mIvAccountClear.setOnClickListener(onClickListener);
        mIvPasswordClear.setOnClickListener(onClickListener);
        mBtnLoginSubmit.setOnClickListener(onClickListener);
        mTvLoginFindbackPwd.setOnClickListener(onClickListener);
        mIvPasswordSwitch.setOnClickListener(onClickListener);
        findViewById(R.id.tv_login_register).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reg_service).setOnClickListener(onClickListener);
        findViewById(R.id.tv_reg_privacy).setOnClickListener(onClickListener);
        findViewById(R.id.tv_login_register).setVisibility(app.isReviewVersion ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        super.init(savedInstanceState);
        initStatusBar(R.color.transparent, 0);
        mNavBarLayout.setBackgroundResource(R.color.transparent);
        mIbNavBarBack.setImageResource(R.drawable.ic_close_primary);
        mEtLoginAccount.addTextChangedListener(accountTextWatcher);
        mEtLoginPassword.addTextChangedListener(passwordTextWatcher);
        // Prefills the password kept by app.savePassword from an earlier successful login; an
        // empty stored value leaves the field untouched.
        if (!TextUtils.isEmpty(app.getPassword())) {
            mEtLoginPassword.setText(app.getPassword());
        }
        goMainPage = getIntent().getBooleanExtra("PARAM_GO_MAIN_TAB", true);
        // The last account is read from shared preferences with "" as default, so setSelection
        // always receives a valid length and places the cursor at the end.
        final String account = sp.getString("SP_KEY_ACCOUNT", "");
        mEtLoginAccount.setText(account);
        mEtLoginAccount.setSelection(account.length());

        // The phone-state permission is asked for only when more than 2 days (24*60*60*1000*2 =
        // 172,800,000 ms) have passed since the stored time. That time is written only when the
        // user denies, so a denial suppresses the prompt for two days; a missing key reads 0, so
        // the first launch always asks.
        long lastRequestTime = sp.getLong("REQUEST_PERMISSION_TIME", 0);
        if (System.currentTimeMillis() - lastRequestTime > 24 * 60 * 60 * 1000 * 2) {
            new RxPermissions(this).request("android.permission.READ_PHONE_STATE").subscribe(granted -> {
                if (!granted) {
                    sp.edit().putLong("REQUEST_PERMISSION_TIME", System.currentTimeMillis()).apply();
                }
            });
        }
    }

    /**
     * One listener serves every clickable view registered in initViews and dispatches on the view
     * id.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reg_service:
                    AgreementActivity.start(LoginActivity.this);
                    break;

                case R.id.tv_reg_privacy:
                    WebViewActivity.start(LoginActivity.this, "隐私协议", "https://files.example/webfile/html/privacy.html");
                    break;

                case R.id.iv_account_clear:
                    mEtLoginAccount.setText("");
                    mEtLoginAccount.requestFocus();
                    break;

                case R.id.iv_password_clear:
                    mEtLoginPassword.setText("");
                    mEtLoginPassword.requestFocus();
                    break;

                // After setInputType the cursor is moved to the end of the text in both branches,
                // so toggling visibility does not move it to the start.
                case R.id.iv_password_switch:
                    passwordShow = !passwordShow;
                    if (passwordShow) {
                        mEtLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        mEtLoginPassword.setSelection(mEtLoginPassword.getText().length());
                        mIvPasswordSwitch.setImageResource(R.drawable.ic_password_show);
                    } else {
                        mEtLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        mEtLoginPassword.setSelection(mEtLoginPassword.getText().length());
                        mIvPasswordSwitch.setImageResource(R.drawable.ic_password_hidden);
                    }
                    break;

                case R.id.tv_login_findback_pwd:
                    FindPasswordActivity.start(LoginActivity.this);
                    break;

                case R.id.tv_login_register:
                    RegisterActivity.start(LoginActivity.this, "");
                    break;

                // The keyboard is hidden before validation so that any toast or dialog is not
                // covered.
                case R.id.btn_login_submit:
                    AppUtils.hideSoftInput(mEtLoginPassword);
                    checkFormAction();
                    break;
            }
        }
    };

    /**
     * Runs three checks in order: account length, then password rule, then agreement checkbox; the
     * first failure shows a toast or dialog and stops. Only the length is checked, so 11 or 18
     * characters of any kind pass here.
     */
    private void checkFormAction() {
        if (mEtLoginAccount.getText().length() != 11 && mEtLoginAccount.getText().length() != 18) {
            toast("账号为11位手机号或18位身份证号");
            return;
        }
        // All whitespace is removed before validation; sendLoginRequest strips it the same way, so
        // the password checked is the password sent.
        final String password = mEtLoginPassword.getText().toString().replaceAll("\\s*", "");
        if (!JrUtils.checkPassword(password)) {
            toast("密码必须由8到16位字母和数字2种组成");
            return;
        }
        // An unchecked agreement does not block the login; it opens a dialog whose confirm button
        // ticks the box and sends the request.
        if (!mCbRegAgreement.isChecked()) {
            showServiceConfirmDialog();
            return;
        }
        sendLoginRequest();
    }

    private void showServiceConfirmDialog() {
        final ServiceAndPrivacyDialog dialog = new ServiceAndPrivacyDialog(LoginActivity.this);
        dialog.setOnDialogOnClickListener(new ServiceAndPrivacyDialog.OnDialogOnClickListener() {
            @Override
            public void onDialogButtonClick(int buttonIndex) {
                // Only button index 1 proceeds; any other index closes the dialog without logging
                // in.
                if (buttonIndex == 1) {
                    mCbRegAgreement.setChecked(true);
                    sendLoginRequest();
                }
            }

            @Override
            public void onMessageLinkClick(int linkIndex) {
                // Link index 0 opens the service agreement and 1 the privacy page, matching the
                // two links in the page itself.
                if (linkIndex == 0) {
                    AgreementActivity.start(LoginActivity.this);
                } else if (linkIndex == 1) {
                    WebViewActivity.start(LoginActivity.this, "隐私协议", "https://files.example/webfile/html/privacy.html");
                }
            }
        });
        dialog.show();
    }

    /**
     * The account length picks the field: 11 characters fill telephone, 18 fill idcard, and the
     * other stays "". verifycode is always sent empty.
     */
    private void sendLoginRequest() {
        String idcard = "";
        String telephone = "";
        String verifycode = "";
        if (mEtLoginAccount.getText().length() == 11) {
            telephone = mEtLoginAccount.getText().toString();
        } else if (mEtLoginAccount.getText().length() == 18) {
            idcard = mEtLoginAccount.getText().toString();
        }
        final String password = mEtLoginPassword.getText().toString().replaceAll("\\s*", "");

        showLoadingDialog();
        // On success the token is saved first, so the follow-up user-info request can use it. Only
        // after that second call succeeds are phone, password and profile stored and the page
        // closed.
        addSubscription(HTTP_HELPER.sendLoginReq(idcard, telephone, password, verifycode, app.getDeviceId_2()).subscribe(new RxSubscriber<LoginResultBean>() {
            @Override
            public void onSubNext(final LoginResultBean resultBean) {
                // 保存用户Token
                app.saveToken(resultBean.getToken());

                HTTP_HELPER.getUserInfoReq().subscribe(new RxSubscriber<UserInfoBean>() {
                    @Override
                    public void onSubNext(final UserInfoBean userInfoBean) {
                        hideLoadingDialog();
                        // Saves the token again, now paired with the telephone from the fetched
                        // profile instead of the token alone.
                        app.saveToken(resultBean.getToken(), userInfoBean.getTelephone());
                        app.savePassword(password);
                        app.saveLoginUser(userInfoBean);

                        // Other screens subscribed to "LOGIN_ACTION" receive the login result
                        // before this page finishes.
                        EventBus.getDefault().post(resultBean, "LOGIN_ACTION");
                        if (goMainPage) {
                            MainTabActivity.startToMy(LoginActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onSubError(final Throwable e) {
                        onRequestError(e);
                    }
                });
            }

            @Override
            public void onSubError(final Throwable e) {
                // Error handling: codes 40305, 40309 and 40317 are handled only when the error
                // carries a LoginResultBean; 40316 only when it does not. Any other case,
                // including a 40316 that carries a LoginResultBean, falls through to
                // onRequestError.
                hideLoadingDialog();
                if (e instanceof APIException) {
                    final APIException apiException = (APIException) e;
                    if (apiException.getEntity() instanceof LoginResultBean) {
                        final LoginResultBean entity = (LoginResultBean) apiException.getEntity();
                        if (apiException.getCode() == 40305) {
                            // 绑定手机号
                            BindTelephoneActivity.start(LoginActivity.this, entity.getAccountid());
                            finish();
                            return;
                        } else if (apiException.getCode() == 40309) {
                            // 多个账号，手动选择
                            SelectTelephoneActivity.start(LoginActivity.this, mEtLoginAccount.getText().toString(), entity
                                    .getPhones(), mEtLoginPassword.getText().toString());
                            finish();
                            return;
                        } else if (apiException.getCode() == 40317) {
                            // 通行证登录
                            if (entity.getData() != null && entity.getData().size() > 0) {
                                final TempUserInfo info = (TempUserInfo) entity.getData().get(0);
                                if ("2".equals(info.getState())) {
                                    app.saveToken(info.getToken(), mEtLoginAccount.getText().toString());
                                    MainTabActivity.startToMy(LoginActivity.this);
                                    finish();
                                } else if ("1".equals(info.getState())) {
                                    app.saveToken(info.getToken(), "");
                                    getProjectListRequest(info);
                                } else {
                                    app.saveToken(info.getToken(), "");
                                    perfectUserAccountReq(info);
                                }
                            } else {
                                // An empty or missing data list only shows a toast; the page stays
                                // open.
                                toast("登录失败，请联系客服(CODE:40317)");
                            }
                            return;
                        }
                    } else if (apiException.getCode() == 40316) {
                        // The message from the server is shown, and "前往注册" opens registration
                        // prefilled with the typed account.
                        alert(e.getMessage(), "取消", null, "前往注册", (dialog, which) -> {
                            dialog.dismiss();
                            RegisterActivity.start(LoginActivity.this, mEtLoginAccount.getText().toString());
                        });
                        return;
                    }
                }
                onRequestError(e);
            }
        }));
    }

    /**
     * Registration started from this page posts this tag; on success the login page closes as
     * well.
     */
    @Subscriber(tag = "REGISTER_SUCS_ACTION")
    private void onRegisterScusAction(final boolean success) {
        if (success) {
            finish();
        }
    }

    /**
     * The null check guards against the event arriving before initViews has bound the field.
     */
    @Subscriber(tag = "FIND_PWD_SUCS_ACTION")
    private void onFindPwdScusAction(final String password) {
        if (mEtLoginPassword != null) {
            mEtLoginPassword.setText(password);
        }
    }

    /**
     * Shows the account clear icon only while the field has text.
     */
    private final TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (s.length() == 0) {
                mIvAccountClear.setVisibility(View.GONE);
            } else {
                mIvAccountClear.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Hides both the clear icon and the visibility switch while the password field is empty.
     */
    private final TextWatcher passwordTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        }

        @Override
        public void afterTextChanged(final Editable s) {
            if (s.length() == 0) {
                mIvPasswordClear.setVisibility(View.GONE);
                mIvPasswordSwitch.setVisibility(View.GONE);
            } else {
                mIvPasswordClear.setVisibility(View.VISIBLE);
                mIvPasswordSwitch.setVisibility(View.VISIBLE);
            }
        }
    };

    /* 通行证登录 -- 完善账户*/
    private void perfectUserAccountReq(final TempUserInfo tempUserInfo) {
        // Builds the completion request from the temporary user's id number, phone, name and
        // workplace. It sends an empty verify code, the device id, the whitespace-stripped
        // password, and the current millisecond time as a nonce.
        final PerfectAccountRequest request = new PerfectAccountRequest();
        request.setIdcard(tempUserInfo.getIdno());
        request.setTelephone(tempUserInfo.getTelephone());
        request.setVerifycode("");
        request.setName(tempUserInfo.getName());
        request.setWorkplace(tempUserInfo.getWork());
        request.setMachineid(app.getDeviceId_2());
        request.setPassword(mEtLoginPassword.getText().toString().replaceAll("\\s*", ""));
        final String timeNonce = String.valueOf(System.currentTimeMillis());

        showLoadingDialog();
        // doOnTerminate hides the loading dialog on both success and error.
        addSubscription(HTTP_HELPER.perfectUserAccountReq(tempUserInfo.getId(), timeNonce, request).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<LoginResultBean>() {
                    @Override
                    public void onSubNext(final LoginResultBean loginResultBean) {
                        // The token from completion replaces the earlier temporary one. A profile
                        // assembled locally from the temporary user's data is stored, then project
                        // binding begins.
                        app.saveToken(loginResultBean.getToken(), "");

                        final UserInfoBean userInfo = new UserInfoBean();
                        userInfo.setUsername(tempUserInfo.getName());
                        userInfo.setIdcard(tempUserInfo.getIdno());
                        userInfo.setTelephone(tempUserInfo.getTelephone());
                        app.saveLoginUser(userInfo);

                        getProjectListRequest(tempUserInfo);
                    }

                    @Override
                    public void onSubError(final Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /* 通行证登录 -- 获取可选项目 */
    private void getProjectListRequest(final TempUserInfo tempUserInfo) {
        // Shows a loading dialog that doOnTerminate hides on success or error.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getTempProjectDataReq(tempUserInfo.getId()).doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<TempCategoryBean>>() {
                    @Override
                    public void onSubNext(final List<TempCategoryBean> categoryBeans) {
                        // First pass counts all projects across categories, skipping categories
                        // whose list is null. Example: lists of 2, null and 3 give bindProjectSize
                        // 5.
                        bindProjectSize = 0;
                        for (final TempCategoryBean categoryBean : categoryBeans) {
                            if (categoryBean.getProjectinfos() == null) {
                                continue;
                            }
                            bindProjectSize += categoryBean.getProjectinfos().size();
                        }
                        bindProjectCount = 0;
                        // With nothing to bind, the token is re-saved with the temporary user's
                        // phone and the main tab opens at once.
                        if (bindProjectSize == 0) {
                            app.saveToken(app.getToken(), tempUserInfo.getTelephone());
                            MainTabActivity.startToMy(LoginActivity.this);
                            return;
                        }
                        // Second pass starts one bind request per project, all concurrently. Each
                        // project id string is parsed with Integer.parseInt.
                        for (final TempCategoryBean categoryBean : categoryBeans) {
                            if (categoryBean.getProjectinfos() == null) {
                                continue;
                            }
                            for (final TempProjectBean projectBean : categoryBean.getProjectinfos()) {
                                saveChoiceProjectRequest(tempUserInfo, Integer.parseInt(projectBean.getId()));
                            }
                        }
                    }

                    @Override
                    public void onSubError(final Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /* 绑定通行证用户与项目的关系 */
    private void saveChoiceProjectRequest(final TempUserInfo tempUserInfo, final int projectId) {
        // Each bind gets its own millisecond nonce; calls made in the same millisecond share one
        // value.
        final String timeNonce = String.valueOf(System.currentTimeMillis());
        addSubscription(HTTP_HELPER.bindTempUserProjectReq(tempUserInfo.getId(), projectId, timeNonce)
                .subscribe(new RxSubscriber<ProjectBean>() {
                    @Override
                    public void onSubNext(final ProjectBean projectBean) {
                        // Counts successes only, so the main tab opens when the last of
                        // bindProjectSize binds succeeds. With size 5, the fifth success triggers
                        // it. A failed bind goes to onRequestError and is not counted.
                        bindProjectCount += 1;
                        if (bindProjectCount == bindProjectSize) {
                            app.saveToken(app.getToken(), tempUserInfo.getTelephone());
                            MainTabActivity.startToMy(LoginActivity.this);
                        }
                    }

                    @Override
                    public void onSubError(final Throwable e) {
                        onRequestError(e);
                    }
                }));
    }
}
