/*
 * Lazily created singleton that turns the asset file into a ConsoleConfig. getConfig starts from a
 * default-filled object, reads the whole asset as UTF-8 text and lets the parsed JSON overwrite
 * the fields it names.
 */
package com.android.baidufacerecognize.manager;

import android.content.Context;
import android.util.Log;

import com.android.baidufacerecognize.model.ConsoleConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 控制台配置管理：从 assets 中的控制台配置文件读取配置，文件不存在时使用默认配置。
 */
public class ConsoleConfigManager {
    private static final String TAG = "ConsoleConfigManager";
    private static final String CONFIG_FILE_NAME = "console_config.json";

    private static ConsoleConfigManager instance;

    private final Context context;

    private ConsoleConfigManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Activity passed
        // by its first caller.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot each create an instance; context arguments on later calls
     * are ignored.
     */
    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsoleConfigManager(context);
        }
        return instance;
    }

    /**
     * Reads the file on every call, so each caller gets a fresh ConsoleConfig.
     */
    public ConsoleConfig getConfig() {
        ConsoleConfig config = new ConsoleConfig();
        try (InputStream in = context.getAssets().open(CONFIG_FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            config.parseFromJSONObject(new JSONObject(out.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            Log.d(TAG, "use default console config: " + e.getMessage());
        }
        return config;
    }
}
