/*
 * When isCanScroll is false, both touch hooks return false without calling ViewPager, so touches
 * go to the pages' children and a swipe never turns a page.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off. Pages can still be changed with setCurrentItem.
 */
public class CustomViewPager extends ViewPager {

    /* 是否允许手势滑动翻页 */
    private boolean isCanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否允许手势滑动翻页
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: with swiping off, super never sees the event, so no drag starts.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
