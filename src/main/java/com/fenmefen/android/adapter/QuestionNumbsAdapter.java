/*
 * Fills a RecyclerView with question numbers, each styled by whether the question is answered and
 * whether it is flagged. Each bind reads the bean's answered and questionflag strings and picks
 * one of four text color and background pairs. When a listener is registered, taps are forwarded
 * with the view, the current adapter position and the bean. setDatas swaps the list and refreshes
 * every row.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.QuestionNumbBean;

import java.util.List;

public class QuestionNumbsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<QuestionNumbBean> mDatas;

    // ItemClickListener
    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int position, QuestionNumbBean questionNumbBean);
    }

    private OnMenuItemClickListener mOnMenuItemClickListener;

    public QuestionNumbsAdapter(Context context, List<QuestionNumbBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_ques_numbs, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final QuestionNumbBean bean = mDatas.get(position);
        final ViewHolder holder_ = (ViewHolder) holder;

        holder_.mTextView.setText(String.valueOf(bean.getQuestionnum()));

        // 是否未答
        boolean undone = "no".equals(bean.getAnswered());
        // answered is compared to exact strings, so undone and done are both false when it holds
        // any other value.
        boolean done = "yes".equals(bean.getAnswered());
        // 是否标记
        boolean marked = "1".equals(bean.getQuestionflag());
        // questionflag is likewise exact: only 1 and 0 count, so any other value leaves both flags
        // false.
        boolean notMarked = "0".equals(bean.getQuestionflag());

        // Answered rows get white text on the blue background, unanswered rows primary-colored
        // text on the red one, and the tag variants mark flagged rows. If either field holds any
        // other value, no branch runs and the row keeps the style it already had.
        if (notMarked && done) {
            holder_.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder_.mTextView.setBackgroundResource(R.drawable.ic_exam_blue);
        } else if (notMarked && undone) {
            holder_.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            holder_.mTextView.setBackgroundResource(R.drawable.ic_exam_red);
        } else if (marked && done) {
            holder_.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder_.mTextView.setBackgroundResource(R.drawable.ic_exam_blue_tag);
        } else if (marked && undone) {
            holder_.mTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            holder_.mTextView.setBackgroundResource(R.drawable.ic_exam_red_tag);
        }

        // The click handler is attached only if a listener was registered before this bind; rows
        // bound earlier get one only when they are rebound.
        if (mOnMenuItemClickListener != null) {
            holder_.mTextView.setOnClickListener(v -> {
                // Checked again at tap time in case the listener was set to null after binding.
                if (mOnMenuItemClickListener == null) return;
                // getAdapterPosition is read when the row is tapped, so the reported position
                // reflects later inserts or moves, while bean is the one captured at bind.
                mOnMenuItemClickListener.onMenuItemClick(v, holder_.getAdapterPosition(), bean);
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<QuestionNumbBean> datas) {

        // When both the current and the new list are null, nothing changes and nothing refreshes.
        if (mDatas == null && datas == null) return;

        this.mDatas = datas;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);

            mTextView = itemView.findViewById(R.id.text_view);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.mOnMenuItemClickListener = onMenuItemClickListener;
    }
}
