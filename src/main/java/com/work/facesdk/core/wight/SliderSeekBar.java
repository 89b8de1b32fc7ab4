/*
 * Decides on each ACTION_DOWN whether the touch starts inside the thumb's enlarged bounds. If it
 * does not, the view ignores the whole gesture, so a tap on the track never moves the progress. A
 * gesture that starts on the thumb is passed to SeekBar unchanged until it ends.
 */
package com.work.facesdk.core.wight;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 滑块验证用的 SeekBar：只能按住滑块拖动，点击轨道不会让进度直接跳到该位置
 */
public class SliderSeekBar extends SeekBar {

    //本次触摸是否从滑块上开始
    private boolean dragging;

    public SliderSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN decides; later events of the same gesture reuse this result.
            dragging = isOnThumb(event);
        }
        if (!dragging) {
            // Returning false for ACTION_DOWN means the view gets none of the later events of that
            // gesture.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            boolean handled = super.onTouchEvent(event);
            // Reset only after super has handled UP or CANCEL, so SeekBar still finishes its own
            // tracking.
            dragging = false;
            return handled;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnThumb(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null || thumb.getBounds().isEmpty()) {
            // With no measured thumb every touch counts as on the thumb, so the bar can still be
            // dragged.
            return true;
        }
        Rect bounds = new Rect(thumb.getBounds());
        // 滑块的 bounds 相对于去掉内边距后的区域
        bounds.offset(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        // Grows the rect by half its size on every side, so a 40 x 40 thumb gets an 80 x 80 hit
        // area.
        bounds.inset(-bounds.width() / 2, -bounds.height() / 2);
        return bounds.contains((int) event.getX(), (int) event.getY());
    }
}
