/*
 * Reads ANDROID_ID through the activity's content resolver; Settings.Secure.getString returns null
 * when the setting is absent.
 */
package com.work.facesdk.core.Utils;

import android.app.Activity;
import android.provider.Settings;

/**
 * 设备信息
 */
public class PhoneUtils {

    /**
     * 设备码：调用方未传 device_code 时使用 ANDROID_ID
     */
    public static String getDeviceId(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
