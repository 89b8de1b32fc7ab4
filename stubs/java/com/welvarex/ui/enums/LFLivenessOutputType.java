/*
 * Stand-in for com.welvarex.ui.enums.LFLivenessOutputType of the welvarex liveness detector SDK. The real SDK
 * drives the camera and a native face model on a device; neither exists on a JVM, so the app's
 * code runs against this plain stand-in.
 */
package com.welvarex.ui.enums;

/**
 * 输出图片类型；getValue() 是设置里保存的名字
 */
public enum LFLivenessOutputType {
    SINGLE_IMAGE("singleImg"),
    MULTI_IMAGE("multiImg");

    private final String value;

    LFLivenessOutputType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
