package com.fenmefen.android.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Screens draw under a transparent status bar (see StatusBarUtil.setColor), and then the window's
 * adjustResize no longer shrinks the content when the soft keyboard opens (Android issue 5497).
 * This watches the visible part of the window and sets the content's height to it while the
 * keyboard covers the screen, so fields and buttons stay above the keyboard.
 */
public class AndroidBug5497Workaround {

    private final View content;
    private final int originalHeight;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout contentFrame = activity.findViewById(android.R.id.content);
        content = contentFrame.getChildAt(0);
        originalHeight = content.getLayoutParams().height;
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeContent);
    }

    /**
     * Call after setContentView.
     */
    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private void resizeContent() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        // The content starts at the top of the screen (under the status bar), so its usable height
        // ends where the visible frame ends.
        int usableHeightNow = visible.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        usableHeightPrevious = usableHeightNow;
        int fullHeight = content.getRootView().getHeight();
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // More than a quarter of the screen hidden means the keyboard is open.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            params.height = usableHeightNow;
        } else {
            params.height = originalHeight;
        }
        content.requestLayout();
    }
}
