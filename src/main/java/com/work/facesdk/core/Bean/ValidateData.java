/*
 * Write-only heartbeat payload carried by RULE messages.
 */
package com.work.facesdk.core.Bean;

/**
 * websocket RULE 心跳内容：当前进度、学时记录id、终端类型
 */
public class ValidateData {

    /**
     * Unlike the other beans, progress is a primitive int here, so an unset value stays 0 rather
     * than null.
     */
    private int progress;
    private String studyInfoId;
    private String terminalCode;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStudyInfoId(String studyInfoId) {
        this.studyInfoId = studyInfoId;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }
}
