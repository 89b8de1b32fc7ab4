/*
 * Stand-in for com.welvarex.ui.enums.VideoType of the welvarex liveness detector SDK. The real SDK
 * drives the camera and a native face model on a device; neither exists on a JVM, so the app's
 * code runs against this plain stand-in.
 */
package com.welvarex.ui.enums;

/**
 * 检测视频质量；getValue() 是设置里保存的编号
 */
public enum VideoType {
    NO(0),
    LOW(1),
    HIGH(2);

    private final int value;

    VideoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
