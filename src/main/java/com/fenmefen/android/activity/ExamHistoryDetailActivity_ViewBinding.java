/*
 * Binds an ExamHistoryDetailActivity's refresh layout, list view, empty-state view and right
 * navbar action text. Clicks on that text go to the activity's onViewClicked through a debouncing
 * listener. view2131755243 keeps the clicked view so unbind can remove its listener after nulling
 * the four activity fields. unbind throws if called a second time, then defers to the base
 * binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ExamHistoryDetailActivity_ViewBinding extends JRBaseActivity_ViewBinding {

    private ExamHistoryDetailActivity target;
    private View view2131755243;

    public ExamHistoryDetailActivity_ViewBinding(ExamHistoryDetailActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    /**
     * target is final so the anonymous click listener can capture it. The listener calls this
     * parameter, not the field, so unbind has to remove the listener rather than rely on clearing
     * the field.
     */
    public ExamHistoryDetailActivity_ViewBinding(final ExamHistoryDetailActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        target.mRefreshLayout =  Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mListView =  Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
        target.mEmptyView = Utils.findRequiredView(source, R.id.empty_layout, "field 'mEmptyView'");
        // The one found view serves both as the field and as the click source, so the id is looked
        // up only once.
        view = Utils.findRequiredView(source, R.id.tv_navbar_action_right, "field 'mTvNavBarActionRight' and method 'onViewClicked'");
        target.mTvNavBarActionRight = Utils.castView(view, R.id.tv_navbar_action_right, "field 'mTvNavBarActionRight'", TextView.class);
        view2131755243 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ExamHistoryDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;
        target.mEmptyView = null;
        target.mTvNavBarActionRight = null;

        view2131755243.setOnClickListener(null);
        view2131755243 = null;

        super.unbind();
    }
}
