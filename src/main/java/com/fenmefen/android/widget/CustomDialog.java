/*
 * A two-button confirmation dialog whose title, message and button labels can be changed after it
 * is built. The constructor inflates the layout, binds the four TextViews, then applies the
 * default texts and sets the window width to 80 percent of the screen. The setters write straight
 * into those views, so they work both before and after show(). Both buttons share one click
 * listener that forwards to the caller's listeners, and only cancel also dismisses.
 */
package com.fenmefen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.core.utils.DisplayUtils;

public class CustomDialog extends Dialog {

    /**
     * Package-private views bound in initViews; they are null until then.
     */
    TextView tvDialogTitle;
    TextView tvDialogMessage;
    TextView tvDialogCancel;
    TextView tvDialogConfirm;

    /**
     * Defaults shown until the setters replace them.
     */
    private String cancelText = "取消";
    private String confirmText = "确定";
    private String title = "";
    private String message = "";

    private View.OnClickListener onCancelClickListener;
    private View.OnClickListener onConfirmClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_custom);

        // initViews must run first, because init writes into the bound views.
        initViews();
        init();
    }

    private void initViews() {
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        tvDialogMessage = findViewById(R.id.tv_dialog_message);
        tvDialogCancel = findViewById(R.id.tv_dialog_cancel);
        tvDialogConfirm = findViewById(R.id.tv_dialog_confirm);
        tvDialogCancel.setOnClickListener(onClickListener);
        tvDialogConfirm.setOnClickListener(onClickListener);
    }

    private void init() {
        tvDialogTitle.setText(title);
        tvDialogMessage.setText(message);
        // LinkMovementMethod makes links inside the message tappable, and the transparent
        // highlight hides the pressed color.
        tvDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvDialogMessage.setHighlightColor(Color.TRANSPARENT);
        tvDialogCancel.setText(cancelText);
        tvDialogConfirm.setText(confirmText);
        // Neither Back nor an outside touch closes the dialog, so the buttons are the only way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        WindowManager windowManager = getWindow().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // For example, a 1080 px screen width gives an 864 px dialog.
        lp.width = (int) (DisplayUtils.getScreenWidth() * 0.8);

        getWindow().setAttributes(lp);
     }

    public void setTitle(String title) {
        this.title = title;
        tvDialogTitle.setText(title);
    }

    public void setMessage(String message) {
        this.message = message;
        tvDialogMessage.setText(message);
    }

    /**
     * Null or empty text hides the cancel button and leaves only confirm; any other text shows it
     * again.
     */
    public void setOnCancelClickListener(String text, View.OnClickListener onCancelClickListener) {
        this.confirmText = text;
        this.onCancelClickListener = onCancelClickListener;
        tvDialogCancel.setText(text);
        if (TextUtils.isEmpty(text)) {
            tvDialogCancel.setVisibility(View.GONE);
        } else {
            tvDialogCancel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The confirm button stays visible whatever the text.
     */
    public void setOnConfirmClickListener(String text, View.OnClickListener onConfirmClickListener) {
        this.confirmText = text;
        this.onConfirmClickListener = onConfirmClickListener;
        tvDialogConfirm.setText(text);
    }

    /**
     * Dispatches by view id; confirm does not dismiss, so its listener must call dismiss,
     * otherwise the non-cancelable dialog stays open.
     */
    final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dialog_cancel:
                    if (onCancelClickListener != null)
                        onCancelClickListener.onClick(v);
                    CustomDialog.this.dismiss();
                    break;
                case R.id.tv_dialog_confirm:
                    if (onConfirmClickListener != null)
                        onConfirmClickListener.onClick(v);
                    break;
            }
        }
    };

    /**
     * Gives callers the confirm view so they can change it directly.
     */
    public TextView getTvDialogConfirm() {
        return tvDialogConfirm;
    }
}
