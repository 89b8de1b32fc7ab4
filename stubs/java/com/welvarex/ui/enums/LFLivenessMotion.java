/*
 * Stand-in for com.welvarex.ui.enums.LFLivenessMotion of the welvarex liveness detector SDK. The real SDK
 * drives the camera and a native face model on a device; neither exists on a JVM, so the app's
 * code runs against this plain stand-in.
 */
package com.welvarex.ui.enums;

/**
 * 检测动作；getValue() 是动作编号（1 眨眼，2 张嘴，3 点头，4 摇头）
 */
public enum LFLivenessMotion {
    BLINK(1),
    OPEN_MOUTH(2),
    NOD_HEAD(3),
    SHAKE_HEAD(4);

    private final int value;

    LFLivenessMotion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
