/*
 * Binds the login screen's views into a LoginActivity: the navbar, the account and password
 * inputs, the agreement checkbox and a set of clickable views. Eight views get a debouncing click
 * listener, and each forwards to the activity's one onClick method with the clicked View. Five of
 * those eight are also stored as activity fields, while the register, service and privacy text
 * views are reached only through their listener. Each clicked view is held here so unbind can
 * detach its listener after clearing the activity's fields, and the base binding is cleared last.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class LoginActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Nulled by the first unbind; the null check there turns a repeated unbind into an
   * IllegalStateException.
   */
  private LoginActivity target;

  /**
   * This and the seven fields below exist only so unbind can remove the listeners set in the
   * constructor.
   */
  private View viewAccountClear;

  private View viewPasswordClear;

  private View viewLoginSubmit;

  private View viewFindbackPwd;

  private View viewRegService;

  private View viewRegister;

  private View viewPasswordSwitch;

  private View viewRegPrivacy;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches the window's decor view, so the activity must have set its content view before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mNavBarLayout = Utils.findRequiredViewAsType(source, R.id.rl_top_bar, "field 'mNavBarLayout'", RelativeLayout.class);
    target.mIbNavBarBack = Utils.findRequiredViewAsType(source, R.id.ib_navbar_back_left, "field 'mIbNavBarBack'", ImageView.class);
    // The two EditTexts and the checkbox get no listener here; only field lookups are done for
    // them.
    target.mEtLoginAccount = Utils.findRequiredViewAsType(source, R.id.et_login_account, "field 'mEtLoginAccount'", EditText.class);
    // For views that are both a field and a click target, the description names both, so a missing
    // id reports which field and method could not be bound. castView then throws if the view is
    // not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_account_clear, "field 'mIvAccountClear' and method 'onClick'");
    target.mIvAccountClear = Utils.castView(view, R.id.iv_account_clear, "field 'mIvAccountClear'", ImageView.class);
    viewAccountClear = view;
    // Every listener forwards to the same onClick, so the activity must tell the eight views apart
    // from the View argument. The debouncing base drops a second click that arrives before the
    // first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtLoginPassword = Utils.findRequiredViewAsType(source, R.id.et_login_password, "field 'mEtLoginPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_password_clear, "field 'mIvPasswordClear' and method 'onClick'");
    target.mIvPasswordClear = Utils.castView(view, R.id.iv_password_clear, "field 'mIvPasswordClear'", ImageView.class);
    viewPasswordClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_submit, "field 'mBtnLoginSubmit' and method 'onClick'");
    target.mBtnLoginSubmit = Utils.castView(view, R.id.btn_login_submit, "field 'mBtnLoginSubmit'", Button.class);
    viewLoginSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_findback_pwd, "field 'mTvLoginFindbackPwd' and method 'onClick'");
    target.mTvLoginFindbackPwd = Utils.castView(view, R.id.tv_login_findback_pwd, "field 'mTvLoginFindbackPwd'", TextView.class);
    viewFindbackPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mCbRegAgreement = Utils.findRequiredViewAsType(source, R.id.cb_reg_agreement, "field 'mCbRegAgreement'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.iv_password_switch, "field 'mIvPasswordSwitch' and method 'onClick'");
    target.mIvPasswordSwitch = Utils.castView(view, R.id.iv_password_switch, "field 'mIvPasswordSwitch'", ImageView.class);
    viewPasswordSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From here on the views are bound for clicks only; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.tv_login_register, "method 'onClick'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reg_service, "method 'onClick'");
    viewRegService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reg_privacy, "method 'onClick'");
    viewRegPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNavBarLayout = null;
    target.mIbNavBarBack = null;
    target.mEtLoginAccount = null;
    target.mIvAccountClear = null;
    target.mEtLoginPassword = null;
    target.mIvPasswordClear = null;
    target.mBtnLoginSubmit = null;
    target.mTvLoginFindbackPwd = null;
    target.mCbRegAgreement = null;
    target.mIvPasswordSwitch = null;

    // Detaching each listener drops the views' reference to the activity, which the anonymous
    // listener captured.
    viewAccountClear.setOnClickListener(null);
    viewAccountClear = null;
    viewPasswordClear.setOnClickListener(null);
    viewPasswordClear = null;
    viewLoginSubmit.setOnClickListener(null);
    viewLoginSubmit = null;
    viewFindbackPwd.setOnClickListener(null);
    viewFindbackPwd = null;
    viewPasswordSwitch.setOnClickListener(null);
    viewPasswordSwitch = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewRegService.setOnClickListener(null);
    viewRegService = null;
    viewRegPrivacy.setOnClickListener(null);
    viewRegPrivacy = null;

    super.unbind();
  }
}
