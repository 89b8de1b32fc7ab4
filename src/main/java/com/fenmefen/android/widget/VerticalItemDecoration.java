/*
 * Adds equal vertical spacing around every list row by converting a dp gap to pixels once in the
 * constructor and splitting it between top and bottom offsets.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线
 */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public VerticalItemDecoration(int space, Context context) {
        this.space = dip2px(space, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Half above and half below makes one full gap between adjacent rows; integer division
        // drops an odd pixel, so 7px gives 3 and 3, putting rows 6px apart.
        outRect.top = space / 2;
        outRect.bottom = space / 2;
    }

    //按照当前手机的分辨率来指定dp
    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.625 is 26.25, plus
        // 0.5 gives 26.
        return (int) (dpValue * scale + 0.5f);
    }

}
