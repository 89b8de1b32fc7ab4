/*
 * Binds the personal-page fragment's account, project-progress and menu views, and wires its click
 * targets. After the base constructor binds the optional top bar, this constructor looks up 39
 * required views into fragment fields. Thirteen of those also get a debounced click listener, and
 * five more views get a listener with no field; every listener forwards to onClick with the
 * clicked view. Each listened view is kept in a private field so unbind can detach it. unbind
 * nulls the fields, removes the 18 listeners and then calls the base unbind; a second call throws.
 */
package com.fenmefen.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.fragment.JRBaseFragment_ViewBinding;

public class MyFragment_ViewBinding extends JRBaseFragment_ViewBinding {
    /**
     * This class checks this reference in unbind, not the base class's target; once it is null, a
     * further unbind throws before any view is touched.
     */
    private MyFragment target;

    /**
     * One field per listened view, eighteen in all; each is set in the constructor and read only
     * by unbind to detach that view's listener.
     */
    private View tvMyProjectView;
    private View rlErrorView;
    private View tvNavbarActionLeftView;
    private View rlExamFormalView;
    private View rlTrainCerView;
    private View rlExamHistoryView;
    private View rlSpecialExeView;
    private View rlCollectExeView;
    private View rlLiveView;
    private View rlSearchView;
    private View rlCaseAnswerView;
    private View rlUserManualView;
    private View rlUserEvaluateView;
    private View ivNavbarRightView;
    private View rlMyHeaderView;
    private View viewClassroomOnlineClickView;
    private View viewKnowledgeExeClickView;
    private View viewExamClickView;

    public MyFragment_ViewBinding(final MyFragment target, View source) {
        // The base binding runs first, so mNavBarLayout and mTvTitle are already assigned if any
        // required lookup below throws.
        super(target, source);
        this.target = target;

        View view;
        // Plain required lookup: a missing id or a view of the wrong class throws
        // IllegalStateException naming mTvMyAccount.
        target.mTvMyAccount = Utils.findRequiredViewAsType(source, R.id.tv_my_account, "field 'mTvMyAccount'", TextView.class);
        // One lookup serves both the field and the listener, and the description names both uses,
        // so a missing view reports each of them.
        view = Utils.findRequiredView(source, R.id.tv_my_project, "field 'mTvMyProject' and method 'onClick'");
        // castView reuses the view just found; if it is not a TextView, the failure message names
        // the field.
        target.mTvMyProject = Utils.castView(view, R.id.tv_my_project, "field 'mTvMyProject'", TextView.class);
        // Held separately because unbind nulls the fragment's mTvMyProject before it detaches
        // listeners through this reference.
        tvMyProjectView = view;
        // A rapid second tap is ignored until the debouncer re-enables on the main thread, so one
        // double tap produces one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener in this class calls the same onClick with the clicked view, so
                // onClick can tell the sources apart only through v.
                target.onClick(v);
            }
        });
        // From here to the error row, the project name and the three study-section rows are bound
        // as plain fields with no listener; their clicks come through the separate *_click views
        // further down.
        target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'mTvProjectName'", TextView.class);
        target.mTvClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_classroom_online, "field 'mTvClassroomOnline'", TextView.class);
        target.mRlClassroomOnline = Utils.findRequiredViewAsType(source, R.id.rl_classroom_online, "field 'mRlClassroomOnline'", RelativeLayout.class);
        target.mTvKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_exe, "field 'mTvKnowledgeExe'", TextView.class);
        target.mRlKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.rl_knowledge_exe, "field 'mRlKnowledgeExe'", RelativeLayout.class);
        target.mTvExam = Utils.findRequiredViewAsType(source, R.id.tv_exam, "field 'mTvExam'", TextView.class);
        target.mRlExam = Utils.findRequiredViewAsType(source, R.id.rl_exam, "field 'mRlExam'", RelativeLayout.class);
        // The error row uses the same field-plus-listener pattern as the project label above.
        view = Utils.findRequiredView(source, R.id.rl_error, "field 'mRlError' and method 'onClick'");
        target.mRlError = Utils.castView(view, R.id.rl_error, "field 'mRlError'", RelativeLayout.class);
        rlErrorView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Classroom-online progress: two bars and their matching text views, all plain fields.
        target.mPbFinishClassroomOnline = Utils.findRequiredViewAsType(source, R.id.pb_finish_classroom_online, "field 'mPbFinishClassroomOnline'", ProgressBar.class);
        target.mPbTimeClassroomOnline = Utils.findRequiredViewAsType(source, R.id.pb_time_classroom_online, "field 'mPbTimeClassroomOnline'", ProgressBar.class);
        target.mTvFinishClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_finish_classroom_online, "field 'mTvFinishClassroomOnline'", TextView.class);
        target.mTvTimeClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_time_classroom_online, "field 'mTvTimeClassroomOnline'", TextView.class);
        // Knowledge-exercise progress, bound as four plain fields in the same shape as the
        // classroom block.
        target.mPbFinishKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.pb_finish_knowledge_exe, "field 'mPbFinishKnowledgeExe'", ProgressBar.class);
        target.mPbRightKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.pb_right_knowledge_exe, "field 'mPbRightKnowledgeExe'", ProgressBar.class);
        target.mTvFinishKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_finish_knowledge_exe, "field 'mTvFinishKnowledgeExe'", TextView.class);
        target.mTvRightKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_right_knowledge_exe, "field 'mTvRightKnowledgeExe'", TextView.class);
        // Exam score is a single bar and text pair, so this section has one bar fewer than the two
        // above.
        target.mPbScoreExam = Utils.findRequiredViewAsType(source, R.id.pb_score_exam, "field 'mPbScoreExam'", ProgressBar.class);
        target.mTvScoreExam = Utils.findRequiredViewAsType(source, R.id.tv_score_exam, "field 'mTvScoreExam'", TextView.class);
        target.mLlClasses = Utils.findRequiredViewAsType(source, R.id.ll_classes, "field 'mLlClasses'", LinearLayout.class);
        // One completion icon per study section; all three are required, so the layout must
        // contain each even if it starts hidden.
        target.mIvCompletedClassOnline = Utils.findRequiredViewAsType(source, R.id.iv_completed_classroom_online, "field 'mIvCompletedClassOnline'", ImageView.class);
        target.mIvCompletedKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.iv_completed_knowledge_exe, "field 'mIvCompletedKnowledgeExe'", ImageView.class);
        target.mIvCompletedExam = Utils.findRequiredViewAsType(source, R.id.iv_completed_exam, "field 'mIvCompletedExam'", ImageView.class);
        // Unlike the base class's optional top-bar views, this navbar action is required, so a
        // layout without it fails binding here.
        view = Utils.findRequiredView(source, R.id.tv_navbar_action_left, "field 'mTvNavbarActionLeft' and method 'onClick'");
        target.mTvNavbarActionLeft = Utils.castView(view, R.id.tv_navbar_action_left, "field 'mTvNavbarActionLeft'", TextView.class);
        tvNavbarActionLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // A plain field placed between listener rows; it has no listener and no entry among the
        // private View fields.
        target.mTvProjEndTime = Utils.findRequiredViewAsType(source, R.id.tv_project_endtime, "field 'mTvProjEndTime'", TextView.class);
        // This row and the nine menu rows after it, with one plain icon field mixed in, each use
        // the field-plus-listener pattern; each lookup is independent, so their order does not
        // matter.
        view = Utils.findRequiredView(source, R.id.rl_exam_formal, "field 'mRlExamFormal' and method 'onClick'");
        target.mRlExamFormal = Utils.castView(view, R.id.rl_exam_formal, "field 'mRlExamFormal'", RelativeLayout.class);
        rlExamFormalView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_train_cer, "field 'mRlTrainCer' and method 'onClick'");
        target.mRlTrainCer = Utils.castView(view, R.id.rl_train_cer, "field 'mRlTrainCer'", RelativeLayout.class);
        rlTrainCerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_exam_history, "field 'mRlExamHistory' and method 'onClick'");
        target.mRlExamHistory = Utils.castView(view, R.id.rl_exam_history, "field 'mRlExamHistory'", RelativeLayout.class);
        rlExamHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The project completion icon is a plain field, so unbind only nulls it and detaches
        // nothing.
        target.mIvProjectCompleted = Utils.findRequiredViewAsType(source, R.id.iv_project_completed, "field 'mIvProjectCompleted'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.rl_special_exe, "field 'mRlSpecialExe' and method 'onClick'");
        target.mRlSpecialExe = Utils.castView(view, R.id.rl_special_exe, "field 'mRlSpecialExe'", RelativeLayout.class);
        rlSpecialExeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_collect_exe, "field 'mRlCollectExe' and method 'onClick'");
        target.mRlCollectExe = Utils.castView(view, R.id.rl_collect_exe, "field 'mRlCollectExe'", RelativeLayout.class);
        rlCollectExeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_live, "field 'mRlLive' and method 'onClick'");
        target.mRlLive = Utils.castView(view, R.id.rl_live, "field 'mRlLive'", RelativeLayout.class);
        rlLiveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_search, "field 'mRlSearch' and method 'onClick'");
        target.mRlSearch = Utils.castView(view, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
        rlSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_case_answer, "field 'mRlCaseAnswer' and method 'onClick'");
        target.mRlCaseAnswer = Utils.castView(view, R.id.rl_case_answer, "field 'mRlCaseAnswer'", RelativeLayout.class);
        rlCaseAnswerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_manual, "field 'mRlUserManual' and method 'onClick'");
        target.mRlUserManual = Utils.castView(view, R.id.rl_user_manual, "field 'mRlUserManual'", RelativeLayout.class);
        rlUserManualView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_user_evaluate, "field 'mRlUserEvaluate' and method 'onClick'");
        target.mRlUserEvaluate = Utils.castView(view, R.id.rl_user_evaluate, "field 'mRlUserEvaluate'", RelativeLayout.class);
        rlUserEvaluateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Two more plain fields: the evaluation completion icon and the exam-history label.
        target.mIvCompletedEvaluate = Utils.findRequiredViewAsType(source, R.id.iv_completed_evaluate, "field 'mIvCompletedEvaluate'", ImageView.class);
        target.mTvExamHistory = Utils.findRequiredViewAsType(source, R.id.tv_exam_history, "field 'mTvExamHistory'", TextView.class);
        // From here on, five views get a listener but no fragment field, so the private View field
        // set next is their only reference.
        view = Utils.findRequiredView(source, R.id.iv_navbar_right, "method 'onClick'");
        ivNavbarRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The header row is click-only; no fragment field refers to it.
        view = Utils.findRequiredView(source, R.id.rl_my_header, "method 'onClick'");
        rlMyHeaderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Click-only counterparts of the three study sections, whose rl_ rows were bound above as
        // plain fields.
        view = Utils.findRequiredView(source, R.id.view_classroom_online_click, "method 'onClick'");
        viewClassroomOnlineClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Same as the classroom click view: the reference is kept only so unbind can detach the
        // listener.
        view = Utils.findRequiredView(source, R.id.view_knowledge_exe_click, "method 'onClick'");
        viewKnowledgeExeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Last click-only view; the constructor finishes with all eighteen listener references
        // non-null, since any missing view would have thrown.
        view = Utils.findRequiredView(source, R.id.view_exam_click, "method 'onClick'");
        viewExamClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        MyFragment target = this.target;
        // Reading and nulling this.target first makes a repeated call fail fast, before any view
        // or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these 39 fields releases the fragment's references to its views; it does not
        // detach any listener, which the next block handles.
        target.mTvMyAccount = null;
        target.mTvMyProject = null;
        target.mTvProjectName = null;
        target.mTvClassroomOnline = null;
        target.mRlClassroomOnline = null;
        target.mTvKnowledgeExe = null;
        target.mRlKnowledgeExe = null;
        target.mTvExam = null;
        target.mRlExam = null;
        target.mRlError = null;
        target.mPbFinishClassroomOnline = null;
        target.mPbTimeClassroomOnline = null;
        target.mTvFinishClassroomOnline = null;
        target.mTvTimeClassroomOnline = null;
        target.mPbFinishKnowledgeExe = null;
        target.mPbRightKnowledgeExe = null;
        target.mTvFinishKnowledgeExe = null;
        target.mTvRightKnowledgeExe = null;
        target.mPbScoreExam = null;
        target.mTvScoreExam = null;
        target.mLlClasses = null;
        target.mIvCompletedClassOnline = null;
        target.mIvCompletedKnowledgeExe = null;
        target.mIvCompletedExam = null;
        target.mTvNavbarActionLeft = null;
        target.mTvProjEndTime = null;
        target.mRlExamFormal = null;
        target.mRlTrainCer = null;
        target.mRlExamHistory = null;
        target.mIvProjectCompleted = null;
        target.mRlSpecialExe = null;
        target.mRlCollectExe = null;
        target.mRlLive = null;
        target.mRlSearch = null;
        target.mRlCaseAnswer = null;
        target.mRlUserManual = null;
        target.mRlUserEvaluate = null;
        target.mIvCompletedEvaluate = null;
        target.mTvExamHistory = null;

        // Each listener reaches the fragment through the captured constructor parameter, so
        // detaching all eighteen cuts the path from the views back to the fragment. None of these
        // references can be null here after a successful constructor.
        tvMyProjectView.setOnClickListener(null);
        tvMyProjectView = null;
        rlErrorView.setOnClickListener(null);
        rlErrorView = null;
        tvNavbarActionLeftView.setOnClickListener(null);
        tvNavbarActionLeftView = null;
        rlExamFormalView.setOnClickListener(null);
        rlExamFormalView = null;
        rlTrainCerView.setOnClickListener(null);
        rlTrainCerView = null;
        rlExamHistoryView.setOnClickListener(null);
        rlExamHistoryView = null;
        rlSpecialExeView.setOnClickListener(null);
        rlSpecialExeView = null;
        rlCollectExeView.setOnClickListener(null);
        rlCollectExeView = null;
        rlLiveView.setOnClickListener(null);
        rlLiveView = null;
        rlSearchView.setOnClickListener(null);
        rlSearchView = null;
        rlCaseAnswerView.setOnClickListener(null);
        rlCaseAnswerView = null;
        rlUserManualView.setOnClickListener(null);
        rlUserManualView = null;
        rlUserEvaluateView.setOnClickListener(null);
        rlUserEvaluateView = null;
        ivNavbarRightView.setOnClickListener(null);
        ivNavbarRightView = null;
        rlMyHeaderView.setOnClickListener(null);
        rlMyHeaderView = null;
        viewClassroomOnlineClickView.setOnClickListener(null);
        viewClassroomOnlineClickView = null;
        viewKnowledgeExeClickView.setOnClickListener(null);
        viewKnowledgeExeClickView = null;
        viewExamClickView.setOnClickListener(null);
        viewExamClickView = null;

        // Runs last; the base class clears its own target, mNavBarLayout and mTvTitle, and applies
        // its own already-cleared check.
        super.unbind();
    }
}
