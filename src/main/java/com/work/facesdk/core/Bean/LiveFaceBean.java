/*
 * Write-only body used by both the token and callback requests; id and studyInfoId stay null
 * unless set.
 */
package com.work.facesdk.core.Bean;

/**
 * 活体检测 token 与回调的请求
 */
public class LiveFaceBean {

    private String id;
    private String studyInfoId;

    public void setId(String id) {
        this.id = id;
    }

    public void setStudyInfoId(String studyInfoId) {
        this.studyInfoId = studyInfoId;
    }
}
