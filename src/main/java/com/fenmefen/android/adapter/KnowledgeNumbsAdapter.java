/*
 * Shows question numbers as a row of styled cells. The cell at the current position is
 * highlighted; otherwise the colour follows whether the question was done and whether it was
 * right, and a flag icon shows for marked ones. setCurrent moves the highlight and redraws only
 * the old and new cells. Clicks report the holder's live adapter position together with the item.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.KnowledgeListBean;

import java.util.List;

public class KnowledgeNumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<KnowledgeListBean> mDatas;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Starts at 0, so the first cell is highlighted until setCurrent is called.
     */
    private int current;

    public KnowledgeNumbsAdapter(Context ctx, List<KnowledgeListBean> datas) {
        this.mDatas = datas;
        this.mContext = ctx;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_ques_numbs,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KnowledgeListBean dto = mDatas.get(position);
        ViewHolder definedHolder = (ViewHolder) holder;

        definedHolder.mTextView.setText(String.valueOf(dto.getNu()));

        // 显示样式
        if (position == current) {
            // The current position wins over answer state, so the current cell is white on blue
            // even if it was answered.
            definedHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            definedHolder.mTextView.setBackgroundResource(R.drawable.bg_blue_stroke_radius);
        } else if ("1".equals(dto.getIsexercise()) && "1".equals(dto.getIscorrect())) {
            // Done ("1") and correct ("1") gives white on green; the literal comes first in
            // equals, so null fields just fail the test.
            definedHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            definedHolder.mTextView.setBackgroundResource(R.drawable.bg_green_stroke_radius);
        } else if ("1".equals(dto.getIsexercise()) && "0".equals(dto.getIscorrect())) {
            // Done but wrong ("0") gives white on red.
            definedHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            definedHolder.mTextView.setBackgroundResource(R.drawable.bg_red_stroke_radius);
        } else {
            // Every other mix, including not done or done with no result, gives gray text on a
            // gray outline.
            definedHolder.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            definedHolder.mTextView.setBackgroundResource(R.drawable.gray_bg_stroke);
        }

        // The flag is shown only when isyh is "1"; both branches set visibility because rows are
        // recycled.
        if ("1".equals(dto.getIsyh())) {
            definedHolder.mIvFlag.setVisibility(View.VISIBLE);
        } else {
            definedHolder.mIvFlag.setVisibility(View.GONE);
        }

        // A click handler is attached only if a listener exists at bind time, so rows bound before
        // setOnMenuItemClickListener get none until rebound.
        if ( mOnMenuItemClickListener != null ){
            //为题号设置监听器
            definedHolder.mTextView.setOnClickListener(v -> {
                if (mOnMenuItemClickListener == null) return;
                // getAdapterPosition gives the holder's current position rather than the one
                // captured at bind time; it is -1 (NO_POSITION) while the item is being removed.
                mOnMenuItemClickListener.onMenuItemClick(v,definedHolder.getAdapterPosition(),dto);
            });
        }
    }

    @Override
    public int getItemCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    public void setDatas(List<KnowledgeListBean> mDatas){
        // Does nothing when the given list is null. It sends no notification, so callers must
        // refresh themselves.
        if ( mDatas == null ) return;
        this.mDatas = mDatas;
    }

    public void setCurrent(int position) {
        // With current 2, setCurrent(5) redraws cells 5 and 2; setCurrent(2) sets old to -1, so
        // only cell 2 is redrawn.
        int old = current == position? -1: current;
        current = position;

        notifyItemChanged(position);
        if (old!=-1) notifyItemChanged(old);
    }

    /**
     * Set this before the rows are bound, since binding decides whether a cell gets a click
     * handler.
     */
    public void setOnMenuItemClickListener( OnMenuItemClickListener clickListener ){
        this.mOnMenuItemClickListener = clickListener;
    }

    // 自定义的ViewHolder，持有每个Item的所有界面元素
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView mIvFlag;

        public ViewHolder(View view) {
            super(view);

            mTextView = (TextView) view.findViewById(R.id.text_view);
            mIvFlag = view.findViewById(R.id.iv_flag);
        }
    }

    /**
     * Receives the clicked number view, the adapter position and the item for that cell.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View menuItemView, int position, KnowledgeListBean menuItemObject);
    }

}
