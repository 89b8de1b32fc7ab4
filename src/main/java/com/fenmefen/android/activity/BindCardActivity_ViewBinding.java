/*
 * Binds the card-binding screen's views into BindCardActivity fields and routes six clickable
 * views through debounced listeners to the activity's single onViewClicked. Each tap handler
 * passes the clicked view, so onViewClicked must tell the buttons and rows apart by that view. The
 * constructor calls the parent binding first and unbind calls it last. Unbind nulls the twelve
 * view fields and detaches all six listeners so the views no longer reach the activity.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class BindCardActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a repeated unbind.
   */
  private BindCardActivity target;

  /**
   * These six fields keep the clickable views so unbind can remove their listeners after the
   * activity's own fields have already been nulled.
   */
  private View numberClearView;
  private View passwordClearView;
  private View confirmView;
  private View bindView;
  private View classSelectView;
  private View projectSelectView;

  public BindCardActivity_ViewBinding(BindCardActivity target) {
    // Uses the decor view as the search root, so this must run after the activity's layout is set.
    this(target, target.getWindow().getDecorView());
  }

  public BindCardActivity_ViewBinding(final BindCardActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup fails with an error naming the quoted field if the id is missing or the
    // view has another type.
    target.mEtCardNumber = Utils.findRequiredViewAsType(source, R.id.et_card_number, "field 'mEtCardNumber'", EditText.class);
    View view;
    // The view is found once and then cast, because the same instance is needed both for the field
    // and for the click listener.
    view = Utils.findRequiredView(source, R.id.iv_number_clear, "field 'mIvNumberClear' and method 'onViewClicked'");
    target.mIvNumberClear = Utils.castView(view, R.id.iv_number_clear, "field 'mIvNumberClear'", ImageView.class);
    numberClearView = view;
    // The debouncing listener drops a second tap that arrives before the first is handled, so
    // onViewClicked is not run twice for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtCardPassword = Utils.findRequiredViewAsType(source, R.id.et_card_password, "field 'mEtCardPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_password_clear, "field 'mIvPasswordClear' and method 'onViewClicked'");
    target.mIvPasswordClear = Utils.castView(view, R.id.iv_password_clear, "field 'mIvPasswordClear'", ImageView.class);
    passwordClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Confirm, bind and both selection rows all report to the same handler, just like the two
    // clear icons.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'onViewClicked'");
    target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvStudyClass = Utils.findRequiredViewAsType(source, R.id.tv_study_class, "field 'mTvStudyClass'", TextView.class);
    target.mTvStudyProj = Utils.findRequiredViewAsType(source, R.id.tv_study_proj, "field 'mTvStudyProj'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bind, "field 'mBtnBind' and method 'onViewClicked'");
    target.mBtnBind = Utils.castView(view, R.id.btn_bind, "field 'mBtnBind'", Button.class);
    bindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The whole row is clickable, not just its text view, so tapping anywhere in the row reaches
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_row_class_select, "field 'mLlRowClassSelect' and method 'onViewClicked'");
    target.mLlRowClassSelect = Utils.castView(view, R.id.ll_row_class_select, "field 'mLlRowClassSelect'", LinearLayout.class);
    classSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_row_project_select, "field 'mLlRowProjectSelect' and method 'onViewClicked'");
    target.mLlRowProjectSelect = Utils.castView(view, R.id.ll_row_project_select, "field 'mLlRowProjectSelect'", LinearLayout.class);
    projectSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips_2, "field 'mTvTips2'", TextView.class);
    target.mTvTips3 = Utils.findRequiredViewAsType(source, R.id.tv_tips_3, "field 'mTvTips3'", TextView.class);
  }

  @Override
  public void unbind() {
    BindCardActivity target = this.target;
    // Reading the field into a local and nulling it first makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the fields set in the constructor are cleared; the activity must not touch these views
    // after unbind.
    target.mEtCardNumber = null;
    target.mIvNumberClear = null;
    target.mEtCardPassword = null;
    target.mIvPasswordClear = null;
    target.mBtnConfirm = null;
    target.mTvStudyClass = null;
    target.mTvStudyProj = null;
    target.mBtnBind = null;
    target.mLlRowClassSelect = null;
    target.mLlRowProjectSelect = null;
    target.mTvTips2 = null;
    target.mTvTips3 = null;

    // Each anonymous listener holds the activity, so detaching it here stops the views from
    // keeping the activity reachable.
    numberClearView.setOnClickListener(null);
    numberClearView = null;
    passwordClearView.setOnClickListener(null);
    passwordClearView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    bindView.setOnClickListener(null);
    bindView = null;
    classSelectView.setOnClickListener(null);
    classSelectView = null;
    projectSelectView.setOnClickListener(null);
    projectSelectView = null;

    // The parent unbinds last, mirroring the constructor, where it bound first.
    super.unbind();
  }
}
