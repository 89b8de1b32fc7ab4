/*
 * Binds the camera screen's frame layout into a CameraActivity field and sends taps on the
 * take-picture view to onViewClick through a debounced listener. Unbind nulls the field and
 * detaches the listener before the parent's unbind.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class CameraActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private CameraActivity target;

  private View takePictureView;

  public CameraActivity_ViewBinding(CameraActivity target) {
    // Uses the decor view, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mAspectLayout = Utils.findRequiredViewAsType(source, R.id.fl_camera, "field 'mAspectLayout'", FrameLayout.class);
    // Only the click is bound; the activity has no field for this view, so it is kept in
    // takePictureView for unbind.
    View view = Utils.findRequiredView(source, R.id.take_picture, "method 'onViewClick'");
    takePictureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAspectLayout = null;

    // Removing the listener frees the view's reference to the activity through the handler.
    takePictureView.setOnClickListener(null);
    takePictureView = null;

    super.unbind();
  }
}
