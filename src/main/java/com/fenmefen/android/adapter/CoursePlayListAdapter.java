/*
 * Binds a list of course chapters into RecyclerView rows. Each row shows the chapter name with its
 * total time, a circular progress indicator filled from a percentage string, and a highlight
 * colour when the chapter matches the current play bean. Row clicks go to an optional
 * OnRvItemClickListener with the live adapter position and the bound chapter. The list and the
 * current chapter can be replaced after construction: setData refreshes the rows itself, while a
 * new current chapter only shows on the next bind.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ChapterBean;
import com.fenmefen.android.widget.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CoursePlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Never null after construction, but setData can store null, which getItemCount treats as an
     * empty list.
     */
    private List<ChapterBean> mData;
    /**
     * Compared by chapter id during bind; null means no row is highlighted.
     */
    private ChapterBean currentPlayBean;
    private Context mContext;
    private OnRvItemClickListener mOnRvItemClickListener;

    public CoursePlayListAdapter(Context context, List<ChapterBean> list, ChapterBean currentPlayBean) {
        mContext = context;
        mData = list == null ? new ArrayList<>() : list;
        this.currentPlayBean = currentPlayBean;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.recycleitem_course_play, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChapterBean chapterBean = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        // The total time is placed in brackets right after the chapter name, all in the title
        // view.
        viewHolder.mTvItemTitle.setText(String.format(Locale.getDefault(), "%s\uff08%s\uff09", chapterBean.getChapterName(), chapterBean.getTotalTime()));
        viewHolder.itemView.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;
            // The position is read at click time rather than captured at bind, so it follows later
            // moves; RecyclerView reports NO_POSITION (-1) if the row is being removed.
            mOnRvItemClickListener.onRvItemClick(v, holder.getAdapterPosition(), chapterBean);
        });
        // highlight the chapter that is currently playing
        if (currentPlayBean != null && chapterBean.getChapterId() == currentPlayBean.getChapterId()) {
            // Both branches set the title and time colours, so a recycled row never keeps the
            // highlight of another chapter.
            viewHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            viewHolder.mTvItemTime.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            viewHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            viewHolder.mTvItemTime.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        }
        viewHolder.mCpbItemProgress.setText(chapterBean.getProgressRate());
        // progress rate comes as a percentage string such as "45%"
        String rate = chapterBean.getProgressRate();
        float progress = 0;
        if (!TextUtils.isEmpty(rate) && rate.contains("%")) {
            // e.g. "45%" gives substring "45" and then 45f, and "12.5%" gives 12.5f; text before
            // the % that is not a number makes parseFloat throw NumberFormatException, and a null,
            // empty or %-less rate leaves progress at 0.
            progress = Float.parseFloat(rate.substring(0, rate.indexOf("%")));
        } else if ("100%".equals(rate)) {
            progress = 100;
        }
        viewHolder.mCpbItemProgress.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        // The null check covers a list passed through setData(null).
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemTitle;
        TextView mTvItemTime;
        CircularProgressBar mCpbItemProgress;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvItemTitle = itemView.findViewById(R.id.tv_item_title);
            mTvItemTime = itemView.findViewById(R.id.tv_item_time);
            mCpbItemProgress = itemView.findViewById(R.id.cpb_progress);
        }
    }

    public void setData(List<ChapterBean> data) {
        this.mData = data;
        // Rebinds every row, so highlight and progress refresh along with the text.
        notifyDataSetChanged();
    }

    public List<ChapterBean> getData() {
        // Returns the adapter's own list, not a copy, so edits to it show after the next notify
        // call.
        return mData;
    }

    public ChapterBean getCurrentPlayBean() {
        return currentPlayBean;
    }

    public void setCurrentPlayBean(ChapterBean currentPlayBean) {
        // Only stores the chapter; rows recolour when they are next bound, e.g. after a notify
        // call.
        this.currentPlayBean = currentPlayBean;
    }

    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        mOnRvItemClickListener = onRvItemClickListener;
    }

    public interface OnRvItemClickListener {
        void onRvItemClick(View v, int position, ChapterBean chapterBean);
    }
}
