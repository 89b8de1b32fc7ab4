/*
 * Binds the phone-binding screen's account and verification-code inputs into BindTelephoneActivity
 * fields and wires three clickable views to the activity's onViewClicked through debounced
 * listeners. The submit button has a listener but no field. Unbind therefore nulls four fields yet
 * detaches three listeners, and it runs the parent binding's unbind last.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class BindTelephoneActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private BindTelephoneActivity target;

  /**
   * These three fields hold the clickable views so unbind can remove their listeners; submitView
   * is the only reference this class keeps to the submit button.
   */
  private View accountClearView;
  private View getVcodeView;
  private View submitView;

  public BindTelephoneActivity_ViewBinding(BindTelephoneActivity target) {
    // Searches from the decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public BindTelephoneActivity_ViewBinding(final BindTelephoneActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEtAccount =
        Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    // The clear icon is stored as a field and also clickable, so it is found once and then cast to
    // ImageView.
    View view = Utils.findRequiredView(source, R.id.iv_account_clear, "field 'mIvAccountClear' and method 'onViewClicked'");
    target.mIvAccountClear =
        Utils.castView(view, R.id.iv_account_clear, "field 'mIvAccountClear'", ImageView.class);
    accountClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVcode = Utils.findRequiredViewAsType(source, R.id.et_vcode, "field 'mEtVcode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_get_vcode, "field 'mTvGetVcode' and method 'onViewClicked'");
    target.mTvGetVcode = Utils.castView(view, R.id.tv_get_vcode, "field 'mTvGetVcode'", TextView.class);
    getVcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a click handler is bound here, so the activity receives taps from this button but gets
    // no field for it.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onViewClicked'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindTelephoneActivity target = this.target;
    // Any second unbind throws because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mIvAccountClear = null;
    target.mEtVcode = null;
    target.mTvGetVcode = null;

    // The submit button is also detached, although no activity field refers to it.
    accountClearView.setOnClickListener(null);
    accountClearView = null;
    getVcodeView.setOnClickListener(null);
    getVcodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The parent binding is cleared after this class's views.
    super.unbind();
  }
}
