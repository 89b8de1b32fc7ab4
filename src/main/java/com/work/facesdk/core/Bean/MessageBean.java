/*
 * Write-only request for the pre-verification prompt. Its three identifiers are set one by one and
 * stay null if skipped.
 */
package com.work.facesdk.core.Bean;

/**
 * websocket MESSAGE 请求：获取验证前的提示内容
 */
public class MessageBean {

    private String appKey;
    private String schoolCode;
    private String studyInfoId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public void setStudyInfoId(String studyInfoId) {
        this.studyInfoId = studyInfoId;
    }
}
