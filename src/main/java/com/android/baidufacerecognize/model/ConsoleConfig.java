/*
 * Mutable settings holder whose field initializers are the defaults. parseFromJSONObject
 * overwrites each field from the JSON key of the same name when that key is present and usable,
 * and the getters expose the result.
 */
package com.android.baidufacerecognize.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制台配置：方案ID、在线质量与活体控制、采集质量阈值、活体类型与动作、比对分数阈值。
 * 未配置的项取默认值。
 */
public class ConsoleConfig {
    private String planId = "";//方案ID
    private String onlineImageQuality = "NORMAL";//在线图片质量控制
    private String onlineLivenessQuality = "NORMAL";//在线活体控制
    // 质量阈值
    private float blur = 0.5f;
    /**
     * Defaults are 40 and 220; parsing does not compare the two values and stores each one as
     * given.
     */
    private float illumination = 40f;
    private float maxIllumination = 220f;
    /**
     * The seven occlusion thresholds all default to 0.5 and are parsed independently of each
     * other.
     */
    private float leftEyeOcclu = 0.5f;
    private float rightEyeOcclu = 0.5f;
    private float noseOcclu = 0.5f;
    private float mouthOcclu = 0.5f;
    private float leftCheekOcclu = 0.5f;
    private float rightCheekOcclu = 0.5f;
    private float chinOcclu = 0.5f;
    /**
     * Pitch, yaw and roll each default to 15 and, like the other floats, are read from JSON as
     * doubles narrowed to float.
     */
    private float pitch = 15f;
    private float yaw = 15f;
    private float roll = 15f;
    // 活体类型 0:炫彩活体 1:动作活体 2:静默活体
    private int faceLiveType = 2;
    /**
     * Empty by default. getActions returns this list itself, so a caller that edits it changes the
     * config.
     */
    private List<String> actions = new ArrayList<>();//动作活体的动作
    private int faceActionNum = 3;//随机动作个数
    private float liveScore = 0.8f;//活体分数阈值
    private int riskScore = 80;//比对分数阈值

    /**
     * Keys that are absent keep their default values.
     */
    public ConsoleConfig parseFromJSONObject(JSONObject json) {
        planId = json.optString("planId", planId);
        onlineImageQuality = json.optString("onlineImageQuality", onlineImageQuality);
        onlineLivenessQuality = json.optString("onlineLivenessQuality", onlineLivenessQuality);
        // optDouble falls back to the current value when the key is missing or its value cannot be
        // read as a number, e.g. "blur":"high" leaves 0.5.
        blur = (float) json.optDouble("blur", blur);
        illumination = (float) json.optDouble("illumination", illumination);
        maxIllumination = (float) json.optDouble("maxIllumination", maxIllumination);
        leftEyeOcclu = (float) json.optDouble("leftEyeOcclu", leftEyeOcclu);
        rightEyeOcclu = (float) json.optDouble("rightEyeOcclu", rightEyeOcclu);
        noseOcclu = (float) json.optDouble("noseOcclu", noseOcclu);
        mouthOcclu = (float) json.optDouble("mouthOcclu", mouthOcclu);
        leftCheekOcclu = (float) json.optDouble("leftCheekOcclu", leftCheekOcclu);
        rightCheekOcclu = (float) json.optDouble("rightCheekOcclu", rightCheekOcclu);
        chinOcclu = (float) json.optDouble("chinOcclu", chinOcclu);
        pitch = (float) json.optDouble("pitch", pitch);
        yaw = (float) json.optDouble("yaw", yaw);
        roll = (float) json.optDouble("roll", roll);
        // optInt narrows a fractional number, so "faceLiveType": 1.9 becomes 1.
        faceLiveType = json.optInt("faceLiveType", faceLiveType);
        // A present array replaces the list wholesale, so [] clears it and ["a","b"] yields
        // exactly those two entries. A missing key, or a value that is not an array, keeps the old
        // list.
        JSONArray actionArray = json.optJSONArray("actions");
        if (actionArray != null) {
            actions = new ArrayList<>();
            for (int i = 0; i < actionArray.length(); i++) {
                // optString turns non-string elements into their text, e.g. 3 becomes "3".
                actions.add(actionArray.optString(i));
            }
        }
        faceActionNum = json.optInt("faceActionNum", faceActionNum);
        liveScore = (float) json.optDouble("liveScore", liveScore);
        riskScore = json.optInt("riskScore", riskScore);
        // Returns this so the call can be chained; ConsoleConfigManager ignores the return value.
        return this;
    }

    public String getPlanId() {
        return planId;
    }

    public String getOnlineImageQuality() {
        return onlineImageQuality;
    }

    public String getOnlineLivenessQuality() {
        return onlineLivenessQuality;
    }

    public float getBlur() {
        return blur;
    }

    public float getIllumination() {
        return illumination;
    }

    public float getMaxIllumination() {
        return maxIllumination;
    }

    public float getLeftEyeOcclu() {
        return leftEyeOcclu;
    }

    public float getRightEyeOcclu() {
        return rightEyeOcclu;
    }

    public float getNoseOcclu() {
        return noseOcclu;
    }

    public float getMouthOcclu() {
        return mouthOcclu;
    }

    public float getLeftCheekOcclu() {
        return leftCheekOcclu;
    }

    public float getRightCheekOcclu() {
        return rightCheekOcclu;
    }

    public float getChinOcclu() {
        return chinOcclu;
    }

    public float getPitch() {
        return pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getRoll() {
        return roll;
    }

    public int getFaceLiveType() {
        return faceLiveType;
    }

    public List<String> getActions() {
        return actions;
    }

    public int getFaceActionNum() {
        return faceActionNum;
    }

    public float getLiveScore() {
        return liveScore;
    }

    public int getRiskScore() {
        return riskScore;
    }
}
