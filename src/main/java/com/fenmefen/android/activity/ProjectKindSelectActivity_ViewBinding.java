/*
 * Binds a ProjectKindSelectActivity's list view from its layout into the activity and nulls it on
 * unbind. No listeners are attached, so the target is the only state this binding holds beyond the
 * base class.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class ProjectKindSelectActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private ProjectKindSelectActivity target;

  public ProjectKindSelectActivity_ViewBinding(ProjectKindSelectActivity target) {
    // The decor view must already contain the listview id, or the required lookup throws
    // IllegalStateException.
    this(target, target.getWindow().getDecorView());
  }

  public ProjectKindSelectActivity_ViewBinding(ProjectKindSelectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ProjectKindSelectActivity target = this.target;
    // Nulling target first makes a repeated unbind fail rather than clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
