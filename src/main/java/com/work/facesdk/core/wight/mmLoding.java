/*
 * Builds a loading dialog entirely in code. Builder collects the message and the cancel options,
 * and create() lays out a rounded vertical panel that holds an indeterminate spinner and an
 * optional line of white text. It then places that panel in a title-less dialog with a transparent
 * window and no dimming. The private constructor leaves create() as the only way to get an
 * instance, and create() does not show the dialog.
 */
package com.work.facesdk.core.wight;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的加载框：转圈，可带一行文字
 */
public class mmLoding extends Dialog {

    private mmLoding(Activity activity) {
        super(activity);
    }

    public static class Builder {
        private final Activity activity;
        private String message;
        /**
         * Defaults to true, but the text is shown only when a message has also been set.
         */
        private boolean isShowMessage = true;
        /**
         * By default the dialog can be closed neither with the back key nor by touching outside
         * it.
         */
        private boolean isCancelable = false;
        private boolean isCancelOutside = false;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        //设置提示文字
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        //是否显示提示文字
        public Builder setShowMessage(boolean isShowMessage) {
            this.isShowMessage = isShowMessage;
            return this;
        }

        //返回键是否可以取消
        public Builder setCancelable(boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }

        //点击外部是否可以取消
        public Builder setCancelOutside(boolean isCancelOutside) {
            this.isCancelOutside = isCancelOutside;
            return this;
        }

        public mmLoding create() {
            // Every size goes through dp(), so the panel keeps the same physical size on any
            // screen density.
            int padding = dp(20);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.setMinimumWidth(dp(110));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.parseColor("#CC000000"));
            background.setCornerRadius(dp(8));
            layout.setBackground(background);

            ProgressBar progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            layout.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

            TextView messageText = new TextView(activity);
            messageText.setTextColor(Color.WHITE);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageText.setGravity(Gravity.CENTER);
            messageText.setPadding(0, dp(12), 0, 0);
            messageText.setText(message);
            // A null message hides the TextView even when isShowMessage is true, so the panel
            // holds only the spinner.
            messageText.setVisibility(isShowMessage && message != null ? View.VISIBLE : View.GONE);
            layout.addView(messageText, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            mmLoding dialog = new mmLoding(activity);
            // The window feature has to be requested before setContentView; a request made after
            // the content is added fails.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                // The transparent window background leaves only the rounded panel visible, and
                // zero dim keeps the screen behind it undarkened.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setDimAmount(0f);
            }
            dialog.setCancelable(isCancelable);
            dialog.setCanceledOnTouchOutside(isCancelOutside);
            return dialog;
        }

        private int dp(int value) {
            // Converts dp to pixels with the display density and truncates the result; at density
            // 2.0, dp(20) gives 40 px.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    activity.getResources().getDisplayMetrics());
        }
    }
}
