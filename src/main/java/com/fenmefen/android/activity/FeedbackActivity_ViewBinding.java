/*
 * Binds a FeedbackActivity's right navbar action text and its two edit fields, etFeedbackContent
 * and etFeedbackContact. unbind clears them before the base binding unbinds. The navbar text is
 * bound as a field only; this binding attaches no click listener to it.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class FeedbackActivity_ViewBinding extends JRBaseActivity_ViewBinding {

    private FeedbackActivity target;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        super(target, source);
        this.target = target;

        target.tvNavbarActionRight = Utils.findRequiredViewAsType(source, R.id.tv_navbar_action_right, "field 'tvNavbarActionRight'", TextView.class);
        target.etFeedbackContent = Utils.findRequiredViewAsType(source, R.id.et_feedback_content, "field 'etFeedbackContent'", EditText.class);
        target.etFeedbackContact = Utils.findRequiredViewAsType(source, R.id.et_feedback_contact, "field 'etFeedbackContact'", EditText.class);
    }

    @Override
    public void unbind() {
        // A second call throws, since the first call sets the target field to null before clearing
        // anything.
        FeedbackActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNavbarActionRight = null;
        target.etFeedbackContent = null;
        target.etFeedbackContact = null;

        super.unbind();
    }
}
