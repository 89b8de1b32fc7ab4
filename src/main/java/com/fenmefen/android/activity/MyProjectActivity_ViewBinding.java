/*
 * Connects a MyProjectActivity to its layout using ButterKnife. The constructor finds the list
 * view and stores it on the activity, then wires both right-hand navbar action buttons to the
 * activity's onViewClicked. unbind undoes exactly those steps. The base binding binds its own
 * views first and is released last.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class MyProjectActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by unbind; a null value means the binding has already been
   * released.
   */
  private MyProjectActivity target;

  private View ivNavbarActionRight1View;
  private View ivNavbarActionRight2View;

  public MyProjectActivity_ViewBinding(MyProjectActivity target) {
    // Binds against the window's decor view, so the activity's layout must already be set, or each
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public MyProjectActivity_ViewBinding(final MyProjectActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_navbar_action_right_1, "method 'onViewClicked'");
    ivNavbarActionRight1View = view;
    // Both buttons forward the clicked view to one shared handler, which is how it tells them
    // apart; the debouncing listener suppresses rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_navbar_action_right_2, "method 'onViewClicked'");
    ivNavbarActionRight2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyProjectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    // Listeners are removed before the references are dropped, because each one captures target
    // and would keep the activity reachable through the views.
    ivNavbarActionRight1View.setOnClickListener(null);
    ivNavbarActionRight1View = null;
    ivNavbarActionRight2View.setOnClickListener(null);
    ivNavbarActionRight2View = null;

    super.unbind();
  }
}
