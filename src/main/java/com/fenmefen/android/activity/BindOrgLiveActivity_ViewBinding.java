/*
 * Binds the organization-location screen's views into BindOrgLiveActivity fields and sends clicks
 * on the location-area row and the confirm button to the activity's onViewClick. The parent
 * binding runs first in the constructor and last in unbind, which nulls four fields and removes
 * both listeners.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class BindOrgLiveActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private BindOrgLiveActivity target;

  /**
   * Kept only so unbind can detach the listeners on these two clickable views.
   */
  private View locationAreaView;
  private View confirmView;

  public BindOrgLiveActivity_ViewBinding(BindOrgLiveActivity target) {
    // The decor view is searched, so the activity's content must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public BindOrgLiveActivity_ViewBinding(final BindOrgLiveActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    // The quoted label appears in the failure message if the row is missing or is not a
    // LinearLayout.
    View view = Utils.findRequiredView(source, R.id.ll_location_area, "field 'mLlLocationArea' and method 'onViewClick'");
    target.mLlLocationArea = Utils.castView(view, R.id.ll_location_area, "field 'mLlLocationArea'", LinearLayout.class);
    locationAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mTvLocationArea = Utils.findRequiredViewAsType(source, R.id.tv_location_area, "field 'mTvLocationArea'", TextView.class);
    // Confirm shares onViewClick with the location row, so the handler must branch on the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClick'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindOrgLiveActivity target = this.target;
    // Marks this binding as cleared before any field is touched, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvOrgName = null;
    target.mLlLocationArea = null;
    target.mTvLocationArea = null;
    target.mBtnConfirm = null;

    // Removing the listeners drops the views' references to the activity through the anonymous
    // handlers.
    locationAreaView.setOnClickListener(null);
    locationAreaView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    // The parent is released after this class's fields, reversing the bind order.
    super.unbind();
  }
}
