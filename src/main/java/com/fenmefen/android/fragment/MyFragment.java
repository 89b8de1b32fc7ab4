/*
 * Builds the learner's study page: it shows classroom, knowledge-practice and exam progress for
 * the current project and routes taps to the matching screens. refreshInfo is the entry point. It
 * fills the header and starts three independent requests. When the training detail succeeds,
 * bindDataToView lays out the parts, and only then are the two rule requests started. Those rule
 * requests write flags into app, its rules config and SharedPreferences, and they show or hide
 * rows. Completion flags, showCertPrint, showCertPrintByClass and evaluateType are shared fields
 * read by setCertPrintState. setCertPrintState is called both after binding and after the project
 * rules, so the certificate row follows whichever call ran last. A separate path drives the
 * sign-in and sign-out dialog and its one-second countdown.
 */
package com.fenmefen.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.activity.CaseAnswerListActivity;
import com.fenmefen.android.activity.CourseListActivity;
import com.fenmefen.android.activity.ErrorQuestionsActivity;
import com.fenmefen.android.activity.ExamActivity;
import com.fenmefen.android.activity.ExamHistoryCollectActivity;
import com.fenmefen.android.activity.KnowledgeStructureActivity;
import com.fenmefen.android.activity.MainTabActivity;
import com.fenmefen.android.activity.MyProjectActivity;
import com.fenmefen.android.activity.QuestionSearchActivity;
import com.fenmefen.android.activity.SettingActivity;
import com.fenmefen.android.activity.SpecialExeActivity;
import com.fenmefen.android.activity.TodayLiveCourseActivity;
import com.fenmefen.android.activity.UserFacePhotoActivity;
import com.fenmefen.android.activity.UserInfoActivity;
import com.fenmefen.android.activity.WebViewActivity;
import com.fenmefen.android.adapter.ZasProjectAdapter;
import com.fenmefen.android.common.fragment.JRBaseFragment;
import com.fenmefen.android.entity.EndTimeBean;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.entity.StudyProgressConfig;
import com.fenmefen.android.entity.SubStudiesEntityListBean;
import com.fenmefen.android.entity.ZasSubProjectBean;
import com.fenmefen.android.entity.enums.StudyType;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.interfaces.INormalCallBack;
import com.fenmefen.android.utils.ExamAutoCommitHelper;
import com.fenmefen.android.widget.CustomDialog;
import com.fenmefen.core.utils.DisplayUtils;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Relies on members inherited from JRBaseFragment (app, sp, HTTP_HELPER, addSubscription, alert,
 * toast, the loading-dialog helpers and onRequestError). Most network results are written straight
 * into these view fields and shared flags.
 */
public class MyFragment extends JRBaseFragment {

    /**
     * Holds the two percentage rows of every class item built by bindClassesToView, so
     * setProgressViewsState can reach rows created before a show-type rule arrives.
     */
    private List<View> classProgressViews;
    /**
     * Holds only the credit rows of class items whose credit text is non-empty. Items without
     * credit keep their row GONE whatever the progress state is.
     */
    private List<View> classAcquireCreditViews;
    /**
     * Empty or null means the title is the bare project name; otherwise the title is
     * "name(batch)". It is set by getBatchNameRequest and cleared when show-type position 4 is not
     * "1".
     */
    private String batchName;
    /**
     * At most one sign-in or sign-out dialog is open at a time; showTimerConfirmDialog returns
     * early while this one is showing.
     */
    private CustomDialog mTimerDialog;
    /**
     * Active countdown subscriber, or null once stopTimer has cancelled it.
     */
    private RxSubscriber<Long> timerSub;
    /**
     * Package-project list shown instead of the main menu when safety_div_student_homepage is "1".
     * It is the same list object stored in zasProjectListCache.
     */
    private List<ProjectBean> zasProjectList;
    private ZasProjectAdapter zasProjectAdapter;
    /**
     * The three completion flags start true and are reset to true for each bound list, so a part
     * the project lacks never counts as unfinished. logoutAlready is set only by the sign-out
     * status query and the rules that disable sign-out.
     */
    private boolean classRoomIsCompleted = true, examIsCompleted = true, knowledgeExeIsCompleted = true, logoutAlready;
    /**
     * evaluateType takes -1, 0, 1, 2 or 1000 from teaching_evaluation_table and defaults to 0.
     * currentApid is the apid whose rows are on screen; it starts at 0, so the first refresh
     * always hides the section rows.
     */
    private int evaluateType, currentApid;
    /**
     * These flags come from project rules. showCertPrint and showCertPrintByClass feed
     * setCertPrintState. showLogoutBtn is true only for the "sichuan" supervise area.
     * showCaseAnswer drives the case-answer row.
     */
    private boolean showCertPrint = false, showCertPrintByClass = false, showLogoutBtn, showCaseAnswer = false;
    /**
     * classSubListHide remembers the user's collapse of the class list across rebuilds.
     * courseListCanNotTap locks that toggle. showCourseCompleteTips asks before reopening a
     * finished course. showStudyProgress decides whether newly built class items show their
     * percentages.
     */
    private boolean classSubListHide, courseListCanNotTap, showCourseCompleteTips, showStudyProgress = true;
    /**
     * Keyed by the apid of the current project, so switching projects fetches a fresh package list
     * while returning to one already seen reuses it.
     */
    private SparseArray<List<ProjectBean>> zasProjectListCache = new SparseArray<>();

    /**
     * Request codes handed to UserFacePhotoActivity. The LOGIN and LOGOUT codes are chosen by
     * dialog type, and 10008 is the code onTakePhotoScus reacts to.
     */
    private static final int FACE_REQUEST_CODE = 10008, FACE_REQUEST_CODE_LOGIN = 10010, FACE_REQUEST_CODE_LOGOUT = 10009;

    /**
     * View fields stay null until initViews runs; several network callbacks null-check them before
     * writing.
     */
    TextView mTvMyAccount;
    TextView mTvMyProject;
    TextView mTvProjectName;
    TextView mTvClassroomOnline;
    RelativeLayout mRlClassroomOnline;
    TextView mTvKnowledgeExe;
    RelativeLayout mRlKnowledgeExe;
    TextView mTvExam;
    RelativeLayout mRlExam;
    RelativeLayout mRlError;
    ProgressBar mPbFinishClassroomOnline;
    ProgressBar mPbTimeClassroomOnline;
    TextView mTvFinishClassroomOnline;
    TextView mTvTimeClassroomOnline;
    ProgressBar mPbFinishKnowledgeExe;
    ProgressBar mPbRightKnowledgeExe;
    TextView mTvFinishKnowledgeExe;
    TextView mTvRightKnowledgeExe;
    ProgressBar mPbScoreExam;
    TextView mTvScoreExam;
    LinearLayout mLlClasses;
    ImageView mIvCompletedClassOnline;
    ImageView mIvCompletedKnowledgeExe;
    ImageView mIvCompletedExam;
    TextView mTvNavbarActionLeft;
    TextView mTvProjEndTime;
    RelativeLayout mRlExamFormal;
    RelativeLayout mRlExamPractical;
    RelativeLayout mRlTrainCer;
    RelativeLayout mRlExamHistory;
    ImageView mIvProjectCompleted;
    RelativeLayout mRlSpecialExe;
    RelativeLayout mRlCollectExe;
    RelativeLayout mRlLive;
    RelativeLayout mRlSearch;
    RelativeLayout mRlCaseAnswer;
    RelativeLayout mRlUserManual;
    RelativeLayout mRlUserEvaluate;
    ImageView mIvCompletedEvaluate;
    TextView mTvExamHistory;
    RecyclerView mRvZasProject;
    NestedScrollView mNsvMainMenu;
    RelativeLayout mRlUserLogout;
    TextView mTvSpecialExam;
    RelativeLayout mRlErrorUnit;

    /**
     * Confirm button of the current timer dialog. It is taken after show() and rewritten on every
     * countdown tick.
     */
    private TextView mTvTimerConfirm;

    public static MyFragment newInstance() {
        return new MyFragment();
    }

    /**
     * Inflates without attaching; the container only supplies layout parameters.
     */
    @Override
    protected View getLayoutView(LayoutInflater inflater, ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.activity_my_study, container, false);
    }

    /**
     * Must run before refreshInfo, which writes into these fields without null checks.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        mTvMyAccount = view.findViewById(R.id.tv_my_account);
        mTvMyProject = view.findViewById(R.id.tv_my_project);
        mTvProjectName = view.findViewById(R.id.tv_project_name);
        mTvClassroomOnline = view.findViewById(R.id.tv_classroom_online);
        mRlClassroomOnline = view.findViewById(R.id.rl_classroom_online);
        mTvKnowledgeExe = view.findViewById(R.id.tv_knowledge_exe);
        mRlKnowledgeExe = view.findViewById(R.id.rl_knowledge_exe);
        mTvExam = view.findViewById(R.id.tv_exam);
        mRlExam = view.findViewById(R.id.rl_exam);
        mRlError = view.findViewById(R.id.rl_error);
        mPbFinishClassroomOnline = view.findViewById(R.id.pb_finish_classroom_online);
        mPbTimeClassroomOnline = view.findViewById(R.id.pb_time_classroom_online);
        mTvFinishClassroomOnline = view.findViewById(R.id.tv_finish_classroom_online);
        mTvTimeClassroomOnline = view.findViewById(R.id.tv_time_classroom_online);
        mPbFinishKnowledgeExe = view.findViewById(R.id.pb_finish_knowledge_exe);
        mPbRightKnowledgeExe = view.findViewById(R.id.pb_right_knowledge_exe);
        mTvFinishKnowledgeExe = view.findViewById(R.id.tv_finish_knowledge_exe);
        mTvRightKnowledgeExe = view.findViewById(R.id.tv_right_knowledge_exe);
        mPbScoreExam = view.findViewById(R.id.pb_score_exam);
        mTvScoreExam = view.findViewById(R.id.tv_score_exam);
        mLlClasses = view.findViewById(R.id.ll_classes);
        mIvCompletedClassOnline = view.findViewById(R.id.iv_completed_classroom_online);
        mIvCompletedKnowledgeExe = view.findViewById(R.id.iv_completed_knowledge_exe);
        mIvCompletedExam = view.findViewById(R.id.iv_completed_exam);
        mTvNavbarActionLeft = view.findViewById(R.id.tv_navbar_action_left);
        mTvProjEndTime = view.findViewById(R.id.tv_project_endtime);
        mRlExamFormal = view.findViewById(R.id.rl_exam_formal);
        mRlExamPractical = view.findViewById(R.id.rl_exam_practical);
        mRlTrainCer = view.findViewById(R.id.rl_train_cer);
        mRlExamHistory = view.findViewById(R.id.rl_exam_history);
        mIvProjectCompleted = view.findViewById(R.id.iv_project_completed);
        mRlSpecialExe = view.findViewById(R.id.rl_special_exe);
        mRlCollectExe = view.findViewById(R.id.rl_collect_exe);
        mRlLive = view.findViewById(R.id.rl_live);
        mRlSearch = view.findViewById(R.id.rl_search);
        mRlCaseAnswer = view.findViewById(R.id.rl_case_answer);
        mRlUserManual = view.findViewById(R.id.rl_user_manual);
        mRlUserEvaluate = view.findViewById(R.id.rl_user_evaluate);
        mIvCompletedEvaluate = view.findViewById(R.id.iv_completed_evaluate);
        mTvExamHistory = view.findViewById(R.id.tv_exam_history);
        mRvZasProject = view.findViewById(R.id.rv_zas_project);
        mNsvMainMenu = view.findViewById(R.id.nsv_main_menu);
        mRlUserLogout = view.findViewById(R.id.rl_user_logout);
        mTvSpecialExam = view.findViewById(R.id.tv_special_exam);
        mRlErrorUnit = view.findViewById(R.id.rl_error_unit);

        // Every clickable row shares one listener that dispatches on the view id.
        mTvNavbarActionLeft.setOnClickListener(onClickListener);
        mTvMyProject.setOnClickListener(onClickListener);
        mRlError.setOnClickListener(onClickListener);
        mRlLive.setOnClickListener(onClickListener);
        mRlExamHistory.setOnClickListener(onClickListener);
        mRlExamFormal.setOnClickListener(onClickListener);
        mRlExamPractical.setOnClickListener(onClickListener);
        mRlTrainCer.setOnClickListener(onClickListener);
        mRlSpecialExe.setOnClickListener(onClickListener);
        mRlCollectExe.setOnClickListener(onClickListener);
        mRlSearch.setOnClickListener(onClickListener);
        mRlCaseAnswer.setOnClickListener(onClickListener);
        mRlUserManual.setOnClickListener(onClickListener);
        mRlUserEvaluate.setOnClickListener(onClickListener);
        mRlUserLogout.setOnClickListener(onClickListener);
        mRlErrorUnit.setOnClickListener(onClickListener);
        // These three views have no field because only their clicks are used.
        view.findViewById(R.id.iv_navbar_right).setOnClickListener(onClickListener);
        view.findViewById(R.id.rl_my_header).setOnClickListener(onClickListener);
        view.findViewById(R.id.view_classroom_online_click).setOnClickListener(onClickListener);
        view.findViewById(R.id.view_knowledge_exe_click).setOnClickListener(onClickListener);
        view.findViewById(R.id.view_exam_click).setOnClickListener(onClickListener);
    }

    /**
     * Sets the title, prepares the tracking lists, and loads data only when a user is logged in
     * and a project is chosen.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("我的学习");

        // Created before refreshInfo because bindClassesToView clears and fills them.
        classProgressViews = new ArrayList<>();
        classAcquireCreditViews = new ArrayList<>();
        // refreshInfo reads app.getProject() directly, so both checks must pass before calling it.
        if (isLogined() && app.getProject() != null) {
            refreshInfo(true);
        }
        // This flag hides the live row for good; the live_button_show rule also checks it before
        // revealing the row.
        if (app.hiddenLive) {
            mRlLive.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same guard as init and reloads everything for the chosen project when a new intent
     * arrives.
     */
    public void onNewIntent(Intent intent) {
        if (isLogined() && app.getProject() != null) {
            refreshInfo(true);
        }
    }


    /**
     * Resets the package-project selection, fills the header, hides the section rows only when the
     * project changed, then fires three independent requests. The forceRefresh value is not read
     * here.
     */
    public void refreshInfo(boolean forceRefresh) {
        // A bean picked from the package-project list earlier no longer applies once the page
        // reloads; a click in that list sets it again.
        app.zasProjectBean = null;
        int projectApId = getProjectApId();
        mTvMyAccount.setText(sp.getString("SP_KEY_ACCOUNT", ""));
        // With project name "Safety" and batch "B2" the title becomes "Safety(B2)"; with no batch
        // it is just "Safety".
        mTvProjectName.setText(TextUtils.isEmpty(batchName) ? app.getProject().getProjectname() :
                String.format("%s(%s)", app.getProject().getProjectname(), batchName));

        // Rows are hidden only on a project switch, so refreshing the same project keeps them on
        // screen. After a switch, bindDataToView reveals only the parts present in the new list.
        if (currentApid != projectApId) {
            mRlClassroomOnline.setVisibility(View.GONE);
            mLlClasses.setVisibility(View.GONE);
            mRlExam.setVisibility(View.GONE);
            mRlError.setVisibility(View.GONE);
            mRlExamHistory.setVisibility(View.GONE);
            mRlKnowledgeExe.setVisibility(View.GONE);
            mRlSpecialExe.setVisibility(View.GONE);
            mRlCollectExe.setVisibility(View.GONE);
            currentApid = getProjectApId();
        }

        // These requests run independently and may finish in any order. Only the training detail
        // chains further requests.
        getTrainDetailRequest(projectApId);
        getProjEndTimeReq(projectApId);
        getIndustryNameRequest();

        // State "2" shows the upgrade action. onPayCallBack sets the state to "0" after a
        // successful payment.
        if ("2".equals(app.getProject().getState())) {
            mTvNavbarActionLeft.setVisibility(View.VISIBLE);
            mTvNavbarActionLeft.setText("立即升级");
        } else {
            mTvNavbarActionLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Works only when the host is MainTabActivity; under any other host nothing is loaded. On
     * success, the rule requests start after binding, so rule flags act on rows that already
     * exist.
     */
    private void getTrainDetailRequest(int apid) {
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).getTrainDetailRequest(apid, new MainTabActivity.GetStudiesDataCallback() {
                @Override
                public void onSuccess(List<StudyProgressBean> studiesList) {
                    bindDataToView(studiesList);
                    getOrgRuleReqForProject(apid);
                    getOrgRuleResultReqForProject(apid);
                }

                @Override
                public void onFail(Throwable e) {
                    if (e instanceof APIException) {
                        APIException exception = (APIException) e;
                        // Code 61007 shows a blocking alert whose only button logs the user out.
                        // Other API errors just show their message.
                        if (exception.getCode() == 61007) {
                            alert("请在规定的时间内登录学习！", null,
                                    null, "确定", (di, i) -> {
                                        di.dismiss();
                                        onUserLogout(true);
                                    });
                        } else {
                            toast(exception.getMessage());
                        }
                    } else if (e instanceof SocketTimeoutException) {
                        // Timeouts and other failures open a non-cancelable retry dialog that
                        // reruns the whole refreshInfo.
                        showErrorDialog("请求超时，请稍后重试");
                    } else {
                        showErrorDialog("请求失败，请稍后重试");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Walks the parts by contenttype: "1" classroom, "5" exam, "6" knowledge practice; other types
     * are skipped. It fills rows, records enablement and completion into a fresh
     * StudyProgressConfig, then sets the project stamp and the certificate row.
     */
    private void bindDataToView(List<StudyProgressBean> studiesList) {
        // A new config each time means a part missing from this list reads as disabled, rather
        // than keeping the previous project's value.
        StudyProgressConfig studyConfig = new StudyProgressConfig();
        classRoomIsCompleted = examIsCompleted = knowledgeExeIsCompleted = true;
        String contentType;
        for (StudyProgressBean studyProgressBean : studiesList) {
            // Called for every entry, so after the loop app holds the kjid of the last entry in
            // the list.
            app.setKjId(studyProgressBean.getKjid());
            contentType = studyProgressBean.getContenttype();
            switch (contentType) {
                case "1":
                    mRlClassroomOnline.setVisibility(View.VISIBLE);
                    mTvClassroomOnline.setText(studyProgressBean.getContentname());
                    // Rates arrive as strings and are truncated, so "87.9" gives progress 87. A
                    // rate that is not a number makes parseFloat throw.
                    mPbFinishClassroomOnline.setProgress((int) Float.parseFloat(studyProgressBean.getRate1()));
                    mTvFinishClassroomOnline.setText(studyProgressBean.getSituation1());
                    mPbTimeClassroomOnline.setProgress((int) Float.parseFloat(studyProgressBean.getRate2()));
                    mTvTimeClassroomOnline.setText(studyProgressBean.getSituation2());
                    studyConfig.classRoomEnable = true;
                    if ("yes".equals(studyProgressBean.getIscompleteall())) {
                        // A completion flag changes only when its part appears in the list. All
                        // three are reset to true for each list, so a part the project does not
                        // have never blocks the completed stamp or the certificate row.
                        classRoomIsCompleted = true;
                        studyConfig.classRoomIsCompleted = true;
                    } else {
                        classRoomIsCompleted = false;
                        studyConfig.classRoomIsCompleted = false;
                    }
                    // The class list is rebuilt only when a classroom part exists; otherwise the
                    // old items stay but remain hidden after a project switch.
                    bindClassesToView(studyProgressBean.getSubStudiesEntityList());
                    break;
                case "5":
                    // An exam part also reveals the error-book and exam-history rows.
                    mRlExam.setVisibility(View.VISIBLE);
                    mTvExam.setText(studyProgressBean.getContentname());
                    mRlError.setVisibility(View.VISIBLE);
                    mRlExamHistory.setVisibility(View.VISIBLE);
                    mPbScoreExam.setProgress((int) Float.parseFloat(studyProgressBean.getRate1()));
                    mTvScoreExam.setText(studyProgressBean.getSituation1());
                    studyConfig.examEnable = true;
                    if ("yes".equals(studyProgressBean.getIscompleteall())) {
                        examIsCompleted = true;
                        studyConfig.examIsCompleted = true;
                    } else {
                        examIsCompleted = false;
                        studyConfig.examIsCompleted = false;
                    }
                    break;
                case "6":
                    // A knowledge part also reveals the special-exercise and collect rows.
                    mRlKnowledgeExe.setVisibility(View.VISIBLE);
                    mRlSpecialExe.setVisibility(View.VISIBLE);
                    mRlCollectExe.setVisibility(View.VISIBLE);
                    mTvKnowledgeExe.setText(studyProgressBean.getContentname());
                    mPbFinishKnowledgeExe.setProgress((int) Float.parseFloat(studyProgressBean.getRate1()));
                    mTvFinishKnowledgeExe.setText(studyProgressBean.getSituation1());
                    mPbRightKnowledgeExe.setProgress((int) Float.parseFloat(studyProgressBean.getRate2()));
                    mTvRightKnowledgeExe.setText(studyProgressBean.getSituation2());
                    studyConfig.knowledgeExeEnable = true;
                    if ("yes".equals(studyProgressBean.getIscompleteall())) {
                        knowledgeExeIsCompleted = true;
                        studyConfig.knowledgeExeIsCompleted = true;
                    } else {
                        knowledgeExeIsCompleted = false;
                        studyConfig.knowledgeExeIsCompleted = false;
                    }
                    break;
                default:
                    break;
            }
        }

        // Published after the loop, so other screens and the can_search_projects rule see a config
        // that matches this list.
        app.studyConfig = studyConfig;

        // Example: classroom "yes", exam "no" and no knowledge part gives true, false, true, so
        // the stamp is hidden.
        if (classRoomIsCompleted && examIsCompleted && knowledgeExeIsCompleted) {
            mIvProjectCompleted.setVisibility(View.VISIBLE);
        } else {
            mIvProjectCompleted.setVisibility(View.GONE);
        }

        // Completion flags just changed, so the certificate row is recomputed; the project-rule
        // callback recomputes it again later.
        setCertPrintState();
    }


    /**
     * Replaces the class items under mLlClasses with one row per sub study. It records the
     * progress and credit rows for later visibility changes and attaches a click listener per
     * item.
     */
    private void bindClassesToView(List<SubStudiesEntityListBean> subStudiesList) {
        // Keeps child 0 and removes every item after it, so repeated binds do not pile up rows.
        mLlClasses.removeViews(1, mLlClasses.getChildCount() - 1);
        // The tracking lists are cleared along with the views, so setProgressViewsState never
        // touches removed rows.
        classProgressViews.clear();
        classAcquireCreditViews.clear();
        if (subStudiesList == null || subStudiesList.isEmpty()) {
            mLlClasses.setVisibility(View.GONE);
            return;
        }
        // Honours a collapse the user made earlier with the classroom header toggle.
        mLlClasses.setVisibility(classSubListHide ? View.GONE : View.VISIBLE);

        for (int i = 0; i < subStudiesList.size(); i++) {
            SubStudiesEntityListBean subStudyEntity = subStudiesList.get(i);
            RelativeLayout subItem = (RelativeLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.item_my_study, mLlClasses, false);
            // Every item after the first gets a 0.5dp top margin, giving a thin gap between rows.
            if (i != 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) subItem.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtils.dp2px(requireContext(), 0.5f), 0, 0);
                subItem.setLayoutParams(layoutParams);
            }

            LinearLayout llPercentItem1 = subItem.findViewById(R.id.ll_progress_1);
            LinearLayout llPercentItem2 = subItem.findViewById(R.id.ll_progress_2);
            LinearLayout llAcquireCreditItem = subItem.findViewById(R.id.ll_acquire_credit_item);
            TextView tvTitle = subItem.findViewById(R.id.tv_item_title);
            ProgressBar pbFinish = subItem.findViewById(R.id.pb_finish_item);
            TextView tvFinish = subItem.findViewById(R.id.tv_finish_item);
            ProgressBar pbTime = subItem.findViewById(R.id.pb_time_item);
            TextView tvTime = subItem.findViewById(R.id.tv_time_item);
            TextView tvAcquireCredit = subItem.findViewById(R.id.tv_acquire_credit_item);
            ImageView ivCompleted = subItem.findViewById(R.id.iv_completed);

            classProgressViews.add(llPercentItem1);
            classProgressViews.add(llPercentItem2);
            // New items follow the last show-type rule, because setProgressViewsState only reaches
            // items that already existed.
            llPercentItem1.setVisibility(showStudyProgress ? View.VISIBLE : View.GONE);
            llPercentItem2.setVisibility(showStudyProgress ? View.VISIBLE : View.GONE);

            tvTitle.setText(subStudyEntity.getSubcontentname());
            pbFinish.setProgress((int) Float.parseFloat(subStudyEntity.getRate1()));
            pbTime.setProgress((int) Float.parseFloat(subStudyEntity.getRate2()));
            tvFinish.setText(subStudyEntity.getSituation1());
            tvTime.setText(subStudyEntity.getSituation2());
            // Items with empty credit are not tracked, so a later progress toggle never reveals
            // their empty credit row.
            if (TextUtils.isEmpty(subStudyEntity.getAcquireCredit())) {
                llAcquireCreditItem.setVisibility(View.GONE);
            } else {
                tvAcquireCredit.setText(String.format(Locale.getDefault(), "获得学时：%s",
                        subStudyEntity.getAcquireCredit()));
                llAcquireCreditItem.setVisibility(showStudyProgress ? View.VISIBLE : View.GONE);
                classAcquireCreditViews.add(llAcquireCreditItem);
            }
            if ("yes".equals(subStudyEntity.getIscompleteall())) {
                ivCompleted.setVisibility(View.VISIBLE);
            } else {
                ivCompleted.setVisibility(View.GONE);
            }
            // Each listener keeps its own bean, so a tap opens exactly that item's course.
            subItem.setOnClickListener(new SubEntityClickListener(subStudyEntity));
            mLlClasses.addView(subItem);
        }
    }


    /**
     * Gates a tap on one class item. Sign-out blocks it, and for a finished course it asks first
     * when the course-complete tips rule is on. It then loads the course rules and opens the list.
     */
    private class SubEntityClickListener implements View.OnClickListener {

        private final SubStudiesEntityListBean bean;

        public SubEntityClickListener(SubStudiesEntityListBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View view) {
            // Both flags are needed: logoutAlready matters only in the "sichuan" sign-out mode.
            if (showLogoutBtn && logoutAlready) {
                toast("今日已签退，不能继续学习！");
                return;
            }
            if (showCourseCompleteTips && "yes".equals(bean.getIscompleteall())) {
                final AlertDialog dialog = alert("当前课件已完成学习，继续学习将不计入学时，是否继续？",
                        "取消", (dialog1, which) -> dialog1.dismiss(), "确定", (dialog1, which) -> {
                            // Confirming takes the same path as the five-second timed continuation
                            // below.
                            getOrgRuleResultReqForClassOnline(getProjectApId(), bean.getKjid());
                        });
                // Continue automatically if the dialog is still open after 5 seconds and the page
                // is still attached
                new Handler().postDelayed(() -> { if (isAdded()) requireActivity().runOnUiThread(() -> {
                    // Proceeds only while the dialog is still open, so a dialog already closed by
                    // a button does not open the course list a second time.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        getOrgRuleResultReqForClassOnline(getProjectApId(), bean.getKjid());
                    }
                }); }, 5000);
            } else {
                getOrgRuleResultReqForClassOnline(getProjectApId(), bean.getKjid());
            }
        }
    }

    /**
     * Loads three course rules for the apid and copies the seek settings into app. It then opens
     * the course list for kjId, with screen capture allowed only when screen_cap is "1". A rule
     * missing from the response leaves its app flag unchanged and screenCap false.
     */
    private void getOrgRuleResultReqForClassOnline(int apId, int kjId) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getRulesReq(apId, "0",
                        new String[]{"screen_cap", "course_forbid_forward", "course_forbid_forward_control"})
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> ruleBeans) {
                        boolean screenCap = false;
                        for (RuleBean ruleBean : ruleBeans) {
                            if ("screen_cap".equals(ruleBean.getRule_name())) {
                                screenCap = "1".equals(ruleBean.getRule());
                            } else if ("course_forbid_forward".equals(ruleBean.getRule_name())) {
                                // Inverted: "1" forbids seeking, so any other value, including
                                // empty, allows it.
                                app.courseAllowSeek = !"1".equals(ruleBean.getRule());
                            } else if ("course_forbid_forward_control".equals(ruleBean.getRule_name())) {
                                app.courseAllowSeekForComplete = "1".equals(ruleBean.getRule());
                            }
                        }
                        CourseListActivity.start(getContext(), kjId, screenCap);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Fetches the knowledge structure, drops entries whose outline number equals bookName, and
     * keeps only six-character ids. It then joins the ids of the selected outlines and starts the
     * exam with them.
     */
    private void getKnowledgeOutlineRequest(int apId, String bookName, String[] selectedOutlines) {
        addSubscription(HTTP_HELPER.getKnowledgeStructure(apId)
                .flatMap(Observable::from)
                .filter(bean -> !bean.getOutlineNum().equals(bookName) && bean.getId().length() == 6)
                .<List<KnowledgeStructureBean>>collect(ArrayList::new, List::add)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {
                    @Override
                    public void onSubNext(List<KnowledgeStructureBean> knowledgeStructureBeans) {
                        StringBuilder idsBuilder = new StringBuilder();
                        // Ids follow the order of selectedOutlines. With selections A then B,
                        // where A maps to 100101 and B to 100201, the result is "100101,100201".
                        for (String outlineNum : selectedOutlines) {
                            for (KnowledgeStructureBean structureBean : knowledgeStructureBeans) {
                                if (outlineNum.equals(structureBean.getOutlineNum())) {
                                    idsBuilder.append(structureBean.getId()).append(",");
                                }
                            }
                        }
                        // Drops the trailing comma: "100101,100201," becomes "100101,100201". No
                        // match gives an empty string.
                        String ids = idsBuilder.length() > 0 ?
                                idsBuilder.toString().substring(0, idsBuilder.length() - 1) : "";
                        ExamActivity.startByOutlines(getContext(), ids);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Fetches the project-wide rules and applies each by name to app, its rules config,
     * SharedPreferences and the row visibility. It finishes by recomputing the certificate row.
     */
    private void getOrgRuleReqForProject(int apId) {
        // Reset before the request so a response without exam_is_auto_commit leaves the rule at 0,
        // not at the previous project's value.
        app.getRulesConfig().examAutoCommitRule = 0;
        addSubscription(HTTP_HELPER.getRulesReq(apId, "0",
                        new String[]{"show_knowledge_count", "show_score", "required_supervise_area",
                                "reset_photo_is_open", "sound_before_verify", "special_exam_change_monitor",
                                "dynamic_detectLiveFace", "playback_rate", "hide_score_before_hand",
                                "live_button_show", "can_search_projects", "student_cert_print",
                                "project_aljd_flag", "course_by_order", "video_definition_switching",
                                "practice_in_class", "operation_manual", "key_questions_show",
                                "verify_photo_test_rule", "playback_rate_control", "user_center_show_type",
                                "common_exam_change_monitor", "student_course_control", "ai_analysis_show",
                                "extract_by_course_only", "required_supervise_area", "knowledge_browse_count",
                                "knowledge_voice_reading", "exam_error_practice_enable", "special_exam_name_div",
                                "verify_photo_rule_signout", "hide_score_before_hand_sct", "show_score_sct",
                                "practice_in_class_pass", "user_center_watermark_show", "user_center_course_show",
                                "exam_is_auto_commit"})
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> ruleBeans) {
                        // Cleared per response, so only a "1" for user_center_course_show in this
                        // response locks the classroom toggle.
                        courseListCanNotTap = false;
                        for (RuleBean ruleBean : ruleBeans) {
                            if ("show_knowledge_count".equals(ruleBean.getRule_name())) {
                                app.showKnowledgeCount = "1".equals(ruleBean.getRule());
                            } else if ("show_score".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().specialExamShowScore = "1".equals(ruleBean.getRule());
                            } else if ("exam_is_auto_commit".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().examAutoCommitRule =
                                        ExamAutoCommitHelper.parseExamAutoCommitRule(ruleBean.getRule());
                            } else if ("show_score_sct".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().specialExamShowScoreSct = "1".equals(ruleBean.getRule());
                            } else if ("required_supervise_area".equals(ruleBean.getRule_name())) {
                                // Any non-empty value other than "0" enables photo modification.
                                // Exactly one region flag becomes true when the value names a
                                // known region, and all of them become false for an unknown one.
                                if (!"0".equals(ruleBean.getRule()) && !"".equals(ruleBean.getRule())) {
                                    sp.edit().putBoolean("ENABLE_USER_MODIFY_PHOTO", true).apply();
                                    boolean isShenZhen = "shenzhen".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_SHEN_ZHENG", isShenZhen).apply();
                                    boolean isTianJin = "tianjin".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_TIAN_JIN", isTianJin).apply();
                                    boolean isJerry = "jerry".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_JERRY", isJerry).apply();
                                    boolean isJiLin = "jilin".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_JILIN", isJiLin).apply();
                                    boolean isGuangZhou = "guangzhou".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_GUANG_ZHOU", isGuangZhou).apply();
                                    boolean isChongQin = "chongqin".equals(ruleBean.getRule());
                                    sp.edit().putBoolean("IS_CHONG_QIN", isChongQin).apply();
                                    // Only these two regions trigger the id-card check, whose
                                    // failure sends the user back to project selection.
                                    if (isTianJin || isGuangZhou) {
                                        idCardAuthenticationReq();
                                    }
                                    // Sign-out mode exists only for "sichuan". There the row is
                                    // shown and the day's status is queried, which may open the
                                    // sign-in dialog.
                                    showLogoutBtn = "sichuan".equals(ruleBean.getRule());
                                    if (showLogoutBtn) {
                                        if (mRlUserLogout != null) {
                                            mRlUserLogout.setVisibility(View.VISIBLE);
                                        }
                                        queryLogoutAlreadyReq();
                                    } else {
                                        if (mRlUserLogout != null) {
                                            mRlUserLogout.setVisibility(View.GONE);
                                        }
                                        // Outside sign-out mode nothing should block class items,
                                        // so the flag is cleared.
                                        logoutAlready = false;
                                    }
                                } else {
                                    sp.edit().putBoolean("ENABLE_USER_MODIFY_PHOTO", false).apply();
                                    if (mRlUserLogout != null) {
                                        mRlUserLogout.setVisibility(View.GONE);
                                    }
                                    showLogoutBtn = false;
                                    logoutAlready = false;
                                }
                            } else if ("reset_photo_is_open".equals(ruleBean.getRule_name())) {
                                app.enableResetPhoto = "1".equals(ruleBean.getRule());
                            } else if ("sound_before_verify".equals(ruleBean.getRule_name())) {
                                sp.edit().putBoolean("ENABLE_SOUND_TIPS", "1".equals(ruleBean.getRule())).apply();
                            } else if ("special_exam_change_monitor".equals(ruleBean.getRule_name())) {
                                // A non-empty value must be an integer string; an empty one
                                // removes the key so readers fall back to their own default.
                                if (!TextUtils.isEmpty(ruleBean.getRule())) {
                                    sp.edit().putInt("TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT",
                                            Integer.parseInt(ruleBean.getRule())).apply();
                                } else {
                                    sp.edit().remove("TIAN_JIN_SPECIAL_EXAM_SWITCH_MAX_COUNT").apply();
                                }
                            } else if ("common_exam_change_monitor".equals(ruleBean.getRule_name())) {
                                if (!TextUtils.isEmpty(ruleBean.getRule())) {
                                    sp.edit().putInt("COMMON_EXAM_SWITCH_MAX_COUNT",
                                            Integer.parseInt(ruleBean.getRule())).apply();
                                } else {
                                    sp.edit().remove("COMMON_EXAM_SWITCH_MAX_COUNT").apply();
                                }
                            } else if ("dynamic_detectLiveFace".equals(ruleBean.getRule_name())) {
                                sp.edit().putBoolean("DYNAMIC_DETECT_LIVE_FACE", "1".equals(ruleBean.getRule())).apply();
                            } else if ("playback_rate".equals(ruleBean.getRule_name())) {
                                // Anything but "0", including empty, enables the speed control.
                                sp.edit().putBoolean("ENABLE_SPEED_RATE", !"0".equals(ruleBean.getRule())).apply();
                            } else if ("hide_score_before_hand".equals(ruleBean.getRule_name())) {
                                // "0" sets SCORE_BEFORE_HAND true and "2" sets QUALIFIED_IS_SHOW
                                // false. For "1" the pair is false and true.
                                sp.edit().putBoolean("SCORE_BEFORE_HAND", "0".equals(ruleBean.getRule()))
                                        .putBoolean("QUALIFIED_IS_SHOW", !"2".equals(ruleBean.getRule())).apply();
                            } else if ("hide_score_before_hand_sct".equals(ruleBean.getRule_name())) {
                                sp.edit().putBoolean("SCORE_BEFORE_HAND_SCT", "0".equals(ruleBean.getRule()))
                                        .putBoolean("QUALIFIED_IS_SHOW_SCT", !"2".equals(ruleBean.getRule())).apply();
                            } else if ("live_button_show".equals(ruleBean.getRule_name())) {
                                // Inverted: "1" disables and hides live courses, and the app-level
                                // hiddenLive flag takes precedence over revealing the row.
                                sp.edit().putBoolean("ENABLE_LIVING_COURSE", !"1".equals(ruleBean.getRule())).apply();
                                if (mRlLive != null && !app.hiddenLive) {
                                    mRlLive.setVisibility("1".equals(ruleBean.getRule()) ? View.GONE : View.VISIBLE);
                                }
                            } else if ("student_cert_print".equals(ruleBean.getRule_name())) {
                                showCertPrint = "1".equals(ruleBean.getRule());
                            } else if ("extract_by_course_only".equals(ruleBean.getRule_name())) {
                                showCertPrintByClass = "1".equals(ruleBean.getRule());
                            } else if ("project_aljd_flag".equals(ruleBean.getRule_name())) {
                                // "1" shows case answers for every project and "0" for none. Any
                                // other value is a list such as "101,205", and the answer is true
                                // only when the current project id is in it.
                                if ("1".equals(ruleBean.getRule())) {
                                    showCaseAnswer = true;
                                } else if (!"0".equals(ruleBean.getRule())) {
                                    // Comma separated project ids that show case answers
                                    showCaseAnswer = false;
                                    String[] projectIds = ruleBean.getRule().split(",");
                                    for (String projectId : projectIds) {
                                        if (projectId.equals(app.getProject().getProjectid())) {
                                            showCaseAnswer = true;
                                            break;
                                        }
                                    }
                                } else {
                                    showCaseAnswer = false;
                                }
                                mRlCaseAnswer.setVisibility(showCaseAnswer ? View.VISIBLE : View.GONE);
                            } else if ("course_by_order".equals(ruleBean.getRule_name())) {
                                sp.edit().putBoolean("COURSE_PLAY_BY_ORDER", "1".equals(ruleBean.getRule())).apply();
                            } else if ("video_definition_switching".equals(ruleBean.getRule_name())) {
                                sp.edit().putBoolean("COURSE_VIDEO_DEFINITION_SWITCH",
                                        "1".equals(ruleBean.getRule())).apply();
                            } else if ("practice_in_class".equals(ruleBean.getRule_name())) {
                                // Every value first resets the 666 mode and the count to 0, so
                                // each value sets the mode from a clean state.
                                app.getRulesConfig().practiceInClass666 = false;
                                sp.edit().putInt("COURSE_PRACTICE_IN_CLASS_COUNT", 0).apply();
                                if ("0".equals(ruleBean.getRule())) {
                                    sp.edit().putBoolean("COURSE_PRACTICE_IN_CLASS", false).apply();
                                } else if ("666".equals(ruleBean.getRule())) {
                                    app.getRulesConfig().practiceInClass666 = true;
                                    sp.edit().putBoolean("COURSE_PRACTICE_IN_CLASS", false).apply();
                                    sp.edit().putInt("COURSE_PRACTICE_IN_CLASS_COUNT", 5).apply();
                                    getUnitPracticeRequest();
                                } else {
                                    // "999" means a count of 1; any other value must be an integer
                                    // string and becomes the count, e.g. "3" gives 3.
                                    if ("999".equals(ruleBean.getRule())) {
                                        sp.edit().putInt("COURSE_PRACTICE_IN_CLASS_COUNT", 1).apply();
                                    } else {
                                        sp.edit().putInt("COURSE_PRACTICE_IN_CLASS_COUNT",
                                                Integer.parseInt(ruleBean.getRule())).apply();
                                    }
                                    sp.edit().putBoolean("COURSE_PRACTICE_IN_CLASS", true).apply();
                                }
                            } else if ("practice_in_class_pass".equals(ruleBean.getRule_name())) {
                                if (!ruleBean.getRule().equals("0")) {
                                    sp.edit().putBoolean("COURSE_PRACTICE_IN_CLASS_PASS", true).apply();
                                } else {
                                    sp.edit().putBoolean("COURSE_PRACTICE_IN_CLASS_PASS", false).apply();
                                }
                            } else if ("operation_manual".equals(ruleBean.getRule_name())) {
                                mRlUserManual.setVisibility("1".equals(ruleBean.getRule()) ? View.VISIBLE : View.GONE);
                            } else if ("key_questions_show".equals(ruleBean.getRule_name())) {
                                // "0" turns off the error, exam and operation question flags. The
                                // frequent-question flag then follows whether the industry name
                                // contains "安监".
                                if ("0".equals(ruleBean.getRule())) {
                                    sp.edit().putBoolean("KEY_ERROR_QUESTION_SHOW", false).apply();
                                    sp.edit().putBoolean("KEY_EXAM_QUESTION_SHOW", false).apply();
                                    sp.edit().putBoolean("KEY_OPERATION_QUESTION_SHOW", false).apply();
                                    if (app.getProject().getIndustryName().contains("安监")) {
                                        sp.edit().putBoolean("KEY_OFTEN_QUESTION_SHOW", true).apply();
                                    } else {
                                        sp.edit().putBoolean("KEY_OFTEN_QUESTION_SHOW", false).apply();
                                    }
                                } else {
                                    // Semicolon separated flags: error;exam;operation;often
                                    String[] showFlags = ruleBean.getRule().split(";");
                                    // Example "1;101,102;0;1" for project 102 sets error true,
                                    // exam true, operation false and frequent true. A missing
                                    // position keeps its stored value, except position 1, which
                                    // falls back to false.
                                    if (showFlags.length > 0) {
                                        sp.edit().putBoolean("KEY_ERROR_QUESTION_SHOW", "1".equals(showFlags[0])).apply();
                                    }
                                    if (showFlags.length > 1) {
                                        if ("1".equals(showFlags[1])) {
                                            sp.edit().putBoolean("KEY_EXAM_QUESTION_SHOW", true).apply();
                                        } else {
                                            boolean examQuestionShow = false;
                                            String[] projectIds = showFlags[1].split(",");
                                            for (String projectId : projectIds) {
                                                if (projectId.equals(app.getProject().getProjectid())) {
                                                    examQuestionShow = true;
                                                    break;
                                                }
                                            }
                                            sp.edit().putBoolean("KEY_EXAM_QUESTION_SHOW", examQuestionShow).apply();
                                        }
                                    } else {
                                        sp.edit().putBoolean("KEY_EXAM_QUESTION_SHOW", false).apply();
                                    }
                                    if (showFlags.length > 2) {
                                        sp.edit().putBoolean("KEY_OPERATION_QUESTION_SHOW",
                                                "1".equals(showFlags[2])).apply();
                                    }
                                    if (showFlags.length > 3) {
                                        sp.edit().putBoolean("KEY_OFTEN_QUESTION_SHOW", "1".equals(showFlags[3])).apply();
                                    }
                                }
                            } else if ("verify_photo_test_rule".equals(ruleBean.getRule_name())) {
                                // Only the last character counts. "15" enables just the exam
                                // timer, and "16" just the knowledge timer; in those two cases the
                                // other timer keeps its previous value.
                                if (ruleBean.getRule().endsWith("1")) {
                                    app.getRulesConfig().knowledgeTimerEnable = true;
                                    app.getRulesConfig().examTimerEnable = true;
                                } else if (ruleBean.getRule().endsWith("5")) {
                                    app.getRulesConfig().examTimerEnable = true;
                                } else if (ruleBean.getRule().endsWith("6")) {
                                    app.getRulesConfig().knowledgeTimerEnable = true;
                                } else {
                                    app.getRulesConfig().knowledgeTimerEnable = false;
                                    app.getRulesConfig().examTimerEnable = false;
                                }
                            } else if ("playback_rate_control".equals(ruleBean.getRule_name())) {
                                // Position j enables, when non-zero, one speed from 1.25, 1.5, 2,
                                // 4, 6, 8 and 16 in that order; 1.0 is always first. "1;0;1" gives
                                // [1.0, 1.25, 2.0]. Positions past six are ignored, and every
                                // position must parse as an integer.
                                String[] rateFlags = ruleBean.getRule().split(";");
                                List<Double> speedList = new ArrayList<>();
                                speedList.add(1.0);
                                for (int j = 0; j < rateFlags.length; j++) {
                                    if (Integer.parseInt(rateFlags[j]) != 0) {
                                        if (j == 0) {
                                            speedList.add(1.25);
                                        } else if (j == 1) {
                                            speedList.add(1.5);
                                        } else if (j == 2) {
                                            speedList.add(2.0);
                                        } else if (j == 3) {
                                            speedList.add(4.0);
                                        } else if (j == 4) {
                                            speedList.add(6.0);
                                        } else if (j == 5) {
                                            speedList.add(8.0);
                                        } else if (j == 6) {
                                            speedList.add(16.0);
                                        }
                                    }
                                }
                                app.getRulesConfig().speedList = speedList;
                            } else if ("user_center_show_type".equals(ruleBean.getRule_name())) {
                                // "0" restores the default layout. Otherwise the value is split on
                                // ";": position 1 hides the end date, 4 loads the batch name, 5
                                // switches to mock-exam labels, 7 hides progress and 8 shows
                                // course detail info. For example "0;1;0;0;1" hides the end date
                                // and loads the batch.
                                if ("0".equals(ruleBean.getRule())) {
                                    mTvProjEndTime.setVisibility(View.VISIBLE);
                                    setProgressViewsState(View.VISIBLE);
                                    mTvExam.setText("培训考核");
                                    mTvExamHistory.setText("考试记录");
                                    // The "0" branch leaves showCourseDetailInfo at whatever an
                                    // earlier response set.
                                    mTvProjectName.setText(app.getProject().getProjectname());
                                } else {
                                    String[] showTypes = ruleBean.getRule().split(";");
                                    if (showTypes.length > 4 && "1".equals(showTypes[4])) {
                                        getBatchNameRequest();
                                    } else {
                                        batchName = "";
                                        mTvProjectName.setText(app.getProject().getProjectname());
                                    }
                                    boolean mockExam = showTypes.length > 5 && "1".equals(showTypes[5]);
                                    if (mockExam) {
                                        mTvExam.setText("模拟考试");
                                        mTvExamHistory.setText("模拟考试记录");
                                    } else {
                                        mTvExam.setText("培训考核");
                                        mTvExamHistory.setText("考试记录");
                                    }
                                    // Other screens that subscribe to this tag learn whether exams
                                    // are shown as mock exams.
                                    EventBus.getDefault().post(mockExam, "ORG_RULE_KEY_USER_CENTER_SHOW_TYPE");
                                    if (showTypes.length > 1 && "1".equals(showTypes[1])) {
                                        mTvProjEndTime.setVisibility(View.GONE);
                                    } else {
                                        mTvProjEndTime.setVisibility(View.VISIBLE);
                                    }
                                    // This decides showStudyProgress, which class items built
                                    // later read, as well as the rows already on screen.
                                    if (showTypes.length > 7 && "1".equals(showTypes[7])) {
                                        setProgressViewsState(View.GONE);
                                    } else {
                                        setProgressViewsState(View.VISIBLE);
                                    }
                                    app.getRulesConfig().showCourseDetailInfo =
                                            showTypes.length > 8 && "1".equals(showTypes[8]);
                                }
                            } else if ("student_course_control".equals(ruleBean.getRule_name())) {
                                // "1" makes tapping an already finished class item ask for
                                // confirmation first.
                                showCourseCompleteTips = "1".equals(ruleBean.getRule());
                            } else if ("ai_analysis_show".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().knowledgeAIAnalysisShow = "1".equals(ruleBean.getRule());
                            } else if ("knowledge_browse_count".equals(ruleBean.getRule_name())) {
                                // Only "1" and "100" are recognised; any other value gives 0.
                                if ("1".equals(ruleBean.getRule())) {
                                    app.getRulesConfig().knowledgeBrowseCount = 1;
                                } else if ("100".equals(ruleBean.getRule())) {
                                    app.getRulesConfig().knowledgeBrowseCount = 100;
                                } else {
                                    app.getRulesConfig().knowledgeBrowseCount = 0;
                                }
                            } else if ("knowledge_voice_reading".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().knowledgeVoiceRead = "1".equals(ruleBean.getRule());
                            } else if ("exam_error_practice_enable".equals(ruleBean.getRule_name())) {
                                app.getRulesConfig().examErrorPracticeEnable = "1".equals(ruleBean.getRule());
                            } else if ("special_exam_name_div".equals(ruleBean.getRule_name())) {
                                // The value is a ";" list of project ids. The practical-exam row
                                // is shown only when the current project id is in it.
                                app.getRulesConfig().showPracticalExam = false;
                                String[] projectIds = ruleBean.getRule().split(";");
                                for (String projectId : projectIds) {
                                    if (projectId.equals(app.getProject().getProjectid())) {
                                        app.getRulesConfig().showPracticalExam = true;
                                        break;
                                    }
                                }
                                mRlExamPractical.setVisibility(app.getRulesConfig().showPracticalExam ?
                                        View.VISIBLE : View.GONE);
                            } else if ("verify_photo_rule_signout".equals(ruleBean.getRule_name())) {
                                // Kept as the raw string for the classroom screens to interpret.
                                app.getRulesConfig().classVerifyPhotoAutoSignout = ruleBean.getRule();
                            } else if ("user_center_watermark_show".equals(ruleBean.getRule_name())) {
                                // A value of 1 hides the completed marks of that part
                                int courseConfig = 0;
                                int knowledgeConfig = 0;
                                int examConfig = 0;
                                // The value is a JSON object with "industry" and a "config"
                                // holding course, knowledge and exam numbers. Escaped slashes are
                                // unescaped before parsing, and "全部" matches every industry. A 1
                                // in config hides that part's mark even when the part is
                                // completed.
                                if (!TextUtils.isEmpty(ruleBean.getRule()) && !"0".equals(ruleBean.getRule())) {
                                    JsonObject ruleObject = JsonParser.parseString(ruleBean.getRule().replace("\\/", "/"))
                                            .getAsJsonObject();
                                    String industry = ruleObject.get("industry").getAsString();
                                    if ("全部".equals(industry) || app.getProject() != null
                                            && app.getProject().getIndustryName().equals(industry)) {
                                        JsonObject configObject = ruleObject.get("config").getAsJsonObject();
                                        if (configObject != null) {
                                            courseConfig = configObject.get("course").getAsInt();
                                            knowledgeConfig = configObject.get("knowledge").getAsInt();
                                            examConfig = configObject.get("exam").getAsInt();
                                        }
                                    }
                                }
                                // The flags read here were set by bindDataToView, which ran before
                                // this request started, so they describe the list on screen.
                                if (mIvCompletedClassOnline != null) {
                                    mIvCompletedClassOnline.setVisibility(courseConfig == 1 || !classRoomIsCompleted ?
                                            View.GONE : View.VISIBLE);
                                }
                                if (mIvCompletedKnowledgeExe != null) {
                                    mIvCompletedKnowledgeExe.setVisibility(knowledgeConfig == 1 || !knowledgeExeIsCompleted ?
                                            View.GONE : View.VISIBLE);
                                }
                                if (mIvCompletedExam != null) {
                                    mIvCompletedExam.setVisibility(examConfig == 1 || !examIsCompleted ?
                                            View.GONE : View.VISIBLE);
                                }
                                // Course value 1 also hides each class item's own mark. Items
                                // rebuilt later show their mark again from their own data.
                                if (mLlClasses != null && courseConfig == 1) {
                                    for (int j = 0; j < mLlClasses.getChildCount(); j++) {
                                        View ivCompleted = mLlClasses.getChildAt(j).findViewById(R.id.iv_completed);
                                        if (ivCompleted != null && ivCompleted.getVisibility() == View.VISIBLE) {
                                            ivCompleted.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else if ("user_center_course_show".equals(ruleBean.getRule_name())) {
                                // "1" forces the class list open and makes the classroom header
                                // ignore taps. Any other value leaves the current collapse state
                                // as it is.
                                courseListCanNotTap = "1".equals(ruleBean.getRule());
                                if (courseListCanNotTap) {
                                    classSubListHide = false;
                                    mLlClasses.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // The print rules may have changed in this response, so the row is
                        // recomputed with the current completion flags.
                        setCertPrintState();
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * The certificate row is shown only when printing is enabled and evaluateType is -1 or 0. With
     * the by-class rule, only the classroom must be complete; otherwise all three parts must be.
     * Example: printing on, evaluateType 0, by-class off, exam unfinished gives GONE.
     */
    private void setCertPrintState() {
        if (!showCertPrint || (evaluateType != -1 && evaluateType != 0)) {
            mRlTrainCer.setVisibility(View.GONE);
        } else {
            if (showCertPrintByClass) {
                if (classRoomIsCompleted) {
                    mRlTrainCer.setVisibility(View.VISIBLE);
                } else {
                    mRlTrainCer.setVisibility(View.GONE);
                }
            } else {
                if (classRoomIsCompleted && examIsCompleted && knowledgeExeIsCompleted) {
                    mRlTrainCer.setVisibility(View.VISIBLE);
                } else {
                    mRlTrainCer.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the state first so class items built afterwards match. It then applies the state to
     * the top-level progress rows and every tracked class-item row.
     */
    private void setProgressViewsState(int state) {
        showStudyProgress = state == View.VISIBLE;
        mPbFinishClassroomOnline.setVisibility(state);
        mTvFinishClassroomOnline.setVisibility(state);
        mPbTimeClassroomOnline.setVisibility(state);
        mTvTimeClassroomOnline.setVisibility(state);
        mPbScoreExam.setVisibility(state);
        mTvScoreExam.setVisibility(state);
        mPbFinishKnowledgeExe.setVisibility(state);
        mTvFinishKnowledgeExe.setVisibility(state);
        mPbRightKnowledgeExe.setVisibility(state);
        mTvRightKnowledgeExe.setVisibility(state);
        for (View classProgressView : classProgressViews) {
            classProgressView.setVisibility(state);
        }
        for (View classAcquireCreditView : classAcquireCreditViews) {
            classAcquireCreditView.setVisibility(state);
        }
    }

    /**
     * Fetches per-user rule results that decide the formal-exam row, auto-commit, the evaluation
     * row, the package-project layout and search. examFormalEnable is applied once after the loop,
     * so the order of special_exam_project_type and special_exam_is_auto_commit in the list
     * decides conflicts.
     */
    private void getOrgRuleResultReqForProject(int apId) {
        // Reset so a response lacking special_exam_is_auto_commit leaves auto-commit off.
        app.getRulesConfig().specialExamAutoCommit = false;
        addSubscription(HTTP_HELPER.getRuleResultReq(apId,
                        new String[]{"special_exam_project_type", "special_exam_is_auto_commit",
                                "teaching_evaluation_table", "safety_div_student_homepage", "can_search_projects"}, "")
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> ruleBeans) {
                        boolean examFormalEnable = false;
                        for (RuleBean ruleBean : ruleBeans) {
                            if ("special_exam_project_type".equals(ruleBean.getRule_name())) {
                                // "0" enables the formal exam for every project.
                                if ("0".equals(ruleBean.getRule_result())) {
                                    examFormalEnable = true;
                                    continue;
                                }
                                // Otherwise the value is a list of "id_type" pairs such as
                                // "101_2,205_1". The exam is enabled when a pair matches both the
                                // current project id and its type. Pairs without exactly one
                                // underscore are skipped.
                                String[] ruleResults = ruleBean.getRule_result().split(",");
                                for (String rule : ruleResults) {
                                    String[] temps = rule.split("_");
                                    if (temps.length == 2) {
                                        String apId = temps[0];
                                        String type = temps[1];
                                        if (apId.equals(app.getProject().getProjectid()) && type.equals(app.getProject().getType())) {
                                            examFormalEnable = true;
                                            break;
                                        }
                                    }
                                }
                            } else if ("special_exam_is_auto_commit".equals(ruleBean.getRule_name())) {
                                // "1" forces the formal exam on with auto-commit and "-1" forces
                                // it off. Any other value turns off auto-commit only and keeps
                                // what the project-type rule decided.
                                if ("1".equals(ruleBean.getRule_result())) {
                                    app.getRulesConfig().specialExamAutoCommit = true;
                                    examFormalEnable = true;
                                } else if ("-1".equals(ruleBean.getRule_result())) {
                                    app.getRulesConfig().specialExamAutoCommit = false;
                                    examFormalEnable = false;
                                } else {
                                    app.getRulesConfig().specialExamAutoCommit = false;
                                }
                            } else if ("teaching_evaluation_table".equals(ruleBean.getRule_name())) {
                                // "-1" means evaluation is done: the row and its completed mark
                                // are shown, and the certificate row follows showCertPrint alone.
                                // setCertPrintState reads the new evaluateType on its next call.
                                if ("-1".equals(ruleBean.getRule_result())) {
                                    evaluateType = -1;
                                    mRlUserEvaluate.setVisibility(View.VISIBLE);
                                    mIvCompletedEvaluate.setVisibility(View.VISIBLE);
                                    mRlTrainCer.setVisibility(showCertPrint ? View.VISIBLE : View.GONE);
                                } else if ("1".equals(ruleBean.getRule_result()) ||
                                        "CQ".equals(ruleBean.getRule_result())) {
                                    evaluateType = 1;
                                    mRlUserEvaluate.setVisibility(View.VISIBLE);
                                    mIvCompletedEvaluate.setVisibility(View.GONE);
                                } else if ("2".equals(ruleBean.getRule_result())) {
                                    evaluateType = 2;
                                    mRlUserEvaluate.setVisibility(View.VISIBLE);
                                    mIvCompletedEvaluate.setVisibility(View.GONE);
                                } else if ("nm".equals(ruleBean.getRule_result())) {
                                    evaluateType = 1000;
                                    mRlUserEvaluate.setVisibility(View.VISIBLE);
                                    mIvCompletedEvaluate.setVisibility(View.GONE);
                                } else {
                                    evaluateType = 0;
                                    mRlUserEvaluate.setVisibility(View.GONE);
                                }
                            } else if ("safety_div_student_homepage".equals(ruleBean.getRule_name())) {
                                // "1" swaps the menu for the package-project list and loads it,
                                // from the cache when this apid was loaded before.
                                app.getRulesConfig().showDivZasHomepage = "1".equals(ruleBean.getRule_result());
                                if (app.getRulesConfig().showDivZasHomepage) {
                                    mNsvMainMenu.setVisibility(View.GONE);
                                    mRvZasProject.setVisibility(View.VISIBLE);
                                    getPackageProjectRequest();
                                } else {
                                    mNsvMainMenu.setVisibility(View.VISIBLE);
                                    mRvZasProject.setVisibility(View.GONE);
                                }
                            } else if ("can_search_projects".equals(ruleBean.getRule_name())) {
                                if (mRlSearch != null) {
                                    // In this flow bindDataToView has already set studyConfig, so
                                    // search also requires a knowledge part. Without a config the
                                    // rule alone decides.
                                    if (app.studyConfig != null) {
                                        mRlSearch.setVisibility(app.studyConfig.knowledgeExeEnable &&
                                                "1".equals(ruleBean.getRule_result()) ?
                                                View.VISIBLE : View.GONE);
                                    } else {
                                        mRlSearch.setVisibility("1".equals(ruleBean.getRule_result()) ?
                                                View.VISIBLE : View.GONE);
                                    }
                                }
                            }
                        }
                        mRlExamFormal.setVisibility(examFormalEnable ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Non-cancelable with only a retry button, so the page is reloaded rather than left
     * half-filled.
     */
    private void showErrorDialog(String message) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton("重试", (di, i) -> {
                    di.dismiss();
                    refreshInfo(true);
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows the card end date in the header; the null check covers a response arriving before the
     * views exist.
     */
    private void getProjEndTimeReq(int apId) {
        addSubscription(HTTP_HELPER.getProjEndTimeReq(apId)
                .subscribe(new RxSubscriber<EndTimeBean>() {
                    @Override
                    public void onSubNext(EndTimeBean endTimeBean) {
                        if (mTvProjEndTime != null) {
                            mTvProjEndTime.setText(String.format(Locale.getDefault(),
                                    "有效期至：%s", endTimeBean.getCardEndTime()));
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * After a successful payment the project is saved with state "0", the upgrade action is
     * hidden, and the end date is reloaded because it may have changed.
     */
    public void onPayCallBack(boolean succ) {
        if (succ && App.PAY_REQUEST_CODE == 10001 && app.getProject() != null) {
            ProjectBean projectBean = app.getProject();
            projectBean.setState("0");
            app.saveProject(projectBean);
            mTvNavbarActionLeft.setVisibility(View.GONE);
            getProjEndTimeReq(projectBean.getApid());
        }
    }

    /**
     * Receives face-photo upload results posted under this tag. Only request code 10008, the value
     * of FACE_REQUEST_CODE, moves to the special exam; the sign-in and sign-out codes are ignored
     * here.
     */
    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult faceVerifyResult) {
        if (faceVerifyResult.requestCode == 10008) {
            if (getActivity() instanceof MainTabActivity) {
                ((MainTabActivity) getActivity()).goStudyPage(StudyType.SPECIAL_EXAM);
            }
        }
    }


    /**
     * Verifies the id card for the current apid. Success needs no action, while failure reports
     * the error, opens project selection and clears the current project.
     */
    private void idCardAuthenticationReq() {
        addSubscription(HTTP_HELPER.idCardAuthenticationReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                        MyProjectActivity.start(getContext(), false);
                        app.clearProject();
                    }
                }));
    }

    /**
     * Checks whether a training certificate exists. If has_traincertify is "1" the certificate
     * page opens directly; otherwise the user is asked to extract the records first.
     */
    private void getTrainInfoRequest() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getTrainInfoReq(getProjectApId())
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> map) {
                        hideLoadingDialog();

                        if (map.get("has_traincertify") != null &&
                                "1".equals((String) map.get("has_traincertify"))) {
                            // The certificate page address carries the current apid and the login
                            // token as query parameters.
                            WebViewActivity.start(getContext(), "培训证明", String.format(Locale.getDefault(),
                                    "%strainProve?apid=%d&token=%s", "https://portal.example/", getProjectApId(), app.getToken()
                            ));
                        } else {
                            alert("您有未提取的培训记录，需要提取培训记录吗？", "取消", null, "提取",
                                    (di, i) -> {
                                        di.dismiss();
                                        takeTrainCertifyRequest();
                                    });
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Extracts the training records and then opens the same certificate page; the returned string
     * is not used.
     */
    private void takeTrainCertifyRequest() {
        showLoadingDialog("正在提取...");
        addSubscription(HTTP_HELPER.trainCertifyReq(getProjectApId())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String s) {
                        hideLoadingDialog();
                        WebViewActivity.start(getContext(), "培训证明", String.format(Locale.getDefault(),
                                "%strainProve?apid=%d&token=%s", "https://portal.example/", getProjectApId(), app.getToken()
                        ));
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                })
        );
    }

    /**
     * Stores the batch name so the next refreshInfo keeps the "name(batch)" title, and updates the
     * title now unless the views are gone.
     */
    private void getBatchNameRequest() {
        addSubscription(HTTP_HELPER.getBatchNameReq(getProjectApId())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String s) {
                        if (mTvProjectName == null) {
                            return;
                        }
                        batchName = s;
                        mTvProjectName.setText(TextUtils.isEmpty(batchName) ? app.getProject().getProjectname() :
                                String.format("%s(%s)", app.getProject().getProjectname(),
                                        batchName));
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * isZhiJian is true only when the industry name equals "质监" exactly.
     */
    private void getIndustryNameRequest() {
        addSubscription(HTTP_HELPER.getIndustryNameReq(getProjectApId())
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void onSubNext(String s) {
                        app.isZhiJian = "质监".equals(s);
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Shows the package-project list. A cache hit reuses the stored list, though it reaches the
     * screen only if an adapter already exists. A miss fetches the list, builds the adapter and
     * its click handling, then loads each project's class items to fill its sub-project rows.
     */
    private void getPackageProjectRequest() {
        if (zasProjectListCache.get(getProjectApId()) != null) {
            zasProjectList = zasProjectListCache.get(getProjectApId());
            if (zasProjectAdapter != null) {
                zasProjectAdapter.setData(zasProjectList);
            }
        } else {
            addSubscription(HTTP_HELPER.getPackageProjectReq(getProjectApId())
                    .subscribe(new RxSubscriber<List<ProjectBean>>() {
                        @Override
                        public void onSubNext(List<ProjectBean> projectBeans) {
                            zasProjectList = projectBeans;
                            zasProjectListCache.put(getProjectApId(), zasProjectList);

                            zasProjectAdapter = new ZasProjectAdapter(getContext(), zasProjectList);
                            zasProjectAdapter.setOnRvItemClickListener(new ZasProjectAdapter.ZasListTypeClickListener() {
                                @Override
                                public void onListTypeClick(int position, ProjectBean bean, int type) {
                                    // Remembers the clicked project for other screens; refreshInfo
                                    // clears it again.
                                    app.zasProjectBean = bean;

                                    if (getActivity() instanceof MainTabActivity) {
                                        ((MainTabActivity) getActivity()).getTrainDetailRequest(bean.getApid(), new MainTabActivity.GetStudiesDataCallback() {
                                            @Override
                                            public void onSuccess(List<StudyProgressBean> studiesList) {
                                                // Type 0 opens the first class item of the first
                                                // classroom part, with kjid 0 when there is none.
                                                // Types 1 and 2 go through the knowledge and exam
                                                // checks, and type 3 opens the error book.
                                                if (type == 0) {
                                                    int defaultKJId = 0;
                                                    for (StudyProgressBean studyProgressBean : studiesList) {
                                                        if (studyProgressBean.getContenttype().equals("1")) {
                                                            if (studyProgressBean.getSubStudiesEntityList().size() > 0) {
                                                                defaultKJId = studyProgressBean.getSubStudiesEntityList().get(0).getKjid();
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    getOrgRuleResultReqForClassOnline(getProjectApId(), defaultKJId);
                                                } else if (type == 1) {
                                                    ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.KNOWLEDGE);
                                                } else if (type == 2) {
                                                    ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.EXAM);
                                                } else if (type == 3) {
                                                    ErrorQuestionsActivity.start(requireContext());
                                                }
                                            }

                                            @Override
                                            public void onFail(Throwable e) {
                                                onRequestError(e);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onSubProjectClick(ZasSubProjectBean zasSubProjectBean) {
                                    getOrgRuleResultReqForClassOnline(zasSubProjectBean.getApId(), zasSubProjectBean.getKjid());
                                }
                            });
                            mRvZasProject.setAdapter(zasProjectAdapter);
                            mRvZasProject.setLayoutManager(new LinearLayoutManager(getContext()));

                            // One studies request per project. Replies can arrive in any order,
                            // and each updates only its own row through finalI.
                            for (int i = 0; i < zasProjectList.size(); i++) {
                                ProjectBean projectBean = zasProjectList.get(i);
                                int finalI = i;
                                ((MainTabActivity) requireActivity()).getStudiesReq(projectBean.getApid(), new MainTabActivity.GetStudiesDataCallback() {
                                    @Override
                                    public void onSuccess(List<StudyProgressBean> studiesList) {
                                        List<ZasSubProjectBean> projectBeanList = new ArrayList<>();
                                        for (StudyProgressBean studyProgressBean : studiesList) {
                                            if ("1".equals(studyProgressBean.getContenttype())) {
                                                // Sub-project rows start at index 1, so a classroom
                                                // with items [a, b, c] lists b and c. Item a stays
                                                // reachable through the type-0 path above.
                                                if (studyProgressBean.getSubStudiesEntityList().size() > 1) {
                                                    for (int j = 1; j < studyProgressBean.getSubStudiesEntityList().size(); j++) {
                                                        SubStudiesEntityListBean subStudiesEntityList = studyProgressBean.getSubStudiesEntityList().get(j);
                                                        ZasSubProjectBean zasSubProjectBean = new ZasSubProjectBean();
                                                        zasSubProjectBean.setName(subStudiesEntityList.getSubcontentname());
                                                        zasSubProjectBean.setKjid(subStudiesEntityList.getKjid());
                                                        zasSubProjectBean.setApId(projectBean.getApid());
                                                        zasSubProjectBean.setProjectId(projectBean.getProjectid());
                                                        projectBeanList.add(zasSubProjectBean);
                                                    }
                                                    projectBean.setZasSubProjectBeanList(projectBeanList);
                                                    if (zasProjectAdapter != null) {
                                                        zasProjectAdapter.notifyItemChanged(finalI, projectBean);
                                                        // Re-puts the same list object, so a later cache hit
                                                        // sees the sub-project rows added so far.
                                                        zasProjectListCache.put(getProjectApId(), zasProjectList);
                                                    }
                                                }
                                                // Only the first classroom part is used.
                                                break;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(Throwable e) { }
                                });
                            }
                        }

                        @Override
                        public void onSubError(Throwable e) {
                            onRequestError(e);
                        }
                    }));
        }
    }

    /**
     * Queries today's sign-in state for sign-out mode. 1: already signed out, so class items are
     * blocked. 2: sign-in required. 3: a missed sign-out must be made up. 4: hides the sign-out
     * row. Anything else: a reminder to sign out later.
     */
    private void queryLogoutAlreadyReq() {
        addSubscription(HTTP_HELPER.queryLogoutAlreadyReq(getProjectApId())
                .subscribe(new RxSubscriber<Integer>() {
                    @Override
                    public void onSubNext(Integer integer) {
                        if (1 == integer) {
                            toast("今日已签退，不能继续学习！");
                            logoutAlready = true;
                        } else if (2 == integer) {
                            // These dialogs are non-cancelable and have no countdown, so face
                            // verification is the only way forward.
                            showTimerConfirmDialog("请完成今日签到！", "signin", false, false);
                        } else if (3 == integer) {
                            showTimerConfirmDialog("上次退出未签退，请进行补签！", "signout", false, false);
                        } else if (4 == integer) {
                            if (mRlUserLogout != null) {
                                mRlUserLogout.setVisibility(View.GONE);
                            }
                        } else {
                            toast("学习完成后请点击签退按钮进行签退！");
                            logoutAlready = false;
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Opens the sign-in or sign-out dialog unless one is already showing. Confirming opens face
     * verification with the matching request code and the apid. A cancelable dialog gets a cancel
     * button, and startTimer adds a ten-second countdown on the confirm button.
     */
    private void showTimerConfirmDialog(String content, String type, boolean cancelAble, boolean startTimer) {
        if (mTimerDialog != null && mTimerDialog.isShowing()) {
            return;
        }
        // Cancels any countdown left from an earlier dialog before this one starts its own.
        stopTimer();
        mTimerDialog = new CustomDialog(requireContext());
        mTimerDialog.setTitle("提示");
        mTimerDialog.setMessage(content);
        mTimerDialog.setCancelable(cancelAble);
        mTimerDialog.setOnConfirmClickListener("signin".equals(type) ? "签到" : "签退", view -> {
            // Ignore clicks while the countdown is still shown on the button
            if (view instanceof TextView) {
                if (((TextView) view).getText().toString().contains("（")) {
                    return;
                }
            }
            stopTimer();

            // The photo path is "login/" followed by four year digits and two month digits of the
            // current date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            UserFacePhotoActivity.start(requireContext(), type, "login/" + simpleDateFormat.format(new Date()),
                    "signin".equals(type) ? FACE_REQUEST_CODE_LOGIN : FACE_REQUEST_CODE_LOGOUT,
                    getProjectApId(), false, false);
        });
        if (cancelAble) {
            mTimerDialog.setOnCancelClickListener("取消", view -> {
                stopTimer();
            });
        } else {
            // Non-cancelable dialogs are given no cancel action.
            mTimerDialog.setOnCancelClickListener(null, null);
        }
        mTimerDialog.show();
        // Read after show(), once the dialog has created its confirm view.
        mTvTimerConfirm = mTimerDialog.getTvDialogConfirm();
        if (startTimer) {
            startDialogTimer(10, type, null);
        }
    }

    /**
     * Ticks every second from 0 and shows "label（n）" with n = timer - tick. For timer 10, ticks 0
     * to 9 show 10 down to 1. Tick 10 strips the countdown back to the first two characters, stops
     * the timer and runs the callback.
     */
    private void startDialogTimer(final long timer, String type, INormalCallBack callBack) {
        timerSub = new RxSubscriber<Long>() {
            @Override
            public void onSubNext(Long aLong) {
                // The extra check stops a tick that arrives after stopTimer from running the
                // callback twice.
                if (timer - aLong == 0 && !timerSub.isUnsubscribed()) {
                    if (mTvTimerConfirm != null) {
                        // The confirm label is two characters long, so keeping the first two
                        // removes the "（n）" suffix. Removing it also lets the confirm click
                        // through.
                        mTvTimerConfirm.setText(mTvTimerConfirm.getText().toString().substring(0, 2));
                    }
                    stopTimer();
                    if (callBack != null) {
                        callBack.callBack();
                    }
                } else {
                    if (mTvTimerConfirm != null) {
                        mTvTimerConfirm.setText(String.format(Locale.getDefault(),
                                "signin".equals(type) ? "签到（%d）" : "签退（%d）", timer - aLong));
                    }
                }
            }

            @Override
            public void onSubError(Throwable e) {
            }
        };
        addSubscription(Observable.interval(0, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(timerSub));
    }

    /**
     * Clears the field only when the subscriber was still active.
     */
    private void stopTimer() {
        if (timerSub != null && !timerSub.isUnsubscribed()) {
            timerSub.unsubscribe();
            timerSub = null;
        }
    }


    /**
     * Leaving the page closes an open sign dialog and stops its countdown. A blocking sign-in
     * dialog comes back only when the sign-out status is queried again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mTimerDialog != null && mTimerDialog.isShowing()) {
            mTimerDialog.dismiss();
            stopTimer();
        }
    }

    /**
     * Shows the unit error row unless the server answers 2.
     */
    private void getUnitPracticeRequest() {
        addSubscription(HTTP_HELPER.getUnitPracticeReq(getProjectApId())
                .subscribe(new RxSubscriber<Integer>() {
                    @Override
                    public void onSubNext(Integer integer) {
                        if (mRlErrorUnit != null) {
                            mRlErrorUnit.setVisibility(integer != 2 ? View.VISIBLE : View.GONE);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Routes every registered view by id to its screen or action.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_navbar_action_left:
                    // Opens the upgrade page only while the project state is still "2".
                    if ("2".equals(app.getProject().getState())) {
                        WebViewActivity.start(getContext(), "", "https://portal.example/unipay/update");
                    }
                    break;
                case R.id.view_classroom_online_click:
                    if (courseListCanNotTap) {
                        break;
                    }
                    // Toggles the class list and remembers the choice, so a rebuild in
                    // bindClassesToView keeps it.
                    if (mLlClasses.getVisibility() == View.VISIBLE) {
                        classSubListHide = true;
                        mLlClasses.setVisibility(View.GONE);
                    } else {
                        classSubListHide = false;
                        mLlClasses.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.tv_my_project:
                    MyProjectActivity.start(getContext(), false);
                    break;
                case R.id.rl_error:
                    ErrorQuestionsActivity.start(requireContext());
                    break;
                case R.id.rl_error_unit:
                    ErrorQuestionsActivity.startByUnit(requireContext());
                    break;
                case R.id.view_exam_click:
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.EXAM);
                    }
                    break;
                case R.id.rl_live:
                    TodayLiveCourseActivity.start(getContext(), getProjectApId());
                    break;
                case R.id.rl_exam_history:
                    ExamHistoryCollectActivity.start(getContext());
                    break;
                case R.id.rl_exam_formal:
                    // Entering the formal exam first asks the server. Its "type" (default "0")
                    // decides through the helper whether to enter and whether to show "msg" first;
                    // when entry is refused, msg is shown.
                    showLoadingDialog();
                    Subscription aribitrarySub = HTTP_HELPER.enterSpecialExamVerifyReq(getProjectApId())
                            .subscribe(new RxSubscriber<Map<String, Object>>() {
                                @Override
                                public void onSubNext(Map<String, Object> map) {
                                    hideLoadingDialog();

                                    String type = map.get("type") == null ? "0" : map.get("type").toString();
                                    String msg = map.get("msg") == null ? "" : map.get("msg").toString();
                                    if (ExamAutoCommitHelper.shouldEnterSpecialExamAfterVerify(type)) {
                                        if (ExamAutoCommitHelper.shouldShowSpecialExamVerifyPromptBeforeEnter(type)) {
                                            toast(msg);
                                        }
                                        if (getActivity() instanceof MainTabActivity) {
                                            ((MainTabActivity) getActivity()).goStudyPage(StudyType.SPECIAL_EXAM);
                                        }
                                    } else {
                                        toast(msg);
                                    }
                                }

                                @Override
                                public void onSubError(Throwable e) {
                                    onRequestError(e);
                                }
                            });
                    addSubscription(aribitrarySub);
                    break;
                case R.id.view_knowledge_exe_click:
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).getOrgRuleResultForExamControl(getProjectApId(), StudyType.KNOWLEDGE);
                    }
                    break;
                case R.id.rl_exam_practical:
                    if (getActivity() instanceof MainTabActivity) {
                        ((MainTabActivity) getActivity()).goStudyPage(StudyType.PRACTICAL_EXAM);
                    }
                    break;
                case R.id.rl_special_exe:
                    SpecialExeActivity.start(getContext());
                    break;
                case R.id.rl_collect_exe:
                    KnowledgeStructureActivity.start(getContext(), true);
                    break;
                case R.id.rl_train_cer:
                    getTrainInfoRequest();
                    break;
                case R.id.rl_user_evaluate:
                    // evaluateType 0 has no branch, so a tap does nothing.
                    if (evaluateType == -1) {
                        toast("您已完成评教！");
                    } else if (evaluateType == 1) {
                        WebViewActivity.start(getContext(), "学习评教表",
                                HTTP_HELPER.getTeachingEvaluationTableUrl(getProjectApId()));
                    } else if (evaluateType == 2) {
                        toast("您的在线课堂尚未达标，暂不能进行评教！");
                    } else if (evaluateType == 1000) {
                        WebViewActivity.start(getContext(), "学习评教表",
                                HTTP_HELPER.getTeachingEvaluationTableUrlByNmg(getProjectApId()));
                    }
                    break;
                case R.id.rl_search:
                    QuestionSearchActivity.start(getContext());
                    break;
                case R.id.rl_case_answer:
                    CaseAnswerListActivity.start(getContext());
                    break;
                case R.id.iv_navbar_right:
                    SettingActivity.start(requireContext());
                    break;
                case R.id.rl_user_logout:
                    // Once signed out in sign-out mode, the dialog is not offered again.
                    if (showLogoutBtn && logoutAlready) {
                        toast("今日已签退");
                    } else {
                        // Manual sign-out is cancelable and starts the ten-second countdown,
                        // during which confirm taps are ignored.
                        showTimerConfirmDialog("签退后，今日将不能继续学习！确认签退么？", "signout", true, true);
                    }
                    break;
                case R.id.rl_user_manual:
                    WebViewActivity.start(getContext(), "用户手册",
                            "https://files.example/webfile/news/1670222333118.html");
                    break;
                case R.id.rl_my_header:
                    UserInfoActivity.start(requireContext());
                    break;
                default:
                    break;
            }
        }
    };

}
