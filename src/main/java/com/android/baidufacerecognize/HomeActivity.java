/*
 * Runs a face capture and online identity check for the name and ID number passed in the launching
 * intent, once the user has ticked the agreement box. onCreate closes the screen if any of the
 * three extras is empty; otherwise it shows the name and ID, subscribes to the event bus, and
 * starts OCR token setup and the face logic service. Pressing start first pushes quality and
 * liveness thresholds from the console config into the face-live manager, then sends a request map
 * to the logic service. Its callback is moved to the UI thread, and handleResult opens the success
 * or failure screen from the risk level and the score. A BAIDU_VERIFY_RESULT event closes this
 * screen, and onDestroy releases both SDKs and the bus subscription.
 */
package com.android.baidufacerecognize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.baidufacerecognize.exception.FaceException;
import com.android.baidufacerecognize.manager.ConsoleConfigManager;
import com.android.baidufacerecognize.model.Config;
import com.android.baidufacerecognize.model.ConsoleConfig;
import com.android.baidufacerecognize.model.LivenessVsIdcardResult;
import com.android.baidufacerecognize.utils.PoliceCheckResultParser;
import com.android.baidufacerecognize.utils.ToastUtils;
import com.baidu.idl.face.api.manager.LogicServiceCallbck;
import com.baidu.idl.face.api.manager.LogicServiceManager;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 首页
 */

public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "HomeActivity";

    private final String recogType = "FaceRecognize";
    private Activity mActivity;

    /**
     * Loaded in onCreate and read again in setFaceQualityConfig before each capture, so threshold
     * changes made after launch still apply; handleResult uses the same object for the pass score.
     */
    private ConsoleConfig consoleConfig;
    // 同意协议
    private CheckBox isCheckBox;
    private String accessToken;
    private String name;
    private String idCard;

    /**
     * The extra keys written here must match the ones onCreate reads, or onCreate sees empty
     * values and finishes at once.
     */
    public static void start(Context context, String accessToken, String name, String idCard) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("name", name);
        intent.putExtra("idCard", idCard);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mActivity = this;

        accessToken = getIntent().getStringExtra("accessToken");
        name = getIntent().getStringExtra("name");
        idCard = getIntent().getStringExtra("idCard");
        // Returning here skips the event-bus registration and the SDK setup below.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showCustomToast(this, "缺少必要参数，请稍后重试");
            finish();
            return;
        }

        // Registration lets onVerifyResult receive the event a result screen posts.
        EventBus.getDefault().register(this);

        // 初始化控件
        initView();

        // 获取access token
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                // This OCR token is only logged; the access_token sent with the recognition
                // request is the intent extra held in the field of the same name.
                String token = accessToken.getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                    Log.d("ocr callback", "ocr init success!");
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.d("ocr callback", "resultCode:" + error.getErrorCode() + ",resultMsg:" + error.getMessage());
            }
        }, getApplicationContext());

        // 初始化控制台配置
        consoleConfig = ConsoleConfigManager.getInstance(getApplicationContext()).getConfig();
        // SDK初始化
        LogicServiceManager.getInstance().init(this, Config.licenseID, Config.licenseFileName, (resultCode, resultMsg) ->
                Log.d("init callback", "resultCode:" + resultCode + ",resultMsg:" + resultMsg));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        isCheckBox = (CheckBox) findViewById(R.id.is_check_box);
        // 跳转隐私协议
        TextView faceAgreement = findViewById(R.id.face_agreement);
        faceAgreement.setOnClickListener(this);

        // 姓名
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(name);
        // 身份证
        TextView tvIdCard = (TextView) findViewById(R.id.tv_id_card);
        tvIdCard.setText(idCard);
        // 开始采集
        Button butColl = findViewById(R.id.but_start_gather);
        butColl.setOnClickListener(this);
        // 设置
        findViewById(R.id.iv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Two separate checks rather than else-if; only one can match because a view has a single
        // id.
        if (view.getId() == R.id.face_agreement) {
            Intent intent = new Intent(this, FaceHomeAgreementActivity.class);
            intent.putExtra("url", "file:///android_asset/web/index.html");
            startActivity(intent);
        }
        if (view.getId() == R.id.but_start_gather) {
            // Capture is blocked until the agreement box is ticked; the toast asks the user to
            // agree to the privacy terms.
            if (!isCheckBox.isChecked()) {
                ToastUtils.showCustomToast(this, "请先同意《实名认证用户隐私协议》");
                return;
            }

            startFaceRecognize(name, idCard);
        }
    }

    /**
     * 开始电子质检
     * @param name
     * @param idCard
     */
    private void startFaceRecognize(String name, String idCard) {
        // 电子质检配置
        setFaceQualityConfig();

        // 开放接口调用
        Map<String, Object> config = new HashMap<String, Object>();
        config.put("access_token", accessToken);//认证凭证
        config.put("plan_id", consoleConfig.getPlanId());//方案ID
        config.put("verify_type", 0);
        config.put("name", name);//姓名
        config.put("id_card_number", idCard);//身份证号码
        // Quality and liveness control levels come from the console config, while spoofing control
        // is fixed to NORMAL for every request.
        config.put("quality_control", consoleConfig.getOnlineImageQuality());
        config.put("liveness_control", consoleConfig.getOnlineLivenessQuality());
        config.put("spoofing_control", "NORMAL");
        config.put("risk_identify", true);// AI风险识别,如一人多证、一证多人
        LogicServiceManager.getInstance().startFaceRecognize(this, config, new LogicServiceCallbck() {
            @Override
            public void onCallback(final int resultCode, final Map<String, Object> dataMap) {
                // handleResult starts activities and shows toasts, so the callback result is
                // passed to the UI thread before it is handled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 接口返回结果
                        handleResult(resultCode, dataMap);
                    }
                });
            }
        });
    }

    /**
     * 电子质检配置
     */
    private void setFaceQualityConfig() {
        // Reloading here means the thresholds below and the pass score later read in handleResult
        // come from the current saved config.
        consoleConfig = ConsoleConfigManager.getInstance(this).getConfig();
        try {
            // If any step throws, the trace is printed, setFaceConfig is skipped, and
            // startFaceRecognize still goes on to call the logic service.
            FaceLiveConfig config = new FaceLiveConfig();
            // 是否显示结果页面
            config.setShowResultView(false);
            // 质量阈值
            config.setBlurnessValue(consoleConfig.getBlur());
            config.setBrightnessValue(consoleConfig.getIllumination());
            config.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            config.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            config.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            config.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            config.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            config.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            config.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            config.setOcclusionChinValue(consoleConfig.getChinOcclu());
            config.setHeadPitchValue(consoleConfig.getPitch());
            config.setHeadYawValue(consoleConfig.getYaw());
            config.setHeadRollValue(consoleConfig.getRoll());
            // 是否开启录像
            config.setOpenRecord(false);
            // 是否显示超时弹窗
            config.setIsShowTimeoutDialog(true);
            // 输出图片类型
            config.setOutputImageType(0);
            // This call also commits the whole config to FaceLiveManager, so every threshold must
            // be set before it.
            setFaceLivenessConfig(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 质检类型配置
     *
     * @param config
     */
    private void setFaceLivenessConfig(FaceLiveConfig config) {
        try {

            // 质检类型配置
            FaceLivenessType livenessType = null;
            LivenessValueModel model = null;
            // Type 0 selects colour liveness and type 1 action liveness, both filled from the
            // configured action list; type 1 also sets how many random actions to ask for, e.g. 3
            // from a list of five. Type 2 is silent liveness and takes only the score.
            if (consoleConfig.getFaceLiveType() == 0) {
                livenessType = FaceLivenessType.COLORLIVENESS;
                model = config.getLivenessValueModel(livenessType);
                model.actionList.addAll(consoleConfig.getActions());
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 1) {
                livenessType = FaceLivenessType.ACTIONLIVENESS;
                model = config.getLivenessValueModel(livenessType);
                model.actionList.addAll(consoleConfig.getActions());
                model.actionRandomNumber = consoleConfig.getFaceActionNum();
                model.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 2) {
                livenessType = FaceLivenessType.SILENTLIVENESS;
                model = config.getLivenessValueModel(livenessType);
                model.livenessScore = consoleConfig.getLiveScore();
            }
            // For any type other than 0, 1 or 2, both values stay null when passed here.
            config.setFaceLivenessType(livenessType, model);
            // 人脸配置统一设置
            FaceLiveManager.getInstance().setFaceConfig(config);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 电子质检结果
     * resultCode 非0为接口调用失败
     * riskLevel 为1或2时认证失败，否则按比对分数判断核验结果
     *
     * @param resultCode
     * @param dataMap
     */
    private void handleResult(int resultCode, Map<String, Object> dataMap) {

        // Any non-zero code skips parsing and shows a toast of the code and message, e.g.
        // "1001:msg"; no result screen is opened.
        if (resultCode == 0) {
            // 接口调用成功，返回数据
            String resultJson = (String) dataMap.get("resultJson");
            PoliceCheckResultParser parser = new PoliceCheckResultParser();
            try {
                LivenessVsIdcardResult result = parser.parse(resultJson);
                // A null parse result returns with no screen opened and no message, leaving the
                // user on this page.
                if (result == null) {
                    return;
                }
                // Risk level 1 or 2 fails the check before the score is read; this failure screen
                // gets only risk_level, with no err_code.
                if (result.getRiskLevel() == 1 || result.getRiskLevel() == 2) {
                    // 风险等级
                    Intent intent = new Intent(mActivity, VerifyFailureActivity.class);
                    intent.putExtra("risk_level", result.getRiskLevel());
                    startActivity(intent);
                    return;
                }
                // 比对分数达到阈值则核验成功
                boolean verifyResult = result.getScore() >= consoleConfig.getRiskScore();
                if (verifyResult) {
                    // 核验成功
                    Intent intent = new Intent(mActivity, VerifySuccessActivity.class);
                    startActivity(intent);
                } else {
                    // 核验失败
                    Intent intent = new Intent(mActivity, VerifyFailureActivity.class);
                    // -1 marks a score failure, so the failure screen can tell it apart from
                    // parser error codes.
                    intent.putExtra("err_code", -1);
                    intent.putExtra("verify_status", result.getVerifyStatus());
                    intent.putExtra("risk_level", result.getRiskLevel());
                    startActivity(intent);
                }
            } catch (FaceException e) {
                // 核验失败
                Intent intent = new Intent(mActivity, VerifyFailureActivity.class);
                // A parse failure sends the FaceException error code and no risk level.
                intent.putExtra("err_code", e.getErrorCode());
                startActivity(intent);
                e.printStackTrace();
            }
        } else {
            // 接口调用失败，返回错误信息
            ToastUtils.showCustomToast(this, resultCode + ":" + dataMap.get("resultMsg"));
        }
    }

    /**
     * The boolean payload is ignored; any post under this tag closes the screen, e.g. the true
     * posted by VerifySuccessActivity.onClose.
     */
    @Subscriber(tag = "BAIDU_VERIFY_RESULT")
    public void onVerifyResult(boolean isSuccess) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销监听
        LogicServiceManager.release();
        OCR.getInstance(this).release();
        EventBus.getDefault().unregister(this);
    }
}
