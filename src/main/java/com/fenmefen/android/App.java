/*
 * Application singleton that other code reaches through getInstance once onCreate has stored it.
 * Persistent values go through one SharedPreferences file: plain strings for token, account and
 * password, and Gson JSON for the login user and project. The getters load an in-memory copy of
 * the JSON values lazily, and the save and clear methods keep that copy in step. onCreate also
 * registers a lifecycle monitor that tells open exam pages when the whole app leaves the
 * foreground.
 */
package com.fenmefen.android;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenmefen.android.activity.ExamActivity;
import com.fenmefen.android.activity.SpecialExamActivity;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.RulesConfig;
import com.fenmefen.android.entity.StudyProgressConfig;
import com.fenmefen.android.entity.TxUserSignBean;
import com.fenmefen.android.entity.UserInfoBean;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用入口：保存登录状态（token、账号、密码、登录用户、当前项目）以及各页面共用的运行期配置。
 * <p>
 * token、账号、密码、登录用户和当前项目写在默认 SharedPreferences 中（与 JRBaseActivity.sp 同一个文件，
 * 键名见 Keys.SP_KEY），重启后仍然有效；其余字段只在进程内有效，由各页面在请求规则后重新赋值。
 */
public class App extends Application {

    /**
     * 最近一次支付页面的请求码，PaymentActivity 写入，支付回调里与 10001 比较。
     */
    public static int PAY_REQUEST_CODE = -1;

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static App instance;

    /* 直播平台用户凭证，退出登录时清空 */
    public TxUserSignBean txUserSignBean;
    /* 学习进度配置，MyFragment/MainFragment 请求学习记录后赋值 */
    public StudyProgressConfig studyConfig;
    /* 套餐项目列表中点击的子项目 */
    public ProjectBean zasProjectBean;

    /* 当前版本是否为审核版本 */
    public boolean isReviewVersion;
    /* 当前进入的是实操考试（true）还是正式考试（false） */
    public boolean isPracticalExam;
    /* 隐藏直播入口 */
    public boolean hiddenLive;
    /* 课程视频是否允许拖动进度 */
    public boolean courseAllowSeek = true;
    /* 已学完的课程视频是否允许拖动进度 */
    public boolean courseAllowSeekForComplete;
    /* 是否开放重置人脸样照 */
    public boolean enableResetPhoto;
    /* 是否显示知识进阶数量 */
    public boolean showKnowledgeCount;
    /* 当前项目的行业是否为质监 */
    public boolean isZhiJian;
    /* 非wifi网络播放视频前是否提示 */
    public boolean show4gTipDialog = true;
    /* 人脸比对连续失败次数 */
    public int matchFaceFailCount;

    private SharedPreferences sp;
    private final Gson gson = new Gson();

    /**
     * Created on the first getRulesConfig call and reset to null by clearLocalUserCahe, so the
     * next call starts from a new default object.
     */
    private RulesConfig rulesConfig;
    private ProjectBean project;
    private UserInfoBean loginUser;
    /**
     * 0 until setKjId is called; clearLocalUserCahe resets it to 0.
     */
    private int kjId;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // 用户同意服务协议及隐私政策之后才初始化第三方SDK；首次同意时由 LaunchActivity 调用。
        if (sp.getBoolean(Keys.SP_KEY.SHOWED_SERVICE_CONFIRM_DIALOG, false)) {
            initThirdPartySDK();
        }
        // Registered once here, so every Activity in the process reports its lifecycle to
        // examSwitchMonitor.
        registerActivityLifecycleCallbacks(examSwitchMonitor);
    }

    /**
     * 考试切屏统计：应用切到后台时，通知仍在运行的考试页面（培训考核 / 正式考试）。
     */
    private final ActivityLifecycleCallbacks examSwitchMonitor = new ActivityLifecycleCallbacks() {
        // Holds exam pages from creation to destruction; onActivityDestroyed removes them.
        private final List<Activity> examPages = new ArrayList<>();
        // Started minus stopped activities across the whole app; 0 means none is visible. When
        // moving between pages, the new page starts before the old one stops, so the count does
        // not drop to 0 in between.
        private int startedCount;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activity instanceof ExamActivity || activity instanceof SpecialExamActivity) {
                examPages.add(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if (startedCount > 0) {
                // Another started activity means the app is still in front, so exam pages are not
                // told.
                return;
            }
            // A copy is iterated, so examPages may change while the notifications run.
            for (Activity page : new ArrayList<>(examPages)) {
                // Only ExamActivity and SpecialExamActivity are added, so every other entry can be
                // cast to SpecialExamActivity.
                if (page instanceof ExamActivity) {
                    ((ExamActivity) page).switchCountForExam();
                } else {
                    ((SpecialExamActivity) page).switchCountForTianJin();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removing on destroy stops finished exam pages from being notified or kept in memory.
            examPages.remove(activity);
        }
    };

    /**
     * 初始化第三方SDK（用户同意隐私政策后调用）。
     */
    public void initThirdPartySDK() {
        // 日志：只在可调试的包里输出
        final boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Logger.addLogAdapter(new AndroidLogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                // Captured once from the package's debuggable flag, so a package built without
                // that flag logs nothing through Logger.
                return debuggable;
            }
        });
    }

    /********************************** token / 账号 / 密码 **********************************/

    /**
     * 保存 token；未登录时 getToken 返回 ""。
     */
    public void saveToken(String token) {
        // apply writes asynchronously, but getToken in this process sees the new value at once.
        sp.edit().putString(Keys.SP_KEY.TOKEN, token).apply();
    }

    /**
     * 保存 token 和登录账号（手机号）。
     */
    public void saveToken(String token, String account) {
        sp.edit().putString(Keys.SP_KEY.TOKEN, token)
                .putString(Keys.SP_KEY.ACCOUNT, account)
                .apply();
    }

    public String getToken() {
        return sp.getString(Keys.SP_KEY.TOKEN, "");
    }

    public void clearToken() {
        sp.edit().remove(Keys.SP_KEY.TOKEN).apply();
    }

    public String getAccount() {
        return sp.getString(Keys.SP_KEY.ACCOUNT, "");
    }

    public void savePassword(String password) {
        sp.edit().putString(Keys.SP_KEY.PASSWORD, password).apply();
    }

    public String getPassword() {
        return sp.getString(Keys.SP_KEY.PASSWORD, "");
    }

    /********************************** 登录用户 **********************************/

    public void saveLoginUser(UserInfoBean user) {
        loginUser = user;
        // A null value removes the key in SharedPreferences, so saving null also clears the stored
        // copy.
        sp.edit().putString(Keys.SP_KEY.LOGIN_USER_INFO, user == null ? null : gson.toJson(user)).apply();
    }

    public UserInfoBean getLoginUser() {
        // Reads the stored JSON only while no user is held in memory; an empty or absent value
        // leaves the result null.
        if (loginUser == null) {
            String json = sp.getString(Keys.SP_KEY.LOGIN_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                loginUser = gson.fromJson(json, UserInfoBean.class);
            }
        }
        return loginUser;
    }

    /**
     * 清除本地缓存的用户信息（登录用户、当前项目及其运行期数据），账号和密码保留用于再次登录。
     */
    public void clearLocalUserCahe() {
        // The token is kept as well; clearToken removes it separately.
        loginUser = null;
        sp.edit().remove(Keys.SP_KEY.LOGIN_USER_INFO).apply();
        // clearProject drops both the in-memory project and its stored JSON.
        clearProject();
        studyConfig = null;
        zasProjectBean = null;
        rulesConfig = null;
        kjId = 0;
    }

    /********************************** 当前项目 **********************************/

    public void saveProject(ProjectBean bean) {
        project = bean;
        // Same null handling as saveLoginUser: saving null removes the stored project.
        sp.edit().putString(Keys.SP_KEY.CURRENT_PROJECT, bean == null ? null : gson.toJson(bean)).apply();
    }

    public ProjectBean getProject() {
        // Like getLoginUser, restores the project from its JSON after a restart.
        if (project == null) {
            String json = sp.getString(Keys.SP_KEY.CURRENT_PROJECT, "");
            if (!TextUtils.isEmpty(json)) {
                project = gson.fromJson(json, ProjectBean.class);
            }
        }
        return project;
    }

    public void clearProject() {
        project = null;
        sp.edit().remove(Keys.SP_KEY.CURRENT_PROJECT).apply();
    }

    /********************************** 运行期配置 **********************************/

    /**
     * 机构规则配置，从不返回 null。
     */
    public RulesConfig getRulesConfig() {
        // Lazily creates a default RulesConfig; the same object is then returned until
        // clearLocalUserCahe drops it.
        if (rulesConfig == null) {
            rulesConfig = new RulesConfig();
        }
        return rulesConfig;
    }

    public int getKjId() {
        return kjId;
    }

    public void setKjId(int kjId) {
        this.kjId = kjId;
    }

    /**
     * 是否深圳机构（MyFragment 请求规则后写入 IS_SHEN_ZHENG），直播心跳时作为 isSzJg 请求头。
     */
    public boolean enableShenZhenSdk() {
        // false until the IS_SHEN_ZHENG key has been written.
        return sp.getBoolean(Keys.SP_KEY.IS_SHEN_ZHENG, false);
    }

    /**
     * 设备标识：首次调用时生成 UUID 并保存，之后一直返回同一个值。
     */
    public String getDeviceId_2() {
        String deviceId = sp.getString(Keys.SP_KEY.DEVICEID_UUID, "");
        // An empty string counts as missing, so the first call stores a fresh random UUID, a
        // 36-character string with hyphens. Clearing the app's data produces a new one.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(Keys.SP_KEY.DEVICEID_UUID, deviceId).apply();
        }
        return deviceId;
    }
}
