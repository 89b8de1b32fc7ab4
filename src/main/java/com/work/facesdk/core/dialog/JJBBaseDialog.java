/*
 * Base for AppCompat dialogs that prepares the passed context before the superclass constructor
 * runs. It gives the context the AppCompat base theme and a font scale of 1.0, so dialog text
 * ignores the system font-size setting.
 */
package com.work.facesdk.core.dialog;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

public class JJBBaseDialog extends AppCompatDialog {

    public JJBBaseDialog(Context context) {
        super(applyThemeConfig(context));
    }

    public JJBBaseDialog(Context context, int theme) {
        super(applyThemeConfig(context), theme);
    }

    /**
     * Changes the given context in place and returns that same instance.
     */
    private static Context applyThemeConfig(Context context) {
        // 强制设置主题
        context.setTheme(androidx.appcompat.R.style.Base_Theme_AppCompat);

        // 重置字体缩放
        context.getResources().getConfiguration().fontScale = 1.0f;
        // Writing the configuration back makes resources read afterwards use the reset scale.
        context.getResources().updateConfiguration(
                context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics()
        );

        return context;
    }
}
