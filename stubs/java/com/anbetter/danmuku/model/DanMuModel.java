// Stand-in for the DanMu library (com.anbetter.danmuku), which no registry serves: one danmu item
// (text, its look, direction and priority) for DanMuView.
package com.anbetter.danmuku.model;

import android.graphics.drawable.Drawable;

public class DanMuModel {

    public static final int RIGHT_TO_LEFT = 1;

    public int marginLeft;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int textMarginLeft;
    public Drawable textBackground;
    public int textBackgroundMarginLeft;
    public int textBackgroundPaddingTop;
    public int textBackgroundPaddingBottom;
    public int textBackgroundPaddingRight;

    private int displayType = RIGHT_TO_LEFT;
    private int priority;

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
