/*
 * Binds an activity's optional top-bar container and title to its fields, and clears them again on
 * unbind. Calling unbind a second time throws, because the first call already nulled the target.
 */
package com.fenmefen.android.common.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenmefen.android.R;

public class JRBaseActivity_ViewBinding implements Unbinder {
    private JRBaseActivity target;

    public JRBaseActivity_ViewBinding(JRBaseActivity target) {
        // Searching the decor view covers the whole window, so the content must already be set or
        // both optional fields come back null.
        this(target, target.getWindow().getDecorView());
    }

    public JRBaseActivity_ViewBinding(JRBaseActivity target, View source) {
        this.target = target;

        target.mNavBarLayout = Utils.findOptionalViewAsType(source, R.id.rl_top_bar, "field 'mNavBarLayout'", RelativeLayout.class);
        target.mTvTitle = Utils.findOptionalViewAsType(source, R.id.tv_navbar_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        JRBaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNavBarLayout = null;
        target.mTvTitle = null;
    }
}
