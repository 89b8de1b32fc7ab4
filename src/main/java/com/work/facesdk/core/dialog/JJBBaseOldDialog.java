/*
 * Same preparation as the AppCompat base, but for platform Dialog subclasses: the context gets the
 * AppCompat base theme and font scale 1.0 before the Dialog constructor sees it.
 */
package com.work.facesdk.core.dialog;

import android.app.Dialog;
import android.content.Context;

public class JJBBaseOldDialog extends Dialog {

    public JJBBaseOldDialog(Context context) {
        super(applyThemeConfig(context));
    }

    public JJBBaseOldDialog(Context context, int theme) {
        super(applyThemeConfig(context), theme);
    }

    private static Context applyThemeConfig(Context context) {
        // 强制设置主题
        context.setTheme(androidx.appcompat.R.style.Base_Theme_AppCompat);

        // 重置字体缩放
        context.getResources().getConfiguration().fontScale = 1.0f;
        // Writing the configuration back makes resources read afterwards use the reset font scale.
        context.getResources().updateConfiguration(
                context.getResources().getConfiguration(),
                context.getResources().getDisplayMetrics()
        );

        return context;
    }
}
