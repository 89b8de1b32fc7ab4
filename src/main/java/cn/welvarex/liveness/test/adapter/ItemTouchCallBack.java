/*
 * Sets up RecyclerView drag-and-drop for reordering rows. getMovementFlags turns on dragging,
 * never swiping, with the allowed directions chosen by the layout manager. Each time a dragged row
 * passes over another row, the two adapter positions go to the OnItemTouchListener stored by
 * setOnItemTouchListener. The callback itself reorders no data: moving the items and notifying the
 * adapter is left to that listener.
 */
package cn.welvarex.liveness.test.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemTouchCallBack extends ItemTouchHelper.Callback {

    /**
     * 设置滑动类型标记
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid and staggered layouts allow dragging in all four directions and no swiping. Any
        // other layout allows vertical drag only and no swiping.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager ||
                recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager){
            //如果是网格布局或瀑布流布局 则上下左右件都可以拖拽
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            //不执行滑动操作 所以滑动类型为0
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }else{
            //如果是列表布局 则只允许上下拖拽
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN ;
            //不执行滑动操作 所以滑动类型为0
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * Never runs in practice, because getMovementFlags always returns swipe flags of 0.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    /**
     * 拖拽事件回调 将起止位置传递给监听器
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while an adapter update is
        // still pending, and that value is passed on unchanged.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition   = target.getAdapterPosition();
        // The listener is called without a null check, so setOnItemTouchListener must be called
        // before any drag can start.
        onItemTouchListener.onMove(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move was accepted, so the drag carries on from
        // the target's position.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 上下拖动回调的监听
     */
    public interface OnItemTouchListener {
        void onMove(int fromPosition,int toPosition);
    }

    /**
     * Receives the from/to positions of every move; it stays null until setOnItemTouchListener is
     * called.
     */
    private OnItemTouchListener onItemTouchListener;

    public void setOnItemTouchListener(OnItemTouchListener onItemTouchListener) {
        this.onItemTouchListener = onItemTouchListener;
    }
}
