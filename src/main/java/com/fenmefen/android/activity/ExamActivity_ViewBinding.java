/*
 * Connects an ExamActivity to the views of its layout. The constructor looks up each required view
 * under the given root and stores it in the activity's fields. Six of those views get a debouncing
 * click listener that forwards to the activity's onViewClicked. The view2131755186 through
 * view2131755404 fields keep those six clickable views so unbind can later detach their listeners.
 * The binding is built once after the layout is in place and unbound at most once, with the base
 * binding unbound last.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;
import com.fenmefen.android.widget.CustomViewPager;

public class ExamActivity_ViewBinding extends JRBaseActivity_ViewBinding {
    /**
     * Held only so unbind can reach the activity. unbind sets it to null, which is how a repeated
     * unbind is detected and rejected.
     */
    private ExamActivity target;

    /**
     * Each of these fields keeps one view that got a click listener, so unbind can clear that
     * listener. This includes ll_my_study, which has no activity field of its own.
     */
    private View view2131755186;
    private View view2131755399;

    private View view2131755402;
    private View view2131755400;
    private View view2131755403;
    private View view2131755404;

    /**
     * Uses the window's decor view as the search root, so it only finds these views once the
     * activity's content view has been set.
     */
    public ExamActivity_ViewBinding(ExamActivity target) {
        this(target,target.getWindow().getDecorView());
    }

    public ExamActivity_ViewBinding(final ExamActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // findRequiredView throws if the id is not under source, putting the description text in
        // its message. A missing layout entry therefore fails here, at bind time, rather than
        // later.
        view = Utils.findRequiredView(source, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight' and method 'onViewClicked'");
        target.mTvNavbarActionRight = Utils.castView(view, R.id.tv_navbar_action_right, "field 'mTvNavbarActionRight'", TextView.class);
        view2131755186 = view;
        // Every click listener forwards to the same onViewClicked, so the activity has to tell the
        // six views apart by the view it receives. The debouncing listener drops a repeated click
        // that arrives before it re-enables itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_flag, "field 'mIvFlag' and method 'onViewClicked'");
        target.mIvFlag = Utils.castView(view, R.id.iv_flag, "field 'mIvFlag'", ImageView.class);
        view2131755399 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The pager and, further down, the timer text are bound without listeners, so unbind only
        // nulls them.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
        view = Utils.findRequiredView(source, R.id.ll_question_dir, "field 'mLlQuestionDir' and method 'onViewClicked'");
        target.mLlQuestionDir = Utils.castView(view, R.id.ll_question_dir, "field 'mLlQuestionDir'", LinearLayout.class);
        view2131755402 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_question_pre, "field 'mLlQuestionPre' and method 'onViewClicked'");
        target.mLlQuestionPre = Utils.castView(view, R.id.ll_question_pre, "field 'mLlQuestionPre'", LinearLayout.class);
        view2131755400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_question_next, "field 'mLlQuestionNext' and method 'onViewClicked'");
        target.mLlQuestionNext = Utils.castView(view, R.id.ll_question_next, "field 'mLlQuestionNext'", LinearLayout.class);
        view2131755403 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mTvExamTimer = Utils.findRequiredViewAsType(source, R.id.tv_exam_timer, "field 'mTvExamTimer'", TextView.class);
        // Bound for its click alone: the description names only the method, and no activity field
        // is set.
        view = Utils.findRequiredView(source, R.id.ll_my_study, "method 'onViewClicked'");
        view2131755404 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Reads the target into a local before clearing the field, so the fields below can still
        // be nulled after this.target is gone.
        ExamActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNavbarActionRight = null;
        target.mIvFlag = null;
        target.mViewPager = null;
        target.mLlQuestionDir = null;
        target.mLlQuestionPre = null;
        target.mLlQuestionNext = null;
        target.mTvExamTimer = null;

        // Removing the listeners releases the anonymous listeners, which capture the activity,
        // from views that may outlive this binding.
        view2131755186.setOnClickListener(null);
        view2131755186 = null;
        view2131755399.setOnClickListener(null);
        view2131755399 = null;

        view2131755402.setOnClickListener(null);
        view2131755402 = null;
        view2131755400.setOnClickListener(null);
        view2131755400 = null;
        view2131755403.setOnClickListener(null);
        view2131755403 = null;
        view2131755404.setOnClickListener(null);
        view2131755404 = null;

        // The base binding is unbound last, after this subclass has cleared its own fields and
        // listeners.
        super.unbind();
    }
}
