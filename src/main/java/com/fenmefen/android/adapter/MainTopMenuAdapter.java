/*
 * Fills a RecyclerView with top menu entries, each showing a local icon resource and a title from
 * a MainMenuDataBean. The caller passes the list to the constructor, or later to setDataList,
 * which replaces it and redraws every row. An optional OnTopMenuItemClickListener receives each
 * tapped row's bean and position.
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
import com.fenmefen.android.entity.MainMenuDataBean;

import java.util.List;

public class MainTopMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Callback for a tapped menu row; it gets the bound bean and the position the row had when it
     * was bound.
     */
    public interface OnTopMenuItemClickListener {
        void onMenuClick(MainMenuDataBean bean, int position);
    }

    private OnTopMenuItemClickListener onTopMenuItemClickListener;

    private Context context;
    private List<MainMenuDataBean> dataList;
    public MainTopMenuAdapter(Context context, List<MainMenuDataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row its layout params from
        // the RecyclerView without adding it, since RecyclerView adds rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.recycleitem_main_top_menu, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainMenuDataBean bean = dataList.get(position);
        ViewHolder holder_ = (ViewHolder) holder;
        holder_.mIvItemIcon.setImageResource(bean.getIconResId());
        holder_.mTvItemTitle.setText(bean.getTitle());
        // The listener field is read at tap time, not bind time, so a listener set after rows are
        // bound still gets their clicks; with none set, a tap does nothing.
        holder_.itemView.setOnClickListener(v -> {
            if (onTopMenuItemClickListener != null) {
                onTopMenuItemClickListener.onMenuClick(bean, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setOnTopMenuItemClickListener(OnTopMenuItemClickListener onTopMenuItemClickListener) {
        this.onTopMenuItemClickListener = onTopMenuItemClickListener;
    }

    /**
     * Swaps in the new list by reference and rebinds every row, with no diffing between old and
     * new data.
     */
    public void setDataList(List<MainMenuDataBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTvItemTitle;
        ImageView mIvItemIcon;
        ViewHolder(View view) {
            super(view);
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
            mIvItemIcon = view.findViewById(R.id.iv_item_icon);
        }
    }
}
