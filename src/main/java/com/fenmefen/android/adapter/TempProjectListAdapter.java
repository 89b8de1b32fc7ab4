/*
 * Binds a list of TempCategoryBean items to rows that show only a title, and forwards row clicks
 * to an optional listener. The list from the constructor or setDatas is held by reference and read
 * directly by getItemCount and onBindViewHolder. A null list yields no rows.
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
import com.fenmefen.android.entity.TempCategoryBean;

import java.util.List;

/**
 * @description 临时项目分类列表适配器
 */
public class TempProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<TempCategoryBean> mDatas;
    private Context mContext;
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    private OnRvItemClickListener mOnRvItemClickListener;

    public TempProjectListAdapter(Context context, List<TempCategoryBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_temp_proj, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TempCategoryBean data = mDatas.get(position);
        ((ViewHolder) holder).mTvItemTitle.setText(data.getName());

        //条目点击事件
        holder.itemView.setOnClickListener(v -> {
            if (mOnRvItemClickListener == null) return;

            // The position is read from the holder at click time, while data is the item captured
            // when the row was bound.
            mOnRvItemClickListener.onRvItemClick(v, holder.getAdapterPosition(), data);
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list and redraws every row; no per-item change is computed.
     */
    public void setDatas(List<TempCategoryBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        mOnRvItemClickListener = onRvItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemTitle;

        ViewHolder(View view) {
            super(view);
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
        }
    }

    public interface OnRvItemClickListener {
        void onRvItemClick(View view, int position, TempCategoryBean data);
    }
}
