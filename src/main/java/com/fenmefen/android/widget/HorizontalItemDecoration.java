/*
 * Gives each RecyclerView item equal left and right insets, so neighbouring items are separated by
 * the given dp space.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public HorizontalItemDecoration(int space, Context context) {
        // The dp space is converted to pixels once, when the decoration is built.
        this.space = dip2px(space, context);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Half goes on each side, so two neighbours together make the full gap and edge items get
        // half; integer division turns 9 px into 4 + 4.
        outRect.left = space / 2;
        outRect.right = space / 2;
    }

    public int dip2px(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which
        // becomes 28 px.
        return (int) (dpValue * scale + 0.5F);
    }
}
