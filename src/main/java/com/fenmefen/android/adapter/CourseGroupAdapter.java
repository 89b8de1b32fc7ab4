/*
 * Turns a list of CourseGroup objects into one flat RecyclerView sequence. Each group has a header
 * row, followed by its chapter rows only while the group is expanded. Position helpers walk the
 * groups in order to map a flat position to a header, a group index and an item index, and every
 * call recomputes this from each group's expanded flag. Header clicks are only reported to a
 * listener; toggleGroup flips the flag, animates the arrow and refreshes the whole list. Chapter
 * rows are colored when their chapter id matches the chapter passed in as currently playing.
 */
package com.fenmefen.android.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.entity.CourseGroup;
import com.fenmefen.android.widget.CircularProgressBar;

import java.util.List;
import java.util.Locale;

/**
 * 分组课程列表适配器，按分组展示课程章节及学习进度
 */
public class CourseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each group's expanded flag and item count drive all position math, so changes to them need a
     * notify call before the list is next laid out.
     */
    private List<CourseGroup> groups; // 包含所有课程组的数据
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set in onAttachedToRecyclerView; toggleGroup needs it, so it must not run before the adapter
     * is attached.
     */
    private RecyclerView recyclerView;
    private Context context;
    private OnGroupClickListener onGroupClickListener;
    private OnListClickListener onItemClickListener;
    /**
     * Only set by the two-argument constructor; when null, no chapter row is highlighted.
     */
    private ChapterBean currentPlayBean;

    // 构造函数（仅课程分组）
    public CourseGroupAdapter(List<CourseGroup> groups) {
        this.groups = groups;
    }

    // 构造函数（课程分组 + 当前播放章节）
    public CourseGroupAdapter(List<CourseGroup> groups, ChapterBean currentPlayBean) {
        this.groups = groups;
        this.currentPlayBean = currentPlayBean;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView unitAnswered;
        ImageView arrow;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.group_title);
            unitAnswered = itemView.findViewById(R.id.group_unitAnswered);
            arrow = itemView.findViewById(R.id.group_arrow);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle, mTvItemTime;
        CircularProgressBar mCpbItemProgress;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mTvItemTitle = itemView.findViewById(R.id.tv_item_title);
            mTvItemTime = itemView.findViewById(R.id.tv_item_time);
            mCpbItemProgress = itemView.findViewById(R.id.cpb_progress);
        }
    }

    public interface OnGroupClickListener {
        void onGroupClick(int groupIndex);
    }

    public interface OnListClickListener {
        void onItemClick(View v, int groupPosition, int childPosition, ChapterBean chapterBean);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stores the context that binding later uses for colors, so a holder must be created
        // before any bind.
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // 创建不同类型的ViewHolder
        if (viewType == TYPE_HEADER) {
            View view = inflater.inflate(R.layout.item_group_header_course, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.recycleitem_course, parent, false);
            return new ItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // For position 5 with groups A (expanded, 2 items), B (collapsed) and C (expanded, 1
        // item), the rows are A, A0, A1, B, C, C0, giving groupIndex 2 and itemIndex 0. For a
        // header the item index comes out as -1 and is not used.
        final int groupIndex = getGroupIndexForPosition(position);
        final int itemIndex = getItemIndexInGroup(position, groupIndex);
        boolean isHeader = isHeader(position);

        // 分组头处理
        if (isHeader) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            final CourseGroup group = groups.get(groupIndex);
            headerHolder.title.setText(group.getTitle());

            if (group.isUnitAnswered()) {
                headerHolder.unitAnswered.setText("已答题");
                headerHolder.unitAnswered.setBackgroundResource(R.drawable.bg_green_stroke_radius);
            } else {
                headerHolder.unitAnswered.setText("未答题");
                headerHolder.unitAnswered.setBackgroundResource(R.drawable.dark_gray_bg_corner);
            }

            // 设置箭头方向
            headerHolder.arrow.setRotation(group.isExpanded() ? 180f : 0f);

            // 点击事件
            headerHolder.itemView.setOnClickListener(v -> {
                if (onGroupClickListener != null) {
                    onGroupClickListener.onGroupClick(groupIndex);
                }
            });

            // 鼠标悬停事件
            headerHolder.itemView.setOnHoverListener((v, event) -> {
                // Swaps the header background on pointer enter and exit; returning false leaves
                // the event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    headerHolder.itemView.setBackgroundColor(context.getColor(R.color.hover_color));
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    headerHolder.itemView.setBackgroundColor(context.getColor(R.color.header_color));
                }
                return false;
            });
        }
        // 分组项处理
        else {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The cast needs every item in a group to be a ChapterBean.
            final ChapterBean chapterBean = (ChapterBean) groups.get(groupIndex).getItems().get(itemIndex);

            itemHolder.mTvItemTitle.setText(String.format(Locale.getDefault(), "%s（%s）", 
                    chapterBean.getChapterName(), chapterBean.getTotalTime()));
            itemHolder.mTvItemTime.setText(chapterBean.getTotalTime());
            
            // 检查当前章节是否为正在播放的章节
            if (currentPlayBean != null && chapterBean.getChapterId() == currentPlayBean.getChapterId()) {
                // Both branches set colors, so a recycled row drops an earlier highlight.
                itemHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                itemHolder.mTvItemTime.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            } else {
                itemHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                itemHolder.mTvItemTime.setTextColor(ContextCompat.getColor(context, R.color.text_gray));
            }
            
            // Group and item indexes are captured at bind time, unlike the live adapter position
            // the other adapters report.
            itemHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener == null) return;
                onItemClickListener.onItemClick(v, groupIndex, itemIndex, chapterBean);
            });

            // 设置进度
            itemHolder.mCpbItemProgress.setText(chapterBean.getProgressRate());

            String progressStr = chapterBean.getProgressRate();
            float progressRate = 0;
            // Takes the text before the first percent sign, so "45%" gives 45; text before it that
            // is not a number throws NumberFormatException, and null, empty or sign-less values
            // stay 0.
            if(!TextUtils.isEmpty(progressStr) && progressStr.contains("%")) {
                progressRate = Float.parseFloat(progressStr.substring(0, progressStr.indexOf("%")));
            } else if("100%".equals(progressStr)) {
                progressRate = 100;
            }

            itemHolder.mCpbItemProgress.setProgress(progressRate);
            // Only exactly 100 gets the primary color; any other value uses the background
            // progress color.
            itemHolder.mCpbItemProgress.setmProgressColor(progressRate == 100 ? context.getResources().getColor(R.color.colorPrimary) : context.getResources().getColor(R.color.biz_audio_progress_bg));
        }
    }

    /**
     * 获取当前所有数据列表
     */
    public List<CourseGroup> getGroups() {
        return groups;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Worked example: groups A (expanded, 2 items), B (collapsed, 3 items) and C (expanded, 1
        // item) give 1+2+1+1+1 = 6 rows.
        for (CourseGroup group : groups) {
            count++; // 组标题
            if (group.isExpanded()) {
                count += group.getItems().size(); // 组内项
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * 判断标题位置
     */
    public boolean isHeader(int position) {
        // Walks header positions in order and stops once past the target; for the A/B/C example,
        // position 4 matches C's header.
        int currentPos = 0;
        for (CourseGroup group : groups) {
            if (currentPos == position) return true;
            currentPos++;
            if (group.isExpanded()) currentPos += group.getItems().size();
            if (currentPos > position) break;
        }
        return false;
    }

    /**
     * 判断分组位置
     */
    public int getGroupIndexForPosition(int position) {
        // Returns the group whose header or expanded items cover the position; a position past the
        // end falls back to group 0.
        int currentPos = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (currentPos == position) return i;
            currentPos++;
            if (groups.get(i).isExpanded()) currentPos += groups.get(i).getItems().size();
            if (currentPos > position) return i;
        }
        return 0;
    }

    /**
     * Counts the rows of all earlier groups, then subtracts that and the group's own header; for
     * position 5 in group C that is 5 - 4 - 1 = 0.
     */
    private int getItemIndexInGroup(int position, int groupIndex) {
        int itemPos = 0;
        for (int i = 0; i < groupIndex; i++) {
            itemPos++;
            if (groups.get(i).isExpanded()) {
                itemPos += groups.get(i).getItems().size();
            }
        }
        return position - itemPos - 1;
    }

    /**
     * 切换分组展开/折叠状态
     */
    public void toggleGroup(int groupIndex) {
        // The flag is flipped first, so the animation runs from the old angle to the new one.
        CourseGroup group = groups.get(groupIndex);
        group.setExpanded(!group.isExpanded());

        // 找到这个分组的头部ViewHolder并应用动画
        HeaderViewHolder vh = (HeaderViewHolder) recyclerView.findViewHolderForAdapterPosition(getPositionForGroup(groupIndex));
        // The header is only animated when it is on screen; off-screen headers get their rotation
        // on the next bind.
        if (vh != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(vh.arrow, "rotation",
                    group.isExpanded() ? 0f : 180f, group.isExpanded() ? 180f : 0f);
            animator.setDuration(300);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }

        // 通知组变化
        notifyDataSetChanged();
    }

    /**
     * Sums only the groups before this one, so the result is the same whether read before or after
     * that group is toggled.
     */
    private int getPositionForGroup(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position++; // 组标题
            if (groups.get(i).isExpanded()) {
                position += groups.get(i).getItems().size(); // 组内项
            }
        }
        return position;
    }

    // 设置Group点击监听
    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.onGroupClickListener = listener;
    }

    // 设置item点击监听
    public void setOnRvItemClickListener(OnListClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 保存 RecyclerView 引用并添加滚动监听器
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so toggleGroup can find the on-screen header holder.
        this.recyclerView = recyclerView;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // 这里不执行耗时操作
                }
            });
        }
    }
}
