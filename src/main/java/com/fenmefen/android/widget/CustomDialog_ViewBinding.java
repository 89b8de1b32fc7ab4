/*
 * Looks up CustomDialog's title, message, cancel and confirm text views in a view tree and assigns
 * them to the dialog's fields, then forwards taps on cancel and confirm to the dialog's
 * onClickListener. The constructor fills the fields and installs the listeners; unbind undoes both
 * and works once per binding, because it nulls target before clearing anything.
 */
package com.fenmefen.android.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;

/**
 * Connects CustomDialog's four text views and routes cancel and confirm taps to its
 * onClickListener.
 * Each field set in the constructor must be nulled again in unbind.
 */
public class CustomDialog_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null afterwards marks this binding as cleared.
     */
    private CustomDialog target;
    /**
     * Kept only so unbind can detach the listener placed on the cancel view.
     */
    private View cancelClickView;
    private View confirmClickView;

    public CustomDialog_ViewBinding(CustomDialog target) {
        // Searches from the dialog window's decor view, so the dialog's content must already be
        // set or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public CustomDialog_ViewBinding(
            final CustomDialog target, View source) {
        this.target = target;

        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.tvDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'tvDialogMessage'", TextView.class);
        View view;
        // Fetched once as a plain View so the same instance is both cast into tvDialogCancel and
        // given the click listener; the message names both uses if the view is not found.
        view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and field 'onClickListener'");
        target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
        cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // onClickListener is read on each tap rather than captured here, so a listener
                // assigned after binding is the one that gets called.
                target.onClickListener.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_confirm, "field 'tvDialogConfirm' and field 'onClickListener'");
        target.tvDialogConfirm = Utils.castView(view, R.id.tv_dialog_confirm, "field 'tvDialogConfirm'", TextView.class);
        confirmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CustomDialog target = this.target;
        // A second unbind throws here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDialogTitle = null;
        target.tvDialogMessage = null;
        target.tvDialogCancel = null;
        target.tvDialogConfirm = null;

        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
    }
}
