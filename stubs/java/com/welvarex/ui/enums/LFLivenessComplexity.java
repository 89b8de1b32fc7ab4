/*
 * Stand-in for com.welvarex.ui.enums.LFLivenessComplexity of the welvarex liveness detector SDK. The real SDK
 * drives the camera and a native face model on a device; neither exists on a JVM, so the app's
 * code runs against this plain stand-in.
 */
package com.welvarex.ui.enums;

/**
 * 检测难度；getMotion() 是设置里保存的名字
 */
public enum LFLivenessComplexity {
    EASY("easy"),
    NORMAL("normal"),
    HARD("hard"),
    HELL("hell");

    private final String motion;

    LFLivenessComplexity(String motion) {
        this.motion = motion;
    }

    public String getMotion() {
        return motion;
    }
}
