/*
 * Binds the single RecyclerView of a KnowledgeStructureActivity into its mRecycleView field on
 * construction. unbind clears that field and then the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class KnowledgeStructureActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private KnowledgeStructureActivity target;

  public KnowledgeStructureActivity_ViewBinding(KnowledgeStructureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KnowledgeStructureActivity_ViewBinding(KnowledgeStructureActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws an IllegalStateException naming the field if recycle_view is missing from the layout
    // or is not a RecyclerView.
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    KnowledgeStructureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;

    super.unbind();
  }
}
