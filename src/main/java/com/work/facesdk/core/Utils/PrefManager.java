/*
 * A process-wide singleton over one SharedPreferences file holding two string flags. init must run
 * first: preferences stays null until then, and every accessor would throw NullPointerException.
 */
package com.work.facesdk.core.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地保存的人脸状态：
 * ckFace  服务端是否已有该学员的人脸记录（/faces/check 返回的 data，"true"/"false"）
 * oneFace 是否已同意过《人脸服务协议》（"true" 后直接进入人脸验证）
 */
public class PrefManager {

    private static final String PREF_NAME = "jjb_hour_monitor_sdk";
    private static final String KEY_CK_FACE = "ckFace";
    private static final String KEY_ONE_FACE = "oneFace";

    private static PrefManager instance;
    private SharedPreferences preferences;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PrefManager instance() {
        if (instance == null) {
            instance = new PrefManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The application context keeps the preferences object free of any reference to the
        // activity, and calling init again reopens the same file.
        preferences = activity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getckFace() {
        // Returns null when the value was never saved, which differs from "false".
        return preferences.getString(KEY_CK_FACE, null);
    }

    public void setckFace(String ckFace) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences.edit().putString(KEY_CK_FACE, ckFace).apply();
    }

    public String getOneFace() {
        return preferences.getString(KEY_ONE_FACE, null);
    }

    public void setOneFace() {
        // Only ever writes "true", and nothing here clears it.
        preferences.edit().putString(KEY_ONE_FACE, "true").apply();
    }
}
