/*
 * MediaController that stays on screen. Every show call displays it with no timeout, and hide does
 * nothing, so neither the base class nor callers can dismiss it.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.MediaController;

public class AlwaysVisibleMediaController extends MediaController {

    private Handler handler = new Handler();

    public AlwaysVisibleMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int timeout) {
        // A timeout of 0 keeps the controller shown until hide is called, and hide is empty here.
        super.show(0);
        handler.removeCallbacks(hideRunnable);
    }

    // Never hides, so the controller stays visible
    @Override
    public void hide() {
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            AlwaysVisibleMediaController.this.hide();
        }
    };
}
