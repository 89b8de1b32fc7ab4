/*
 * A modal consent dialog showing a fixed terms-and-privacy notice with two clickable links inside
 * the text and cancel/confirm buttons. The constructor inflates the layout, wires both buttons to
 * one shared listener, then calls init. init turns two character ranges of the message into
 * colored clickable spans, makes the dialog non-cancelable and sets the window width to 80% of the
 * screen. Link taps report 0 or 1 through onMessageLinkClick and leave the dialog open; button
 * taps dismiss first, then report 0 for cancel or 1 for confirm. The listener may be set after
 * construction, because every handler checks it for null at click time.
 */
package com.fenmefen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.core.utils.DisplayUtils;

/**
 * 服务协议和隐私政策弹窗。
 */
public class ServiceAndPrivacyDialog extends Dialog {

    /**
     * The span offsets in init are hard-coded character indices into this string, so any change to
     * its wording must move them too.
     */
    private final String message = "请你务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"" +
            "各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，" +
            "我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、" +
            "变更、删除个人信息并管理授权。\n" +
            "你可以阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";

    TextView tvDialogTitle;
    TextView tvDialogMessage;
    private OnDialogOnClickListener onDialogOnClickListener;


    // 设置监听
    public void setOnDialogOnClickListener(OnDialogOnClickListener onDialogOnClickListener) {
        this.onDialogOnClickListener = onDialogOnClickListener;
    }

    public ServiceAndPrivacyDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_service_privacy);

        this.tvDialogTitle = findViewById(R.id.tv_dialog_title);
        this.tvDialogMessage = findViewById(R.id.tv_dialog_message);

        findViewById(R.id.tv_dialog_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.tv_dialog_confirm).setOnClickListener(onClickListener);

        init();
    }

    /**
     * Forwards span taps to a lambda and paints the linked text in the primary color;
     * updateDrawState sets only the color, so unlike the default ClickableSpan no underline is
     * drawn.
     */
    private class TextClick extends ClickableSpan {

        private View.OnClickListener onClickListener;

        TextClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (this.onClickListener != null) {
                this.onClickListener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
    }

    private void init() {
        //创建一个 SpannableStringBuilder 对象
        SpannableStringBuilder sp = new SpannableStringBuilder(message);

        //《服务协议》
        sp.setSpan(new TextClick(v -> {
            // Runs when the span over characters 112 to 117 is tapped (the end index 118 is
            // exclusive), reporting index 0.
            if (onDialogOnClickListener != null) {
                onDialogOnClickListener.onMessageLinkClick(0);
            }
        }), 112, 118, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //《隐私政策》
        sp.setSpan(new TextClick(v -> {
            // Runs for the span over characters 119 to 124, reporting index 1.
            if (onDialogOnClickListener != null) {
                onDialogOnClickListener.onMessageLinkClick(1);
            }
        }), 119, 125, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvDialogMessage.setText(sp);
        // LinkMovementMethod routes touches in the TextView to the ClickableSpans, without it the
        // links would not respond; the transparent highlight hides the box otherwise drawn behind
        // a tapped link.
        tvDialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvDialogMessage.setHighlightColor(Color.TRANSPARENT);
        // Neither back presses nor outside taps close the dialog, so one of the two buttons is the
        // only way out.
        super.setCanceledOnTouchOutside(false);
        super.setCancelable(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // The window is 80% of the screen width, e.g. 1080px gives 864px.
        layoutParams.width = (int) (DisplayUtils.getScreenWidth() * 0.8);
        getWindow().setAttributes(layoutParams);
    }


    /**
     * The dialog is dismissed before the listener runs, so a handler sees it already closed and
     * may open something else.
     */
    final View.OnClickListener onClickListener = view -> {
        dismiss();
        switch (view.getId()) {
            case R.id.tv_dialog_cancel:
                if (onDialogOnClickListener != null) {
                    onDialogOnClickListener.onDialogButtonClick(0);
                }
                break;
            case R.id.tv_dialog_confirm:
                if (onDialogOnClickListener != null) {
                    onDialogOnClickListener.onDialogButtonClick(1);
                }
                break;
            default:
        }
    };

    public interface OnDialogOnClickListener {
        /**
         * 按钮的点击事件
         *
         * @param index 0为反对，1为同意
         */
        void onDialogButtonClick(int index);

        /**
         * 消息点击事件
         *
         * @param index 0为服务协议，1为隐私政策
         */
        void onMessageLinkClick(int index);
    }
}
