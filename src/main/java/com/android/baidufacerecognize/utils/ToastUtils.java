/*
 * Wraps Toast.makeText with LENGTH_SHORT and centred gravity with no offset, so every call creates
 * and shows a new toast.
 */
package com.android.baidufacerecognize.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastUtils {

    /**
     * 屏幕中间显示的短提示
     */
    public static void showCustomToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
