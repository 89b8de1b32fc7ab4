/*
 * Shows VrKnowledgeItem names using the course knowledge row layout, with the time label hidden
 * and a gray arrow on the right. Clicks go to an optional listener only while clickEnabled is
 * true. The item passed to the listener is looked up from the current list at the clicked
 * position.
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
import com.fenmefen.android.entity.VrKnowledgeItem;

import java.util.List;

public class VrKnowledgeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private List<VrKnowledgeItem> mDatas;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts true. setClickEnabled(false) silences row clicks without removing the listener, and
     * takes effect at once because the flag is read on every click.
     */
    private boolean clickEnabled = true;

    public VrKnowledgeListAdapter(Context context, List<VrKnowledgeItem> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_structure, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VrKnowledgeItem data = mDatas.get(position);
        ViewHolder itemHolder = (ViewHolder) holder;
        itemHolder.mTvItemTitle.setText(data.getName());
        // These rows show no time, so the label is removed from the layout instead of being
        // cleared.
        itemHolder.mTvItemTime.setVisibility(View.GONE);
        itemHolder.mIvItemMore.setImageResource(R.drawable.ic_arrow_right_gray);

        itemHolder.itemView.setOnClickListener(v -> {
            if (!clickEnabled || mOnItemClickListener == null) {
                return;
            }
            int adapterPosition = holder.getAdapterPosition();
            // Skips clicks while the row has no adapter position, for example during removal.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Reads the item from mDatas at the position at click time rather than using the
            // object bound earlier. After setDatas, it therefore reports whatever item is now at
            // that position.
            mOnItemClickListener.onItemClick(v, adapterPosition, mDatas.get(adapterPosition));
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<VrKnowledgeItem> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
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

    public interface OnItemClickListener {
        void onItemClick(View view, int position, VrKnowledgeItem data);
    }
}
