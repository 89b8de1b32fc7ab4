/*
 * Finds the user info screen's views under a root view and stores the typed ones in
 * UserInfoActivity's fields. It sends taps on four of them to the activity's one
 * onViewClicked(View) method. The constructor needs the layout to be in place; unbind then undoes
 * the work by clearing each field and listener before it hands over to the base binding. The
 * clickable views are also kept in this binding, so unbind can detach their listeners, including
 * those on rows that have no field on the activity.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which sets it to null first, so a second unbind call
   * is rejected.
   */
  private UserInfoActivity target;

  private View tvNavActionRightView;

  private View llRowModifyFaceView;

  private View llRowModifyPwdView;

  private View llRowDeleteAccountView;

  /**
   * Uses the window's decor view as the root so lookups cover the whole view tree; setContentView
   * must already have run, or the required lookups fail.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    // The base binding runs first, so its shared views are bound before this screen's own fields.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtUserIdcard = Utils.findRequiredViewAsType(source, R.id.et_user_idcard, "field 'mEtUserIdcard'", EditText.class);
    target.mEtUserTel = Utils.findRequiredViewAsType(source, R.id.et_user_tel, "field 'mEtUserTel'", EditText.class);
    target.mEtUserAddress = Utils.findRequiredViewAsType(source, R.id.et_user_address, "field 'mEtUserAddress'", EditText.class);
    target.mEtUserWorkunit = Utils.findRequiredViewAsType(source, R.id.et_user_workunit, "field 'mEtUserWorkunit'", EditText.class);
    target.mEtUserEmail = Utils.findRequiredViewAsType(source, R.id.et_user_email, "field 'mEtUserEmail'", EditText.class);
    target.mEtUserQq = Utils.findRequiredViewAsType(source, R.id.et_user_qq, "field 'mEtUserQq'", EditText.class);
    // One lookup feeds both the typed field and the click listener, so both refer to the same view
    // instance.
    view = Utils.findRequiredView(source, R.id.tv_navbar_action_right, "field 'mTvNavActionRight' and method 'onViewClicked'");
    target.mTvNavActionRight = Utils.castView(view, R.id.tv_navbar_action_right, "field 'mTvNavActionRight'", TextView.class);
    tvNavActionRightView = view;
    // The debouncing listener drops further taps that come before it re-enables, so a quick double
    // tap calls onViewClicked once. The tapped view is passed on, so the shared handler sees which
    // of the four was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_row_modify_face, "field 'mLlRowModifyFace' and method 'onViewClicked'");
    target.mLlRowModifyFace = Utils.castView(view, R.id.ll_row_modify_face, "field 'mLlRowModifyFace'", LinearLayout.class);
    llRowModifyFaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mSpinnerUserSex = Utils.findRequiredViewAsType(source, R.id.spinner_user_sex, "field 'mSpinnerUserSex'", Spinner.class);
    target.mSpinnerUserNation = Utils.findRequiredViewAsType(source, R.id.spinner_user_nation, "field 'mSpinnerUserNation'", Spinner.class);
    target.mSpinnerUserEducation = Utils.findRequiredViewAsType(source, R.id.spinner_user_education, "field 'mSpinnerUserEducation'", Spinner.class);
    // The password and delete-account rows have a click handler but no activity field, so this
    // local View field is the only reference kept for unbinding them.
    view = Utils.findRequiredView(source, R.id.ll_row_modify_pwd, "method 'onViewClicked'");
    llRowModifyPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_row_delete_account, "method 'onViewClicked'");
    llRowDeleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Guards against a double unbind, because the first call nulls target just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUserName = null;
    target.mEtUserIdcard = null;
    target.mEtUserTel = null;
    target.mEtUserAddress = null;
    target.mEtUserWorkunit = null;
    target.mEtUserEmail = null;
    target.mEtUserQq = null;
    target.mTvNavActionRight = null;
    target.mLlRowModifyFace = null;
    target.mSpinnerUserSex = null;
    target.mSpinnerUserNation = null;
    target.mSpinnerUserEducation = null;

    // Listeners are removed through the stored references, because two of these rows can't be
    // reached through the activity.
    tvNavActionRightView.setOnClickListener(null);
    tvNavActionRightView = null;
    llRowModifyFaceView.setOnClickListener(null);
    llRowModifyFaceView = null;
    llRowModifyPwdView.setOnClickListener(null);
    llRowModifyPwdView = null;
    llRowDeleteAccountView.setOnClickListener(null);
    llRowDeleteAccountView = null;

    // The base class is unbound last, after this screen's fields and listeners are cleared.
    super.unbind();
  }
}
