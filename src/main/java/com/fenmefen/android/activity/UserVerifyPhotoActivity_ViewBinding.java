/*
 * Binds the photo verification screen: the image view goes into mIvContent, and the cancel and
 * confirm buttons both send taps to onViewClicked(View). Both buttons are kept in this binding so
 * unbind can detach their listeners after it clears the field and before it calls the base unbind.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class UserVerifyPhotoActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private UserVerifyPhotoActivity target;

  private View fabCancelView;

  private View fabConfirmView;

  public UserVerifyPhotoActivity_ViewBinding(UserVerifyPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserVerifyPhotoActivity_ViewBinding(final UserVerifyPhotoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIvContent = Utils.findRequiredViewAsType(source, R.id.iv_content, "field 'mIvContent'", ImageView.class);
    // Neither button has an activity field. The view passed to onViewClicked is what lets the
    // handler tell cancel from confirm.
    view = Utils.findRequiredView(source, R.id.fab_cancel, "method 'onViewClicked'");
    fabCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_confirm, "method 'onViewClicked'");
    fabConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UserVerifyPhotoActivity target = this.target;
    // A repeated unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvContent = null;

    // The stored button references are the only way left to detach these listeners, since the
    // activity holds no field for them.
    fabCancelView.setOnClickListener(null);
    fabCancelView = null;
    fabConfirmView.setOnClickListener(null);
    fabConfirmView = null;

    super.unbind();
  }
}
