/*
 * FaceDialog fills this report with the rule id, study id, status, progress and optional
 * coordinates before handing it to the SDK. All fields but the status are write-only.
 */
package com.work.facesdk.core.Bean;

/**
 * websocket REPORT 内容：一次验证的结果（PASS/NOPASS/EXPIRE/NOT_VALIDATE）
 */
public class PostValidateModel {

    //规则id
    private String id;
    private String studyInfoId;
    /**
     * This is the only field with a getter, so the status can be read back after the model is
     * built.
     */
    private String preStatusEnum;
    //用户输入或规则值
    private String preContent;
    //当前播放进度（秒）
    private String progress;
    /**
     * A boxed Double lets the coordinates stay null, so they can be left out when no location is
     * available.
     */
    private Double latitude;
    private Double longitude;

    public void setId(String id) {
        this.id = id;
    }

    public void setStudyInfoId(String studyInfoId) {
        this.studyInfoId = studyInfoId;
    }

    public String getPreStatusEnum() {
        return preStatusEnum;
    }

    public void setPreStatusEnum(String preStatusEnum) {
        this.preStatusEnum = preStatusEnum;
    }

    public void setPreContent(String preContent) {
        this.preContent = preContent;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
