/*
 * Binds an OutlineSelectActivity to its layout with ButterKnife. The knowledge LinearLayout is
 * stored on the activity, and the start button is wired to the activity's no-argument
 * onViewClicked. unbind clears both and then releases the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class OutlineSelectActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private OutlineSelectActivity target;

  /**
   * Kept only so unbind can remove the start button's listener; the button itself is not stored on
   * the activity.
   */
  private View btnStartView;

  public OutlineSelectActivity_ViewBinding(OutlineSelectActivity target) {
    // Uses the window's decor view, so the layout must already contain ll_knowledges and
    // btn_start, or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public OutlineSelectActivity_ViewBinding(final OutlineSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mLlKnowledges = Utils.findRequiredViewAsType(source, R.id.ll_knowledges, "field 'mLlKnowledges'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_start, "method 'onViewClicked'");
    btnStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onViewClicked takes no argument, so the clicked view is dropped; this is the only click
        // target bound here.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OutlineSelectActivity target = this.target;
    // A second unbind throws, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlKnowledges = null;

    btnStartView.setOnClickListener(null);
    btnStartView = null;

    super.unbind();
  }
}
