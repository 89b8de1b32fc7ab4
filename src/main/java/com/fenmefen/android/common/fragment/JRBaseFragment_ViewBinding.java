/*
 * Binds a fragment's optional navigation-bar container and title from a given root view, and
 * clears them on unbind. Subclasses call this constructor first and this unbind last.
 */
package com.fenmefen.android.common.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmefen.android.R;

public class JRBaseFragment_ViewBinding implements Unbinder {
    private JRBaseFragment target;

    public JRBaseFragment_ViewBinding(JRBaseFragment target, View source) {
        this.target = target;

        // Both lookups are optional, so a layout without a top bar binds null instead of failing.
        target.mNavBarLayout = Utils.findOptionalViewAsType(source, R.id.rl_top_bar, "field 'mNavBarLayout'", RelativeLayout.class);
        target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.tv_navbar_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        JRBaseFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavBarLayout = null;
        target.mTvTitle = null;
    }
}
