/*
 * Shows case answers in a RecyclerView as rows holding only the kj_name text. Clicks go to one
 * optional listener, which receives the row view, its current adapter position and the bound bean.
 * setData swaps the list and refreshes everything.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.CaseAnswerBean;

import java.util.List;

public class CaseAnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CaseAnswerBean> mData;
    private OnRvItemClickListener mOnRvItemClickListener;

    public CaseAnswerListAdapter(Context context, List<CaseAnswerBean> data) {
        mData = data;
        mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_case_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CaseAnswerBean bean = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvItemTitle.setText(bean.getKj_name());
        // The listener field is read at click time, so a listener set after binding still fires;
        // the position is read then too, while the bean is the one captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;
            mOnRvItemClickListener.onRvItemClick(v, holder.getAdapterPosition(), bean);
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than failing.
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<CaseAnswerBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<CaseAnswerBean> getData() {
        return mData;
    }

    public void setOnRvItemClickListener(OnRvItemClickListener listener) {
        mOnRvItemClickListener = listener;
    }

    public interface OnRvItemClickListener {
        void onRvItemClick(View v, int position, CaseAnswerBean caseAnswerBean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle;

        ViewHolder(View itemView) {
            super(itemView);
            mTvItemTitle = itemView.findViewById(R.id.tv_item_title);
        }
    }
}
