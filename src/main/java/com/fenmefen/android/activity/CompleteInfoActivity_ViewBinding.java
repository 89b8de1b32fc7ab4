/*
 * Binds the profile-completion form: twelve required views (text fields, their row containers and
 * three spinners) are found in the source view and stored on the activity, and the save button is
 * wired to the activity's listener field. unbind clears those fields and the button's listener;
 * binding is single-use, since a second unbind throws.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class CompleteInfoActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private CompleteInfoActivity target;

  /**
   * The save button is not stored on the activity, so this reference is the only way unbind can
   * reach it to remove its listener.
   */
  private View btnUserSaveView;

  /**
   * Falls back to the window's decor view as the root to search.
   */
  public CompleteInfoActivity_ViewBinding(CompleteInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CompleteInfoActivity_ViewBinding(final CompleteInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent or of another type, using the quoted description in
    // the message.
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", EditText.class);
    target.mEtUserWorkUnit = Utils.findRequiredViewAsType(source, R.id.et_user_workunit, "field 'mEtUserWorkUnit'", EditText.class);
    target.mEtUserIdCard = Utils.findRequiredViewAsType(source, R.id.et_user_id_card, "field 'mEtUserIdCard'", EditText.class);
    target.mLlUserName = Utils.findRequiredViewAsType(source, R.id.ll_user_name, "field 'mLlUserName'", LinearLayout.class);
    target.mLlUserWorkUnit = Utils.findRequiredViewAsType(source, R.id.ll_user_workunit, "field 'mLlUserWorkUnit'", LinearLayout.class);
    target.mLlUserIdCard = Utils.findRequiredViewAsType(source, R.id.ll_user_id_card, "field 'mLlUserIdCard'", LinearLayout.class);
    target.mLlUserSex = Utils.findRequiredViewAsType(source, R.id.ll_user_sex, "field 'mLlUserSex'", LinearLayout.class);
    target.mLlUserNation = Utils.findRequiredViewAsType(source, R.id.ll_user_nation, "field 'mLlUserNation'", LinearLayout.class);
    target.mLlUserEducation = Utils.findRequiredViewAsType(source, R.id.ll_user_education, "field 'mLlUserEducation'", LinearLayout.class);
    target.mSpinnerUserSex = Utils.findRequiredViewAsType(source, R.id.spinner_user_sex, "field 'mSpinnerUserSex'", Spinner.class);
    target.mSpinnerUserNation = Utils.findRequiredViewAsType(source, R.id.spinner_user_nation, "field 'mSpinnerUserNation'", Spinner.class);
    target.mSpinnerUserEducation = Utils.findRequiredViewAsType(source, R.id.spinner_user_education, "field 'mSpinnerUserEducation'", Spinner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_user_save, "field 'onClickListener'");
    btnUserSaveView = view;
    // The debouncing listener drops repeat clicks that arrive before the previous one is handled,
    // so the save check is not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target's onClickListener field is read on every click, not at bind time, so whatever
        // listener the activity holds then gets the event.
        target.onClickListener.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CompleteInfoActivity target = this.target;
    // Throws if bindings were already cleared, guarding against a double unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtUserName = null;
    target.mEtUserWorkUnit = null;
    target.mEtUserIdCard = null;
    target.mLlUserName = null;
    target.mLlUserWorkUnit = null;
    target.mLlUserIdCard = null;
    target.mLlUserSex = null;
    target.mLlUserNation = null;
    target.mLlUserEducation = null;
    target.mSpinnerUserSex = null;
    target.mSpinnerUserNation = null;
    target.mSpinnerUserEducation = null;

    btnUserSaveView.setOnClickListener(null);
    btnUserSaveView = null;

    super.unbind();
  }
}
