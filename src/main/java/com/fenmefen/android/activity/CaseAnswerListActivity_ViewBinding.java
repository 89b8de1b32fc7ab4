/*
 * Looks up the recycler view under a root view and stores it in a CaseAnswerListActivity field,
 * then nulls it on unbind after the parent binding's setup and before the parent's unbind.
 */
package com.fenmefen.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class CaseAnswerListActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private CaseAnswerListActivity target;

  public CaseAnswerListActivity_ViewBinding(CaseAnswerListActivity target) {
    // Searching the decor view requires the activity's layout to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public CaseAnswerListActivity_ViewBinding(CaseAnswerListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Fails, naming mRecycleView, if the id is missing or the view is not a RecyclerView.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CaseAnswerListActivity target = this.target;
    // A repeated unbind throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
