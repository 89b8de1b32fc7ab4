/*
 * Shows a list of KnowledgeStructureBean rows, each with the outline name, a cleared time label
 * and an icon on the right. In normal mode the icon is a gray arrow. In choice mode it is a check
 * mark, shown only on the row whose id matches checkedBean. A row click records that row as
 * checkedBean when choice mode is on, passes the click to the listener, then rebinds every row so
 * the check mark moves. Callers set the mode and an optional preselected item through setters.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.KnowledgeStructureBean;

import java.util.List;

/**
 * @description 课程知识点列表适配器
 */
public class StructureListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KnowledgeStructureBean> mDatas;
    private Context mContext;
    private OnRvItemClickListener mOnRvItemClickListener;
    private boolean choiceMode;
    /**
     * The selected item in choice mode. Rows are matched to it by id equality rather than object
     * identity, so a preselected bean from another list still marks the matching row.
     */
    private KnowledgeStructureBean checkedBean;

    public StructureListAdapter(Context context, List<KnowledgeStructureBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_structure, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KnowledgeStructureBean data = mDatas.get(position);
        ((ViewHolder) holder).mTvItemTitle.setText(data.getOutlineName());
        ((ViewHolder) holder).mTvItemTime.setText("");
        //条目点击事件
        holder.itemView.setOnClickListener(v -> {
            // Without a listener the click does nothing at all, so checkedBean is not updated
            // either.
            if (mOnRvItemClickListener == null) return;
            //如果是选择模式，保存选中的项
            if (choiceMode) {
                checkedBean = data;
            }
            mOnRvItemClickListener.onRvItemClick(v, holder.getAdapterPosition(), data);
            // Full rebind, so the previously checked row hides its mark and the newly checked row
            // shows it.
            notifyDataSetChanged();
        });
        //选择模式下右侧图标显示
        if (choiceMode) {
            ((ViewHolder) holder).mIvItemMore.setImageResource(R.drawable.ic_done_primary);
            if (checkedBean != null && checkedBean.getId().equals(data.getId())) {
                ((ViewHolder) holder).mIvItemMore.setVisibility(View.VISIBLE);
            } else {
                ((ViewHolder) holder).mIvItemMore.setVisibility(View.INVISIBLE);
            }
        } else {
            ((ViewHolder) holder).mIvItemMore.setImageResource(R.drawable.ic_arrow_right_gray);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<KnowledgeStructureBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        mOnRvItemClickListener = onRvItemClickListener;
    }

    /**
     * Only stores the flag. Rows already on screen keep their current icon until they are bound
     * again, for example after setDatas.
     */
    public void setChoiceMode(boolean choiceMode) {
        this.choiceMode = choiceMode;
    }

    public KnowledgeStructureBean getCheckedBean() {
        return checkedBean;
    }

    public void setCheckedBean(KnowledgeStructureBean checkedBean) {
        this.checkedBean = checkedBean;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemTitle;
        TextView mTvItemTime;
        ImageView mIvItemMore;

        ViewHolder(View view) {
            super(view);
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
            mTvItemTime = view.findViewById(R.id.tv_item_time);
            mIvItemMore = view.findViewById(R.id.iv_item_more);
        }
    }

    public interface OnRvItemClickListener {
        void onRvItemClick(View view, int position, KnowledgeStructureBean data);
    }
}
