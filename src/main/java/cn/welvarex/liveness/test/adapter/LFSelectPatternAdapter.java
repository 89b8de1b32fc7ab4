/*
 * Binds a list of LFSelectData to rows that show the item's text and a right-hand icon, which is
 * visible only when the item is selected. A tap on a row sends that row's position to the
 * LFIAdapterOnClickListener, and the caller can fetch the item with getItemByPosition. refreshData
 * swaps in a copy of a new list and rebinds every row.
 */
package cn.welvarex.liveness.test.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.welvarex.liveness.R;
import cn.welvarex.liveness.test.data.LFSelectData;

import java.util.ArrayList;
import java.util.List;

public class LFSelectPatternAdapter extends RecyclerView.Adapter<LFSelectPatternAdapter.PatternViewHolder> {

    private List<LFSelectData> mData;

    private LayoutInflater mLayoutInflater;

    private LFIAdapterOnClickListener mOnClickListener;

    /**
     * Keeps the caller's list reference itself, so later edits to that list reach the adapter
     * until refreshData replaces it.
     */
    public LFSelectPatternAdapter(Context context, List<LFSelectData> data) {
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies into a fresh ArrayList, so the adapter no longer follows the caller's list. A null
     * argument gives an empty list and zero rows rather than a null field.
     */
    public void refreshData(List<LFSelectData> data) {
        mData = new ArrayList<>();
        if (data != null) {
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Returns null only while no list is held. A position out of range still throws from List.get.
     */
    public LFSelectData getItemByPosition(int position) {
        LFSelectData data = null;
        if (mData != null) {
            data = mData.get(position);
        }

        return data;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row root's layout_ attributes are not applied.
        View view = mLayoutInflater.inflate(R.layout.layout_select_pattern_item, null);

        return new PatternViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {

        LFSelectData data = mData.get(position);
        holder.mTvContent.setText(data.getSelectData());

        // INVISIBLE, not GONE, keeps the icon's space, so the text lines up the same in selected
        // and unselected rows.
        int visibility = data.isSelected()? View.VISIBLE: View.INVISIBLE;
        holder.mIvSelect.setVisibility(visibility);
        // The position bound here is read back from the tag at click time. It stays right because
        // refreshData rebinds every row after each data change.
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
        // A null list shows as zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    public void setOnClickListener(LFIAdapterOnClickListener listener) {
        mOnClickListener = listener;
    }

    class PatternViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;

        private ImageView mIvSelect;

        public PatternViewHolder(View itemView) {
            super(itemView);

            mTvContent= (TextView) itemView.findViewById(R.id.id_tv_content);
            mIvSelect = (ImageView) itemView.findViewById(R.id.id_iv_right);
        }
    }
}
