/*
 * Binds a list of LFResultShowBean items to item views that hold a thumbnail and an optional play
 * image. A tap on an item is passed to the listener set through setOnClickListener as that item's
 * position. The list is kept by reference, so a caller that changes it later must notify the
 * adapter itself.
 */
package cn.welvarex.liveness.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.adapter.LFIAdapterOnClickListener;

import java.util.List;

/**
 * Horizontal row of result thumbnails. The video entry also shows its play bitmap over the
 * thumbnail.
 */
public class LFDetectResultShowAdapter extends RecyclerView.Adapter<LFDetectResultShowAdapter.ResultViewHolder> {

    private List<LFResultShowBean> mData;

    private LayoutInflater mLayoutInflater;

    private LFIAdapterOnClickListener mOnClickListener;

    public LFDetectResultShowAdapter(Context context, List<LFResultShowBean> data) {
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null only while mData is null. An out-of-range position throws from List.get.
     */
    public LFResultShowBean getItemDataByPosition(int position) {
        LFResultShowBean data = null;
        if (mData != null) {
            data = mData.get(position);
        }

        return data;
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it (false), because RecyclerView attaches
        // item views itself.
        View view = mLayoutInflater.inflate(R.layout.layout_detect_result_item, parent, false);

        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // mData is not null-checked here: when it is null, getItemCount reports 0, so no position
        // is ever bound.
        LFResultShowBean data = mData.get(position);
        holder.mIvThum.setImageBitmap(data.getThumBitmap());
        // 只有视频项带播放图标
        if (data.getPlayBitmap() != null) {
            holder.mIvPlay.setVisibility(View.VISIBLE);
            holder.mIvPlay.setImageBitmap(data.getPlayBitmap());
        } else {
            // Holders are recycled, so this branch hides a play image left over from a video item
            // bound to this holder earlier.
            holder.mIvPlay.setVisibility(View.GONE);
        }
        // The click handler reads the position back from this tag instead of using the bind-time
        // parameter. It also reads mOnClickListener only at tap time, so a listener set after
        // binding still receives clicks.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    int position = ((int) v.getTag());
                    mOnClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnClickListener(LFIAdapterOnClickListener listener) {
        mOnClickListener = listener;
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvThum;

        private ImageView mIvPlay;

        public ResultViewHolder(View itemView) {
            super(itemView);

            mIvThum = (ImageView) itemView.findViewById(R.id.id_iv_result_thum);
            mIvPlay = (ImageView) itemView.findViewById(R.id.id_iv_result_play);
        }
    }
}
