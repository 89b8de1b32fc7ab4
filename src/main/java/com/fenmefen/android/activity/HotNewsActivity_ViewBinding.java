/*
 * Binds a HotNewsActivity's tab layout and XRecyclerView list under the given root, checking each
 * against its expected type. unbind nulls both fields before the base binding unbinds. No click
 * listeners are attached.
 */
package com.fenmefen.android.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class HotNewsActivity_ViewBinding extends JRBaseActivity_ViewBinding {

    private HotNewsActivity target;

    /**
     * Uses the window's decor view as the root, so the activity's content view must already be
     * set.
     */
    public HotNewsActivity_ViewBinding(HotNewsActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public HotNewsActivity_ViewBinding(HotNewsActivity target, View source) {
        super(target, source);
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tl_news_type, "field 'tabLayout'", TabLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_view, "field 'recyclerView'", XRecyclerView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one clears the target field.
        HotNewsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.recyclerView = null;

        super.unbind();
    }
}
