/*
 * A RadioGroup that wraps its children onto new rows, like a flow layout, instead of one line.
 * onMeasure packs children left to right and starts a new row whenever the next child would pass
 * the available width, adding up the row heights. onLayout repeats the same packing with the final
 * width to place each child. Both read child margins through MarginLayoutParams, so every child's
 * layout params must be of that type.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

public class MyRadioGroup extends RadioGroup {
    //自定义radioGroup 自动换行

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows wrap against the spec width including padding; the result is the spec size when
     * EXACTLY, otherwise the widest row and the summed rows plus padding. Example: width 300, no
     * padding, three children 120 wide and 40 tall give rows [120, 120] and [120], so 240 by 80.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Children are measured first so their measured sizes are known in the loop.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        //声明自己的宽和高
        int viewGroupWidth = 0;
        int viewGroupHeight = 0;
        //计算多行时的宽和高
        int lineWidth = 0;
        int lineHeight = 0;

        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // A child that does not fit closes the current row, adding its height, and starts a
            // new row with itself.
            if (lineWidth + childWidth + getPaddingLeft() + getPaddingRight() > widthSize) {
                //如果当前行再加上子控件的宽度超过父控件的宽度就换行
                viewGroupWidth = Math.max(lineWidth, viewGroupWidth);
                viewGroupHeight += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The loop never closes the last row by itself, so the last child adds it here; with
            // no children only padding remains.
            if (i == count - 1) {
                viewGroupWidth = Math.max(lineWidth, viewGroupWidth);
                viewGroupHeight += lineHeight;
            }
        }

        viewGroupWidth += getPaddingLeft() + getPaddingRight();
        viewGroupHeight += getPaddingTop() + getPaddingBottom();

        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : viewGroupWidth,
                heightMode == MeasureSpec.EXACTLY ? heightSize : viewGroupHeight);
    }

    /**
     * Places rows from the top-left padding; a row's height is its tallest child including
     * margins, and each child's own margins offset it inside its row.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int viewGroupWidth;
        int viewGroupHeight;

        int maxHeight = 0;

        int lineWidth = getPaddingLeft();
        int lineHeight = getPaddingTop();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            MarginLayoutParams layoutParams = (MarginLayoutParams) child.getLayoutParams();

            // Breaks against the final width r - l, with right padding kept clear; the new row
            // moves down by the previous row's tallest child.
            if (lineWidth + layoutParams.leftMargin + childWidth + layoutParams.rightMargin+getPaddingRight() > r - l) {
                lineWidth = getPaddingLeft();
                lineHeight += maxHeight;
                maxHeight = getChildAt(i).getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            } else {
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
            }

            // The child's top-left corner is the cursor position plus its left and top margins.
            viewGroupWidth = lineWidth + layoutParams.leftMargin;
            viewGroupHeight = lineHeight + layoutParams.topMargin;

            child.layout(viewGroupWidth, viewGroupHeight, viewGroupWidth + child.getMeasuredWidth(), viewGroupHeight + child.getMeasuredHeight());
            // Moves the cursor past the child and its horizontal margins.
            lineWidth += layoutParams.leftMargin + child.getMeasuredWidth() + layoutParams.rightMargin;
        }
    }
}
