/*
 * Shows the signed-in learner's study progress for the current project and sends taps to the
 * course, exam, practice and settings screens. refreshInfo is the hub: it runs on creation, on a
 * new intent and on the REFRESH_INFO_ACTION event, and it starts parallel requests for progress,
 * training report state, end date and project rules. bindDataToView and bindClassesToView turn the
 * progress list into visible sections, while the rule handlers write flags into app fields and
 * shared preferences for other screens to read. Tapping the exam entry chains a rule check, then
 * an existing-paper lookup or an outline lookup, before ExamActivity opens. Every request is
 * registered through addSubscription.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.EndTimeBean;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.entity.SubStudiesEntityListBean;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.core.utils.DisplayUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.Subscriber;

import rx.Observable;

@Deprecated
public class MyStudyActivity extends JRBaseActivity {

    private static final int FACE_REQUEST_CODE = 10008;
    @BindView(R.id.tv_navbar_action_left)
    TextView mTvNavbarActionLeft;

    /*************** 用户基本信息 ***********/
    @BindView(R.id.tv_my_account)
    TextView mTvMyAccount;
    @BindView(R.id.tv_project_name)
    TextView mTvProjectName;
    @BindView(R.id.tv_project_endtime)
    TextView mTvProjEndTime;
    @BindView(R.id.tv_my_project)
    TextView mTvMyProject;

    /*************** 线上课堂 ************/
    @BindView(R.id.rl_classroom_online)
    RelativeLayout mRlClassroomOnline;
    @BindView(R.id.ll_classes)
    LinearLayout mLlClasses;
    @BindView(R.id.tv_classroom_online)
    TextView mTvClassroomOnline;
    @BindView(R.id.pb_finish_classroom_online)
    ProgressBar mPbFinishClassroomOnline;
    @BindView(R.id.tv_finish_classroom_online)
    TextView mTvFinishClassroomOnline;
    @BindView(R.id.pb_time_classroom_online)
    ProgressBar mPbTimeClassroomOnline;
    @BindView(R.id.tv_time_classroom_online)
    TextView mTvTimeClassroomOnline;
    @BindView(R.id.iv_completed_classroom_online)
    ImageView mIvCompletedClassOnline;

    /*************** 今日直播 ************/
    @BindView(R.id.rl_live)
    RelativeLayout mRlLive;

    /*************** 考试 ************/
    @BindView(R.id.rl_exam)
    RelativeLayout mRlExam;
    @BindView(R.id.rl_error)
    RelativeLayout mRlError;
    @BindView(R.id.rl_exam_history)
    RelativeLayout mRlExamHistory;
    @BindView(R.id.tv_exam)
    TextView mTvExam;
    @BindView(R.id.pb_score_exam)
    ProgressBar mPbScoreExam;
    @BindView(R.id.tv_score_exam)
    TextView mTvScoreExam;
    @BindView(R.id.iv_completed_exam)
    ImageView mIvCompletedExam;
    @BindView(R.id.rl_exam_formal)
    RelativeLayout mRlExamFormal;

    /*************** 知识点练习 ************/
    @BindView(R.id.rl_knowledge_exe)
    RelativeLayout mRlKnowledgeExe;
    @BindView(R.id.tv_knowledge_exe)
    TextView mTvKnowledgeExe;
    @BindView(R.id.pb_finish_knowledge_exe)
    ProgressBar mPbFinishKnowledgeExe;
    @BindView(R.id.tv_finish_knowledge_exe)
    TextView mTvFinishKnowledgeExe;
    @BindView(R.id.pb_right_knowledge_exe)
    ProgressBar mPbRightKnowledgeExe;
    @BindView(R.id.tv_right_knowledge_exe)
    TextView mTvRightKnowledgeExe;
    @BindView(R.id.iv_completed_knowledge_exe)
    ImageView mIvCompletedKnowledgeExe;

    /*************** 专项练习 ************/
    @BindView(R.id.rl_special_exe)
    RelativeLayout mRlSpecialExe;

    /*************** 我的收藏 ************/
    @BindView(R.id.rl_collect_exe)
    RelativeLayout mRlCollectExe;

    /*************** 课程完成情况 ************/
    @BindView(R.id.iv_project_completed)
    ImageView mIvProjectCompleted;
    @BindView(R.id.rl_train_cer)
    RelativeLayout mRlTrainCer;

    /**
     * Holds the SystemClock.elapsedRealtime value of the last back press that showed the exit
     * hint; onBackPressed compares against it.
     */
    private long lastBackPressedTime;// 退出app按钮按下的时间
    /**
     * Set from the show_score project rule in getOrgRuleReqForProject.
     */
    private boolean specialExamShowScore;
    /**
     * Set from the special_exam_is_auto_commit rule result in getOrgRuleResultReqForProject.
     */
    private boolean specialExamAutoCommit;
    /**
     * Project apid whose sections are on screen; refreshInfo compares it with the current project
     * to decide whether to hide every section before new data arrives. It starts at 0.
     */
    private int currentApid;

    /**
     * 启动
     */
    public static void start(Context context) {
        // Does not start this activity directly; it delegates to MainTabActivity, which hosts the
        // "my" page.
        MainTabActivity.startToMy(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_study;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("我的学习");
        // refreshInfo reads app.getProject() without a null check, so it is only called once a
        // project exists.
        if (isLogined() && app.getProject() != null) {
            refreshInfo(true);
        }
    }

    /**
     * A single handler serves all of these ids; ids with no case fall through to default and do
     * nothing.
     */
    @OnClick({R.id.iv_navbar_right, R.id.rl_collect_exe, R.id.rl_error, R.id.rl_exam_history,
            R.id.rl_live, R.id.rl_special_exe, R.id.rl_train_cer, R.id.tv_my_project,
            R.id.tv_navbar_action_left,
            R.id.view_classroom_online_click, R.id.view_exam_click, R.id.view_knowledge_exe_click,
            R.id.rl_my_header, R.id.rl_exam_formal
    })
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_navbar_right://设置
                SettingActivity.start(this);
                break;
            case R.id.tv_navbar_action_left://续费
                // The renew page opens only when the project state is "2", the same state in which
                // refreshInfo shows the upgrade button.
                if ("2".equals(app.getProject().getState())) {
                    WebViewActivity.start(this, "", "https://portal.example/unipay/update");
                }
                break;
            case R.id.rl_my_header://基本信息
                UserInfoActivity.start(this);
                break;
            case R.id.tv_my_project://展开我的项目列表
                MyProjectActivity.start(this, false);
                break;
            case R.id.view_classroom_online_click://是否展开小节列表
                // Toggles the lesson list that bindClassesToView fills; bindClassesToView may also
                // show or hide it on the next refresh.
                if (mLlClasses.getVisibility() == View.VISIBLE) {
                    mLlClasses.setVisibility(View.GONE);
                } else {
                    mLlClasses.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_live://今日直播
                TodayLiveCourseActivity.start(this, app.getProject().getApid());
                break;
            case R.id.view_knowledge_exe_click://知识点练习
                KnowledgeStructureActivity.start(this);
                break;
            case R.id.view_exam_click://考试
                getOrgRuleResultReqForExam(app.getProject().getApid());
                break;
            case R.id.rl_error://错题解析
                ErrorQuestionsActivity.start(this);
                break;
            case R.id.rl_exam_history://考试历史
                ExamHistoryCollectActivity.start(this);
                break;
            case R.id.rl_special_exe://专项练习
                SpecialExeActivity.start(this);
                break;
            case R.id.rl_collect_exe://我的收藏
                KnowledgeStructureActivity.start(this, true);
                break;
            case R.id.rl_train_cer://培训证明
                // Builds the training certificate URL from the base address, the project apid and
                // the session token, with Locale.getDefault formatting for the %d value.
                WebViewActivity.start(this, "培训证明", String.format(Locale.getDefault(), "%strainProve?apid=%d&token=%s", "https://portal.example/", app.getProject().getApid(), app.getToken()));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by every lesson row; the tag is the Integer set from getKjid in bindClassesToView, so
     * the cast to int depends on that tag being present.
     */
    private View.OnClickListener subEntityOnClickListener = v -> {
        /* 小节列表点击事件 */
        int kajid = (int) v.getTag();
        getOrgRuleResultReqForClassOnline(app.getProject().getApid(), kajid);
    };

    @Override
    public void onUserLogout(boolean showLoginPage) {
        super.onUserLogout(showLoginPage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no selected project this page has nothing to show, so the project picker opens with
        // true on every resume until a project is saved.
        if (app.getProject() == null) {
            MyProjectActivity.start(this, true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Same guard as in init, so a relaunch through a new intent reloads the data for the
        // project that is current now.
        if (isLogined() && app.getProject() != null) {
            refreshInfo(true);
        }
    }

    /**
     * 刷新所有信息
     */
    @Subscriber(tag = "REFRESH_INFO_ACTION")
    public void refreshInfo(boolean editing) {
        // Requires a non-null current project. Callers in this class check first, but the event
        // bus path reaches here without a check.
        int apId = app.getProject().getApid();

        mTvMyAccount.setText(sp.getString("SP_KEY_ACCOUNT", ""));
        mTvProjectName.setText(app.getProject().getProjectname());

        // When the project has changed (and always on the first call, since currentApid starts at
        // 0), every content section is hidden so nothing from the previous project stays visible.
        // bindDataToView later shows only the sections present in the new response.
        if (currentApid != apId) {
            mRlClassroomOnline.setVisibility(View.GONE);
            mLlClasses.setVisibility(View.GONE);
            mRlExam.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
            mRlExamHistory.setVisibility(View.GONE);
            mRlKnowledgeExe.setVisibility(View.GONE);
            mRlSpecialExe.setVisibility(View.GONE);
            mRlCollectExe.setVisibility(View.GONE);

            currentApid = app.getProject().getApid();
        }

        // These requests run independently, so their responses may arrive in any order; each one
        // touches only its own views or flags.
        getStudiesReq(apId);
        getTrainDetailRequest(apId);

        //获取截止日期
        getProjEndTimeReq(apId);

        //获取项目下的特殊规则
        getOrgRuleReqForProject(apId);
        //获取特殊考试
        getOrgRuleResultReqForProject(apId);

        // State "2" shows the upgrade action; any other state hides it with INVISIBLE, which keeps
        // its layout space.
        if ("2".equals(app.getProject().getState())) {
            mTvNavbarActionLeft.setVisibility(View.VISIBLE);
            mTvNavbarActionLeft.setText("立即升级");
        } else {
            mTvNavbarActionLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取学习进度
     */
    private void getStudiesReq(int apId) {
        // The dialog is hidden on termination and again in onSubError, so it closes on both
        // success and failure.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getStudiesReq(apId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<StudyProgressBean>>() {
                    @Override
                    public void onSubNext(List<StudyProgressBean> beans) {
                        bindDataToView(beans);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        hideLoadingDialog();
                        // Server API errors only show a toast. Timeouts and other failures open a
                        // dialog that cannot be cancelled, whose retry button reruns refreshInfo.
                        if (t instanceof APIException) {
                            APIException e = (APIException) t;
                            toast(e.getMessage());
                        } else if (t instanceof SocketTimeoutException) {
                            showErrorDialog("请求超时，请稍后重试");
                        } else {
                            showErrorDialog("请求失败，请稍后重试");
                            t.printStackTrace();
                        }
                    }
                }));
    }

    /**
     * 绑定数据到view中
     */
    private void bindDataToView(List<StudyProgressBean> beans) {
        // All three flags start true, so a content type missing from the response counts as
        // finished. For example, a response with only a completed type "1" entry marks the whole
        // project complete and shows the certificate entry.
        boolean finishClass = true;
        boolean finishExam = true;
        boolean finishKnowledgeExe = true;

        for (StudyProgressBean bean : beans) {
            // Content type "1" is the online classroom, "5" is the exam and "6" is knowledge
            // practice; any other type is ignored.
            switch (bean.getContenttype()) {
                case "1"://线上课堂
                    mRlClassroomOnline.setVisibility(View.VISIBLE);
                    mTvClassroomOnline.setText(bean.getContentname());
                    // Rates come as strings and are truncated to whole percentages, e.g. "87.6"
                    // becomes progress 87.
                    mPbFinishClassroomOnline.setProgress(Float.valueOf(bean.getRate1()).intValue());
                    mTvFinishClassroomOnline.setText(bean.getSituation1());
                    mPbTimeClassroomOnline.setProgress(Float.valueOf(bean.getRate2()).intValue());
                    mTvTimeClassroomOnline.setText(bean.getSituation2());

                    if ("yes".equals(bean.getIscompleteall())) {
                        mIvCompletedClassOnline.setVisibility(View.VISIBLE);

                    } else {
                        mIvCompletedClassOnline.setVisibility(View.GONE);
                        finishClass = false;
                    }

                    // The lesson rows are rebuilt from the online classroom entry's sub-list on
                    // each progress response.
                    bindClassesToView(bean.getSubStudiesEntityList());
                    break;
                case "5"://考试
                    mRlExam.setVisibility(View.VISIBLE);
                    mTvExam.setText(bean.getContentname());
                    mRlError.setVisibility(View.VISIBLE);
                    // The exam entry also reveals the wrong-question and exam-history entries that
                    // refreshInfo hid on a project switch.
                    mRlExamHistory.setVisibility(View.VISIBLE);

                    mPbScoreExam.setProgress(Float.valueOf(bean.getRate1()).intValue());
                    mTvScoreExam.setText(bean.getSituation1());

                    if ("yes".equals(bean.getIscompleteall())) {
                        mIvCompletedExam.setVisibility(View.VISIBLE);

                    } else {
                        mIvCompletedExam.setVisibility(View.GONE);
                        finishExam = false;
                    }
                    break;
                case "6"://知识点练习
                    mRlKnowledgeExe.setVisibility(View.VISIBLE);
                    // Knowledge practice also controls the visibility of the special practice and
                    // favourites entries.
                    mRlSpecialExe.setVisibility(View.VISIBLE);
                    mRlCollectExe.setVisibility(View.VISIBLE);

                    mTvKnowledgeExe.setText(bean.getContentname());
                    mPbFinishKnowledgeExe.setProgress(Float.valueOf(bean.getRate1()).intValue());
                    mTvFinishKnowledgeExe.setText(bean.getSituation1());
                    mPbRightKnowledgeExe.setProgress(Float.valueOf(bean.getRate2()).intValue());
                    mTvRightKnowledgeExe.setText(bean.getSituation2());

                    if ("yes".equals(bean.getIscompleteall())) {
                        mIvCompletedKnowledgeExe.setVisibility(View.VISIBLE);
                    } else {
                        mIvCompletedKnowledgeExe.setVisibility(View.GONE);
                        finishKnowledgeExe = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // The completed badge and the training certificate entry appear only when no present
        // section reported a value other than "yes".
        if (finishClass && finishExam && finishKnowledgeExe) {//判断课程是否完成
            mIvProjectCompleted.setVisibility(View.VISIBLE);
            mRlTrainCer.setVisibility(View.VISIBLE);
        } else {
            mIvProjectCompleted.setVisibility(View.GONE);
            mRlTrainCer.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定小节数据到view中
     */
    private void bindClassesToView(List<SubStudiesEntityListBean> beans) {
        //保留前面第一条
        mLlClasses.removeViews(1, mLlClasses.getChildCount() - 1);
        // A null or empty list hides the container; the header has already been kept, so the next
        // refresh starts from a clean state.
        if (beans == null || beans.isEmpty()) {
            mLlClasses.setVisibility(View.GONE);
            return;
        } else {
            mLlClasses.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < beans.size(); i++) {
            SubStudiesEntityListBean bean = beans.get(i);
            // Inflated with the container as parent but not attached, so getLayoutParams returns
            // LinearLayout params that can be edited before addView.
            RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.item_my_study, mLlClasses, false);
            // Every row after the first gets a 0.5 dp top margin, which shows as a thin divider
            // between rows.
            if (i != 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                params.setMargins(0, DisplayUtils.dp2px(this, 0.5f), 0, 0);
                itemView.setLayoutParams(params);
            }
            TextView mTvTitle = (TextView) itemView.findViewById(R.id.tv_item_title);
            ProgressBar pbFinish = (ProgressBar) itemView.findViewById(R.id.pb_finish_item);
            TextView tvFinish = (TextView) itemView.findViewById(R.id.tv_finish_item);
            ProgressBar pbTime = (ProgressBar) itemView.findViewById(R.id.pb_time_item);
            TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time_item);
            ImageView ivComplete = (ImageView) itemView.findViewById(R.id.iv_completed);

            mTvTitle.setText(bean.getSubcontentname());
            pbFinish.setProgress(Float.valueOf(bean.getRate1()).intValue());
            pbTime.setProgress(Float.valueOf(bean.getRate2()).intValue());

            tvFinish.setText(bean.getSituation1());
            tvTime.setText(bean.getSituation2());

            if ("yes".equals(bean.getIscompleteall())) {
                ivComplete.setVisibility(View.VISIBLE);
            } else {
                ivComplete.setVisibility(View.GONE);
            }

            //点击事件
            itemView.setTag(Integer.valueOf(bean.getKjid()));
            // A row tap passes the stored id to getOrgRuleResultReqForClassOnline, which loads the
            // course rules before opening the course list.
            itemView.setOnClickListener(subEntityOnClickListener);
            mLlClasses.addView(itemView);

        }

    }

    /**
     * 线上课堂前的规则获取
     */
    private void getOrgRuleResultReqForClassOnline(int apid, int kajid) {
        showLoadingDialog();
        // Asks for two rules with the "0" argument: whether screen capture is allowed and whether
        // seeking forward in a course is blocked.
        addSubscription(HTTP_HELPER.getRulesReq(apid, "0", new String[]{"screen_cap", "course_forbid_forward"})
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> beans) {
                        // Capture stays disabled unless the screen_cap rule comes back as "1". If
                        // course_forbid_forward is absent, app.courseAllowSeek keeps its previous
                        // value.
                        boolean enableCapture = false;
                        for (RuleBean bean : beans) {
                            if ("screen_cap".equals(bean.getRule_name())) {
                                enableCapture = "1".equals(bean.getRule());
                            } else if ("course_forbid_forward".equals(bean.getRule_name())) {
                                // Written to an app-wide field, so the seek setting applies to
                                // whatever course player reads it after this point.
                                app.courseAllowSeek = !"1".equals(bean.getRule());
                            }
                        }

                        // The course list opens after any successful rule response, even an empty
                        // one, with the capture flag as a launch argument.
                        CourseListActivity.start(MyStudyActivity.this, kajid, enableCapture);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    /**
     * 是否流程控制的规则校验
     */
    private void getOrgRuleResultReqForExam(int apid) {
        // This chain has no doOnTerminate; the dialog is hidden explicitly on each exit branch in
        // onSubNext or by the later requests.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getRuleResultReq(apid
                , new String[]{"flow_control_exam_reach", "flow_control_exam_notice"}, "")
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> beans) {
                        // state becomes true only when flow_control_exam_reach returns "0".
                        // noticeType stays 0 unless the notice rule returns "1" or "2".
                        boolean state = false;//false提示，true不提示
                        int noticeType = 0;//弹框类型，1-提示,2-警告
                        String msg = "练习尚未达标，暂时不能考核";
                        for (RuleBean bean : beans) {
                            switch (bean.getRule_name()) {
                                case "flow_control_exam_reach":
                                    state = "0".equals(bean.getRule_result());
                                    break;
                                case "flow_control_exam_notice":
                                    if ("1".equals(bean.getRule_result())) {
                                        msg = "请您优先完成知识点练习";
                                        noticeType = 1;
                                    } else if ("2".equals(bean.getRule_result())) {
                                        msg = bean.getMsg();
                                        noticeType = 2;
                                    }
                                    break;
                                default:
                                    break;

                            }
                        }
                        // A type 2 notice shows the server message and stops. A type 1 notice
                        // shows a fixed hint but still goes on to the exam. When state is false
                        // with no notice, the flow goes on with no message.
                        if (!state && noticeType == 2) {
                            toast(msg);
                            hideLoadingDialog();
                            return;
                        } else if (!state && noticeType == 1) {
                            toast(msg);
                            hideLoadingDialog();
                        }

                        // For these two project ids the exam entry depends on whether a submitted
                        // paper already exists; every other project goes through outline
                        // filtering.
                        if ("1250".equals(app.getProject().getProjectid()) || "1251".equals(app.getProject().getProjectid())) {
                            getExistPaperRequest(apid);
                        } else {
                            String outlineNum = app.getProject().getOutlineNum();
                            // An empty outline list on the saved project leads to a forced logout
                            // with the login page, so the project can be loaded again.
                            if (TextUtils.isEmpty(outlineNum)) {
                                hideLoadingDialog();
                                toast("系统数据升级，请重新登录后继续操作");
                                onUserLogout(true);
                                return;
                            }

                            String projectId = app.getProject().getProjectid();
                            // Removes the current project id from the comma-separated outline
                            // list, with its leading comma first, else its trailing comma, else
                            // the bare id. For example, "12,34,56" with id "34" becomes "12,56";
                            // with id "12" it becomes "34,56"; a lone "12" becomes "".
                            String startCutProjectId = "," + projectId;
                            String endCutProjectId = projectId + ",";
                            if (outlineNum.contains(startCutProjectId)) {
                                outlineNum = outlineNum.replace(startCutProjectId, "");
                            } else if (outlineNum.contains(endCutProjectId)) {
                                outlineNum = outlineNum.replace(endCutProjectId, "");
                            } else if (outlineNum.contains(projectId)) {
                                outlineNum = outlineNum.replace(projectId, "");
                            }

                            // If no outline remains, the exam opens with an empty id string and no
                            // structure request is made.
                            if (TextUtils.isEmpty(outlineNum)) {
                                hideLoadingDialog();
                                ExamActivity.startByOutlines(MyStudyActivity.this, "");
                                return;
                            }

                            getKnowledgeOutlineRequest(apid, app.getProject().getProjectid(), outlineNum.split(","));
                        }

                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    /**
     * Loads the knowledge structure, keeps entries whose outline is not excludeOutlineNum (the
     * project id is passed) and whose id has exactly six characters, then collects them into one
     * list.
     */
    private void getKnowledgeOutlineRequest(int apid, String excludeOutlineNum, String[] outlineNums) {
        addSubscription(HTTP_HELPER.getKnowledgeStructure(apid)
                .flatMap(Observable::from)
                .filter(bean -> !bean.getOutlineNum().equals(excludeOutlineNum) && bean.getId().length() == 6)
                .collect(ArrayList<KnowledgeStructureBean>::new, List::add)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {
                    @Override
                    public void onSubNext(List<KnowledgeStructureBean> beans) {
                        StringBuilder builder = new StringBuilder();
                        // The outer loop runs over the requested outlines, so ids come out grouped
                        // in outline order. For outlines ["12","56"] and entries (100001, "12")
                        // and (100002, "56"), the result is "100001,100002".
                        for (String outline : outlineNums) {
                            for (KnowledgeStructureBean bean : beans) {
                                if (outline.equals(bean.getOutlineNum())) {
                                    builder.append(bean.getId()).append(",");
                                }
                            }
                        }

                        String ids = "";
                        // Drops the trailing comma from the last append; with no match the exam
                        // opens with "".
                        if (builder.length() > 0) {
                            ids = builder.toString().substring(0, builder.length() - 1);
                        }

                        ExamActivity.startByOutlines(MyStudyActivity.this, ids);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    /**
     * 请求是否有已交卷的试卷
     */
    private void getExistPaperRequest(int apid) {
        addSubscription(HTTP_HELPER.getExistPaperReq(apid, "")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
                        // isExist is compared as text, and both "1" and "1.0" count as an existing
                        // paper, so a numeric value whose toString is "1.0" is also accepted. A
                        // missing key makes toString throw.
                        String state = stringObjectMap.get("isExist").toString();
                        if ("1".equals(state) || "1.0".equals(state)) {
                            WeldTypeSelectActivity.start(MyStudyActivity.this);
                        } else {
                            ExamActivity.start(MyStudyActivity.this);
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    /**
     * 获取培训报告，判断是否要重新生成
     */
    private void getTrainDetailRequest(int apid) {
        // A state of "1" means the training report is being rebuilt; the page then blocks with a
        // dialog and polls until the rebuild ends.
        addSubscription(HTTP_HELPER.getTrainDetailReq(apid)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
                        // Concatenation with "" turns a missing value into "null" instead of
                        // throwing, and "null" simply does not match.
                        String state = "" + stringObjectMap.get("state");
                        if ("1".equals(state)) {
                            showLoadingDialog("正在更新数据，请稍后...");
                            // The first state check runs 5000 ms later, through a Handler that is
                            // not tied to the subscription.
                            new Handler().postDelayed(() -> getTrainDetailStateRequest(apid), 5000);
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        if (t instanceof APIException) {
                            APIException e = (APIException) t;
                            toast(e.getMessage());
                        }
                    }
                }));
    }

    private void getTrainDetailStateRequest(int apid) {
        addSubscription(HTTP_HELPER.getTrainDetailStateReq(apid)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
                        String detailState = "" + stringObjectMap.get("detail_state");
                        if ("1".equals(detailState)) {
                            // Polls every 5 seconds while detail_state is "1". Any other value
                            // ends the wait and reloads progress for the project that is current
                            // now. An error only closes the dialog and does not retry.
                            new Handler().postDelayed(() -> getTrainDetailStateRequest(apid), 5000);
                        } else {
                            hideLoadingDialog();
                            getStudiesReq(app.getProject().getApid());
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        hideLoadingDialog();
                    }
                }));
    }


    /**
     * 通过项目查询规则
     */
    private void getOrgRuleReqForProject(int apid) {
        // Fetches the display and behaviour rules for the whole project. Each one found is written
        // to an app field, a field of this class, shared preferences or a view, and rules missing
        // from the response leave their earlier values in place.
        addSubscription(HTTP_HELPER.getRulesReq(apid, "0", new String[]{
                "show_knowledge_count"
                , "show_score"
                , "required_supervise_area"
                , "reset_photo_is_open"
                , "sound_before_verify"
                , "special_exam_change_monitor"
                , "dynamic_detectLiveFace"
                , "playback_rate"
                , "hide_score_before_hand"
                , "live_button_show"}
        ).subscribe(new RxSubscriber<List<RuleBean>>() {
            @Override
            public void onSubNext(List<RuleBean> ruleBeanList) {
                for (RuleBean bean : ruleBeanList) {
                    if ("show_knowledge_count".equals(bean.getRule_name())) {
                        app.showKnowledgeCount = "1".equals(bean.getRule());
                    } else if ("show_score".equals(bean.getRule_name())) {//展示成绩
                        specialExamShowScore = "1".equals(bean.getRule());
                    } else if ("required_supervise_area".equals(bean.getRule_name())) {
                        // The area rule writes three exclusive booleans to preferences, so a
                        // project switch clears flags left from an earlier area. Two of the area
                        // values also trigger ID card verification.
                        boolean tianjin = "tianjin".equals(bean.getRule());
                        sp.edit().putBoolean("IS_TIAN_JIN", tianjin).apply();
                        boolean isJerry = "jerry".equals(bean.getRule());
                        sp.edit().putBoolean("IS_JERRY", isJerry).apply();
                        boolean isJilin = "jilin".equals(bean.getRule());
                        sp.edit().putBoolean("IS_JILIN", isJilin).apply();
                        boolean isGuangzhou = "guangzhou".equals(bean.getRule());


                        if (tianjin || isGuangzhou) {
                            //添加身份认证接口
                            idCardAuthenticationReq();
                        }
                    } else if ("reset_photo_is_open".equals(bean.getRule_name())) {
                        //是否开放重置照片
                        app.enableResetPhoto = "1".equals(bean.getRule());
                    } else if ("sound_before_verify".equals(bean.getRule_name())) {
                        //开始拍照前是否语音播报
                        sp.edit().putBoolean("ENABLE_SOUND_TIPS", "1".equals(bean.getRule())).apply();
                    } else if ("special_exam_change_monitor".equals(bean.getRule_name())) {
                        //天津指定专项切屏的最大次数，如果为空就无规定
                        if (!TextUtils.isEmpty(bean.getRule())) {
                            // A non-empty value is parsed as an int and stored as the maximum
                            // screen-switch count; an empty value removes the key, which means no
                            // limit.
                            sp.edit().putInt("TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT", Integer.parseInt(bean.getRule())).apply();
                        } else {
                            sp.edit().remove("TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT").apply();
                        }
                    } else if ("dynamic_detectLiveFace".equals(bean.getRule_name())) {
                        //是否开启在学习过程中动态检测活体的功能,0-关闭,1-开启,默认是关闭
                        sp.edit().putBoolean("DYNAMIC_DETECT_LIVE_FACE", "1".equals(bean.getRule())).apply();
                    } else if ("playback_rate".equals(bean.getRule_name())) {
                        //配置开启课堂倍速播放
                        sp.edit().putBoolean("ENABLE_SPEED_RATE", !"0".equals(bean.getRule())).apply();
                    } else if ("hide_score_before_hand".equals(bean.getRule_name())) {
                        //控制项目在交卷后是否可查看成绩
                        sp.edit().putBoolean("SCORE_BEFORE_HAND", !"1".equals(bean.getRule())).apply();
                    } else if ("live_button_show".equals(bean.getRule_name())) {
                        // The null check guards against a response arriving after the views are
                        // unbound; a rule value of "1" hides the live entry.
                        if (mRlLive != null) {
                            mRlLive.setVisibility("1".equals(bean.getRule()) ? View.GONE : View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onSubError(Throwable t) {
                onRequestError(t);
            }
        }));
    }

    /**
     * 结果返回的规则
     */
    private void getOrgRuleResultReqForProject(int apid) {
        addSubscription(HTTP_HELPER.getRuleResultReq(apid, new String[]{"special_exam_project_type", "special_exam_is_auto_commit"}, "")
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> beans) {
                        // The special exam entry stays hidden unless a rule below turns it on.
                        // Rules are read in response order, so a later rule can overwrite what an
                        // earlier one decided.
                        boolean showSpecialExam = false;
                        for (RuleBean bean : beans) {
                            //专项测试开启的项目与类型
                            if ("special_exam_project_type".equals(bean.getRule_name())) {
                                // "0" enables the entry for every project. Otherwise the result is
                                // a list of projectid_type pairs; for example, "12_3,45_1" with
                                // project "45" of type "1" shows the entry, and parts that do not
                                // split into exactly two pieces are skipped.
                                if ("0".equals(bean.getRule_result())) {
                                    showSpecialExam = true;
                                    continue;
                                }
                                String[] typeAndProjectIds = bean.getRule_result().split(",");
                                for (String str : typeAndProjectIds) {
                                    String[] splits = str.split("_");
                                    if (splits.length == 2) {
                                        String projectid = splits[0];
                                        String type = splits[1];
                                        if (projectid.equals(app.getProject().getProjectid()) && type.equals(app.getProject().getType())) {
                                            showSpecialExam = true;
                                            break;
                                        }
                                    }
                                }
                            } else if ("special_exam_is_auto_commit".equals(bean.getRule_name())) {//规定项目是否自动交卷
                                // "1" turns on auto-submit and forces the entry visible, "-1"
                                // turns auto-submit off and hides the entry, and any other value
                                // only turns auto-submit off.
                                if ("1".equals(bean.getRule_result())) {
                                    specialExamAutoCommit = true;
                                    showSpecialExam = true;
                                } else if ("-1".equals(bean.getRule_result())) {
                                    specialExamAutoCommit = false;
                                    showSpecialExam = false;
                                } else {
                                    specialExamAutoCommit = false;
                                }
                            }
                        }
                        mRlExamFormal.setVisibility(showSpecialExam ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    private void showErrorDialog(String msg) {
        // The dialog cannot be dismissed by back or an outside tap; the only way out is the retry
        // button, which reruns the full refresh.
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("重试", (dialog, which) -> {
                    dialog.dismiss();
                    refreshInfo(true);
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void getProjEndTimeReq(int apid) {
        addSubscription(HTTP_HELPER.getProjEndTimeReq(apid)
                .subscribe(new RxSubscriber<EndTimeBean>() {
                    @Override
                    public void onSubNext(EndTimeBean endTimeBean) {
                        // The null check keeps a late response from touching views after they are
                        // unbound.
                        if (mTvProjEndTime != null) {
                            mTvProjEndTime.setText(String.format(Locale.getDefault(), "有效期至：%s", endTimeBean.getCardEndTime()));
                        }
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                    }
                }));
    }

    @Override
    public void onBackPressed() {
        // Back presses less than 2000 ms apart leave the page. Since elapsedRealtime counts from
        // boot and the field starts at 0, the first press normally only shows the hint and records
        // the time.
        if ((SystemClock.elapsedRealtime() - lastBackPressedTime) > 2000) {
            toast("再按一次退出应用");
            lastBackPressedTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPayCallBack(boolean success) {
        super.onPayCallBack(success);
        // A successful payment saves the project with state "0", which refreshInfo treats as not
        // needing an upgrade, then hides the upgrade button and reloads the end date.
        if (success && App.PAY_REQUEST_CODE == 10001 && app.getProject() != null) {
            ProjectBean bean = app.getProject();
            bean.setState("0");
            app.saveProject(bean);

            mTvNavbarActionLeft.setVisibility(View.GONE);

            getProjEndTimeReq(bean.getApid());
        }
    }

    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult result) {
        int code = result.requestCode;
    }

    /**
     * Started by the area rule for two of its values. A successful response does nothing; a
     * failure shows the request error, opens the project list and clears the saved project.
     */
    private void idCardAuthenticationReq() {
        addSubscription(HTTP_HELPER
                .idCardAuthenticationReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
                    }

                    @Override
                    public void onSubError(Throwable t) {
                        onRequestError(t);
                        MyProjectActivity.start(MyStudyActivity.this, false);
                        app.clearProject();
                    }
                }));

    }
}
