package com.fenmefen.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog around a caller's own view, made with its Builder:
 * <pre>
 * CustomDialog dialog = new CustomDialog.Builder(context)
 *         .view(view).style(R.style.CustomDialog).widthpx(width).cancelTouchout(false)
 *         .build();
 * dialog.addViewOnclick(R.id.tv_dialog_confirm, v -> ...).show();
 * </pre>
 */
public class CustomDialog extends Dialog {

    private final View view;

    private CustomDialog(Builder builder) {
        super(builder.context, builder.style);
        this.view = builder.view;
        setContentView(builder.view);
        setCanceledOnTouchOutside(builder.cancelTouchout);
        Window window = getWindow();
        if (window != null && builder.widthpx > 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = builder.widthpx;
            window.setAttributes(lp);
        }
    }

    /**
     * Sets the click listener of the view with this id inside the dialog's view, and returns this
     * dialog so that calls can be chained.
     */
    public CustomDialog addViewOnclick(int viewId, View.OnClickListener listener) {
        view.findViewById(viewId).setOnClickListener(listener);
        return this;
    }

    public static final class Builder {
        private final Context context;
        private View view;
        private int style;
        private int widthpx;
        private boolean cancelTouchout = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The dialog's content.
         */
        public Builder view(View view) {
            this.view = view;
            return this;
        }

        /**
         * The dialog theme; 0 uses the context's default dialog theme.
         */
        public Builder style(int style) {
            this.style = style;
            return this;
        }

        /**
         * The window width in pixels; when not set the theme decides.
         */
        public Builder widthpx(int widthpx) {
            this.widthpx = widthpx;
            return this;
        }

        /**
         * Whether a touch outside the dialog closes it (default true).
         */
        public Builder cancelTouchout(boolean cancelTouchout) {
            this.cancelTouchout = cancelTouchout;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }
    }
}
