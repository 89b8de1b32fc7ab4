/*
 * Binds an ExamResultActivity's state image and its result and score texts, each found under the
 * given root and checked against its expected widget type. unbind clears the three fields and then
 * the base binding. No listeners are attached, so only the fields need releasing.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class ExamResultActivity_ViewBinding extends JRBaseActivity_ViewBinding {

    private ExamResultActivity target;

    public ExamResultActivity_ViewBinding(ExamResultActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public ExamResultActivity_ViewBinding(ExamResultActivity target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType fails with the field's description if the id is missing or the
        // view is of another type.
        target.mIvExamState =  Utils.findRequiredViewAsType(source, R.id.iv_exam_state, "field 'mIvExamState'", ImageView.class);
        target.mTvExamResult =  Utils.findRequiredViewAsType(source, R.id.tv_exam_result, "field 'mTvExamResult'", TextView.class);
        target.mTvExamScore =  Utils.findRequiredViewAsType(source, R.id.tv_exam_score, "field 'mTvExamScore'", TextView.class);
    }

    @Override
    public void unbind() {
        ExamResultActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvExamState = null;
        target.mTvExamResult = null;
        target.mTvExamScore = null;

        super.unbind();
    }
}
