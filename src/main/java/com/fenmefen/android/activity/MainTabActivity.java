/*
 * Hosts the app's two bottom tabs (home at index 0, personal at index 1) and keeps the selected
 * tab in line with login and project state across selection, resume, new intents and pause.
 * onSelected and onResume share the onResumeToMy flag, so a tap on the personal tab that needed
 * project choice first comes back to that tab on the next resume. Study entry points run in a
 * chain: getOrgRuleResultForExamControl checks prerequisite rules, goStudyPage routes by study
 * type, and exams then either look up knowledge ids, check for an unfinished paper, or pass
 * through goSpecialExam. Study progress loads through getTrainDetailRequest, optional polling,
 * then getStudiesReq and a caller's callback. Each resume also checks password strength, and a
 * version check runs once after creation.
 */
package com.fenmefen.android.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.MyViewPagerAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.ExamScoreInfoBean;
import com.fenmefen.android.entity.KnowledgeStructureBean;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.StandardRuleBean;
import com.fenmefen.android.entity.StudyProgressBean;
import com.fenmefen.android.entity.StudyProgressConfig;
import com.fenmefen.android.entity.VersionInfo;
import com.fenmefen.android.entity.enums.StudyType;
import com.fenmefen.android.fragment.MyFragment;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.http.error.APIException;
import com.fenmefen.android.utils.ExamAutoCommitHelper;
import com.fenmefen.android.utils.LogUtils;
import com.fenmefen.android.widget.CustomDialog;
import com.fenmefen.core.utils.AppUtils;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.item.NormalItemView;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

import rx.Observable;

/**
 * Acts as its own tab listener, so onSelected can send the selection back to home when the
 * personal tab can't be shown yet; onRepeat does nothing.
 */
public class MainTabActivity extends JRBaseActivity implements OnTabItemSelectedListener {
    private NavigationController navigationController;
    private MyViewPagerAdapter pagerAdapter;

    /**
     * Set when a tap on the personal tab was sent to project choice instead; the next onResume on
     * tab 0, with a logged-in user and a project, selects tab 1 and clears it.
     */
    private boolean onResumeToMy;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainTabActivity.class));
    }

    /**
     * PARAM_TO_MY is read only in init, and onNewIntent never reads it.
     */
    public static void startToMy(Context context) {
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("PARAM_TO_MY", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main_tab;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Defaults to false, so start() opens on the home tab.
        boolean selectMy = getIntent().getBooleanExtra("PARAM_TO_MY", false);
        PageNavigationView tabLayout = findViewById(R.id.tab);
        // Item order fixes the indexes: 0 is home and 1 is personal, as checked in onSelected,
        // onResume, onNewIntent and onPause.
        navigationController = tabLayout.custom()
                .addItem(newItem(R.drawable.ic_main_tab_home_n, R.drawable.ic_main_tab_home_s, "首页"))
                .addItem(newItem(R.drawable.ic_main_tab_my_n, R.drawable.ic_main_tab_my_s, "我的"))
                .build();
        navigationController.addTabItemSelectedListener(this);
        pagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), navigationController.getItemCount());
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        navigationController.setupWithViewPager(viewPager);
        // Posted so the first selection runs after the tab view has been laid out.
        tabLayout.post(() -> navigationController.setSelect(selectMy ? 1 : 0));

        // Holds the time of the last permission prompt, or of first launch; 0 means nothing is
        // stored yet.
        long permissionTime = sp.getLong("REQUEST_PERMISSION_TIME", 0);
        if (permissionTime != 0) {
            // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day, which still fits in an int. First
            // launch only stores the time. Later launches ask once a day has passed, and a denial
            // stores a new time so the next prompt waits another day. A grant leaves the stored
            // time unchanged.
            if (System.currentTimeMillis() - permissionTime > 24 * 60 * 60 * 1000) {
                RxPermissions rxPermissions = new RxPermissions(this);
                rxPermissions.request(Manifest.permission.READ_PHONE_STATE)
                        .subscribe(granted -> {
                            if (!granted) {
                                sp.edit().putLong("REQUEST_PERMISSION_TIME", System.currentTimeMillis()).apply();
                            }
                        });
            }
        } else {
            // No prompt here, so a fresh install is not asked on its first launch.
            sp.edit().putLong("REQUEST_PERMISSION_TIME", System.currentTimeMillis()).apply();
        }
        // Posted to the pager so the version request starts after the pager is set up; its result
        // reaches the home fragment only if that fragment exists by then.
        viewPager.post(this::getVersionInfoRequest);
    }

    /**
     * Builds one bottom tab with separate unchecked and checked icons, a label colour for each
     * state, and a shared background selector.
     */
    private BaseTabItem newItem(int drawable, int checkedDrawable, String text) {
        NormalItemView normalItemView = new NormalItemView(this);
        normalItemView.initialize(drawable, checkedDrawable, text);
        normalItemView.setTextDefaultColor(Color.parseColor("#515151"));
        normalItemView.setTextCheckedColor(Color.parseColor("#E76D33"));
        normalItemView.setBackgroundResource(R.drawable.trans_bg_selector);
        return normalItemView;
    }

    /**
     * Lets other code switch tabs by index; the switch still goes through onSelected's checks.
     */
    public void setSelected(int index) {
        navigationController.setSelect(index);
    }

    @Override
    public void onSelected(int index, int old) {
        // Only the personal tab is guarded. Without login, login opens and the selection returns
        // to home. With login but no project, project choice opens, the selection returns to home,
        // and onResumeToMy brings the user back to tab 1 on resume. The login case sets no such
        // flag.
        if (index == 1) {
            if (isLogined()) {
                if (app.getProject() == null) {
                    MyProjectActivity.start(this, true);
                    navigationController.setSelect(0);
                    onResumeToMy = true;
                }
            } else {
                LoginActivity.start(this);
                navigationController.setSelect(0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent reaches the personal fragment only while tab 1 is shown, the user is
        // logged in and the fragment exists; otherwise tab 1 falls back to home.
        if (navigationController.getSelected() == 1) {
            if (!isLogined() || pagerAdapter.getMyFragment() == null) {
                navigationController.setSelect(0);
            } else {
                pagerAdapter.getMyFragment().onNewIntent(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Home tab: with login and a project, the home fragment restarts through onResumeToStart,
        // the personal fragment reloads, and a pending onResumeToMy switches to tab 1.
        // onResumeRefresh on the home fragment runs in every home case, even when logged out.
        if (navigationController.getSelected() == 0) {
            if (isLogined() && app.getProject() != null) {
                if (pagerAdapter.getMainFragment() != null) {
                    pagerAdapter.getMainFragment().onResumeToStart();
                }
                if (pagerAdapter.getMyFragment() != null) {
                    pagerAdapter.getMyFragment().refreshInfo(true);
                }
                if (onResumeToMy) {
                    navigationController.setSelect(1);
                    onResumeToMy = false;
                }
            }
            if (pagerAdapter.getMainFragment() != null) {
                pagerAdapter.getMainFragment().onResumeRefresh();
            }
        } else if (navigationController.getSelected() == 1) {
            if (isLogined()) {
                if (app.getProject() == null) {
                    MyProjectActivity.start(this, true);
                    onResumeToMy = true;
                } else {
                    if (pagerAdapter.getMainFragment() != null) {
                        pagerAdapter.getMainFragment().onResumeRefresh();
                    }
                    if (pagerAdapter.getMyFragment() != null) {
                        pagerAdapter.getMyFragment().refreshInfo(true);
                    }
                }
            } else {
                navigationController.setSelect(0);
            }
        }
        // 检查密码安全性
        checkPasswordRequest();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause is forwarded to the personal fragment only while its tab is selected.
        if (navigationController.getSelected() == 1 && pagerAdapter.getMyFragment() != null) {
            pagerAdapter.getMyFragment().onPause();
        }
    }

    @Override
    public void onRepeat(int index) {

    }

    @Override
    public void onPayCallBack(boolean isSuccess) {
        super.onPayCallBack(isSuccess);
        // Payment results go only to the personal fragment, and only if it exists.
        MyFragment myFragment = pagerAdapter.getMyFragment();
        if (myFragment != null) {
            myFragment.onPayCallBack(isSuccess);
        }
    }

    /**
     * elapsedRealtime of the last back press that showed the exit hint; it starts at 0.
     */
    private long lastBackPressedTime;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms close the screen. The first press shows a hint and records
        // the time, and a second press inside the window runs the default back handling.
        // elapsedRealtime is used because wall-clock changes don't affect it.
        if (SystemClock.elapsedRealtime() - lastBackPressedTime > 2000) {
            toast("再按一次退出应用");
            lastBackPressedTime = SystemClock.elapsedRealtime();
        } else {
            super.onBackPressed();
        }
    }

    private void getKnowledgeOutlineRequest(int apId, String projectId, String[] selectedIds, boolean isSpecialExam) {
        // Flattens the knowledge list, drops nodes whose outline number equals projectId, keeps
        // only ids exactly 6 characters long, and collects the rest back into one list for a
        // single onSubNext.
        addSubscription(HTTP_HELPER.getKnowledgeStructure(apId)
                .flatMap(Observable::from)
                .filter(bean -> !bean.getOutlineNum().equals(projectId) && (bean.getId().length() == 6))
                .<List<KnowledgeStructureBean>>collect(ArrayList::new, List::add)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<KnowledgeStructureBean>>() {
                    @Override
                    public void onSubNext(List<KnowledgeStructureBean> knowledgeStructures) {
                        // Ids are appended in selectedIds order, one for each matching node, so an
                        // outline matched by two nodes adds both. For example, selectedIds [A, B]
                        // with nodes 100001/A and 100002/B give "100001,100002,", which the next
                        // step trims.
                        StringBuilder builder = new StringBuilder();
                        for (String outline : selectedIds) {
                            for (KnowledgeStructureBean bean : knowledgeStructures) {
                                if (outline.equals(bean.getOutlineNum())) {
                                    builder.append(bean.getId()).append(",");
                                }
                            }
                        }
                        String ids;
                        // Drops the trailing comma. With no matches the result is "", and that
                        // empty list is still passed on.
                        if (builder.length() > 0) {
                            ids = builder.substring(0, builder.length() - 1);
                        } else {
                            ids = "";
                        }
                        // The same lookup serves special and practical exams, through
                        // goSpecialExam, and the normal exam.
                        if (isSpecialExam) {
                            goSpecialExam(ids);
                        } else {
                            ExamActivity.startByOutlines(MainTabActivity.this, ids);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Gets the study progress list from getStudiesReq, or the error if that request fails.
     */
    public interface GetStudiesDataCallback {
        void onSuccess(List<StudyProgressBean> result);

        void onFail(Throwable throwable);
    }

    private void getExistPaperRequest(int apId) {
        addSubscription(HTTP_HELPER.getExistPaperReq(apId, "")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        // Turned into text so a string value and a parsed number can both be
                        // compared.
                        String isExist = result.get("isExist").toString();
                        // 1 (or "1.0" once parsed as a number): no unfinished paper, so the weld type
                        // and methods are chosen for a new one; 0: the unfinished paper goes on.
                        if ("1".equals(isExist) || "1.0".equals(isExist)) {
                            WeldTypeSelectActivity.start(MainTabActivity.this);
                        } else {
                            ExamActivity.start(MainTabActivity.this);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    public void getTrainDetailRequest(int apId, GetStudiesDataCallback callback) {
        addSubscription(HTTP_HELPER.getTrainDetailReq(apId)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> result) {
                        // Concatenating with "" compares any value, null included, as text. State
                        // "1" shows a waiting dialog and starts polling after 5000 ms. Any other
                        // value loads studies at once.
                        if ("1".equals("" + result.get("state"))) {
                            showLoadingDialog("正在登录，请稍候...");
                            new Handler().postDelayed(() -> getTrainDetailStateRequest(apId, callback), 5000);
                        } else {
                            getStudiesReq(apId, callback);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // Only an APIException is shown, as a toast. Other errors are dropped, and
                        // the callback is not called in either case.
                        if (e instanceof APIException) {
                            APIException exception = (APIException) e;
                            toast(exception.getMessage());
                        }
                    }
                }));
    }

    public void getTrainDetailStateRequest(int apId, GetStudiesDataCallback callback) {
        addSubscription(HTTP_HELPER.getTrainDetailStateReq(apId)
                .subscribe(new RxSubscriber<Map<String, Object>>() {
                    @Override
                    public void onSubNext(Map<String, Object> stringObjectMap) {
                        // Polls every 5000 ms for as long as detail_state is "1"; each poll is a
                        // new subscription. The first other value hides the dialog and loads
                        // studies.
                        if ("1".equals("" + stringObjectMap.get("detail_state"))) {
                            new Handler().postDelayed(() -> getTrainDetailStateRequest(apId, callback), 5000);
                        } else {
                            hideLoadingDialog();
                            getStudiesReq(apId, callback);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        // A failed poll hides the dialog and stops polling without calling the
                        // callback.
                        hideLoadingDialog();
                    }
                }));
    }

    public void getStudiesReq(int apId, GetStudiesDataCallback callback) {
        // Shows its own dialog, which doOnTerminate hides when the request ends. A null callback
        // just skips delivery.
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getStudiesReq(apId)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<StudyProgressBean>>() {
                    @Override
                    public void onSubNext(List<StudyProgressBean> result) {
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        hideLoadingDialog();
                        if (callback != null) {
                            callback.onFail(e);
                        }
                    }
                }));
    }

    public void getOrgRuleResultForExamControl(int apId, StudyType studyType) {
        showLoadingDialog();
        // Asks for the single flow_control_reach rule, which decides whether unfinished
        // prerequisites hold back the requested study type.
        addSubscription(HTTP_HELPER.getRulesReq(apId, "0", new String[]{"flow_control_reach"})
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> result) {
                        // Stays "0" when the rule is missing, which means no gating. If the rule
                        // appears more than once, the last one wins.
                        String control = "0";
                        for (RuleBean bean : result) {
                            if ("flow_control_reach".equals(bean.getRule_name())) {
                                control = bean.getRule();
                            }
                        }
                        if (!"0".equals(control)) {
                            Gson gson = new Gson();
                            // Backslashes are stripped first, so a rule stored as escaped JSON
                            // text parses into StandardRuleBean.
                            StandardRuleBean ruleBean = gson.fromJson(control.replaceAll("\\\\", ""), StandardRuleBean.class);
                            // Gating applies only when the rule type isn't "0" and the rule's
                            // project is "2" or equals the current project's type; otherwise the
                            // page opens directly.
                            if (!"0".equals(ruleBean.getType()) && ("2".equals(ruleBean.getProject()) ||
                                    String.valueOf(ruleBean.getProject()).equals(app.getProject().getType()))) {
                                StudyProgressConfig config = app.studyConfig;
                                String type = ruleBean.getType();
                                // Each unmet prerequisite shows a toast. Type "2" stops at the
                                // first unmet one; any other type shows the toasts and still opens
                                // the page. For example, EXAM with course and knowledge both
                                // required, type "1", classroom done and knowledge exercises not
                                // done: one toast, then goStudyPage.
                                if (studyType == StudyType.KNOWLEDGE) {
                                    if ("1".equals(ruleBean.getKnowledge().getCourse()) && !config.classRoomIsCompleted) {
                                        toast("请优先完成在线课堂学习");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    goStudyPage(studyType);
                                } else if (studyType == StudyType.EXAM) {
                                    if ("1".equals(ruleBean.getExam().getCourse()) && !config.classRoomIsCompleted) {
                                        toast("请优先完成在线课堂学习");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    if ("1".equals(ruleBean.getExam().getKnowledge()) && !config.knowledgeExeIsCompleted) {
                                        toast("请优先完成知识点练习");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    goStudyPage(studyType);
                                } else if (studyType == StudyType.SPECIAL_EXAM) {
                                    if ("1".equals(ruleBean.getSpecialExam().getCourse()) && !config.classRoomIsCompleted) {
                                        toast("请优先完成在线课堂学习");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    if ("1".equals(ruleBean.getSpecialExam().getKnowledge()) && !config.knowledgeExeIsCompleted) {
                                        toast("请优先完成知识点练习");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    if ("1".equals(ruleBean.getSpecialExam().getExam()) && !config.examIsCompleted) {
                                        toast("请优先完成培训考核");
                                        if ("2".equals(type)) {
                                            return;
                                        }
                                    }
                                    goStudyPage(studyType);
                                }
                            } else {
                                goStudyPage(studyType);
                            }
                        } else {
                            goStudyPage(studyType);
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    public void goStudyPage(StudyType studyType) {
        if (studyType == StudyType.KNOWLEDGE) {
            KnowledgeStructureActivity.start(this);
        } else if (studyType == StudyType.EXAM) {
            // Projects "1250" and "1251" first ask whether a paper already exists; every other
            // project maps its outlines to knowledge ids first.
            if ("1250".equals(app.getProject().getProjectid()) || "1251".equals(app.getProject().getProjectid())) {
                getExistPaperRequest(getProjectApId());
            } else {
                String outlineNumbs = getOutlineNumbs();
                // With no outlines besides the project's own id, the exam opens with an empty list
                // and no request is made.
                if (TextUtils.isEmpty(outlineNumbs)) {
                    ExamActivity.startByOutlines(MainTabActivity.this, "");
                } else {
                    getKnowledgeOutlineRequest(getProjectApId(), app.getProject().getProjectid(), outlineNumbs.split(","), false);
                }
            }
        } else if (studyType == StudyType.SPECIAL_EXAM) {
            // Set before goSpecialExam reads it, including after the asynchronous outline lookup,
            // so it decides which rule settings apply there.
            app.isPracticalExam = false;
            String outlineNumbs = getOutlineNumbs();
            if (TextUtils.isEmpty(outlineNumbs)) {
                goSpecialExam("");
            } else {
                getKnowledgeOutlineRequest(getProjectApId(), app.getProject().getProjectid(), outlineNumbs.split(","), true);
            }
        } else if (studyType == StudyType.PRACTICAL_EXAM) {
            // Practical exams reuse the special-exam path; only this flag tells them apart later.
            app.isPracticalExam = true;
            String outlineNumbs = getOutlineNumbs();
            if (TextUtils.isEmpty(outlineNumbs)) {
                goSpecialExam("");
            } else {
                getKnowledgeOutlineRequest(getProjectApId(), app.getProject().getProjectid(), outlineNumbs.split(","), true);
            }
        }
    }

    private void goSpecialExam(String outlineNumbs) {
        // Practical exams pick the info screen or the exam from specialExamShowScoreSct. Other
        // special exams use specialExamShowScore, and without it they check the remaining attempts
        // first.
        if (app.isPracticalExam) {
            if (app.getRulesConfig().specialExamShowScoreSct) {
                SpecialExamInfoActivity.start(this, app.getRulesConfig().specialExamAutoCommit, outlineNumbs);
            } else {
                SpecialExamActivity.start(this, app.getRulesConfig().specialExamAutoCommit, outlineNumbs);
            }
        } else {
            if (app.getRulesConfig().specialExamShowScore) {
                SpecialExamInfoActivity.start(this, app.getRulesConfig().specialExamAutoCommit, outlineNumbs);
            } else {
                checkSpecialExamCanStart(outlineNumbs);
            }
        }
    }

    private void checkSpecialExamCanStart(String outlineNumbs) {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getSpecialExamScoreInfoReq(getProjectApId())
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ExamScoreInfoBean>() {
                    @Override
                    public void onSubNext(ExamScoreInfoBean examInfo) {
                        // A null result, or a refusal from canStartSpecialExam on the isExam
                        // value, shows the toast that the formal exam attempts are used up.
                        if (examInfo != null &&
                                ExamAutoCommitHelper.canStartSpecialExam(examInfo.getIsExam())) {
                            SpecialExamActivity.start(MainTabActivity.this,
                                    app.getRulesConfig().specialExamAutoCommit, outlineNumbs);
                        } else {
                            toast("正式考试次数已经用完！");
                        }
                    }

                    @Override
                    public void onSubError(Throwable e) {
                        onRequestError(e);
                    }
                }));
    }

    /**
     * Removes the list element equal to the project's own id from the comma-separated outline
     * list. For id "AQ01": "AQ0101,AQ0102,AQ01" becomes "AQ0101,AQ0102", and "AQ01" alone becomes "".
     */
    private String getOutlineNumbs() {
        String p = app.getProject().getOutlineNum();
        if (TextUtils.isEmpty(p)) {
            return "";
        }
        // Copied into an ArrayList because the list from Arrays.asList can't remove elements.
        List<String> outlines = new ArrayList<>(Arrays.asList(p.split(",")));
        // remove(Object) drops only the first equal element, so a repeated project id stays in the
        // result once.
        outlines.remove(app.getProject().getProjectid());
        return TextUtils.join(",", outlines);
    }

    private void getVersionInfoRequest() {
        addSubscription(HTTP_HELPER.getVersionInfoReq().subscribe(new RxSubscriber<VersionInfo>() {
            @Override
            public void onSubNext(VersionInfo versionInfo) {
                String versionNow = AppUtils.getAppVersionName(MainTabActivity.this);
                if (!TextUtils.isEmpty(versionInfo.getVersionNum())) {
                    // Both versions are split on dots, and parts are compared as integers from the
                    // left. Remote 2.10.0 against local 2.9.5: part 0 is equal, and at part 1, 10
                    // > 9, so an update is needed. Remote 2.9 against local 2.10 gives false.
                    String[] newVersions = versionInfo.getVersionNum().split("\\.");
                    String[] versions = versionNow.split("\\.");
                    LogUtils.d("最新版本：" + versionInfo.getVersionNum() + " 本地版本：" + versionNow);
                    boolean needUpdate = false;
                    for (int i = 0; i < newVersions.length; i++) {
                        // Remote parts beyond the local version's length are skipped, so remote
                        // 2.9.1 against local 2.9 finds no difference and needUpdate stays false.
                        if (versions.length - 1 >= i) {
                            int newPart = Integer.parseInt(newVersions[i]);
                            int localPart = Integer.parseInt(versions[i]);
                            // the first differing part decides the comparison
                            if (newPart != localPart) {
                                needUpdate = newPart > localPart;
                                break;
                            }
                        }
                    }
                    if (needUpdate) {
                        // A forced update keeps the dialog open after the update button, blocks
                        // back-cancel and removes the cancel button, so the only action left is to
                        // update.
                        boolean isForce = "1".equals(versionInfo.getIsForce());
                        final CustomDialog dialog = new CustomDialog(MainTabActivity.this);
                        dialog.setTitle("更新提醒");
                        dialog.setMessage("发现新版本，快去更新体验新功能吧！");
                        dialog.setOnConfirmClickListener("更新", v -> {
                            if (!isForce) {
                                dialog.dismiss();
                            }
                            // ACTION_VIEW opens the download page in an app that can show it,
                            // usually a browser.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/app/download"));
                            startActivity(intent);
                        });
                        if (isForce) {
                            dialog.setCancelable(false);
                            dialog.setOnCancelClickListener(null, null);
                        } else {
                            dialog.setOnCancelClickListener("取消", null);
                        }
                        dialog.show();
                    }
                }
                // Set on every response, even when the version number is empty and no update check
                // runs. The home fragment is told only if it already exists.
                app.isReviewVersion = versionInfo.getReviewVersion().equals(versionNow);
                if (pagerAdapter != null && pagerAdapter.getMainFragment() != null) {
                    pagerAdapter.getMainFragment().onVersionHandle(app.isReviewVersion);
                }
            }

            @Override
            public void onSubError(Throwable e) {
                onRequestError(e);
            }
        }));
    }

    private void checkPasswordRequest() {
        // Runs only when logged in with a selected project, since the request uses the project's
        // apId.
        if (!isLogined() || app.getProject() == null) {
            return;
        }
        addSubscription(HTTP_HELPER.checkPasswordReq(getProjectApId()).subscribe(new RxSubscriber<Boolean>() {
            @Override
            public void onSubNext(Boolean result) {
                // A false result prompts the user and opens password change. Errors are ignored,
                // so a failed check shows nothing.
                if (!result) {
                    toast("您的密码安全性太低，请修改密码");
                    ModifyPasswordActivity.start(MainTabActivity.this, false);
                }
            }

            @Override
            public void onSubError(Throwable e) {

            }
        }));
    }
}
