/*
 * A title-less dialog that shows the loading layout in a custom style.
 */
package cn.welvarex.liveness.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.welvarex.liveness.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        // The window feature must be requested before setContentView, and init keeps that order.
        init();
    }

    public static Dialog dialog;

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
