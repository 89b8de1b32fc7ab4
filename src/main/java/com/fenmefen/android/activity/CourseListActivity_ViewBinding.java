/*
 * Looks up the course list's RecyclerView in the given root, defaulting to the window's decor
 * view, and assigns it to the activity; unbind clears it, then the base bindings, and throws if
 * called twice.
 */
package com.fenmefen.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class CourseListActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private CourseListActivity target;

  public CourseListActivity_ViewBinding(CourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CourseListActivity_ViewBinding(CourseListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CourseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view so a repeated call fails at the check above rather than running
    // twice.
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
