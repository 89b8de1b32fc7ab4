/*
 * Stand-in for com.tencent.trtc.TRTCStatistics of Tencent's TRTC SDK (LiteAVSDK_TRTC). The real
 * SDK is a native cloud client (libliteavsdk.so talking to Tencent's real-time audio/video
 * cloud) that cannot load on a JVM, so the app's code runs against this plain stand-in.
 */
package com.tencent.trtc;

/**
 * Network and performance statistics of a room. The stand-in's room reports none.
 */
public class TRTCStatistics {
}
