/*
 * Binds a GuideActivity's view pager and start button, and sends clicks on the button to the
 * activity's goStart through a debouncing listener. view2131755367 keeps the button so unbind can
 * detach the listener. unbind nulls both activity fields, clears that listener and then lets the
 * base binding unbind; it throws if run twice.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class GuideActivity_ViewBinding extends JRBaseActivity_ViewBinding {
    private GuideActivity target;

    private View view2131755367;

    public GuideActivity_ViewBinding(GuideActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public GuideActivity_ViewBinding(final GuideActivity target, View source) {
        super(target, source);
        this.target = target;

        // The pager is found under the id viewpage and checked to be a ViewPager before it is
        // stored.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpage, "field 'viewPager'", ViewPager.class);

        View view = Utils.findRequiredView(source, R.id.btn_start, "field 'startBtn' and method 'goStart'");
        target.startBtn = Utils.castView(view, R.id.btn_start, "field 'startBtn'", TextView.class);
        view2131755367 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is ignored: goStart takes no arguments, unlike the
                // onViewClicked handlers in the other bindings.
                target.goStart();
            }
        });
    }

    @Override
    public void unbind() {
        GuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.startBtn = null;

        view2131755367.setOnClickListener(null);
        view2131755367 = null;

        super.unbind();
    }
}
