/*
 * Stand-in for com.welvarex.ui.LFLivenessBuilder of the welvarex liveness detector SDK. The real
 * SDK drives the camera and a native face model on a device; neither exists on a JVM, so the
 * app's code runs against this plain stand-in. It holds the settings it is given and hands them
 * to the detection screen, which here is the stand-in LivenessDetectActivity: it reports that
 * no detection is available by returning RESULT_CANCELED.
 */
package com.welvarex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvarex.ui.enums.LFLivenessComplexity;
import com.welvarex.ui.enums.LFLivenessMotion;
import com.welvarex.ui.enums.LFLivenessOutputType;
import com.welvarex.ui.enums.VideoType;

import java.util.ArrayList;

/**
 * 活体检测参数；每个 set 方法返回自身，便于链式调用
 */
public class LFLivenessBuilder {

    private String token;
    private ArrayList<LFLivenessMotion> motionList = new ArrayList<>();
    private LFLivenessComplexity complexity = LFLivenessComplexity.NORMAL;
    private LFLivenessOutputType outputType = LFLivenessOutputType.SINGLE_IMAGE;
    private VideoType videoType = VideoType.LOW;
    private boolean openSound = true;
    private int verifyTimeOut;
    private String detectViewProgressColor;
    private boolean debug;
    private String verifyTokenUrl;

    public LFLivenessBuilder(Context context) {
    }

    public LFLivenessBuilder setToken(String token) {
        this.token = token;
        return this;
    }

    public LFLivenessBuilder setMotionList(ArrayList<LFLivenessMotion> motionList) {
        this.motionList = motionList;
        return this;
    }

    public LFLivenessBuilder setComplexity(LFLivenessComplexity complexity) {
        this.complexity = complexity;
        return this;
    }

    public LFLivenessBuilder setOutputType(LFLivenessOutputType outputType) {
        this.outputType = outputType;
        return this;
    }

    public LFLivenessBuilder setVideoType(VideoType videoType) {
        this.videoType = videoType;
        return this;
    }

    public LFLivenessBuilder setOpenSound(boolean openSound) {
        this.openSound = openSound;
        return this;
    }

    /** 检测超时，毫秒 */
    public LFLivenessBuilder setVerifyTimeOut(int verifyTimeOut) {
        this.verifyTimeOut = verifyTimeOut;
        return this;
    }

    /** 检测进度条颜色，如 "#FF8030" */
    public LFLivenessBuilder setDetectViewProgressColor(String detectViewProgressColor) {
        this.detectViewProgressColor = detectViewProgressColor;
        return this;
    }

    public LFLivenessBuilder setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public LFLivenessBuilder setVerifyTokenUrl(String verifyTokenUrl) {
        this.verifyTokenUrl = verifyTokenUrl;
        return this;
    }

    /**
     * 打开检测页面，结果回到 activity 的 onActivityResult(requestCode, …)
     */
    public void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LivenessDetectActivity.class);
        intent.putExtra("token", token);
        intent.putExtra("motionList", motionList);
        intent.putExtra("complexity", complexity);
        intent.putExtra("outputType", outputType);
        intent.putExtra("videoType", videoType);
        intent.putExtra("openSound", openSound);
        intent.putExtra("verifyTimeOut", verifyTimeOut);
        intent.putExtra("detectViewProgressColor", detectViewProgressColor);
        intent.putExtra("debug", debug);
        intent.putExtra("verifyTokenUrl", verifyTokenUrl);
        activity.startActivityForResult(intent, requestCode);
    }
}
