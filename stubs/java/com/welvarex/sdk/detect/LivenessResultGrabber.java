/*
 * Stand-in for com.welvarex.sdk.detect.LivenessResultGrabber of the welvarex liveness detector
 * SDK. The real SDK records a video of each detection with the device camera; neither the camera
 * nor a detection exists on a JVM, so this stand-in never has a video.
 */
package com.welvarex.sdk.detect;

public class LivenessResultGrabber {

    /**
     * 最近一次检测录制的视频路径；没有录制视频时为空串
     */
    public static String getVideoPath() {
        return "";
    }
}
