/*
 * Write-only request body: fields are set one by one, then the whole object is serialized.
 */
package com.work.facesdk.core.Bean;

import java.util.Map;

/**
 * 学习初始化（/sdk/newversions/studyinfos）的请求：调用方传入的参数、设备码和终端类型
 */
public class InitStuBean {

    private Map<String, String> studyInfos;
    private String deviceCode;
    private String terminalCode;

    /**
     * Stores the map reference, not a copy, so later changes to that map appear in the request.
     */
    public void setStudyInfos(Map<String, String> studyInfos) {
        this.studyInfos = studyInfos;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }
}
