/*
 * Non-cancelable notice dialog configured through its nested Builder. The Builder creates the
 * dialog up front and writes the image and submit listener straight into its fields. onCreate
 * reads those fields when the dialog is first created, so the Builder setters must be called
 * before it is shown.
 */
package com.work.facesdk.core.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.work.facesdk.app.R;

public class NoticeDialog extends JJBBaseOldDialog {

    private int imageResource = 0;
    private android.view.View.OnClickListener submitListener;

    public NoticeDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jjb_sdk_notice_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        //设置提交监听
        if (submitListener != null) {
            // The button gets no handler of its own and does not dismiss the dialog; closing it is
            // left to the supplied listener.
            findViewById(R.id.sdkNoticeBtn).setOnClickListener(submitListener);
        }
        //设置图片
        if (imageResource != 0) {
           // Zero means keep the layout's default image.
           ImageView imageView = findViewById(R.id.sdkNoticeIcon);
            imageView.setImageResource(imageResource);
        }

    }

    public static class Builder {
        private final Activity activity;

        public NoticeDialog dialog;

        public Builder(Activity activity) {
            this.activity = activity;
            dialog = new NoticeDialog(activity);
        }

        public NoticeDialog create() {
            return this.dialog;
        }

        //设置图片
        public Builder setContentImageResource(int resource) {
            // A zero resource is ignored, leaving any image set earlier.
            if (resource != 0) {
                dialog.imageResource = resource;
            }
            return this;
        }

        //设置提交监听
        public Builder setOnSubmitListener(android.view.View.OnClickListener listener) {
            dialog.submitListener = listener;
            return this;
        }

    }

}
