/*
 * Binds a QuestionSearchListActivity's RecyclerView from its layout into the activity and nulls it
 * on unbind. No listeners are set, so teardown only clears that field and then releases the base
 * binding.
 */
package com.fenmefen.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class QuestionSearchListActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private QuestionSearchListActivity target;

  public QuestionSearchListActivity_ViewBinding(QuestionSearchListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuestionSearchListActivity_ViewBinding(QuestionSearchListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException if recycle_view is missing from the source tree or is not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    QuestionSearchListActivity target = this.target;
    // A repeated unbind throws here, because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
