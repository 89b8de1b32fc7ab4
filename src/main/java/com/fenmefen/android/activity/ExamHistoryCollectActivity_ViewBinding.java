/*
 * Binds an ExamHistoryCollectActivity's refresh layout, list view and empty-state view from its
 * layout, and clears those three fields again in unbind; no click handlers are attached.
 * Construction needs the content view to be in place, and unbind may run only once.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExamHistoryCollectActivity_ViewBinding extends JRBaseActivity_ViewBinding {
    private ExamHistoryCollectActivity target;

    public ExamHistoryCollectActivity_ViewBinding(ExamHistoryCollectActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public ExamHistoryCollectActivity_ViewBinding(ExamHistoryCollectActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mRefreshLayout =  Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mListView =  Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        // The empty view is kept as a plain View, so unlike the two fields above no type check is
        // made for it.
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
        ExamHistoryCollectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;

        super.unbind();
    }
}
