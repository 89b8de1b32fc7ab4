/*
 * Debounces clicks through shared static state, so one record covers every button in the process.
 */
package com.work.facesdk.core.Utils;

import android.os.SystemClock;

/**
 * 防止按钮重复点击
 */
public class BtnUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;
    private static long lastClickTime;
    private static int lastViewId;

    /**
     * 同一按钮在 1 秒内再次点击时返回 true
     */
    public static boolean isFastDoubleClick(int viewId) {
        long time = SystemClock.elapsedRealtime();
        // The time is updated even when a click is rejected. Taps on view 7 at 5000, 5600 and 6200
        // ms count as fast after the first, because each comes under 1000 ms after the one before.
        // Clicking another view resets the check.
        boolean fast = viewId == lastViewId && time - lastClickTime < MIN_CLICK_INTERVAL;
        lastViewId = viewId;
        lastClickTime = time;
        return fast;
    }
}
