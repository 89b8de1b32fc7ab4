package com.fenmefen.core.utils;

import android.content.Context;
import android.widget.Toast;

import com.fenmefen.android.App;

/**
 * Short toasts.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows the text with the application context, so it outlives the screen that asked.
     */
    public static void show(CharSequence msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
