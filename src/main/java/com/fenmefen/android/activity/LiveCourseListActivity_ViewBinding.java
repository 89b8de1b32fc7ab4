/*
 * Binds a LiveCourseListActivity's refresh layout, its expandable list and a navbar icon that may
 * be absent into the activity's fields. unbind clears all three before clearing the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class LiveCourseListActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private LiveCourseListActivity target;

  public LiveCourseListActivity_ViewBinding(LiveCourseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LiveCourseListActivity_ViewBinding(LiveCourseListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.expand_list_view, "field 'mListView'", ExpandableListView.class);
    // Unlike the two lookups above, this optional lookup yields null when iv_navbar_action_right
    // is not in the layout, so the activity must null-check mIvNavbarActionRight before use.
    target.mIvNavbarActionRight = Utils.findOptionalViewAsType(source, R.id.iv_navbar_action_right, "field 'mIvNavbarActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    LiveCourseListActivity target = this.target;
    // A second unbind fails here because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mIvNavbarActionRight = null;

    super.unbind();
  }
}
