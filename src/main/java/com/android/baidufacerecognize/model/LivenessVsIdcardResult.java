/*
 * Value holder with only getters for one comparison reply. PoliceCheckResultParser builds it and
 * substitutes 0 for any missing field.
 */
package com.android.baidufacerecognize.model;

/**
 * 活体照片与身份证（公安库）比对结果。
 */
public class LivenessVsIdcardResult {
    private double score;//比对分数
    private int verifyStatus;//核验状态
    private int riskLevel;//风险等级

    public LivenessVsIdcardResult(double score, int verifyStatus, int riskLevel) {
        this.score = score;
        this.verifyStatus = verifyStatus;
        this.riskLevel = riskLevel;
    }

    public double getScore() {
        return score;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public int getRiskLevel() {
        return riskLevel;
    }
}
