/*
 * Write-only stop-study request. Progress is a string, so the caller converts the playback
 * position before setting it.
 */
package com.work.facesdk.core.Bean;

/**
 * 结束学习（/sdk/newversions/studyinfos/log/out）的请求
 */
public class StopBean {

    private String progress;
    private String studyInfoId;

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setStudyInfoId(String studyInfoId) {
        this.studyInfoId = studyInfoId;
    }
}
