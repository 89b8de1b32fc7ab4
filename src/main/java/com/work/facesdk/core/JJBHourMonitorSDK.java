/*
 * Runs a study-time monitoring session as a process-wide singleton. init checks the host
 * parameters, asks the server whether another course is in progress, loads the session config, and
 * then either runs a start-of-session face check or connects a WebSocket directly. Progress enters
 * through commitPayTime for on-demand courses and through a repeating CountDownTimerSupport for
 * live ones; both send RULE reports over the socket. Server RULE replies drive validation: either
 * a silent NOT_VALIDATE report, or a notice followed by a face, liveness, slider, number or ID
 * card dialog, with a timed second attempt for on-demand courses. The config, study record id,
 * progress, current dialog and timers live in fields shared by all these callbacks, and
 * reportLogOut clears the config to end the session.
 */
package com.work.facesdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.Gson;
import com.work.facesdk.app.R;
import com.work.facesdk.core.Bean.BaseResponseModel;
import com.work.facesdk.core.Bean.CommonWSBean;
import com.work.facesdk.core.Bean.ConfigBeanV3;
import com.work.facesdk.core.Bean.FaceBean;
import com.work.facesdk.core.Bean.InitStuBean;
import com.work.facesdk.core.Bean.MessageBean;
import com.work.facesdk.core.Bean.PostValidateModel;
import com.work.facesdk.core.Bean.StopBean;
import com.work.facesdk.core.Bean.ValidateData;
import com.work.facesdk.core.Bean.ValidateModel;
import com.work.facesdk.core.Bean.WebMessBean;
import com.work.facesdk.core.Utils.LocationUtils;
import com.work.facesdk.core.Utils.PhoneUtils;
import com.work.facesdk.core.Utils.PrefManager;
import com.work.facesdk.core.Utils.SdkCode;
import com.work.facesdk.core.dialog.CameraDialog;
import com.work.facesdk.core.dialog.CommCardDialog;
import com.work.facesdk.core.dialog.CommCodeDialog;
import com.work.facesdk.core.dialog.CommSliderDialog;
import com.work.facesdk.core.dialog.CommonDialog;
import com.work.facesdk.core.dialog.FaceDialog;
import com.work.facesdk.core.dialog.LiveFaceDialog;
import com.work.facesdk.core.dialog.NoticeDialog;
import com.work.facesdk.core.dialog.WebDialog;
import com.work.facesdk.core.http.BaseUrl;
import com.work.facesdk.core.http.HttpUtils;
import com.work.facesdk.core.http.OnResponseListener;
import com.work.facesdk.core.http.ThreadUtils;
import com.work.facesdk.core.listener.DialogBaseListener;
import com.work.facesdk.core.listener.SdkListener;
import com.work.facesdk.core.ws.WSMessageType;
import com.work.facesdk.core.ws.WebSocketManager;

import in.xiandan.countdowntimer.CountDownTimerSupport;
import in.xiandan.countdowntimer.OnCountDownTimerListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学时监管核心SDK类
 **/
public class JJBHourMonitorSDK {
    /**
     * Returned unchanged by getSdkVersion.
     */
    private static final String sdkVersion = "3.0.0";
    /**
     * Created lazily under the class lock in getInstance; because the constructor is private, this
     * is the only instance.
     */
    private static JJBHourMonitorSDK instance;
    /**
     * Set by init and used for toasts, HTTP requests, location lookups and dialogs; while it is
     * null, isNotReady reports true.
     */
    private Activity activity;

    //传入的监听
    private SdkListener listener;

    //是否开启 默认开启
    private final boolean enabled = true;
    /**
     * One encoder shared by every request and socket payload, also used to decode RULE, ERROR and
     * MESSAGE replies.
     */
    private final Gson gson = new Gson();
    //配置信息
    private ConfigBeanV3 configBean=null;

    //学时配置信息
    private String studyInfoId = "";

    //直播定时器
    private CountDownTimerSupport playTimer;

    //新版定时器
    private CountDownTimerSupport validTimer;

    //长链接时间间隔
    private Integer timeLimit = 0;

    //是否是直播
    private Boolean isLive = false;

    //是否末尾已经播放的值
    private Boolean endPlayed = false;
    /**
     * The single dialog the SDK tracks. Each new validation dialog dismisses whatever is showing
     * here before replacing it, and destroy dismisses it.
     */
    private Dialog dialog;

    // 视频进度
    private int progress = -1;
    // 上次进度
    private Integer lastProgress = -1;
    // 视频总时长
    private Integer totalDuration = 0;
    /**
     * Taken from the device_code parameter or, when that key is absent, from PhoneUtils; sent with
     * the study init request.
     */
    private String deviceCode;
    /**
     * From the id_card parameter, or null. check() refuses to run without it, while sockets and
     * reports use the ID card from the loaded config instead.
     */
    private String idCard;
    /**
     * The parameter map from the last init, kept so restart can repeat the whole init sequence.
     */
    private Map<String, String> params;

    /**
     * Private, so getInstance is the only way to obtain the SDK.
     */
    private JJBHourMonitorSDK() {
    }


    /**
     * 初始化参数
     *
     * @param map
     * @param activity 传入上下文
     */
    public void init(Map<String, String> map, Activity activity, SdkListener sdkListener) {
        // Must be called before anything else. It replaces the activity, listener and parameters,
        // resets the progress bookkeeping, and starts the asynchronous chain checkOtherCourse,
        // requestStudyInit, startFirstValidation. Until that chain stores a config and study
        // record id, isNotReady stays true and progress reports are dropped.
        this.activity = activity;
        this.listener = sdkListener;
        this.params = map;
        // containsKey is used, so a key present with a null value yields a null device code rather
        // than the PhoneUtils fallback.
        if (map.containsKey("device_code")) {
            deviceCode = map.get("device_code");
        } else {
            deviceCode = PhoneUtils.getDeviceId(JJBHourMonitorSDK.this.activity);
        }
        // An absent id_card leaves idCard null, which later makes check() report CHECK_NOT_INIT.
        if (map.containsKey("id_card")) {
            idCard = map.get("id_card");
        } else {
            idCard = null;
        }

        //重置状态
        isLive = false;
        // Clearing endPlayed re-arms the one-time end-of-video logout in commitPayTime; the
        // progress values of -1 mean no position has been seen yet.
        endPlayed = false;
        progress = -1;
        lastProgress = -1;
        totalDuration = 0;
        // Stopping both timers keeps a previous session's heartbeat or second-check countdown from
        // firing into the new session.
        if (this.playTimer != null) {
            this.playTimer.stop();
        }
        if (this.validTimer != null) {
            this.validTimer.stop();
        }
        // Overwrites the static server address used by every later HTTP request until another init
        // supplies a host.
        if (map.containsKey("host")) {
            BaseUrl.SERVER_URL = map.get("host");
        }
        // Any course type other than exactly "LIVE", including a missing one, needs a duration.
        // Integer.valueOf throws NumberFormatException on a non-numeric value such as "12.5".
        if (!"LIVE".equals(map.get("course_type_enum"))) {
            //点播需要传入视频总时长，否则无法正常初始化sdk
            if (map.get("duration") == null || "".equals(map.get("duration"))) {
                Toast.makeText(JJBHourMonitorSDK.this.activity, "请传入视频总时长", Toast.LENGTH_LONG).show();
                // Returns before configBean and studyInfoId are cleared and before any request is
                // made. No listener callback follows, so the toast is the only report.
                return;
            }
            totalDuration = Integer.valueOf(map.get("duration"));
        }
        // Clearing these makes isNotReady true until requestStudyInit stores the new server
        // config.
        configBean = null;
        studyInfoId = "";
        // PrefManager must be set up with the activity before later callbacks read or write the
        // face flags.
        PrefManager.instance().init(activity);
        // The raw parameter map becomes the request body of the other-course check.
        checkOtherCourse(map, sdkListener);

    }

    //ＳＤＫ是否启用
    public boolean isWebSocket() {
        // Always returns true, because enabled is a final field fixed at true.
        return enabled;
    }

    /**
     * 重启
     */
    public boolean restart() {
        // Needs an earlier init. After destroy the listener is null, so restart returns false and
        // does nothing.
        if (params == null || activity == null || listener == null) {
            return false;
        }
        // Runs init with the stored map, so every reset and server request happens again.
        init(params, activity, listener);
        return true;
    }

    /**
     * 检查SDK与服务端的连接状态
     */
    public void check() {
        // With no listener there is nobody to report to, so the check does nothing; this is the
        // case after destroy.
        if (listener == null) {
            return;
        }
        // All three must be present: idCard from the init parameters, plus the study record id and
        // config that requestStudyInit stores.
        if (!TextUtils.isEmpty(idCard) && !TextUtils.isEmpty(studyInfoId) && configBean != null) {
            // A socket that is not connected fails at once, with no network traffic.
            if (!WebSocketManager.getInstance().isConnected()) {
                listener.studyMonitorSDKStatus(SdkCode.CHECK_WS_ERROR, "socket未连接");
                return;
            }
            //10秒内未收到服务端回应则视为socket异常
            ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
            // Arms a ten-second timeout that posts CHECK_WS_ERROR on the main thread. Only the
            // CHECK_CONNECT reply cancels it, by shutting the executor down.
            service.schedule(() -> {
                ThreadUtils.getMainHandler().post(() -> {
                    if (listener != null) {
                        listener.studyMonitorSDKStatus(SdkCode.CHECK_WS_ERROR, "socket未连接");
                    }
                });
            }, 10L, TimeUnit.SECONDS);
            // The one-time CHECK_CONNECT callback shuts the executor down, so the pending timeout
            // never runs, and then reports CHECK_SUCCESS. It is registered before the request is
            // sent, so a reply that arrives quickly still finds it.
            WebSocketManager.getInstance().registerOneTimeMessageCallback(WSMessageType.CHECK_CONNECT.name, message -> {
                if (!service.isShutdown()) {
                    service.shutdownNow();
                }
                if (listener != null) {
                    listener.studyMonitorSDKStatus(SdkCode.CHECK_SUCCESS, "成功");
                }
            });
            HashMap<String, String> map = new HashMap<>();
            map.put("idCard", idCard);
            // The HTTP request only prompts the server, and its body is ignored; the result
            // arrives over the socket. An HTTP failure reports CHECK_NET_ERROR but leaves the
            // timeout armed, so CHECK_WS_ERROR follows ten seconds later.
            HttpUtils.postRequest(activity, "noLoding", "/sdk/newversions/sockets", gson.toJson(map), true, new OnResponseListener() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onError(String error) {
                    if (listener != null) {
                        listener.studyMonitorSDKStatus(SdkCode.CHECK_NET_ERROR, "校验接口失败");
                    }
                }
            });
            return;
        }
        // Reached when idCard, studyInfoId or the config is missing.
        listener.studyMonitorSDKStatus(SdkCode.CHECK_NOT_INIT, "未初始化");
    }

    //单例模式
    public static JJBHourMonitorSDK getInstance() {
        // The class lock makes concurrent first calls create only one instance.
        synchronized (JJBHourMonitorSDK.class) {
            if (instance == null) {
                instance = new JJBHourMonitorSDK();
            }
            return instance;
        }
    }

    /**
     * 获得SDK的版本号
     *
     * @return 比如：1.2.1
     */
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * 完成之后上传该值
     *
     * @param lastSeconds 最后一次观看时长
     */
    @Deprecated
    public void endPlay(Integer lastSeconds) {
        // The timers stop before the readiness check, so they stop even when no logout can be
        // sent.
        if (this.playTimer != null) {
            this.playTimer.stop();
        }
        if (this.validTimer != null) {
            this.validTimer.stop();
        }
        if (isNotReady()) {
            return;
        }
        // Passing the host listener means a successful logout is reported as SUSSESSCODE3.
        // commitPayTime takes this path once, near the end of the video.
        reportLogOut(lastSeconds, listener);

    }

    public void destroy() {
        // The logout is sent first, while the config and study record id are still set, using the
        // last heartbeat position rather than progress. The null listener means its result is not
        // reported. The listener is cleared last, which also makes restart return false.
        reportLogOut(lastProgress, null);
        if (this.playTimer != null) {
            this.playTimer.stop();
        }
        if (this.validTimer != null) {
            this.validTimer.stop();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (WebSocketManager.getInstance().isConnected()) {
            WebSocketManager.getInstance().disconnect();
        }
        listener = null;
    }


    //定时提交时长
    public void commitPayTime(Integer lastSeconds) {

        //学习进度相同，不进行提交
        if (lastSeconds.equals(progress)) {
            // A repeated position changes nothing. The comparison autoboxes progress, so the first
            // call after init, with progress at -1, always passes.
            return;
        }
        // progress is stored before the readiness check. Socket NOTICE replies and validation
        // reports therefore use the latest position even while heartbeats are skipped.
        progress = lastSeconds;

        if (isNotReady()) {
            return;
        }
        // 如果频次为空或者0,则不触发心跳
        if (timeLimit == null || timeLimit == 0) {
            // A call rate of null or 0 from the server disables heartbeats. It also skips the
            // end-of-video logout, because that test comes after this one.
            return;
        }
        // Within five seconds of the end, a single logout with the full duration is sent instead
        // of a heartbeat. Example: totalDuration 600 and lastSeconds 596 give 4, which is <= 5, so
        // endPlay(600) runs. A totalDuration of 0 skips this test.
        if (totalDuration > 0 && totalDuration - lastSeconds <= 5) {
            if (!endPlayed) {
                // Only init resets endPlayed, so later calls near the end send neither a logout
                // nor a heartbeat.
                endPlayed = true;//保证只上传最后一次
                endPlay(totalDuration);
            }
        } else {

            // With no baseline yet, the first position becomes the baseline and nothing is sent.
            // requestStudyInit normally seeds the baseline from the server's lastSeconds.
            if (lastProgress < 0) {
                lastProgress = lastSeconds;
                return;
            }

            //进度回退时重置上次进度
            if (lastSeconds - lastProgress < 0) {
                lastProgress = lastSeconds;
            }

            //ws上传心跳
            if (lastSeconds - lastProgress >= timeLimit) {
                lastProgress = lastSeconds;
                sendRuleReport(listener);
            }
        }

    }

    //定时提交时长
    public void commitPayTime(Integer lastSeconds, Integer duration) {
        // A null duration keeps the previously known total, which the end-of-video check in the
        // other overload relies on.
        if (duration != null) {
            totalDuration = duration;
        }
        this.commitPayTime(lastSeconds);
    }


    /**
     * 开始直播
     */
    public void starLivePlay() {
        // Does nothing until the config from requestStudyInit is loaded.
        if (isNotReady()) {
            return;
        }
        // Any earlier timers are stopped, so only one live heartbeat loop runs.
        if (this.playTimer != null) {
            this.playTimer.stop();
        }
        if (this.validTimer != null) {
            this.validTimer.stop();
        }
        // A null call rate leaves both timers stopped, and no heartbeat loop starts.
        if (timeLimit == null) {
            return;
        }
        //启动定时器
        playTimer = new CountDownTimerSupport(Long.parseLong(timeLimit + "000"), 1000);
        // The timer length is built by appending "000" to timeLimit, turning seconds into
        // milliseconds: a call rate of 30 gives 30000 ms, with a tick every 1000 ms.
        playTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                new Long(millisUntilFinished / 1000).intValue();
                //如果退出直播了，就结束定时器
                if (activity != null) {
                    if (activity.isFinishing()) {
                        playTimer.stop();
                    }
                }
            }

            @Override
            public void onFinish() {
                //终点推送实时信息
                runSendRuleReport(JJBHourMonitorSDK.this, listener);


            }

            @Override
            public void onCancel() {
            }
        });
        playTimer.start();

    }


    //检查是否在其他课程学习
    private void checkOtherCourse(Map<String, String> map, SdkListener sdkListener) {
        // Only the success of this request matters; the response body is not inspected before
        // study init begins.
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/studyinfos/course-on-other/check", gson.toJson(map), true, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                runStudyInit(JJBHourMonitorSDK.this, map, sdkListener);
            }

            @Override
            public void onError(String error) {
                // A failed check ends the init chain and reports HTTPCODE to the listener passed
                // to init.
                sdkListener.onfail(SdkCode.HTTPCODE, error);
            }
        });
    }

    //学习初始化
    private void requestStudyInit(Map<String, String> map, SdkListener sdkListener) {

        // The request body carries the init parameters, the device code and a fixed ANDROID
        // terminal code.
        InitStuBean bean = new InitStuBean();
        bean.setStudyInfos(map);
        bean.setDeviceCode(deviceCode);
        bean.setTerminalCode("ANDROID");
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/studyinfos", gson.toJson(bean), true, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The parsed config is stored before its success flag is checked, so a failed
                // response still leaves configBean non-null. The study record id stays empty,
                // though, so isNotReady remains true.
                configBean = gson.fromJson(response, ConfigBeanV3.class);
                if (!configBean.getSuccess()) {
                    // A server-side failure shows a toast only, and only while a listener is set;
                    // no onfail callback is made.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listener == null) {
                                return;
                            }
                            Toast.makeText(activity, "SDK监管平台：" + configBean.getErrMessage(), Toast.LENGTH_LONG).show();

                        }
                    });
                    return;
                }
                try {
                    // These reads throw if data is missing, and any exception becomes a toast plus
                    // an HTTPCODE failure callback. lastProgress becomes the heartbeat baseline
                    // for commitPayTime.
                    studyInfoId = configBean.getData().getStudyInfoId();
                    timeLimit = configBean.getData().getCallRate();
                    lastProgress = configBean.getData().lastSeconds;
                } catch (Exception e) {
                    //提示框SDK 监管平台：数据解析出错
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "SDK监管平台：数据解析异常", Toast.LENGTH_LONG).show();
                        }
                    });
                    sdkListener.onfail(SdkCode.HTTPCODE, "数据解析异常");
                    return;
                }
                // Without the business object there is no ID card or course type for sockets and
                // dialogs, so init stops here with DATA_CODE.
                if (configBean.getData().getBusinessCO() == null) {
                    sdkListener.onfail(SdkCode.DATA_CODE, "SDK监管平台：请求服务超时.");
                    return;
                }
                // The live flag follows the server's course type, not the course_type_enum passed
                // to init.
                if ("LIVE".equals(configBean.getData().getBusinessCO().getCourseTypeEnum())) {
                    isLive = true;
                } else {
                    isLive = false;
                }

                //初始化和其他课程互斥
                if (configBean.getData().getMessages() != null) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "SDK监管平台：初始化失败（"
                                    + configBean.getData().getMessages() + "）", Toast.LENGTH_LONG).show();
                        }
                    });

                } else {
                    // Otherwise the session moves on to the start-of-session validation, which
                    // ends by connecting the socket.
                    runFirstValidation(JJBHourMonitorSDK.this, sdkListener);

                }

            }

            // A failed request leaves the session not ready and reports HTTPCODE without a toast.
            @Override
            public void onError(String error) {
                sdkListener.onfail(SdkCode.HTTPCODE, error);
            }
        });
    }

    private boolean isNotReady() {
        // Ready means an activity, a config with data, and a non-empty study record id.
        // reportLogOut clears the last two, so after a logout every guarded method does nothing.
        if (activity == null || configBean == null || configBean.getData() == null || "".equals(studyInfoId)) {
            return true;
        }
        return false;
    }

    /**
     * 结束，上传学习记录
     */
    private void reportLogOut(Integer lastSeconds, SdkListener sdkListener) {
        // Any exception while building or sending the logout is swallowed, with no callback.
        try {
            StopBean stopBean = new StopBean();
            // A null lastSeconds is sent as the text "null", because string concatenation of a
            // null Integer produces that text.
            stopBean.setProgress(lastSeconds + "");
            // The id is sent blank when no config is loaded.
            stopBean.setStudyInfoId(configBean == null || configBean.getData() == null ? "" : studyInfoId);

            HttpUtils.postRequest(activity, "noLoding", "/sdk/newversions/studyinfos/log/out", gson.toJson(stopBean), true, new OnResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // Success and failure both clear the config and study record id. From here on
                    // isNotReady is true, and the session needs a new init.
                    configBean = null;
                    studyInfoId = "";
                    //上传成功后回调
                    try {
                        // The body must contain success, errCode and errMessage. A missing key
                        // throws JSONException, which is only printed, so no callback is made.
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");
                        String errCode = jsonObject.getString("errCode");
                        String errMessage = jsonObject.getString("errMessage");
                        // A null listener, as passed by destroy and the connection-error paths,
                        // silences the result.
                        if (sdkListener == null) {
                            return;
                        }
                        if (success) {
                            sdkListener.onSuccess(true, SdkCode.SUSSESSCODE3, null);
                        } else {
                            sdkListener.onfail(errCode, errMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    configBean = null;
                    studyInfoId = "";
                    System.out.println("请求失败：" + error);
                }
            });
        } catch (Exception e) {

        }

    }


    /**
     * websocket连接直播监听消息通知数据回调
     */
    private void registerCallbacks() {
        // 注册响应服务器校验处理逻辑并回调
        String messageRuleType = WSMessageType.RULE.name;
        // RULE messages carry the server's validation instruction. They are parsed into
        // ValidateModel and handled with whatever listener field is current when the message
        // arrives.
        WebSocketManager.getInstance().registerMessageCallback(messageRuleType, message -> {
            // 收到消息后的逻辑
            ValidateModel data = gson.fromJson(message, ValidateModel.class);
            handleValidateResult(data, listener);

        });
        // 注册服务器Error或注册码不存在错误逻辑并回调
        String messageErrorType = WSMessageType.ERROR.name;
        // ERROR messages reach the host only when they carry an error code. A live heartbeat loop
        // is restarted either way, so reporting continues.
        WebSocketManager.getInstance().registerMessageCallback(messageErrorType, message -> {
            // 收到消息后的逻辑
            //停止观看推送
            BaseResponseModel error = gson.fromJson(message, BaseResponseModel.class);
            System.out.println("请求失败：" + message);
            if (error.getErrCode() != null) {
                listener.onfail(error.getErrCode(), error.getErrMessage());
            }
            if (isLive) {
                if (playTimer != null) {
                    playTimer.reset();
                    playTimer.start();
                }
            }


        });
        String messageNoticeType = WSMessageType.NOTICE.name;
        // NOTICE messages are answered with a RULE report built the same way as in sendRuleReport,
        // using the last progress from commitPayTime. They are dropped when the session is not
        // ready.
        WebSocketManager.getInstance().registerMessageCallback(messageNoticeType, message -> {
            if (isNotReady()) {
                return;
            }
            //推送实时信息
            ValidateData data = new ValidateData();
            data.setProgress(progress);
            data.setStudyInfoId(studyInfoId);
            data.setTerminalCode("ANDROID");
            CommonWSBean commonWSBean = new CommonWSBean();
            commonWSBean.idCard = configBean.getData().getBusinessCO().getIdCard();
            commonWSBean.typeEnum = WSMessageType.RULE.name;
            commonWSBean.data = data;
            WebSocketManager.getInstance().sendMessage(commonWSBean);
        });
        // 注册连接异常回调
        String connectErrorTypeEnum = WSMessageType.CONNECT_ERROR.name;
        // A connection error ends the session: a logout is sent with the last heartbeat position
        // and no result callback, then the host is told through onConnectError.
        WebSocketManager.getInstance().registerMessageCallback(connectErrorTypeEnum, message -> {
            // 收到消息后的逻辑
            reportLogOut(lastProgress, null);
            listener.onConnectError();
        });


    }

    private Dialog createNoticeDialog(Activity activity, SdkListener listener) {
        // Builds a notice whose submit button dismisses the tracked dialog, sends a logout and
        // calls onConnectError on the given listener, the same ending as a socket connection
        // error.
        NoticeDialog.Builder builder = new NoticeDialog.Builder(activity);
        builder.setOnSubmitListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            reportLogOut(lastProgress, null);
            listener.onConnectError();
        });
        builder.setContentImageResource(R.mipmap.sdk_icon_connect_notice);
        return builder.create();
    }


    private void sendRuleReport(SdkListener listener) {
        // The payload holds progress, the study record id and the terminal code, addressed by the
        // ID card from the server config rather than the one passed to init.
        try {
            if (isNotReady()) {
                return;
            }
            //推送实时信息
            ValidateData data = new ValidateData();
            data.setProgress(progress);
            data.setStudyInfoId(studyInfoId);
            data.setTerminalCode("ANDROID");
            CommonWSBean commonWSBean = new CommonWSBean();
            commonWSBean.idCard = configBean.getData().getBusinessCO().getIdCard();
            commonWSBean.typeEnum = WSMessageType.RULE.name;
            commonWSBean.data = data;
            WebSocketManager.getInstance().sendMessage(commonWSBean);
        } catch (Exception e) {
            //停止观看推送
            if (isLive) {
                // If building or sending the report throws, the live timer is restarted so the
                // heartbeat loop does not stop after one failed report.
                if (playTimer != null) {
                    playTimer.reset();
                    playTimer.start();
                }
            }
            System.out.println("请求失败：" + e);
        }
    }

    /**
     * 初次进来是否就需要验证
     */
    private void startFirstValidation(SdkListener listener) {
        // Needs the config from requestStudyInit. Its start flags decide whether a check runs
        // before the socket connects.
        if (isNotReady()) {
            return;
        }
        //初次进来是否就需要验证回显判断
        boolean firstFaceValid = configBean.getData().getFirstFaceValid();
        String startValidEnum = configBean.getData().getStartValidEnum();
        String startRuleTypeEnum = configBean.getData().getStartRuleTypeEnum();
        String idCard = configBean.getData().getBusinessCO().getIdCard();
        // firstFaceValid true skips the start check entirely. When it is false, startValidEnum
        // "TRUE" runs the face lookup, and any other value connects straight away.
        if (!firstFaceValid) {
            //有初次验证
            if ("TRUE".equals(startValidEnum)) {
                // onStarTime tells the host that a check is starting. In this path
                // checkFaceByIdCard connects the socket, and only after its lookup succeeds.
                listener.onStarTime();
                String type = "face";
                if ("LIVINGBODY".equals(startRuleTypeEnum)) {
                    type = "livebody";
                }
                //获取人脸数据验证
                checkFaceByIdCard(type, idCard, listener);

            } else {
                //无初次验证直接连接ws
                connectSocket(listener);
            }
        } else {
            connectSocket(listener);
        }
    }


    //进度回调的接口/websocket
    private void connectSocket(SdkListener sdkListener) {
        if (isNotReady()) {
            return;
        }
        // The socket is keyed by the config's ID card and the study record id.
        String idCard = configBean.getData().getBusinessCO().getIdCard();
        // 获取 WebSocketManager 的实例并使用它来连接 WebSocket
        WebSocketManager.getInstance().connectWebSocket(idCard, studyInfoId, message -> {
            // The connect callback may arrive after a logout, so readiness is checked again; in
            // that case the resume position is 0 instead of the server's lastSeconds.
            Integer lastSeconds = isNotReady() ? Integer.valueOf(0) : configBean.getData().lastSeconds;
            //连接成功回调
            if (listener != null) {
                // Uses the listener field, not the parameter, so nothing is reported once destroy
                // has cleared it.
                listener.onSuccess(true, SdkCode.SUSSESSCODE1, lastSeconds);
            }
        });
        // Message handlers are registered right after the connect call is issued, without waiting
        // for the connection to complete.
        registerCallbacks();
    }

    /**
     * 处理校验结果值：分直播/点播
     *
     * @param data
     * @param listener
     */
    private void handleValidateResult(ValidateModel data, SdkListener listener) {

        // A failed result shows an error dialog on the UI thread but does not return; processing
        // continues with any data that came with it.
        if (!data.getSuccess()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The callbacks of this dialog do nothing, so closing it affects neither the
                    // timers nor the host.
                    dialog = new CommonDialog(activity, "3002", data.getErrMessage(), new CommonDialog.OnListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onCancel() {

                        }


                        @Override
                        public String onUpImg() {
                            return null;
                        }
                    });
                    dialog.show();
                }
            });

        }

        // A result without rule data leaves nothing to check. For live courses the heartbeat timer
        // is restarted so the next RULE report goes out.
        if (data.getData() == null) {
            //停止观看推送
            if (isLive) {
                if (playTimer != null) {
                    playTimer.reset();
                    playTimer.start();
                }
            }
            return;
        }
        if (isNotReady()) {
            return;
        }
        // The rule is stamped with the current playback position, as text, before it is shown or
        // reported.
        data.getData().setProgress(progress + "");

        //初次进来是否就需要验证回显判断
        String preValidEnum = configBean.getData().getPreValidEnum();
        // A preValidEnum of "TRUE" shows a check to the user; any other value sends a NOT_VALIDATE
        // report without showing one.
        if ("TRUE".equals(preValidEnum)) {
            listener.onStarTime();
            // new Handler() binds to the calling thread's Looper, so this code must run on a
            // thread that has one. The check starts two seconds later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() { //判断校验类型


                    // FACE and LIVINGBODY first refresh the stored face flag through checkFace.
                    // NUMBER, IDCARD and SLIDER go straight to the notice step. Any other rule
                    // type does nothing, and the live timer is then not restarted.
                    if ("FACE".equals(data.getData().getRuleTypeEnum())) {
                        checkFace(data.getData(), listener);
                    }
                    if ("LIVINGBODY".equals(data.getData().getRuleTypeEnum())) {
                        checkFace(data.getData(), listener);
                    }
                    if ("NUMBER".equals(data.getData().getRuleTypeEnum())) {

                        triggerWebMessage(JJBHourMonitorSDK.this, "one", "TRUE", activity, data.getData(), listener);

                    }
                    if ("IDCARD".equals(data.getData().getRuleTypeEnum())) {
                        triggerWebMessage(JJBHourMonitorSDK.this, "one", "TRUE", activity, data.getData(), listener);

                    }
                    if ("SLIDER".equals(data.getData().getRuleTypeEnum())) {
                        triggerWebMessage(JJBHourMonitorSDK.this, "one", "TRUE", activity, data.getData(), listener);

                    }
                }
            }, 2000);

        } else {
            reportNotValidated(data.getData(), listener);
        }

    }

    //发送静默校验
    private void reportNotValidated(ValidateModel.DataDTO dataDTO, SdkListener listener) {
        // Builds a NOT_VALIDATE report with the rule id, the rule value (or "" when absent) and
        // the current progress. On the server's reply, sendValidateReport fetches the notice with
        // no check to follow.
        PostValidateModel data = new PostValidateModel();
        data.setId(dataDTO.getId());
        data.setStudyInfoId(studyInfoId);
        data.setPreStatusEnum("NOT_VALIDATE");
        data.setPreContent(dataDTO.getRuleValue() == null ? "" : dataDTO.getRuleValue());
        data.setProgress(progress + "");
        // Coordinates are attached only when the location helper returns a latitude; the helper is
        // queried again for each field.
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            data.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            data.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        sendValidateReport(data, dataDTO, listener);

    }

    /**
     * The second check runs after secondValidNum seconds, built by appending "000": 60 gives 60000
     * ms. Each call assigns a new timer to validTimer; init, endPlay and destroy stop it.
     */
    private void startCountdown(ValidateModel.DataDTO aData, SdkListener listener) {
        if (isNotReady()) {
            return;
        }
        //启动定时器
        validTimer = new CountDownTimerSupport(Long.parseLong(configBean.getData().getSecondValidNum() + "000"), 1000);
        validTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // A logout during the countdown turns its completion into a no-op.
                if (isNotReady()) {
                    return;
                }
                //页面已关闭，就结束定时器
                if (activity.isFinishing()) {
                    // If the host activity is finishing, the timer is stopped and no second check
                    // is shown.
                    validTimer.stop();
                    return;
                } else {
                    // Exceptions during the second attempt are swallowed, and no callback is made.
                    try {
                        // Stage "two" is passed on. dispatchDialogResult then reports a failed or
                        // expired second attempt as a cancel instead of scheduling another
                        // countdown.
                        listener.onStarTime();
                        aData.setProgress(progress + "");
                        //判断校验类型
                        if ("FACE".equals(aData.getRuleTypeEnum()) || "LIVINGBODY".equals(aData.getRuleTypeEnum())) {
                            // Face-type rules refresh the face flag first, through
                            // checkFaceRecord; other rule types go directly to the notice step.
                            runFaceRecordCheck(JJBHourMonitorSDK.this, "two", "TRUE", activity, aData, listener);
                        } else {//如果不是人脸验证，发送提示词
                            triggerWebMessage(JJBHourMonitorSDK.this, "two", "TRUE", activity, aData, listener);
                        }
                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void onCancel() {
            }
        });
        validTimer.start();
    }

    /**
     * Asks the server over the socket for a notice to show before the check, identified by app
     * key, school code and study record id. The reply goes to handleWebMessage with the stage and
     * open flag unchanged.
     */
    private void requestWebMessage(String one, String aTrue, Activity activity, ValidateModel.DataDTO
            aData, SdkListener listener) {
        if (isNotReady()) {
            return;
        }
        MessageBean ruleBean = new MessageBean();
        ruleBean.setAppKey(configBean.getData().getBusinessCO().getAppKey());
        ruleBean.setSchoolCode(configBean.getData().getBusinessCO().getSchoolCode());
        ruleBean.setStudyInfoId(studyInfoId);

        CommonWSBean commonWSBean = new CommonWSBean();
        commonWSBean.typeEnum = WSMessageType.MESSAGE.name;
        commonWSBean.idCard = configBean.getData().getBusinessCO().getIdCard();
        commonWSBean.data = ruleBean;
        // 发送消息到服务端
        WebSocketManager.getInstance().sendMessage(commonWSBean, message -> {

            WebMessBean webMessBean = gson.fromJson(message, WebMessBean.class);

            handleWebMessage(one, aTrue, activity, aData, listener, webMessBean);
        });
    }

    /**
     * 处理WebSocket消息
     *
     * @param stage       当前校验的阶段
     * @param isOpen      是否展示回显信息
     * @param activity    上下文
     * @param aData       人脸信息
     * @param listener    监听
     * @param webMessBean 弹出提示内容主体信息
     */
    private void handleWebMessage(String stage, String isOpen, Activity activity, ValidateModel.DataDTO aData, SdkListener listener, WebMessBean webMessBean) {
        // A notice with content is shown first, and the check follows only when the notice is
        // confirmed; with no notice, the same decision is made at once. An isOpen of "FALSE", as
        // sent after a NOT_VALIDATE report, never shows a check and only restarts the live timer.
        if (webMessBean.getData() != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            // The dialog is built on the SDK's own activity, not on the activity parameter.
            dialog = new WebDialog(this.activity, webMessBean.getData().getTitle(), webMessBean.getData().getContent(), new WebDialog.OnListener() {
                @Override
                public String onUpImg() {
                    return null;
                }

                @Override
                public void onSuccess() {
                    if ("FALSE".equals(isOpen)) {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                    } else {
                        runValidateDialog(JJBHourMonitorSDK.this, stage, activity, aData, listener);
                    }

                }

                // Dismissing the notice leaves the check unshown and the live timer untouched.
                @Override
                public void onCancel() {
                }
            });
            dialog.show();
        } else {
            if ("FALSE".equals(isOpen)) {
                //停止观看推送
                if (isLive) {
                    if (playTimer != null) {
                        playTimer.reset();
                        playTimer.start();
                    }
                }
            } else {
                showValidateDialog(stage, activity, aData, listener);
            }
        }
    }

    /**
     * Static bridge to sendRuleReport, used by the live timer's callback.
     */
    public static void runSendRuleReport(JJBHourMonitorSDK JJBHourMonitorSDK, SdkListener listener) {
        JJBHourMonitorSDK.sendRuleReport(listener);
    }

    /**
     * 请求脸面数据
     */
    private void checkFace(ValidateModel.DataDTO aData, SdkListener listener) {
        // Refreshes the stored face flag from the server before the notice and the check;
        // showValidateDialog later uses that flag to pick the dialog type.
        if (isNotReady()) {
            return;
        }
        FaceBean faceBean = new FaceBean();
        faceBean.setIdCard(configBean.getData().getBusinessCO().getIdCard());
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/faces/check", gson.toJson(faceBean), true, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                //查询成功后回调
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String string = jsonObject.getString("data");
                    // getString accepts any value type and stores its text form, so a boolean true
                    // is stored as "true", matching the string comparisons elsewhere.
                    PrefManager.instance().setckFace(string);
                    //回显逻辑
                    triggerWebMessage(JJBHourMonitorSDK.this, "one", "TRUE", activity, aData, listener);


                } catch (JSONException e) {
                    // A malformed response is only printed: no notice, no check, and the live
                    // timer is not restarted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                System.out.println("人脸查询请求失败：" + error);
                // A failed lookup reports "404" and restarts the live timer, so heartbeats
                // continue without the check.
                listener.onfail("404", error);
                if (isLive) {
                    if (playTimer != null) {
                        playTimer.reset();
                        playTimer.start();
                    }
                }

            }
        });
    }

    private void showValidateDialog(String stage, Activity activity, ValidateModel.DataDTO aData, SdkListener listener) {
        // A window that is not shown cannot host a dialog, so the rule is reported as EXPIRE
        // instead. This test runs before the readiness check.
        if (!isActivityVisible(activity)) {
            reportExpired(aData, listener);
            return;
        }
        if (isNotReady()) {
            return;
        }
        // FACE with a stored face flag of "true" uses FaceDialog when oneFace is "true" and
        // CameraDialog otherwise, both with the config's expiry. Without the face flag, a
        // CameraDialog is built with "TRUE" and an expiry of "0".
        if ("FACE".equals(aData.getRuleTypeEnum())) {
            if ("true".equals(PrefManager.instance().getckFace())) {
                if ("true".equals(PrefManager.instance().getOneFace())) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new FaceDialog(this.activity, stage, "FALSE", aData, aData.getId(), configBean.getData().getExpireNum() + "", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new FaceDialog.OnListener() {
                        @Override
                        public void onSuccess() {

                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                        }

                        @Override
                        public void onCancel() {
                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onfail(SdkCode.FACECODE, "人脸校验失败");

                        }

                        @Override
                        public void onExpire() {
                            if (isNotReady()) {
                                return;
                            }
                            // For on-demand courses with a second check enabled, expiry reports
                            // failure, shows the countdown toast and schedules the second attempt
                            // through startCountdown. Otherwise the live timer is restarted and
                            // only the failure is reported.
                            if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                                Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                                runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                            } else {
                                //停止观看推送
                                if (isLive) {
                                    if (playTimer != null) {
                                        playTimer.reset();
                                        playTimer.start();
                                    }
                                }
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                            }

                        }
                    });
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // oneFace is not "true": CameraDialog with the same arguments and expiry
                    // handling as the FaceDialog above.
                    dialog = new CameraDialog(this.activity, stage, "FALSE", aData, aData.getId(), configBean.getData().getExpireNum() + "", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new CameraDialog.OnListener() {
                        @Override
                        public void onSuccess() {

                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                        }

                        @Override
                        public void onCancel() {
                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onfail(SdkCode.FACECODE, "人脸校验失败");

                        }

                        @Override
                        public void onExpire() {

                            if (isNotReady()) {
                                return;
                            }
                            if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                                Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                                runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                            } else {
                                //停止观看推送
                                if (isLive) {
                                    if (playTimer != null) {
                                        playTimer.reset();
                                        playTimer.start();
                                    }
                                }
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                            }

                        }
                    });
                }

            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Differs from the other FACE dialogs only in its "TRUE" flag and its fixed expiry
                // of "0".
                dialog = new CameraDialog(this.activity, stage, "TRUE", aData, aData.getId(), "0", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new CameraDialog.OnListener() {
                    @Override
                    public void onSuccess() {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onfail(SdkCode.FACECODE, "人脸校验失败");


                    }

                    @Override
                    public void onExpire() {
                        if (isNotReady()) {
                            return;
                        }
                        if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                            listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                            Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                            runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                        } else {
                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                        }


                    }
                });
            }
            // A single show call covers whichever of the three FACE dialogs was built.
            dialog.show();
        }
        // LIVINGBODY with a face flag of "true" uses LiveFaceDialog. Otherwise oneFace picks
        // FaceDialog or CameraDialog, both built with "TRUE".
        if ("LIVINGBODY".equals(aData.getRuleTypeEnum())) {
            if ("true".equals(PrefManager.instance().getckFace())) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new LiveFaceDialog(this.activity, stage, aData, aData.getId(), configBean.getData().getExpireNum() + "", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new LiveFaceDialog.OnListener() {
                    @Override
                    public void onSuccess() {

                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                    }

                    @Override
                    public void onCancel() {

                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }

                        listener.onfail(SdkCode.LIVINGBODY, "活体校验失败");

                    }

                    @Override
                    public void onExpire() {
                        if (isNotReady()) {
                            return;
                        }
                        if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                            listener.onfail(SdkCode.LIVINGBODY, "活体验证过期");
                            Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                            runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                        } else {
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }

                            listener.onfail(SdkCode.LIVINGBODY, "活体验证过期");
                        }


                    }
                });
                dialog.show();
            } else {

                if ("true".equals(PrefManager.instance().getOneFace())) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new FaceDialog(this.activity, stage, "TRUE", aData, aData.getId(), configBean.getData().getExpireNum() + "", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new FaceDialog.OnListener() {
                        @Override
                        public void onSuccess() {

                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                        }

                        @Override
                        public void onCancel() {

                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }

                            listener.onfail(SdkCode.FACECODE, "人脸校验失败");

                        }

                        @Override
                        public void onExpire() {
                            if (isNotReady()) {
                                return;
                            }
                            if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                                // This expiry path reports the literal code "1005" rather than an
                                // SdkCode constant.
                                listener.onfail("1005", "活体验证过期");
                                Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                                runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                            } else {
                                if (isLive) {
                                    if (playTimer != null) {
                                        playTimer.reset();
                                        playTimer.start();
                                    }
                                }

                                listener.onfail("1005", "活体验证过期");
                            }


                        }
                    });
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = new CameraDialog(this.activity, stage, "TRUE", aData, aData.getId(), configBean.getData().getExpireNum() + "", configBean.getData().getBusinessCO().getCourseTypeEnum(), studyInfoId, new CameraDialog.OnListener() {
                        @Override
                        public void onSuccess() {

                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }
                            listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                        }

                        @Override
                        public void onCancel() {
                            //停止观看推送
                            if (isLive) {
                                if (playTimer != null) {
                                    playTimer.reset();
                                    playTimer.start();
                                }
                            }

                            listener.onfail(SdkCode.FACECODE, "人脸校验失败");

                        }

                        @Override
                        public void onExpire() {

                            if (isNotReady()) {
                                return;
                            }
                            if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                                Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                                runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                            } else {
                                //停止观看推送
                                if (isLive) {
                                    if (playTimer != null) {
                                        playTimer.reset();
                                        playTimer.start();
                                    }
                                }
                                listener.onfail(SdkCode.FACECODE, "人脸验证过期");
                            }
                        }
                    });
                }


                dialog.show();
            }
        }
        // SLIDER, NUMBER and IDCARD each build their own dialog from the stage, rule, expiry,
        // study record id and course type, and share the same success, cancel and expiry pattern.
        // A rule type matching no branch shows nothing.
        if ("SLIDER".equals(aData.getRuleTypeEnum())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CommSliderDialog(activity, stage, aData, configBean.getData().getExpireNum() + "", studyInfoId, configBean.getData().getBusinessCO().getCourseTypeEnum(), new CommSliderDialog.OnListener() {
                @Override
                public void onSuccess() {

                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                }

                @Override
                public void onCancel() {
                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onfail(SdkCode.SLIDERCODE, "滑块验证校验失败");

                }

                @Override
                public void onExpire() {

                    if (isNotReady()) {
                        return;
                    }
                    if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                        listener.onfail(SdkCode.SLIDERCODE, "滑块验证过期");
                        Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                        runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                    } else {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onfail(SdkCode.SLIDERCODE, "滑块验证过期");
                    }


                }

            });


            dialog.show();
        }
        // The number-code dialog reports failures with NUMBERCODE.
        if ("NUMBER".equals(aData.getRuleTypeEnum())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CommCodeDialog(activity, stage, aData, configBean.getData().getExpireNum() + "", studyInfoId, configBean.getData().getBusinessCO().getCourseTypeEnum(), new CommCodeDialog.OnListener() {
                @Override
                public void onSuccess() {

                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                }

                @Override
                public void onCancel() {
                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onfail(SdkCode.NUMBERCODE, "数字验证失败");

                }

                @Override
                public void onExpire() {

                    if (isNotReady()) {
                        return;
                    }
                    if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                        listener.onfail(SdkCode.NUMBERCODE, "数字验证过期");
                        Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                        runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                    } else {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onfail(SdkCode.NUMBERCODE, "数字验证过期");
                    }


                }

            });


            dialog.show();
        }
        // The ID card dialog reports failures with CARDCODE.
        if ("IDCARD".equals(aData.getRuleTypeEnum())) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new CommCardDialog(activity, stage, aData, configBean.getData().getExpireNum() + "", studyInfoId, configBean.getData().getBusinessCO().getCourseTypeEnum(), new CommCardDialog.OnListener() {
                @Override
                public void onSuccess() {

                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onSuccess(true, SdkCode.SUSSESSCODE2, null);

                }

                @Override
                public void onCancel() {
                    //停止观看推送
                    if (isLive) {
                        if (playTimer != null) {
                            playTimer.reset();
                            playTimer.start();
                        }
                    }
                    listener.onfail(SdkCode.CARDCODE, "身份证验证过期");

                }

                @Override
                public void onExpire() {

                    if (isNotReady()) {
                        return;
                    }
                    if ("DEMAND".equals(configBean.getData().getBusinessCO().getCourseTypeEnum()) && "TRUE".equals(configBean.getData().getSecondValidEnum())) {
                        listener.onfail(SdkCode.CARDCODE, "身份证验证过期");
                        Toast.makeText(JJBHourMonitorSDK.this.activity, "校验失败" + configBean.getData().getSecondValidNum() + "秒后开启二次校验，若再未通过，学时可能无法记录。", Toast.LENGTH_SHORT).show();
                        runCountdownCheck(JJBHourMonitorSDK.this, aData, listener);
                    } else {
                        //停止观看推送
                        if (isLive) {
                            if (playTimer != null) {
                                playTimer.reset();
                                playTimer.start();
                            }
                        }
                        listener.onfail(SdkCode.CARDCODE, "身份证验证过期");
                    }

                }

            });


            dialog.show();
        }

    }

    /**
     * Static bridge that starts the second-check countdown from the dialog callbacks.
     */
    public static void runCountdownCheck(JJBHourMonitorSDK JJBHourMonitorSDK, ValidateModel.DataDTO aData, SdkListener listener) {
        JJBHourMonitorSDK.startCountdown(aData, listener);
    }

    /**
     * 初次验证前查询人脸数据
     */
    private void checkFaceByIdCard(String type, String idCard, SdkListener listener) {
        // Runs the start-of-session face lookup by the ID card from the config.
        FaceBean faceBean = new FaceBean();
        faceBean.setIdCard(idCard);
        HttpUtils.postRequest(activity, "NOFACE", "/sdk/newversions/faces/check", gson.toJson(faceBean), true, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A parse failure keeps the previously stored face flag, and the dialog choice
                    // is then made from that value.
                    PrefManager.instance().setckFace(new JSONObject(response).getString("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The socket connection is issued first, then the dialog is posted to the UI
                // thread; the check and the connection proceed side by side.
                connectSocketWith(JJBHourMonitorSDK.this, listener);
                activity.runOnUiThread(new CheckDialogRunnable(JJBHourMonitorSDK.this));
            }

            @Override
            public void onError(String error) {
                // A failed lookup reports "404" and stops here, with no socket connection and no
                // dialog.
                listener.onfail("404", error);
            }
        });
    }

    /**
     * 发送校验数据上报接口：
     *
     * @param data       上报数据
     * @param aData
     * @param listener
     */
    private void sendValidateReport(PostValidateModel data, ValidateModel.DataDTO aData, SdkListener listener) {
        // Sends the report over the socket. The reply's content is never read; the follow-up
        // depends only on the status that was sent.
        if (isNotReady()) {
            return;
        }
        CommonWSBean commonWSBean = new CommonWSBean();
        commonWSBean.typeEnum = WSMessageType.REPORT.name;
        commonWSBean.idCard = configBean.getData().getBusinessCO().getIdCard();
        commonWSBean.data = data;
        WebSocketManager.getInstance().sendMessage(commonWSBean, message -> {
            // EXPIRE reports "404" and restarts the live timer. NOT_VALIDATE fetches the notice
            // with open flag "FALSE", so no check is shown. Any other status has no follow-up.
            if ("EXPIRE".equals(data.getPreStatusEnum())) {
                listener.onfail("404", "校验过期");

                if (isLive) {
                    if (playTimer != null) {
                        playTimer.reset();
                        playTimer.start();
                    }
                }
            } else if ("NOT_VALIDATE".equals(data.getPreStatusEnum())) {
                String openType = "FALSE";
                requestWebMessage("one", openType, activity, aData, listener);
            }
        });

    }

    /**
     * These static accessors and setters give CheckDialogRunnable access to the private session
     * state.
     */
    public static Dialog getDialog(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.dialog;
    }

    public static Activity getActivity(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.activity;
    }

    public static Integer setLastProgress(JJBHourMonitorSDK JJBHourMonitorSDK, Integer lastProgress) {
        JJBHourMonitorSDK.lastProgress = lastProgress;
        return JJBHourMonitorSDK.lastProgress;
    }


    /**
     * 人脸过期动作
     *
     * @param aData
     * @param listener
     */
    private void reportExpired(ValidateModel.DataDTO aData, SdkListener listener) {
        // Same report as reportNotValidated but marked EXPIRE. It is used when the activity cannot
        // show a dialog, and its reply leads to a "404" failure callback.
        PostValidateModel data = new PostValidateModel();
        data.setId(aData.getId());
        data.setStudyInfoId(studyInfoId);
        data.setPreStatusEnum("EXPIRE");
        data.setPreContent(aData.getRuleValue() == null ? "" : aData.getRuleValue());
        data.setProgress(progress + "");
        if (LocationUtils.getLoation(activity).getLatitude() != null) {
            data.setLatitude(LocationUtils.getLoation(activity).getLatitude());
            data.setLongitude(LocationUtils.getLoation(activity).getLongitude());
        }
        sendValidateReport(data, aData, listener);

    }

    /**
     * Receives a dialog's result report. When the session is no longer ready, the dialog listener
     * gets onCancel, the host gets onConnectError and the tracked dialog is dismissed, and nothing
     * is sent.
     */
    public void sendValidateReportForDialog(AppCompatDialog reactivateDialog, String openType, PostValidateModel data, DialogBaseListener listener) {
        if (isNotReady()) {
            listener.onCancel();
            if (this.listener != null) {
                this.listener.onConnectError();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        // Course type and status are captured before sending, so the reply handler does not depend
        // on the config, which a logout may clear in the meantime.
        String courseTypeEnum = configBean.getData().getBusinessCO().getCourseTypeEnum();
        String preStatusEnum = data.getPreStatusEnum();
        CommonWSBean commonWSBean = new CommonWSBean();
        commonWSBean.idCard = configBean.getData().getBusinessCO().getIdCard();
        commonWSBean.typeEnum = WSMessageType.REPORT.name;
        commonWSBean.data = data;

        WebSocketManager.getInstance().sendMessage(commonWSBean, message -> dispatchDialogResult(reactivateDialog, openType, courseTypeEnum, preStatusEnum, listener));
    }

    private void dispatchDialogResult(AppCompatDialog reactivateDialog, String openType, String courseTypeEnum, String preStatusEnum, DialogBaseListener listener) {
        // Live courses map NOPASS and EXPIRE to onCancel and every other status to onSuccess.
        if ("LIVE".equals(courseTypeEnum)) {
            if ("NOPASS".equals(preStatusEnum) || "EXPIRE".equals(preStatusEnum)) {
                listener.onCancel();
            } else {
                listener.onSuccess();
            }

        } else {
            // For on-demand courses, a failed attempt at any stage other than "two" calls
            // onExpire, which may schedule the second check; a failed stage "two" attempt calls
            // onCancel and ends there. Example: stage "one" with EXPIRE gives onExpire, and stage
            // "two" with NOPASS gives onCancel.
            if ("EXPIRE".equals(preStatusEnum) || "NOPASS".equals(preStatusEnum)) {
                if ("two".equals(openType)) {
                    listener.onCancel();
                } else {
                    listener.onExpire();
                }

            } else {
                listener.onSuccess();
            }
        }
        // The reporting dialog is dismissed on the UI thread after the listener has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reactivateDialog.dismiss();
            }
        });
    }


    /**
     * Visible means View.isShown holds for the window's decor view, so the view and all its
     * ancestors are visible; a null activity counts as not visible.
     */
    public static boolean isActivityVisible(Activity activity) {
        if (activity == null) {
            return false;
        }

        View decorView = activity.getWindow().getDecorView();
        return decorView != null && decorView.isShown();
    }


    public static int getProgress(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.progress;
    }

    public static SdkListener getListener(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.listener;
    }

    public static Boolean isLive(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.isLive;
    }

    public static CountDownTimerSupport getPlayTimer(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.playTimer;
    }

    public static ConfigBeanV3 getConfigBean(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.configBean;
    }

    public static Gson getGson(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.gson;
    }

    public static CountDownTimerSupport getValidTimer(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.validTimer;
    }

    public static boolean isSdkNotReady(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.isNotReady();
    }

    public static String getStudyInfoId(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.studyInfoId;
    }

    /**
     * Each setter returns the value it stored.
     */
    public static Dialog setDialog(JJBHourMonitorSDK faceSDK, Dialog dialog) {
        faceSDK.dialog = dialog;
        return faceSDK.dialog;
    }

    public static ConfigBeanV3 setConfigBean(JJBHourMonitorSDK faceSDK, ConfigBeanV3 configBean) {
        faceSDK.configBean = configBean;
        return faceSDK.configBean;
    }

    public static Boolean setLive(JJBHourMonitorSDK faceSDK, Boolean isLive) {
        faceSDK.isLive = isLive;
        return faceSDK.isLive;
    }

    public static Integer setTimeLimit(JJBHourMonitorSDK faceSDK, Integer timeLimit) {
        faceSDK.timeLimit = timeLimit;
        return faceSDK.timeLimit;
    }

    public static String setStudyInfoId(JJBHourMonitorSDK faceSDK, String studyInfoId) {
        faceSDK.studyInfoId = studyInfoId;
        return faceSDK.studyInfoId;
    }

    public static Integer getLastProgress(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.lastProgress;
    }

    public static Integer getTimeLimit(JJBHourMonitorSDK JJBHourMonitorSDK) {
        return JJBHourMonitorSDK.timeLimit;
    }

    /**
     * Static bridges that let anonymous callbacks and other classes call the private flow methods.
     */
    public static void runFirstValidation(JJBHourMonitorSDK JJBHourMonitorSDK, SdkListener listener) {
        JJBHourMonitorSDK.startFirstValidation(listener);
    }

    public static void triggerWebMessage(JJBHourMonitorSDK JJBHourMonitorSDK, String stage, String isOpen, Activity activity, ValidateModel.DataDTO aData, SdkListener listener) {
        JJBHourMonitorSDK.requestWebMessage(stage, isOpen, activity, aData, listener);
    }

    public static void runFaceCheck(JJBHourMonitorSDK JJBHourMonitorSDK, ValidateModel.DataDTO aData, SdkListener listener) {
        JJBHourMonitorSDK.checkFace(aData, listener);
    }

    public static void runValidateDialog(JJBHourMonitorSDK JJBHourMonitorSDK, String aTrue, Activity activity, ValidateModel.DataDTO aData, SdkListener listener) {
        JJBHourMonitorSDK.showValidateDialog(aTrue, activity, aData, listener);
    }

    public static void runStudyInit(JJBHourMonitorSDK JJBHourMonitorSDK, Map map, SdkListener json) {
        JJBHourMonitorSDK.requestStudyInit(map, json);
    }

    public static void runFaceRecordCheck(JJBHourMonitorSDK JJBHourMonitorSDK, String one, String aTrue, Activity activity, ValidateModel.DataDTO aData, SdkListener listener) {
        JJBHourMonitorSDK.checkFaceRecord(one, aTrue, activity, aData, listener);
    }


    public static void connectSocketWith(JJBHourMonitorSDK JJBHourMonitorSDK, SdkListener listener) {
        JJBHourMonitorSDK.connectSocket(listener);
    }

    /**
     * Second-attempt counterpart of checkFace: it refreshes the face flag, then requests the
     * notice with the caller's stage and open flag, swallowing any exception.
     */
    private void checkFaceRecord(String one, String aTrue, Activity activity, ValidateModel.DataDTO aData, SdkListener listener) {

        if (isNotReady()) {
            return;
        }
        FaceBean faceBean = new FaceBean();
        faceBean.setIdCard(configBean.getData().getBusinessCO().getIdCard());


        HttpUtils.postRequest(this.activity, "NOFACE", "/sdk/newversions/faces/check", gson.toJson(faceBean), true, new OnResponseListener() {
            @Override
            public void onSuccess(String response) {
                //查询成功后回调
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String string = jsonObject.getString("data");
                    PrefManager.instance().setckFace(string);
                    //回显逻辑
                    triggerWebMessage(JJBHourMonitorSDK.this, one, aTrue, activity, aData, listener);


                } catch (Exception e) {

                }

            }

            // A failed lookup is ignored: no callback, no timer restart and no second check.
            @Override
            public void onError(String error) {

            }
        });

    }
}
