/*
 * Finds the right-hand navbar text and the load-more list in the given root, the window's decor
 * view by default, and stores them on the activity; unbind nulls both and then the base bindings.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.core.widget.LoadMoreListView;

public class ErrorQuestionsActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private ErrorQuestionsActivity target;

  public ErrorQuestionsActivity_ViewBinding(ErrorQuestionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ErrorQuestionsActivity_ViewBinding(ErrorQuestionsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvNavbarActionRight = Utils.findRequiredViewAsType(source, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight'", TextView.class);
    // Required lookup, so a layout without this id or with another view type fails at bind time.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", LoadMoreListView.class);
  }

  @Override
  public void unbind() {
    ErrorQuestionsActivity target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNavbarActionRight = null;
    target.mListView = null;

    super.unbind();
  }
}
