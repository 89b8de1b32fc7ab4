/*
 * Shows a non-cancelable prompt whose buttons depend on the status passed to the four-argument
 * constructor. onCreate builds the views from the layout and wires both buttons. With status
 * "3001" both buttons are visible and confirm reports onSuccess. Any other status hides cancel,
 * relabels confirm and makes it report onCancel. Every click notifies the listener first and then
 * dismisses the dialog.
 */
package com.work.facesdk.core.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.work.facesdk.app.R;

//通用提示框(成功/失败)
public class CommonDialog extends JJBBaseDialog {
    /**
     * Compared only against "3001"; null or any other value selects the single-button layout.
     */
    private String status;
    private String message;//提示信息
    private OnListener listener;
    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public CommonDialog(Context context, String status, String message, OnListener listener) {
        super(context);
        this.listener = listener;
        this.status = status;
        this.message = message;
    }

    public interface OnListener {
        void onSuccess();

        /**
         * Default no-op, so implementers override it only when they need to react to cancellation.
         */
        default void onCancel() {}

        String onUpImg();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_sdk_dialog_common_view);
        contentText = findViewById(R.id.tv_content);
        cancelButton = findViewById(R.id.btn_cancel);
        confirmButton = findViewById(R.id.btn_conmon);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press and outside touches cannot close it; only the two buttons dismiss it.
        setCancelable(false);
        contentText.setText(message);
        if ("3001".equals(status)) {
            contentText.setText(message);
        } else {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setText("我知道了");
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("3001".equals(status)) {
                    listener.onSuccess();
                } else {
                    listener.onCancel();
                }
                CommonDialog.this.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel();
                CommonDialog.this.dismiss();
            }
        });
    }
}
