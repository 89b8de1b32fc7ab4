/*
 * Thin wrappers over android.util.Log that write every message under the single tag "fenmefen".
 * String.valueOf logs a null message as the text null.
 */
package com.fenmefen.android.utils;

import android.util.Log;

/**
 * Logcat output under one tag for the whole app.
 */
public final class LogUtils {

    private static final String TAG = "fenmefen";

    private LogUtils() {
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
