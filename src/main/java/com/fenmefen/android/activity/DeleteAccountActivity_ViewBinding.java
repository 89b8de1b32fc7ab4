/*
 * Adds one required view, kept both on the activity and here; the one-argument constructor
 * searches the window's decor view, and unbind detaches the click listener, clears the field and
 * then the base bindings.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

/**
 * Binds DeleteAccountActivity's confirm text and routes its clicks to showInputDialog.
 */
public class DeleteAccountActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private DeleteAccountActivity target;

  private View tvAgreeDeleteView;

  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup fails at bind time if the view is missing, and castView fails if it is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.tv_agree_delete_account, "field 'tvAgreeDelete' and method 'showInputDialog'");
    target.tvAgreeDelete = Utils.castView(view, R.id.tv_agree_delete_account, "field 'tvAgreeDelete'", TextView.class);
    tvAgreeDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A tap opens the confirmation dialog, as the page's own listener does.
        target.showInputDialog();
      }
    });
  }

  @Override
  public void unbind() {
    DeleteAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAgreeDelete = null;

    // Detaching the listener drops its reference to the activity once unbound.
    tvAgreeDeleteView.setOnClickListener(null);
    tvAgreeDeleteView = null;

    super.unbind();
  }
}
