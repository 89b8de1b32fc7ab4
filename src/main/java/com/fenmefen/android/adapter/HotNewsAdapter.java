/*
 * Shows hot news titles in a RecyclerView that has a single row type. Binding sets the title and a
 * click handler that passes the item and its bound position to an optional listener. setData swaps
 * in a new list and redraws every row, and a null list counts as empty.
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
import com.fenmefen.android.entity.MainHotNewsDataBean;
import com.fenmefen.android.interfaces.INormalListItemClickListener;

import java.util.List;

public class HotNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<MainHotNewsDataBean> mData;
    private INormalListItemClickListener<MainHotNewsDataBean> mOnRvItemClickListener;

    public HotNewsAdapter(Context mContext, List<MainHotNewsDataBean> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_hotnews,parent,false);
        return new HotNewsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainHotNewsDataBean dto = mData.get(position);

        // The cast holds because onCreateViewHolder only creates this holder type.
        HotNewsAdapter.ViewHolder definedHolder = (HotNewsAdapter.ViewHolder) holder;
        definedHolder.mTvItemTitle.setText(dto.getTitle());

        definedHolder.itemView.setOnClickListener(v -> {
            // The listener is read when the click happens, so one set after binding still applies;
            // while it is null, clicks do nothing.
            if (mOnRvItemClickListener == null) return;
            mOnRvItemClickListener.onListItemClick(dto, position);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of failing.
        return null == mData ? 0 : mData.size();
    }

    /**
     * 设置新数据
     */
    public void setData(List<MainHotNewsDataBean> data) {
        mData = data;
        // Nothing is compared against the old list, so every row is redrawn.
        notifyDataSetChanged();
    }

    public void setmOnRvItemClickListener(INormalListItemClickListener<MainHotNewsDataBean> mOnRvItemClickListener) {
        this.mOnRvItemClickListener = mOnRvItemClickListener;
    }

    /**
     * Returns the held list itself, so changes made through it skip setData and send no
     * notification.
     */
    public List<MainHotNewsDataBean> getData() {
        return mData;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView mTvItemTitle;

        ViewHolder(View parent) {
            super(parent);

            mTvItemTitle = parent.findViewById(R.id.tv_item_title);
        }
    }
}
