/*
 * Lets the user pick the current training project from a server-fetched list, then runs the pick
 * through a chain of server-side rule checks before saving it. A tap on a project, or auto-select
 * of a single unexpired project, goes to checkRulesBeforeFinishSelect and then finishSelect. From
 * there it may detour to an outline pick, then goes through getOrgRuleResultRequest (profile and
 * face-check mode) and getRulesRequest (ID checks), and ends in finishPage, which saves the
 * project and closes the screen. The pending choice is kept in mTempSelectedProj across these
 * asynchronous steps. Other screens report back through EventBus tags, and each handler resumes
 * the chain. Expired projects go to upgrade, renewal or delay flows instead.
 */
package com.fenmefen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.baidufacerecognize.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenmefen.android.App;
import com.fenmefen.android.R;
import com.fenmefen.android.adapter.ProjectListAdapter;
import com.fenmefen.android.common.activity.JRBaseActivity;
import com.fenmefen.android.entity.CompleteInfoConfig;
import com.fenmefen.android.entity.FaceVerifyResult;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.ProjectsResult;
import com.fenmefen.android.entity.RuleBean;
import com.fenmefen.android.entity.UserInfoBean;
import com.fenmefen.android.entity.UserTakeFaceParams;
import com.fenmefen.android.http.JrResponse;
import com.fenmefen.android.http.RxSubscriber;
import com.fenmefen.android.interfaces.OnRequestCallback;
import com.fenmefen.android.utils.VrTrainingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 切换项目
 */
public class MyProjectActivity extends JRBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Row 0 of this list is the header added in init, so list positions are one higher than
     * adapter indices.
     */
    ListView mListView;
    private ProjectListAdapter mAdapter;
    private boolean toMainTabPage;
    /**
     * Project being selected. finishSelect sets it, and later steps and EventBus handlers read its
     * apid. It becomes the app's project only in finishPage.
     */
    private ProjectBean mTempSelectedProj;
    /**
     * Filled from PARAM_CAN_NOT_BACK. Only onBackPressed reads it; the navbar back action in
     * onBackPressedAction ignores it.
     */
    private boolean canNotBack = false;//true:不能点击返回键
    /**
     * Reset and then filled from the dynamic_detectLiveFace rule on each getOrgRuleResultRequest.
     * showTakePhotoDialog passes it to the photo screen.
     */
    private boolean enableDetectLive = false;//是否启用动态人脸检测
    /**
     * Set from required_photo_verify_login_control in getSkipFaceVerifySwitch. It decides whether
     * the face-sample dialog offers a skip button that continues to finishCheck.
     */
    private boolean faceVerifySkip = false;//人脸识别拍照失败后是否允许跳过

    /**
     * Holds whichever of the three non-cancelable verification dialogs was created last, so the
     * upload and save success handlers can dismiss it.
     */
    private AlertDialog takePhotoDialog;
    /**
     * Mode of the last face-sample dialog. It is kept so that a failed save reopens the dialog in
     * the same ID-check mode.
     */
    private boolean isIdCardCheck;
    /**
     * Passed to the photo screen and compared in the EventBus handlers, which ignore results that
     * carry any other code.
     */
    private static final int FACE_REQUEST_CODE = 10001;//拍照上传用的requestCode
    /**
     * Filled from PARAM_AUTO_SELECT. When set, a list holding a single unexpired project is
     * selected without a tap.
     */
    private boolean autoSelect;

    /**
     * Opens the screen without the jump to the main tab after selection.
     */
    public static void start(Context context, boolean autoSelect) {
        start(context, autoSelect, false);
    }

    /**
     * Both flags travel as intent extras and are read back in init.
     */
    public static void start(Context context, boolean autoSelect, boolean toMainTabPage) {
        Intent intent = new Intent(context, MyProjectActivity.class);
        intent.putExtra("PARAM_AUTO_SELECT", autoSelect);
        intent.putExtra("PARAM_TO_MAIN_PAGE", toMainTabPage);
        context.startActivity(intent);
    }

    /**
     * Only the can-not-back extra is set, so autoSelect and toMainTabPage read as false in init.
     */
    public static void startWithCanNotBack(Context context) {
        Intent intent = new Intent(context, MyProjectActivity.class);
        intent.putExtra("PARAM_CAN_NOT_BACK", true);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_project;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mListView = (ListView) findViewById(R.id.listview);
        findViewById(R.id.iv_navbar_action_right_1).setOnClickListener(onClickListener);
        findViewById(R.id.iv_navbar_action_right_2).setOnClickListener(onClickListener);
    }

    /**
     * Handles the two right-hand navbar icons: bind a card, or scan a code.
     */
    private final View.OnClickListener onClickListener = view -> {
        switch (view.getId()) {
            case R.id.iv_navbar_action_right_1:
                // 绑定
                BindCardActivity.start(this, false);
                break;
            case R.id.iv_navbar_action_right_2:
                // 扫码
                ScanningActivity.start(this);
                break;
            default:
                break;
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        setTitle("我的项目");
        toMainTabPage = getIntent().getBooleanExtra("PARAM_TO_MAIN_PAGE", false);
        autoSelect = getIntent().getBooleanExtra("PARAM_AUTO_SELECT", false);
        canNotBack = getIntent().getBooleanExtra("PARAM_CAN_NOT_BACK", false);
        // Inflated against the list without attaching, so the header gets list layout params and
        // addHeaderView then adds it as row 0.
        View headerView = LayoutInflater.from(this).inflate(R.layout.listheader_project,
                mListView, false);
        // 直播入口及隐藏
        View liveOnlineView = headerView.findViewById(R.id.ll_live_online);
        if (app.hiddenLive) {
            liveOnlineView.setVisibility(View.GONE);
        }
        TextView currentProj = headerView.findViewById(R.id.tv_name_current);
        // 续卡
        TextView reCard = headerView.findViewById(R.id.tv_renew_card);
        // With no current project there is nothing to renew, so the renew entry is hidden.
        if (app.getProject() == null) {
            currentProj.setText("请选择项目");
            reCard.setVisibility(View.GONE);
        } else {
            currentProj.setText(app.getProject().getProjectname());
            // State "2" hides renewal. The same value marks a trial project in onItemClick.
            if ("2".equals(app.getProject().getState())) {
                reCard.setVisibility(View.GONE);
            } else {
                reCard.setVisibility(View.VISIBLE);
                reCard.setOnClickListener(v -> BindCardActivity.startWithRenew(this)); // 用户续卡
            }

        }
        liveOnlineView.setOnClickListener(v -> {
            TodayLiveCourseActivity.start(this); // 在线直播
        });
        mListView.addHeaderView(headerView);
        // Starts empty; getProjectsReq replaces the data when the response arrives.
        mAdapter = new ProjectListAdapter(this, Collections.<ProjectBean>emptyList());
        // 0 stands for no current project and lets the adapter mark which row is the current one.
        mAdapter.setCurrentApid(app.getProject() == null ? 0 : app.getProject().getApid());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        getProjectsReq();
        finishCheckAfterGetUserInfo(false);
    }

    /**
     * Fetches the project list. doOnTerminate hides the loading dialog after either success or
     * error. Besides init, it is re-run after a delay, a card bind and a successful payment, so
     * the rows show fresh expiry state.
     */
    private void getProjectsReq() {
        showLoadingDialog();
        addSubscription(HTTP_HELPER.getProjectsReq()
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<ProjectsResult>() {
                    @Override
                    public void onSubNext(ProjectsResult projectsResult) {
                        mAdapter.setDatas(projectsResult.getProject_list());
                        // Auto-select needs exactly one project whose expired flag is "no". For
                        // example, a list of two projects, or one with expired "yes", leaves the
                        // choice to the user.
                        if (autoSelect && projectsResult.getProject_list().size() == 1
                                && "no".equals(projectsResult.getProject_list().get(0).getExpired())) {
                            ProjectBean project = projectsResult.getProject_list().get(0);
                            // VR projects skip the rule chain here and go straight to knowledge
                            // selection.
                            if (VrTrainingUtils.isVrProject(project)) {
                                VrKnowledgeSelectActivity.start(MyProjectActivity.this, project.getApid());
                            } else {
                                checkRulesBeforeFinishSelect(project);
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            return; // 点击了listview的header部分
        }
        ProjectBean selected = mAdapter.getItem(position - 1);
        // 先判断项目是否过期
        if ("yes".equals(selected.getExpired())) {
            // An expired trial project (state "2") can only be upgraded, and that happens on a web
            // page.
            if ("2".equals(selected.getState())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的试用项目已过期，是否升级此项目？");
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton("立即升级", (dialog, which) -> {
                    dialog.dismiss();
                    String webUrl = "http://wechat.training.example/unipay/upgrade?&apid=" + selected.getApid();
                    WebViewActivity.start(MyProjectActivity.this, "", webUrl);
                });
                builder.create().show();
                return;
            }
            // 先判断是否可以延期
            if ("1".equals(selected.getIsDelay())) {
                queryOrgPayRule(selected.getApid());
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的项目已过期，您有一次免费延期机会，是否需要延期？");
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                builder.setPositiveButton("立即延期", (dialog, which) -> {
                    dialog.dismiss();
                    showLoadingDialog();
                    // After a successful delay the list is reloaded, so this project's expired
                    // flag is read again before the user taps it.
                    addSubscription(HTTP_HELPER.setProjDelay(selected.getApid())
                            .subscribe(new RxSubscriber<Map<String, Object>>() {
                                @Override
                                public void onSubNext(Map<String, Object> data) {
                                    toast("延期成功");
                                    hideLoadingDialog();
                                    getProjectsReq();
                                }

                                @Override
                                public void onSubError(Throwable ex) {
                                    onRequestError(ex);
                                }
                            }));
                });
                builder.create().show();
            }
        } else {
            // 判断项目是否需要审核
            if ("1".equals(selected.getCheckpass())) {
                toast("项目待审核，请联系老师!");
                return;
            }
            if (VrTrainingUtils.isVrProject(selected)) {
                VrKnowledgeSelectActivity.start(MyProjectActivity.this, selected.getApid());
                return;
            }
            checkRulesBeforeFinishSelect(selected);
        }
    }

    /**
     * Asks for the organisation's pay rules (type 1). Renewal is offered only if a pay_recharge
     * rule has result "1"; otherwise the user is just told the project has expired.
     */
    private void queryOrgPayRule(int apid) {
        showLoadingDialog();
        getOrgRuleForPay(apid, 1, new OnRequestCallback<List<RuleBean>>() {
                    @Override
                    public void onSuccess(List<RuleBean> list) {
                        hideLoadingDialog();
                        // 判断是否支持 续费 1支持
                        boolean hasOrgPayRule = false;
                        // The loop stops at the first matching rule. For example, [pay_recharge
                        // "0"] leaves hasOrgPayRule false and shows the plain expired toast.
                        for (RuleBean rule : list) {
                            if ("pay_recharge".equals(rule.getRule_name()) && "1".equals(rule.getRule_result())) {
                                hasOrgPayRule = true;
                                break;
                            }
                        }
                        if (hasOrgPayRule) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyProjectActivity.this);
                            builder.setMessage("您的项目已过期，是否续费此项目？");
                            builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                            builder.setPositiveButton("立即续费", (dialog, which) -> {
                                dialog.dismiss();
                                String webUrl = "http://wechat.training.example/unipay/recharge?rechargeType=1" + "&apid=" + apid;
                                WebViewActivity.start(MyProjectActivity.this, "", webUrl);
                            });
                            builder.create().show();
                        } else {
                            toast("您的项目已过期！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        onRequestError(e);
                    }

                    @Override
                    public void onComplete() {
                        // The loading dialog is hidden here as well as in onSuccess, so it also
                        // closes on paths that do not reach onSuccess.
                        hideLoadingDialog();
                    }
                },
                new TypeToken<JrResponse<List<RuleBean>>>() {
                }.getType());
    }

    /**
     * First gate after a tap. It reads whether overdue students may still log in and which
     * platform is required for study. It either logs the user out or passes the overdue flag on to
     * finishSelect.
     */
    private void checkRulesBeforeFinishSelect(ProjectBean project) {
        showLoadingDialog();
        String[] ruleArrays = {"overdue_student_login", "pc_no_root"};
        addSubscription(HTTP_HELPER.getRulesReq(project.getApid(), "0", ruleArrays)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        hideLoadingDialog();
                        boolean allowOverdue = false;
                        // If a rule is missing from the response, these defaults stand: overdue
                        // login is not allowed and the app is not blocked.
                        boolean preventUserUseLoginPc = false;//默认不禁止使用电脑平台
                        String pcAlertMessage = "";
                        for (RuleBean rule : rules) {
                            if ("overdue_student_login".equals(rule.getRule_name())) {
                                allowOverdue = "1".equals(rule.getRule());
                            } else if ("pc_no_root".equals(rule.getRule_name())) {
                                //配置规则为0或包含APP时允许在本应用登录学习
                                //否则提示使用指定平台登录学习
                                preventUserUseLoginPc = !("0".equals(rule.getRule())
                                        || rule.getRule().contains("APP"));
                                pcAlertMessage = "请使用" + rule.getRule() + "登录学习";
                            }
                        }
                        // Rule "0", or any value containing "APP" such as "APP,PC", allows the
                        // app. A value like "PC" blocks it and shows "请使用PC登录学习". The message is
                        // built for every pc_no_root rule but shown only when the app is blocked.
                        if (preventUserUseLoginPc) {
                            // Confirming the alert logs the user out, so a blocked project can
                            // never be selected here.
                            alert(pcAlertMessage, null, null, "确定", (dialog, which) -> {
                                dialog.dismiss();
                                onUserLogout(true);
                            });
                        } else {
                            finishSelect(project, allowOverdue);
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    /**
     * When overdue login is not allowed and both dates are present, the binding date is parsed as
     * yyyy-MM-dd at local midnight. A binding date later than now blocks selection. A binding date
     * of today parses to a past midnight and passes. An unparsable date is logged and does not
     * block. The expiration time is only tested for presence.
     */
    private void finishSelect(ProjectBean selected, boolean allowOverdue) {
        if (!allowOverdue && !TextUtils.isEmpty(selected.getExpirationTime())
                && !TextUtils.isEmpty(selected.getBindingTime())) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                Date bindTime = format.parse(selected.getBindingTime());
                if (bindTime.compareTo(new Date()) > 0) {
                    toast("请于" + selected.getBindingTime() + "规定开始日期后登录学习！");
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //先选定项目
        mTempSelectedProj = selected;
        //判断项目是否需要补选大纲
        if ("1250".equals(selected.getProjectid())
                || "1251".equals(selected.getProjectid())) {//项目选择职业课和企业课，不需要补选大纲
            // Projects 1250 and 1251 need no outline, so they go straight to the org rule check
            // whatever their outline number is.
            getOrgRuleResultRequest(mTempSelectedProj);
        } else if (TextUtils.isEmpty(selected.getOutlineNum())) {
            //没有大纲先挑大纲
            OutlineSelectActivity.start(MyProjectActivity.this, selected.getApid(),
                    selected.getProjectid());
        } else {
            // The project already has an outline number, so no outline pick is needed.
            getOrgRuleResultRequest(mTempSelectedProj);
        }
    }

    /**
     * The single entry point to the ID-check step. Photo, SMS, skip and user-info handlers all
     * call it.
     */
    private void finishCheck() {
        getRulesRequest();
    }

    /**
     * Last step of the chain. It stores the chosen project, removes IS_SHEN_ZHENG from
     * preferences, tells listeners to refresh, optionally opens the main tab, and closes this
     * screen.
     */
    private void finishPage() {
        // The project is saved only when one has been chosen; the rest of the cleanup runs either
        // way.
        if (mTempSelectedProj != null) {
            app.saveProject(mTempSelectedProj);
        }
        sp.edit().remove("IS_SHEN_ZHENG").apply();
        EventBus.getDefault().post(true, "REFRESH_INFO_ACTION");
        if (toMainTabPage) {
            MainTabActivity.startToMy(MyProjectActivity.this);
        }
        finish();
    }

    @Subscriber(tag = "BIND_PROJECT_ACTION")
    private void onBindProjAction(boolean success) {
        if (success) {
            getProjectsReq();
        }
    }

    @Subscriber(tag = "SELECT_OUTLINE_ACTION")
    private void onSelectOutlineAction(String outlineNum) {
        if (TextUtils.isEmpty(outlineNum)) {
            toast("未获取到大纲编号");
            return;
        }
        mTempSelectedProj.setOutlineNum(outlineNum);
        getOrgRuleResultRequest(mTempSelectedProj);
    }

    /**
     * Reads seven rules in one request. Any required profile field sends the user to
     * CompleteInfoActivity. Otherwise the face-check mode chooses the next step. A second,
     * separate request reads reset_photo_is_open.
     */
    private void getOrgRuleResultRequest(ProjectBean project) {
        showLoadingDialog();
        String[] ruleNames = {"required_account_name", "required_account_company",
                "required_id_card", "login_face_verify", "required_photo_verify_login",
                "dynamic_detectLiveFace", "verification_of_student_information_integrity"};
        addSubscription(HTTP_HELPER.getRuleResultReq(project.getApid(), ruleNames, "")
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        // Reset so the value from a previously checked project cannot carry over
                        // when this response lacks the rule.
                        enableDetectLive = false;
                        boolean true_name = false, true_company = false, true_id_card = false;
                        // "0" means no face check. It is overwritten by login_face_verify, or
                        // raised to "1" by required_photo_verify_login.
                        String faceCheckWay = "0";
                        boolean ruleSex = false, ruleNation = false, ruleEducation = false;
                        for (RuleBean rule : rules) {
                            switch (rule.getRule_name()) {
                                case "login_face_verify":
                                    faceCheckWay = rule.getRule_result();
                                    break;
                                case "required_account_name":
                                    true_name = "1".equals(rule.getRule_result());
                                    break;
                                case "required_account_company":
                                    true_company = "1".equals(rule.getRule_result());
                                    break;
                                case "required_id_card":
                                    true_id_card = "1".equals(rule.getRule_result());
                                    break;
                                // The result depends on rule order. With [login_face_verify "0",
                                // required_photo_verify_login "1"] the mode ends as "1". With
                                // [required_photo_verify_login "1", login_face_verify "2"] the
                                // later rule overwrites it to "2".
                                case "required_photo_verify_login":
                                    //仅在未配置人脸验证方式时生效
                                    if ("1".equals(rule.getRule_result()) && "0".equals(faceCheckWay)) {
                                        faceCheckWay = "1";
                                    }
                                    break;
                                case "verification_of_student_information_integrity":
                                    // Backslashes are stripped before the JSON is parsed into a
                                    // name-to-boolean map. A missing key, or a value that is not
                                    // true, leaves that field not required.
                                    Map<String, Boolean> completeInfoMap = new Gson().fromJson(rule.getRule_result().replace("\\", ""), new TypeToken<Map<String, Boolean>>() {
                                    }.getType());
                                    ruleSex = Boolean.TRUE.equals(completeInfoMap.get("sex"));
                                    ruleNation = Boolean.TRUE.equals(completeInfoMap.get("nation"));
                                    ruleEducation = Boolean.TRUE.equals(completeInfoMap.get("education"));

                                    break;
                                case "dynamic_detectLiveFace":
                                    enableDetectLive = "1".equals(rule.getRule_result());
                                    // Also stored in preferences under DYNAMIC_DETECT_LIVE_FACE,
                                    // besides the field used by showTakePhotoDialog.
                                    sp.edit().putBoolean("DYNAMIC_DETECT_LIVE_FACE", enableDetectLive)
                                            .apply();
                                    break;
                            }
                        }

                        // Profile completion comes first. While any of these six fields is
                        // required, no face or ID step runs from this response.
                        if (true_name || true_company || true_id_card || ruleSex || ruleNation ||
                                ruleEducation) {
                            toast("请先完善个人信息");
                            CompleteInfoConfig config = new CompleteInfoConfig();
                            config.setShowName(true_name);
                            config.setShowCompany(true_company);
                            config.setShowIdCard(true_id_card);
                            config.setShowSex(ruleSex);
                            config.setShowNation(ruleNation);
                            config.setShowEducation(ruleEducation);
                            CompleteInfoActivity.start(MyProjectActivity.this, config);
                        } else {
                            // Modes: "1" reads the skip switch and then asks for a face sample,
                            // "2" asks for a login photo, "3" does SMS verification. Any other
                            // value goes straight to the ID checks.
                            if ("1".equals(faceCheckWay)) {
                                getSkipFaceVerifySwitch(project.getApid());
                            } else if ("2".equals(faceCheckWay)) {
                                showTakePhotoDialog();
                            } else if ("3".equals(faceCheckWay)) {
                                SmsVerifyActivity.start(MyProjectActivity.this);
                            } else {
                                finishCheck();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
        //开启重新拍照功能
        String[] ruleArrays1 = {"reset_photo_is_open"};
        // Runs alongside the first request and does not depend on it. Its only effect is to set
        // app.enableResetPhoto from the rule's value.
        HTTP_HELPER.getRulesReq(project.getApid(), "0", ruleArrays1)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        for (RuleBean rule : rules) {
                            if ("reset_photo_is_open".equals(rule.getRule_name())) {
                                app.enableResetPhoto = "1".equals(rule.getRule());
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                });
    }

    /**
     * Reads whether the face-sample dialog may be skipped, then always shows that dialog in plain
     * mode (not ID-check).
     */
    private void getSkipFaceVerifySwitch(int apid) {
        showLoadingDialog();
        String[] ruleArrays = {"required_photo_verify_login_control"};
        addSubscription(HTTP_HELPER.getRulesReq(apid, "0", ruleArrays)
                .doOnTerminate(this::hideLoadingDialog)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        for (RuleBean rule : rules) {
                            if ("required_photo_verify_login_control".equals(rule.getRule_name())) {
                                faceVerifySkip = "1".equals(rule.getRule());
                            }
                        }
                        showTakeUserFaceDialog(false);
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    /**
     * Login photo dialog. The photo is filed under "login/" followed by the current year and month
     * as six digits, and it carries FACE_REQUEST_CODE. The upload result returns through the
     * UPLOAD_PIC_* handlers.
     */
    private void showTakePhotoDialog() {
        //获取当前年月
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String nowDate = format.format(new Date());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("需要拍照认证后才能够继续学习，请进行拍照认证");
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("认证", (dialog, which) -> {
            UserFacePhotoActivity.start(this, "login", "login/" + nowDate,
                    FACE_REQUEST_CODE, mTempSelectedProj.getApid(), false, enableDetectLive);
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    /**
     * Face-sample dialog. In ID-check mode it sends checktype "idcardcheck". The outcome returns
     * through the SAVE_FACE_PIC_* handlers, and a failed save reopens the dialog in the same mode.
     */
    private void showTakeUserFaceDialog(boolean isIdCardCheck) {
        this.isIdCardCheck = isIdCardCheck;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("因开启了智能人脸识别功能，检测到您尚未上传过人脸样照，需上传自拍人脸照片后才可继续学习，请进行人脸样照上传");
        // With the skip switch on, "跳过" goes on to the ID checks. Otherwise "取消" just closes the
        // dialog and the chain stops.
        if (faceVerifySkip) {
            builder.setNegativeButton("跳过", (dialog, which) -> {
                dialog.dismiss();
                finishCheck();
            });
        } else {
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
        }
        builder.setPositiveButton("拍摄", (dialog, which) -> {
            UserTakeFaceParams faceParams = new UserTakeFaceParams();
            if (isIdCardCheck) {
                faceParams.checktype = "idcardcheck";
            }
            UserFacePhotoActivity.start(MyProjectActivity.this, "login",
                    "photo", FACE_REQUEST_CODE, mTempSelectedProj.getApid(), faceParams);
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    @Override
    public void onBackPressedAction(View view) {
        if (app.getProject() == null) {
            showLogoutDialog();
        } else {
            super.onBackPressedAction(view);
        }
    }

    @Override
    public void onBackPressed() {
        if (app.getProject() == null) {
            showLogoutDialog();
        } else if (canNotBack) {
            //不能退出
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 支付后回调
     */
    @Override
    public void onPayCallBack(boolean paySuccess) {
        super.onPayCallBack(paySuccess);
        if (paySuccess && App.PAY_REQUEST_CODE == 10001) {
            getProjectsReq();
        }
    }

    /**
     * Shown when back is pressed with no project. Confirming posts LOGOUT_ACTION and closes this
     * screen; cancelling keeps the user here.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("必须要选择一个可用项目才能正常使用，如果不需要选择项目，那您是否要退出登录？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("退出登录", (dialog, which) -> {
            dialog.dismiss();
            EventBus.getDefault().post(true, "LOGOUT_ACTION");
            finish();
        });
        builder.create().show();
    }

    /**
     * --- 身份验证拍照相关-----------------------------------------------------------------------
     */
    @Subscriber(tag = "UPLOAD_PIC_SCUS_ACTION")
    private void onTakePhotoScus(FaceVerifyResult result) {
        // Result of the login photo flow. Success dismisses the dialog and continues to the ID
        // checks.
        if (result.requestCode == 10001) {
            Log.d("VideoPlay", "上传图片成功：" + result.faceImgFile.getPath());
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            finishCheck();
        }
    }

    @Subscriber(tag = "UPLOAD_PIC_FAIL_ACTION")
    private void onTakePhotoFail(FaceVerifyResult result) {
        // A failed upload reopens the login photo dialog so the user can try again.
        if (result.requestCode == 10001) {
            showTakePhotoDialog();
        }
    }

    @Subscriber(tag = "SAVE_FACE_PIC_SCUS_ACTION")
    private void onSaveFacePhotoScus(FaceVerifyResult result) {
        // The user info is refreshed before the ID checks, so getRulesRequest sees the updated
        // sample-photo state instead of the stale stored user.
        if (result.requestCode == FACE_REQUEST_CODE) {
            if (takePhotoDialog != null) {
                takePhotoDialog.dismiss();
            }
            finishCheckAfterGetUserInfo(true);
        }

    }

    @Subscriber(tag = "SAVE_FACE_PIC_FAIL_ACTION")
    private void onSaveFacePhotoFail(FaceVerifyResult result) {
        if (result.requestCode == FACE_REQUEST_CODE) {
            // Reopens the face-sample dialog in the mode used before, kept in isIdCardCheck.
            showTakeUserFaceDialog(isIdCardCheck);
        }
    }

    /**
     * --- 身份验证拍照相关 end--------------------------------------------------------------------
     */

    @Subscriber(tag = "SMS_VERIFY_SCUS_ACTION")
    private void onSmsVerifySuccess(boolean againVerify) {
        // A successful SMS verification continues the chain; the argument is not used.
        finishCheck();
    }

    /**
     * --- 实名认证（身份证OCR）相关---------------------------------------------------------------
     */
    private void getRulesRequest() {
        showLoadingDialog();
        String[] ruleArrays = {"user_ocr_check_idnum", "baidu_shiming_check",
                "user_ocr_check_idnum_industry"};
        addSubscription(HTTP_HELPER.getRulesReq(mTempSelectedProj.getApid(), "0", ruleArrays)
                .subscribe(new RxSubscriber<List<RuleBean>>() {
                    @Override
                    public void onSubNext(List<RuleBean> rules) {
                        hideLoadingDialog();
                        boolean user_ocr_check_idnum = false, baidu_shiming_check = false, industryNeedIdCheck = false;
                        for (RuleBean rule : rules) {
                            if ("user_ocr_check_idnum".equals(rule.getRule_name())) {
                                user_ocr_check_idnum = "1".equals(rule.getRule());
                            } else if ("baidu_shiming_check".equals(rule.getRule_name())) {
                                baidu_shiming_check = "1".equals(rule.getRule());
                            } else if ("user_ocr_check_idnum_industry".equals(rule.getRule_name())) {
                                //0 全部行业都校验
                                //否则 仅校验列表中包含的当前行业
                                if ("0".equals(rule.getRule())) {
                                    industryNeedIdCheck = true;
                                } else {
                                    String[] industryArrays = rule.getRule().split(",");
                                    for (String industryId : industryArrays) {
                                        if (industryId.equals(mTempSelectedProj.getIndustryName())) {
                                            industryNeedIdCheck = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Without a sample photo (modelPhoto 0) a face sample is asked for first.
                        // With a verified ID (idNumCheck 1), portraitCheck 0 asks for a face in
                        // ID-check mode, -1 is pending, and other values finish. idNumCheck -1 is
                        // pending, and any other value asks for an ID card photo.
                        if (user_ocr_check_idnum && industryNeedIdCheck) {
                            if (app.getLoginUser().getModelPhoto() == 0) {
                                //没有样照
                                showTakeUserFaceDialog(false);
                            } else {
                                if (app.getLoginUser().getIdNumCheck() == 1) {
                                    //身份证已验证
                                    if (app.getLoginUser().getPortraitCheck() == 0) {
                                        //头像未验证
                                        showTakeUserFaceDialog(true);
                                    } else if (app.getLoginUser().getPortraitCheck() == -1) {
                                        toast("身份证信息审核中，请联系机构老师处理");
                                    } else {
                                        finishPage();
                                    }
                                } else if (app.getLoginUser().getIdNumCheck() == -1) {
                                    toast("身份证信息审核中，请联系机构老师处理");
                                } else {
                                    showTakeIdCardPhotoDialog();
                                }
                            }
                        } else {
                            // Runs when OCR checking does not apply. Real-name face verification
                            // is needed only if the rule is on and idNumCheck is not 1.
                            if (baidu_shiming_check
                                    && app.getLoginUser().getIdNumCheck() != 1) {
                                getBaiduTokenAndFaceVerify();
                            } else {
                                finishPage();
                            }
                        }
                    }

                    @Override
                    public void onSubError(Throwable ex) {
                        onRequestError(ex);
                    }
                }));
    }

    /**
     * Asks for consent, then opens ID card capture for the pending project. Success comes back
     * through ID_CARD_VERIFY_SCUS_ACTION.
     */
    private void showTakeIdCardPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("您好，根据您所在机构要求，我们即将对您进行身份证验证，请确认");
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("验证", (dialog, which) -> {
            TakeIdCardPhotoActivity.start(MyProjectActivity.this, mTempSelectedProj.getApid());
        });
        takePhotoDialog = builder.create();
        takePhotoDialog.show();
    }

    @Subscriber(tag = "ID_CARD_VERIFY_SCUS_ACTION")
    private void onIdCardVerifySuccess(boolean isIdCardVerify) {
        finishCheckAfterGetUserInfo(isIdCardVerify);
    }

    /**
     * Fetches and stores the current user. The flag decides whether the ID checks run next: init
     * passes false just to refresh, while the verification handlers pass true or their event's
     * flag.
     */
    private void finishCheckAfterGetUserInfo(boolean finishCheck) {
        addSubscription(HTTP_HELPER.getUserInfoReq().subscribe(new RxSubscriber<UserInfoBean>() {
            @Override
            public void onSubNext(UserInfoBean userInfo) {
                app.saveLoginUser(userInfo);
                if (finishCheck) {
                    finishCheck();
                }
            }

            @Override
            public void onSubError(Throwable ex) {
                onRequestError(ex);
            }
        }));
    }

    /**
     * Needs both name and ID number. If either is empty, the user is sent to fill them in.
     * Otherwise a token for the pending project is fetched and verification starts with the ID
     * number upper-cased, so a trailing "x" becomes "X".
     */
    private void getBaiduTokenAndFaceVerify() {
        if (TextUtils.isEmpty(app.getLoginUser().getUsername())
                || TextUtils.isEmpty(app.getLoginUser().getIdcard())) {
            UserInfoActivity.start(this);
            toast("请先完善姓名和身份证号");
        } else {
            addSubscription(HTTP_HELPER.getBaiduBceAccessTokenReq(mTempSelectedProj.getApid())
                    .subscribe(new RxSubscriber<String>() {
                        @Override
                        public void onSubNext(String bestToken) {
                            HomeActivity.start(MyProjectActivity.this, bestToken,
                                    app.getLoginUser().getUsername(),
                                    app.getLoginUser().getIdcard().toUpperCase());
                        }

                        @Override
                        public void onSubError(Throwable ex) {
                            onRequestError(ex);
                        }
                    }));
        }
    }

    @Subscriber(tag = "BAIDU_VERIFY_RESULT")
    public void onVerifyResult(boolean isPassed) {
        if (isPassed) {
            showLoadingDialog();
            addSubscription(HTTP_HELPER.idCardCheckPassReq(mTempSelectedProj.getApid())
                    .subscribe(new RxSubscriber<Boolean>() {
                        @Override
                        public void onSubNext(Boolean result) {
                            hideLoadingDialog();
                            finishPage();
                        }

                        @Override
                        public void onSubError(Throwable ex) {
                            onRequestError(ex);
                        }
                    }));
        }
    }

    /**
     * --- 实名认证（身份证OCR）相关 end-----------------------------------------------------------
     */
}
