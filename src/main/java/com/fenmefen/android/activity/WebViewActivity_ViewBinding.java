/*
 * Binds the web view screen: the progress bar, bridge web view and two navbar text views go into
 * WebViewActivity's fields, but only the left close view gets a click listener. Its tap calls
 * onViewClick() with no argument. unbind clears the four fields, detaches that one listener,
 * rejects a repeat call, then unbinds the base class.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.android.widget.CustomBridgeWebView;

public class WebViewActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  private WebViewActivity target;

  private View tvNavBarCloseLeftView;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.loadingprogressbar, "field 'mLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", CustomBridgeWebView.class);
    // The close view is looked up once and used both as a TextView field and as the click source.
    view = Utils.findRequiredView(source, R.id.tv_navbar_close_left, "field 'mTvNavBarCloseLeft' and method 'onViewClick'");
    target.mTvNavBarCloseLeft = Utils.castView(view, R.id.tv_navbar_close_left, "field 'mTvNavBarCloseLeft'", TextView.class);
    tvNavBarCloseLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes no view, so nothing is passed on about which view fired.
        target.onViewClick();
      }
    });
    // The right action view is bound as a field only, and no listener is set on it in this
    // binding.
    target.mTvNavBarActionRight = Utils.findRequiredViewAsType(source, R.id.tv_navbar_action_right, "field 'mTvNavBarActionRight'", TextView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadingProgressBar = null;
    target.mWebView = null;
    target.mTvNavBarCloseLeft = null;
    target.mTvNavBarActionRight = null;

    tvNavBarCloseLeftView.setOnClickListener(null);
    tvNavBarCloseLeftView = null;

    super.unbind();
  }
}
