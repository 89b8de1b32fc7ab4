/*
 * Binds ServiceAndPrivacyDialog's title and message text views to its fields and forwards taps on
 * the cancel and confirm views to the dialog's onClickListener, without storing those two views on
 * the dialog. unbind clears the two fields and detaches both listeners, and throws if called
 * again.
 */
package com.fenmefen.android.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;

public class ServiceAndPrivacyDialog_ViewBinding implements Unbinder {
    private ServiceAndPrivacyDialog target;
    private View cancelClickView;
    private View confirmClickView;

    public ServiceAndPrivacyDialog_ViewBinding(ServiceAndPrivacyDialog target) {
        // Searches from the dialog window's decor view, which must already hold the dialog layout.
        this(target, target.getWindow().getDecorView());
    }

    public ServiceAndPrivacyDialog_ViewBinding(
            final ServiceAndPrivacyDialog target, View source) {
        this.target = target;

        target.tvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tvDialogTitle'", TextView.class);
        target.tvDialogMessage = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'tvDialogMessage'", TextView.class);
        View view;
        // The cancel view is needed only for its click, so it is neither cast nor assigned to the
        // dialog; the reference kept here lets unbind remove the listener.
        view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'onClickListener'");
        cancelClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickListener.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_dialog_confirm, "field 'onClickListener'");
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
        ServiceAndPrivacyDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the title and message were assigned on the dialog, so only those two are cleared.
        target.tvDialogTitle = null;
        target.tvDialogMessage = null;

        cancelClickView.setOnClickListener(null);
        cancelClickView = null;
        confirmClickView.setOnClickListener(null);
        confirmClickView = null;
    }
}
