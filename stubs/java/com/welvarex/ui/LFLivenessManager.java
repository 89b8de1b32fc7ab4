/*
 * Stand-in for com.welvarex.ui.LFLivenessManager of the welvarex liveness detector SDK. The real
 * SDK drives the camera and a native face model on a device and writes each detection's frames
 * under its liveness folder; neither exists on a JVM. In this stand-in no detection ever runs,
 * so the folder it names stays absent and its readers find no results.
 */
package com.welvarex.ui;

import java.io.File;

public class LFLivenessManager {

    private static final LFLivenessManager INSTANCE = new LFLivenessManager();

    private LFLivenessManager() {
    }

    public static LFLivenessManager getInstance() {
        return INSTANCE;
    }

    /**
     * 活体检测结果目录（应用临时目录下的 liveness）
     */
    public String getLivenessPath() {
        return System.getProperty("java.io.tmpdir") + File.separator + "liveness";
    }
}
