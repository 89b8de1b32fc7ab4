/*
 * Lists unwatched video segments as numbered rows ("片段 1", "片段 2" and so on), each showing its
 * start–end time range. A set of completed positions and a single current position decide each
 * row's background, text colours and done label; a completed row takes precedence over the current
 * one. Every data or state setter rebinds the whole list, and clicks reach the listener. Segment
 * numbers come from list positions, so the completed and current indexes must refer to positions
 * in the same list.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ChapterDetailBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 未观看片段列表适配器。
 */
public class UnwatchedSegmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnSegmentClickListener {
        void onSegmentClick(int position, ChapterDetailBean.UnwatchedSegment segment);
    }

    private final Context mContext;
    private List<ChapterDetailBean.UnwatchedSegment> mData = new ArrayList<>();
    /**
     * Holds positions in mData, not segment ids. setCompletedIndexes stores its own copy of this
     * set.
     */
    private Set<Integer> completedIndexes = new HashSet<>();
    /**
     * -1 matches no row, so no row is highlighted as current until setCurrentIndex is called.
     */
    private int currentIndex = -1;
    private OnSegmentClickListener onSegmentClickListener;

    public UnwatchedSegmentAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_unwatched_segment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChapterDetailBean.UnwatchedSegment segment = mData.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        boolean completed = completedIndexes.contains(position);
        boolean current = currentIndex == position;

        // Numbering starts at 1 from the adapter position, not from any field of the segment.
        itemHolder.mTvTitle.setText(String.format(Locale.getDefault(), "片段 %d", position + 1));
        itemHolder.mTvTime.setText(getSegmentTime(segment));
        itemHolder.mTvDone.setVisibility(completed ? View.VISIBLE : View.GONE);

        if (completed) {
            itemHolder.mLlItem.setBackgroundResource(R.drawable.bg_unwatched_segment_done);
            itemHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.answer_right_green));
            itemHolder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        } else if (current) {
            itemHolder.mLlItem.setBackgroundResource(R.drawable.bg_unwatched_segment_current);
            itemHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            itemHolder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            itemHolder.mLlItem.setBackgroundResource(R.drawable.bg_unwatched_segment_normal);
            itemHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            itemHolder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        }

        holder.itemView.setOnClickListener(v -> {
            if (onSegmentClickListener == null) {
                return;
            }
            int adapterPosition = holder.getAdapterPosition();
            // Ignores clicks that arrive while the holder has no adapter position, for example
            // while the row is being removed or the list reset.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            onSegmentClickListener.onSegmentClick(adapterPosition, segment);
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<ChapterDetailBean.UnwatchedSegment> data) {
        // A null list becomes an empty one, so getItemCount and onBindViewHolder never see null. A
        // non-null list is kept by reference.
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        notifyDataSetChanged();
    }

    public void setCompletedIndexes(Set<Integer> completedIndexes) {
        this.completedIndexes = completedIndexes == null ? new HashSet<>() : new HashSet<>(completedIndexes);
        notifyDataSetChanged();
    }

    public void setOnSegmentClickListener(OnSegmentClickListener onSegmentClickListener) {
        this.onSegmentClickListener = onSegmentClickListener;
    }

    /**
     * Uses the segment's preformatted start and end strings, and converts the second counts only
     * when a string is null or empty. Each end is handled on its own, so one may come from text
     * and the other be computed.
     */
    private String getSegmentTime(ChapterDetailBean.UnwatchedSegment segment) {
        if (segment == null) {
            return "00:00 - 00:00";
        }
        String startTime = segment.getStartTime();
        String endTime = segment.getEndTime();
        if (TextUtils.isEmpty(startTime)) {
            startTime = secToTime(segment.getStartSecond());
        }
        if (TextUtils.isEmpty(endTime)) {
            endTime = secToTime(segment.getEndSecond());
        }
        return startTime + " - " + endTime;
    }

    /**
     * Splits a second count into hours, minutes and seconds. For example, 3725 gives 1 hour with
     * 125 left over, then 2 minutes and 5 seconds, formatted as 01:02:05. Zero or negative input
     * gives 00:00:00.
     */
    private String secToTime(int seconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (seconds > 0) {
            hour = seconds / 3600;
            seconds = seconds % 3600;
            minute = seconds / 60;
            second = seconds % 60;
        }
        return timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(second);
    }

    /**
     * Pads single digits to two characters; values of 10 or more, such as 100 hours, are printed
     * in full.
     */
    private String timeFormat(int time) {
        if (time >= 0 && time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlItem;
        TextView mTvTitle;
        TextView mTvDone;
        TextView mTvTime;

        ViewHolder(View view) {
            super(view);
            mLlItem = view.findViewById(R.id.ll_unwatched_segment_item);
            mTvTitle = view.findViewById(R.id.tv_unwatched_segment_title);
            mTvDone = view.findViewById(R.id.tv_unwatched_segment_done);
            mTvTime = view.findViewById(R.id.tv_unwatched_segment_time);
        }
    }
}
