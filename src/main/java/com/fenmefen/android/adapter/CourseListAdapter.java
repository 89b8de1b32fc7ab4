/*
 * Shows a flat list of chapters, each row with its name, total time in parentheses and a circular
 * progress ring. The ring's value comes from the progress text, parsed from the digits before its
 * percent sign. Clicks go to one optional listener with the row's current position and its
 * chapter; setData swaps the list and redraws all rows.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.widget.CircularProgressBar;

import java.util.List;
import java.util.Locale;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ChapterBean> mData;
    private OnRvItemClickListener mOnRvItemClickListener;

    /**
     * 构造函数
     * @param context 上下文
     * @param data 课程数据列表
     */
    public CourseListAdapter(Context context, List<ChapterBean> data) {
        mData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载课程项布局
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_course, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 获取当前位置的课程数据
        ChapterBean bean = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        
        // 设置课程标题
        viewHolder.mTvItemTitle.setText(String.format(Locale.getDefault(),
                "%s（%s）", bean.getChapterName(), bean.getTotalTime()));
        
        // 设置点击监听器
        holder.itemView.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;
            // The listener is looked up at click time, and the position is the live adapter
            // position rather than the bind-time one.
            mOnRvItemClickListener.onRvItemClick(v, holder.getAdapterPosition(), bean);
        });
        
        // 设置学习进度
        viewHolder.mCpbItemProgress.setText(bean.getProgressRate());
        String progressStr = bean.getProgressRate();
        float progressRate = 0;
        
        // "60%" parses to 60. A value with no percent sign, or null or empty, leaves 0, and
        // non-numeric text before the sign throws NumberFormatException.
        if (!TextUtils.isEmpty(progressStr) && progressStr.contains("%")) {
            progressRate = Float.parseFloat(progressStr.substring(0, progressStr.indexOf("%")));
        } else if ("100%".equals(progressStr)) {
            progressRate = 100;
        }
        
        // 设置进度条和颜色
        viewHolder.mCpbItemProgress.setProgress(progressRate);
        // The ring switches to the primary color only at exactly 100; all lower values use the
        // background progress color.
        viewHolder.mCpbItemProgress.setmProgressColor(
                progressRate == 100 ? 
                        mContext.getResources().getColor(R.color.colorPrimary) : 
                        mContext.getResources().getColor(R.color.biz_audio_progress_bg)
        );
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mData == null ? 0 : mData.size();
    }

    /**
     * 设置课程数据
     * @param data 课程数据列表
     */
    public void setData(List<ChapterBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 获取课程数据
     * @return 课程数据列表
     */
    public List<ChapterBean> getData() {
        return mData;
    }

    /**
     * 设置列表项点击监听器
     * @param listener 点击监听器
     */
    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        mOnRvItemClickListener = listener;
    }

    /**
     * 列表项点击监听接口
     */
    public interface OnRvItemClickListener {
        void onRvItemClick(View v, int position, ChapterBean data);
    }

    /**
     * ViewHolder类，用于缓存列表项视图
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle, mTvItemTime;
        CircularProgressBar mCpbItemProgress;

        ViewHolder(View itemView) {
            super(itemView);
            mTvItemTitle = itemView.findViewById(R.id.tv_item_title);
            mTvItemTime = itemView.findViewById(R.id.tv_item_time);
            mCpbItemProgress = itemView.findViewById(R.id.cpb_progress);
        }
    }
}
