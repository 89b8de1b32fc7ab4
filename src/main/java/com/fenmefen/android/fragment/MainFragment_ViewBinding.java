/*
 * Binds the main fragment's home-screen views and two navbar click targets. The base constructor
 * first binds the optional top bar. This constructor then looks up twelve required views and
 * attaches debounced listeners that forward to onViewClick. unbind nulls the fields, detaches both
 * listeners and then lets the base class clear the top-bar fields.
 */
package com.fenmefen.android.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.fenmefen.android.R;
import com.fenmefen.android.common.fragment.JRBaseFragment_ViewBinding;
import com.youth.banner.Banner;

public class MainFragment_ViewBinding extends JRBaseFragment_ViewBinding {
    /**
     * Kept apart from the base class's private target, so each class checks and clears its own
     * reference.
     */
    private MainFragment target;

    /**
     * Neither view has a field on the fragment, so these references are the only way unbind can
     * reach them to remove their listeners.
     */
    private View llNavbarSearchView;
    private View ivNavbarScanView;

    public MainFragment_ViewBinding(final MainFragment target, View source) {
        // Runs first, so mNavBarLayout and mTvTitle are already assigned if a required lookup
        // below throws.
        super(target, source);
        this.target = target;

        View view;
        // A missing id throws IllegalStateException, and the quoted description names the field; a
        // view of another class fails the type cast with the same description.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.mNsvHome = Utils.findRequiredViewAsType(source, R.id.nsv_home, "field 'mNsvHome'", NestedScrollView.class);
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner_top, "field 'banner'", Banner.class);
        target.mRvHotCourse = Utils.findRequiredViewAsType(source, R.id.recycle_view_hot_course, "field 'mRvHotCourse'", RecyclerView.class);
        target.mRvMenuEnter = Utils.findRequiredViewAsType(source, R.id.recycle_view_menu_enter, "field 'mRvMenuEnter'", RecyclerView.class);
        target.mTlMainNewsType = Utils.findRequiredViewAsType(source, R.id.tl_main_news_type, "field 'mTlMainNewsType'", TabLayout.class);
        target.mTlMainLivingTeacher = Utils.findRequiredViewAsType(source, R.id.tl_main_living_teacher, "field 'mTlMainLivingTeacher'", TabLayout.class);
        target.mLlMainNewsContain = Utils.findRequiredViewAsType(source, R.id.ll_main_news_contain, "field 'mLlMainNewsContain'", LinearLayout.class);
        target.mTvLivingCourseTitle = Utils.findRequiredViewAsType(source, R.id.tv_living_course_title, "field 'mTvLivingCourseTitle'", TextView.class);
        target.mTvLivingCourseContent = Utils.findRequiredViewAsType(source, R.id.tv_living_course_content, "field 'mTvLivingCourseContent'", TextView.class);
        target.mFlLivingCourseContain = Utils.findRequiredViewAsType(source, R.id.fl_living_course_contain, "field 'mFlLivingCourseContain'", FrameLayout.class);
        target.mLlHotViewsMore = Utils.findRequiredViewAsType(source, R.id.ll_hot_news_more, "field 'mLlHotViewsMore'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_navbar_search, "method 'onViewClick'");
        llNavbarSearchView = view;
        // Debouncing ignores a repeat click that arrives before the listener re-enables on the
        // main thread, so a double tap reaches onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The search bar and the scan icon both land here, so the handler can tell them
                // apart only through the view passed in.
                target.onViewClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_navbar_scan, "method 'onViewClick'");
        ivNavbarScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MainFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.mNsvHome = null;
        target.banner = null;
        target.mRvHotCourse = null;
        target.mRvMenuEnter = null;
        target.mTlMainNewsType = null;
        target.mTlMainLivingTeacher = null;
        target.mLlMainNewsContain = null;
        target.mTvLivingCourseTitle = null;
        target.mTvLivingCourseContent = null;
        target.mFlLivingCourseContain = null;
        target.mLlHotViewsMore = null;

        // The anonymous listener holds the fragment through the captured constructor parameter, so
        // clearing it stops the view from keeping the fragment reachable.
        llNavbarSearchView.setOnClickListener(null);
        llNavbarSearchView = null;
        ivNavbarScanView.setOnClickListener(null);
        ivNavbarScanView = null;

        // Called last, after this class's own state is released; the base then clears the top-bar
        // fields against its own target.
        super.unbind();
    }
}
