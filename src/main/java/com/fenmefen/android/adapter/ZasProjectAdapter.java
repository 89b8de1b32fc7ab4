/*
 * Lists ProjectBean projects. Each row has a title, four action areas and a nested list of
 * sub-projects built by hand. The action areas report clicks through onListTypeClick with a type
 * code, and each sub-project row reports through onSubProjectClick; both go to a single optional
 * listener. Sub-project rows are rebuilt on every bind, so they follow the bean's current list.
 * Callers can replace the whole list or a single entry, and getData returns the same list the
 * adapter renders.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.entity.ZasSubProjectBean;

import java.util.List;

/**
 * @description ZAS项目列表适配器
 */
public class ZasProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type codes passed to onListTypeClick are 0, 1, 2 and 3, for mLlItemClass, mLlItemKnowledge,
     * mLlItemExam and mLlItemError in that order.
     */
    public interface ZasListTypeClickListener {
        void onListTypeClick(int position, ProjectBean bean, int type);

        void onSubProjectClick(ZasSubProjectBean bean);
    }

    private List<ProjectBean> mData;
    private Context mContext;
    private ZasListTypeClickListener mOnRvItemClickListener;

    public ZasProjectAdapter(Context context, List<ProjectBean> mData) {
        this.mData = mData;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_zas_project, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ProjectBean data = mData.get(position);
        ((ViewHolder) holder).mTvItemTitle.setText(data.getProjectname());
        ((ViewHolder) holder).mLlItemClass.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;

            // The listener receives the position captured at bind time, together with the bean
            // bound to this row.
            mOnRvItemClickListener.onListTypeClick(position, data, 0);
        });
        ((ViewHolder) holder).mLlItemKnowledge.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;

            mOnRvItemClickListener.onListTypeClick(position, data, 1);
        });
        ((ViewHolder) holder).mLlItemExam.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;

            mOnRvItemClickListener.onListTypeClick(position, data, 2);
        });
        ((ViewHolder) holder).mLlItemError.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;

            mOnRvItemClickListener.onListTypeClick(position, data, 3);
        });

        //清空子项
        ((ViewHolder) holder).mLlSubProjects.removeAllViews();

        //根据数据集动态加载子项
        if (data.getZasSubProjectBeanList() != null && data.getZasSubProjectBeanList().size() > 0) {
            // A recycled holder still contains the previous project's sub rows, so the container
            // is emptied just before this loop adds one inflated row per sub-project. Without
            // that, rows would pile up on each rebind.
            for (ZasSubProjectBean subItem : data.getZasSubProjectBeanList()) {
                // Inflated with the container as parent but not attached, so it gets the
                // container's layout params; it is then added explicitly below.
                View subView = LayoutInflater.from(mContext).inflate(R.layout.layout_zas_sub_project_item,
                        ((ViewHolder) holder).mLlSubProjects, false);
                TextView subTextView = subView.findViewById(R.id.tv_sub_item_title);
                subTextView.setText(subItem.getName());

                // 添加子项到父类
                ((ViewHolder) holder).mLlSubProjects.addView(subView);

                subView.setOnClickListener(v -> {
                    if (mOnRvItemClickListener == null) return;

                    mOnRvItemClickListener.onSubProjectClick(subItem);
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<ProjectBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * 单条更新
     */
    public void notifyItemChanged(int index, ProjectBean updated) {
        // Ignores out-of-range indexes. A valid index replaces the bean and rebinds only that row;
        // for example, index 2 in a five-item list rebuilds only row 2 and its sub-projects.
        if (index < 0 || index >= mData.size()) return;
        mData.set(index, updated);
        notifyItemChanged(index);
    }

    public void setOnRvItemClickListener(ZasListTypeClickListener onRvItemClickListener) {
        mOnRvItemClickListener = onRvItemClickListener;
    }

    /**
     * Returns the live list. Changes the caller makes to it appear only after a notify call.
     */
    public List<ProjectBean> getData() {
        return mData;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemTitle;
        LinearLayout mLlItemClass;
        LinearLayout mLlItemKnowledge;
        LinearLayout mLlItemExam;
        LinearLayout mLlItemError;
        LinearLayout mLlSubProjects;

        ViewHolder(View view) {
            super(view);
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
            mLlItemClass = view.findViewById(R.id.ll_item_class);
            mLlItemKnowledge = view.findViewById(R.id.ll_item_knowledge);
            mLlItemExam = view.findViewById(R.id.ll_item_exam);
            mLlItemError = view.findViewById(R.id.ll_item_error);
            mLlSubProjects = view.findViewById(R.id.ll_sub_projects);
        }
    }
}
