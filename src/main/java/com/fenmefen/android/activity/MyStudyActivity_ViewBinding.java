/*
 * Binds a MyStudyActivity to its layout with ButterKnife. It stores 33 views (labels, progress
 * bars, images and section rows) on the activity. It sends clicks from fourteen views to the
 * activity's single onClick. Nine of those clickable views are also activity fields, and five are
 * click areas only. unbind clears every activity field, detaches every listener and then releases
 * the base binding.
 */
package com.fenmefen.android.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity_ViewBinding;

public class MyStudyActivity_ViewBinding extends JRBaseActivity_ViewBinding {
  /**
   * Nulled at the start of unbind, so a null value marks the binding as released and blocks a
   * second unbind.
   */
  private MyStudyActivity target;

  /**
   * These references exist only so unbind can detach the click listeners. The activity fields
   * alone would not cover the five click-only views, which are never stored on the activity.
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
  private View ivNavbarRightView;
  private View rlMyHeaderView;
  private View viewClassroomOnlineClickView;
  private View viewKnowledgeExeClickView;
  private View viewExamClickView;

  public MyStudyActivity_ViewBinding(MyStudyActivity target) {
    // Looks views up in the window's decor view, so the activity's content view must already hold
    // every required id.
    this(target, target.getWindow().getDecorView());
  }

  public MyStudyActivity_ViewBinding(final MyStudyActivity target, View source) {
    // The base binding runs first, so the views it owns are bound before this class adds its own.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another class, and the quoted description names the field in that error.
    target.mTvMyAccount = Utils.findRequiredViewAsType(source, R.id.tv_my_account, "field 'mTvMyAccount'", TextView.class);
    View view;
    // A view that is both a field and a click target is found once and then cast separately, so a
    // type mismatch reports the field description rather than the method.
    view = Utils.findRequiredView(source, R.id.tv_my_project, "field 'mTvMyProject' and method 'onClick'");
    target.mTvMyProject = Utils.castView(view, R.id.tv_my_project, "field 'mTvMyProject'", TextView.class);
    tvMyProjectView = view;
    // Every listener in this constructor forwards the clicked view to the same onClick, so that
    // method must branch on the view to handle all fourteen sources. Debouncing drops rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The section rows and labels bound here receive no listener. Clicks for these sections come
    // from the separate click views bound at the end of the constructor.
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_project_name, "field 'mTvProjectName'", TextView.class);
    target.mTvClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_classroom_online, "field 'mTvClassroomOnline'", TextView.class);
    target.mRlClassroomOnline = Utils.findRequiredViewAsType(source, R.id.rl_classroom_online, "field 'mRlClassroomOnline'", RelativeLayout.class);
    target.mTvKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_knowledge_exe, "field 'mTvKnowledgeExe'", TextView.class);
    target.mRlKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.rl_knowledge_exe, "field 'mRlKnowledgeExe'", RelativeLayout.class);
    target.mTvExam = Utils.findRequiredViewAsType(source, R.id.tv_exam, "field 'mTvExam'", TextView.class);
    target.mRlExam = Utils.findRequiredViewAsType(source, R.id.rl_exam, "field 'mRlExam'", RelativeLayout.class);
    // The error row is both stored and clickable, so its reference also goes into rlErrorView for
    // unbind.
    view = Utils.findRequiredView(source, R.id.rl_error, "field 'mRlError' and method 'onClick'");
    target.mRlError = Utils.castView(view, R.id.rl_error, "field 'mRlError'", RelativeLayout.class);
    rlErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Progress bars, labels and completion images for the three sections are fields only. Because
    // no listener is attached to them, unbind only needs to null them.
    target.mPbFinishClassroomOnline = Utils.findRequiredViewAsType(source, R.id.pb_finish_classroom_online, "field 'mPbFinishClassroomOnline'", ProgressBar.class);
    target.mPbTimeClassroomOnline = Utils.findRequiredViewAsType(source, R.id.pb_time_classroom_online, "field 'mPbTimeClassroomOnline'", ProgressBar.class);
    target.mTvFinishClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_finish_classroom_online, "field 'mTvFinishClassroomOnline'", TextView.class);
    target.mTvTimeClassroomOnline = Utils.findRequiredViewAsType(source, R.id.tv_time_classroom_online, "field 'mTvTimeClassroomOnline'", TextView.class);
    target.mPbFinishKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.pb_finish_knowledge_exe, "field 'mPbFinishKnowledgeExe'", ProgressBar.class);
    target.mPbRightKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.pb_right_knowledge_exe, "field 'mPbRightKnowledgeExe'", ProgressBar.class);
    target.mTvFinishKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_finish_knowledge_exe, "field 'mTvFinishKnowledgeExe'", TextView.class);
    target.mTvRightKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.tv_right_knowledge_exe, "field 'mTvRightKnowledgeExe'", TextView.class);
    target.mPbScoreExam = Utils.findRequiredViewAsType(source, R.id.pb_score_exam, "field 'mPbScoreExam'", ProgressBar.class);
    target.mTvScoreExam = Utils.findRequiredViewAsType(source, R.id.tv_score_exam, "field 'mTvScoreExam'", TextView.class);
    target.mLlClasses = Utils.findRequiredViewAsType(source, R.id.ll_classes, "field 'mLlClasses'", LinearLayout.class);
    target.mIvCompletedClassOnline = Utils.findRequiredViewAsType(source, R.id.iv_completed_classroom_online, "field 'mIvCompletedClassOnline'", ImageView.class);
    target.mIvCompletedKnowledgeExe = Utils.findRequiredViewAsType(source, R.id.iv_completed_knowledge_exe, "field 'mIvCompletedKnowledgeExe'", ImageView.class);
    target.mIvCompletedExam = Utils.findRequiredViewAsType(source, R.id.iv_completed_exam, "field 'mIvCompletedExam'", ImageView.class);
    // The left navbar action follows the same pattern as the other stored click targets: find,
    // cast, remember for unbind, then attach a listener.
    view = Utils.findRequiredView(source, R.id.tv_navbar_action_left, "field 'mTvNavbarActionLeft' and method 'onClick'");
    target.mTvNavbarActionLeft = Utils.castView(view, R.id.tv_navbar_action_left, "field 'mTvNavbarActionLeft'", TextView.class);
    tvNavbarActionLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The project end-time label is a plain field with no click handling.
    target.mTvProjEndTime = Utils.findRequiredViewAsType(source, R.id.tv_project_endtime, "field 'mTvProjEndTime'", TextView.class);
    // The formal-exam, training-certificate, exam-history, special-exercise, collected-exercise
    // and live rows that follow are all stored fields as well as click targets.
    view = Utils.findRequiredView(source, R.id.rl_exam_formal, "field 'mRlExamFormal' and method 'onClick'");
    target.mRlExamFormal = Utils.castView(view, R.id.rl_exam_formal, "field 'mRlExamFormal'", RelativeLayout.class);
    rlExamFormalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_train_cer, "field 'mRlTrainCer' and method 'onClick'");
    target.mRlTrainCer = Utils.castView(view, R.id.rl_train_cer, "field 'mRlTrainCer'", RelativeLayout.class);
    rlTrainCerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exam_history, "field 'mRlExamHistory' and method 'onClick'");
    target.mRlExamHistory = Utils.castView(view, R.id.rl_exam_history, "field 'mRlExamHistory'", RelativeLayout.class);
    rlExamHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The project-completed image sits between the clickable rows but is stored only.
    target.mIvProjectCompleted = Utils.findRequiredViewAsType(source, R.id.iv_project_completed, "field 'mIvProjectCompleted'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_special_exe, "field 'mRlSpecialExe' and method 'onClick'");
    target.mRlSpecialExe = Utils.castView(view, R.id.rl_special_exe, "field 'mRlSpecialExe'", RelativeLayout.class);
    rlSpecialExeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_collect_exe, "field 'mRlCollectExe' and method 'onClick'");
    target.mRlCollectExe = Utils.castView(view, R.id.rl_collect_exe, "field 'mRlCollectExe'", RelativeLayout.class);
    rlCollectExeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_live, "field 'mRlLive' and method 'onClick'");
    target.mRlLive = Utils.castView(view, R.id.rl_live, "field 'mRlLive'", RelativeLayout.class);
    rlLiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here on, click targets are not stored on the activity. The local field is the only
    // reference kept, and it lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_navbar_right, "method 'onClick'");
    ivNavbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_header, "method 'onClick'");
    rlMyHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Dedicated click areas for the three sections handle taps, while the RelativeLayouts bound
    // earlier for the same sections stay listener-free.
    view = Utils.findRequiredView(source, R.id.view_classroom_online_click, "method 'onClick'");
    viewClassroomOnlineClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_knowledge_exe_click, "method 'onClick'");
    viewKnowledgeExeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_exam_click, "method 'onClick'");
    viewExamClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling this.target before any clearing makes a repeated unbind throw
    // instead of clearing an already-released activity.
    MyStudyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 33 activity fields assigned in the constructor are cleared, so the activity keeps no
    // view references after unbinding.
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

    // Each of the fourteen listeners captured target, so detaching them before dropping the view
    // references stops the views from keeping the activity reachable.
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

    // The base binding is released last, the reverse of construction, where it bound first.
    super.unbind();
  }
}
