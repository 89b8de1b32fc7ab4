/*
 * Binds the weld type selection screen: the material radio group and methods layout go into
 * WeldTypeSelectActivity's fields, and the start button calls the no-argument onViewClicked(). The
 * button is held only by this binding, so unbind can detach its listener after it clears the two
 * fields and before the base unbind runs.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class WeldTypeSelectActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private WeldTypeSelectActivity target;

  private View btnStartView;

  public WeldTypeSelectActivity_ViewBinding(WeldTypeSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WeldTypeSelectActivity_ViewBinding(final WeldTypeSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRgWeldMaterial = Utils.findRequiredViewAsType(source, R.id.rg_weld_material, "field 'mRgWeldMaterial'", RadioGroup.class);
    target.mLlWeldMethods = Utils.findRequiredViewAsType(source, R.id.ll_weld_methods, "field 'mLlWeldMethods'", LinearLayout.class);
    // The start button has no activity field; btnStartView is the only reference kept for
    // unbinding it.
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    WeldTypeSelectActivity target = this.target;
    // Rejects a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRgWeldMaterial = null;
    target.mLlWeldMethods = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;

    super.unbind();
  }
}
