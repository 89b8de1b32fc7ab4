/*
 * Draws the header of the group at the top of a grouped list as an overlay above the RecyclerView,
 * pushing it upward as the next group's header scrolls into its place. onDrawOver finds the first
 * visible position and maps it to a group through the adapter. getHeaderView builds a fresh header
 * for that group by creating and binding a view holder of type 0 and measuring it to the list
 * width. The header is then drawn at the top padding, or shifted up by the next header's overlap.
 * getFirstPositionOfGroup assumes one header row followed by each group's items, and the list must
 * use a LinearLayoutManager.
 */
package com.fenmefen.android.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.adapter.CourseGroupAdapter;
import com.fenmefen.android.entity.CourseGroup;

import java.util.List;

/**
 * RecycleView 悬浮 Header
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private CourseGroupAdapter adapter;

    public StickyHeaderDecoration(CourseGroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        parent.getChildCount();
        LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();
        // -1 means no item is visible, e.g. an empty adapter, so nothing is drawn.
        int pos = llm.findFirstVisibleItemPosition();
        if (pos == -1) {
            return;
        }

        int indexOfGroup = adapter.getGroupIndexForPosition(pos);

        // 第一个可见项不是 Header 时，取所在分组的 Header 位置
        if (!adapter.isHeader(pos)) {
            pos = getFirstPositionOfGroup(indexOfGroup);
        }

        // A new header view is created, bound and measured on every draw pass.
        View header = getHeaderView(parent, indexOfGroup);
        if (header == null) {
            return;
        }

        final int paddingLeft = parent.getPaddingLeft();
        final int paddingTop = parent.getPaddingTop();

        // 查找下一个 Header 的位置，没有则为 -1
        View shadowHeader = null;
        // Walks forward from the current group's header to the next header row; running off the
        // end sets pos to -1, and the current header is simply pinned.
        do {
            pos++;
            if (pos >= adapter.getItemCount()) {
                pos = -1;
                break;
            }
        } while (!adapter.isHeader(pos));

        if (pos != -1) {
            RecyclerView.ViewHolder nextHolder = parent.findViewHolderForAdapterPosition(pos);
            View firstVisibleChild = nextHolder == null ? null : nextHolder.itemView;
            // Once the next header's top reaches the pinned header's bottom, the pinned one moves
            // up by the overlap: paddingTop 0, header height 100 and next top 60 give offset -40,
            // hiding 40px.
            if (firstVisibleChild != null && firstVisibleChild.getTop() <= header.getHeight() + paddingTop) {
                int offset = firstVisibleChild.getTop() - header.getHeight() - paddingTop;
                shadowHeader = header;
                c.save();
                c.translate(paddingLeft, offset);
                shadowHeader.setTranslationX(paddingLeft);
                shadowHeader.setTranslationY(offset);
                shadowHeader.draw(c);
                c.restore();
            }
        }

        if (shadowHeader == null) {
            c.save();
            c.translate(paddingLeft, paddingTop);
            header.setTranslationX(paddingLeft);
            header.setTranslationY(paddingTop);
            // The current group's header is pinned at the list's top padding, over the scrolled
            // content, unless the next header is pushing it up.
            header.draw(c);
            c.restore();
        }
    }

    private View getHeaderView(RecyclerView parent, int indexOfGroup) {

        int firstPositionOfGroup = getFirstPositionOfGroup(indexOfGroup);
        final CourseGroupAdapter.HeaderViewHolder viewHolder =
                (CourseGroupAdapter.HeaderViewHolder) parent.getAdapter().createViewHolder(parent, 0);
        parent.getAdapter().onBindViewHolder(viewHolder, firstPositionOfGroup);
        final View header = viewHolder.itemView;

        // Exact list width with an unbounded height lets the header take its natural height, which
        // onDrawOver compares with the next header's top; layout gives it that size so draw
        // renders it.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        return header;
    }

    /**
     * Each earlier group adds one header row plus its items; e.g. with groups of 3 and 5 items,
     * group 2 starts at (1+3)+(1+5) = 10.
     */
    private int getFirstPositionOfGroup(int indexOfGroup) {

        int pos = 0;
        List<CourseGroup> courseGroups = adapter.getGroups();
        for (int i = 0; i < indexOfGroup; i++) {
            pos++;
            pos += courseGroups.get(i).getItems().size();
        }

        return pos;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // NO_POSITION comes back for a view with no current adapter position, such as one being
        // removed.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }

        if (adapter.isHeader(pos)) {
            outRect.top = 0;
        }
    }
}
