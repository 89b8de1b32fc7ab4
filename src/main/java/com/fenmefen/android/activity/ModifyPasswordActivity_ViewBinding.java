/*
 * Binds a ModifyPasswordActivity to its three password inputs, the navbar back icon, a modify
 * button and six icon views. Clicks on the button and the six icons are forwarded to the
 * activity's onViewClicked. Each of those seven clickable views is stored both as an activity
 * field and in this object, so unbind can null the fields and then detach every listener. The base
 * binding is bound first in the constructor and cleared last in unbind.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class ModifyPasswordActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Cleared at the start of unbind; a second unbind finds it null and throws.
   */
  private ModifyPasswordActivity target;

  /**
   * This and the six fields below keep the clickable views for unbind, which needs them to remove
   * the listeners.
   */
  private View viewModify;

  private View viewOldPwdClear;

  private View viewNewPwdClear;

  private View viewConfirmPwdClear;

  private View viewPwdSwitch1;

  private View viewPwdSwitch2;

  private View viewPwdSwitch3;

  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Looks views up under the window's decor view, so it must run after the content view is set,
    // or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The three inputs are plain field lookups with no listener. Each throws an
    // IllegalStateException naming its field if the id is missing or is not an EditText.
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'mEtOldPwd'", EditText.class);
    target.mEtNewPwd = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'mEtNewPwd'", EditText.class);
    target.mEtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.et_confirm_pwd, "field 'mEtConfirmPwd'", EditText.class);
    // The view is found once and reused: castView checks that it is a Button for the field, and
    // the same instance receives the listener.
    view = Utils.findRequiredView(source, R.id.btn_modify, "field 'mBtnModify' and method 'onViewClicked'");
    target.mBtnModify = Utils.castView(view, R.id.btn_modify, "field 'mBtnModify'", Button.class);
    viewModify = view;
    // All seven listeners call one onViewClicked with the clicked View, so the activity can
    // distinguish, say, iv_old_pwd_clear from iv_password_switch_1 only by that argument. The
    // debouncing listener drops repeat clicks that arrive before the previous one is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_old_pwd_clear, "field 'mIvOldPwdClear' and method 'onViewClicked'");
    target.mIvOldPwdClear = Utils.castView(view, R.id.iv_old_pwd_clear, "field 'mIvOldPwdClear'", ImageView.class);
    viewOldPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_new_pwd_clear, "field 'mIvNewPwdClear' and method 'onViewClicked'");
    target.mIvNewPwdClear = Utils.castView(view, R.id.iv_new_pwd_clear, "field 'mIvNewPwdClear'", ImageView.class);
    viewNewPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_confirm_pwd_clear, "field 'mIvConfirmPwdClear' and method 'onViewClicked'");
    target.mIvConfirmPwdClear = Utils.castView(view, R.id.iv_confirm_pwd_clear, "field 'mIvConfirmPwdClear'", ImageView.class);
    viewConfirmPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as a field only; this class attaches no listener to the back icon.
    target.mIbNavBarBack = Utils.findRequiredViewAsType(source, R.id.ib_navbar_back_left, "field 'mIbNavBarBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_password_switch_1, "field 'mIvPwdSwitch1' and method 'onViewClicked'");
    target.mIvPwdSwitch1 = Utils.castView(view, R.id.iv_password_switch_1, "field 'mIvPwdSwitch1'", ImageView.class);
    viewPwdSwitch1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_switch_2, "field 'mIvPwdSwitch2' and method 'onViewClicked'");
    target.mIvPwdSwitch2 = Utils.castView(view, R.id.iv_password_switch_2, "field 'mIvPwdSwitch2'", ImageView.class);
    viewPwdSwitch2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_switch_3, "field 'mIvPwdSwitch3' and method 'onViewClicked'");
    target.mIvPwdSwitch3 = Utils.castView(view, R.id.iv_password_switch_3, "field 'mIvPwdSwitch3'", ImageView.class);
    viewPwdSwitch3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOldPwd = null;
    target.mEtNewPwd = null;
    target.mEtConfirmPwd = null;
    target.mBtnModify = null;
    target.mIvOldPwdClear = null;
    target.mIvNewPwdClear = null;
    target.mIvConfirmPwdClear = null;
    target.mIbNavBarBack = null;
    target.mIvPwdSwitch1 = null;
    target.mIvPwdSwitch2 = null;
    target.mIvPwdSwitch3 = null;

    // Removing the listeners releases the activity, which each anonymous listener captured through
    // the final target parameter.
    viewModify.setOnClickListener(null);
    viewModify = null;
    viewOldPwdClear.setOnClickListener(null);
    viewOldPwdClear = null;
    viewNewPwdClear.setOnClickListener(null);
    viewNewPwdClear = null;
    viewConfirmPwdClear.setOnClickListener(null);
    viewConfirmPwdClear = null;
    viewPwdSwitch1.setOnClickListener(null);
    viewPwdSwitch1 = null;
    viewPwdSwitch2.setOnClickListener(null);
    viewPwdSwitch2 = null;
    viewPwdSwitch3.setOnClickListener(null);
    viewPwdSwitch3 = null;

    super.unbind();
  }
}
