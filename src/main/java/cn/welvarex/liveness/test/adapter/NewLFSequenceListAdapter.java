/*
 * Shows a list of strings in rows with a left and a right icon, drawn from two adapter-wide flags:
 * edit and selected. Outside edit mode both icons are hidden. In edit mode the left icon is a
 * checkbox, and it appears checked, with a drag handle on the right, only when the selected flag
 * is set. A tap on the left icon reports the row's text, not its position, to this class's own
 * nested listener interface.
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

import java.util.ArrayList;
import java.util.List;

public class NewLFSequenceListAdapter extends RecyclerView.Adapter<NewLFSequenceListAdapter.PatternViewHolder> {

    private List<String> mData;

    private LayoutInflater mLayoutInflater;

    private LFIAdapterOnClickListener mOnClickListener;

    /**
     * Applies to every row at once; there is no per-item edit state.
     */
    private boolean mEdit;

    /**
     * A single flag for all rows, not one per item, so every checkbox shows the same state.
     */
    private boolean mSelected;

    public NewLFSequenceListAdapter(Context context, List<String> data) {
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Copies into a new list so later edits to the caller's list do not reach the adapter. A null
     * argument leaves an empty list and zero rows.
     */
    public void refreshData(List<String> data) {
        mData = new ArrayList<>();
        if (data != null) {
            mData.clear();
            mData.addAll(data);
        }

        notifyDataSetChanged();
    }

    /**
     * Only stores the flag. Rows change on their next bind, so call refreshData or notify the
     * adapter after this.
     */
    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    /**
     * Like setSelected, this does not redraw; the new mode shows only after the rows are rebound.
     */
    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_select_motion_item, null);

        return new PatternViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {

        // Declared final so the click listener below can capture it; each listener reports the
        // text bound at that time.
        final String patternData = mData.get(position);
        holder.mTvContent.setText(patternData);
        // For example, edit=true with selected=false shows only an unchecked box. edit=false hides
        // both icons whatever selected holds.
        if (mEdit) {
            if (mSelected){
                holder.mIvRight.setVisibility(View.VISIBLE);
                holder.mIvLeft.setVisibility(View.VISIBLE);
                holder.mIvLeft.setImageResource(R.drawable.welvarex_checkbox_selected);
                holder.mIvRight.setImageResource(R.drawable.welvarex_drag);
            }else {
                // The right icon is only hidden here; its drawable stays as set by an earlier
                // bind.
                holder.mIvRight.setVisibility(View.GONE);
                holder.mIvLeft.setVisibility(View.VISIBLE);
                holder.mIvLeft.setImageResource(R.drawable.welvarex_checkbox_unselect);
            }
        }else {
            holder.mIvRight.setVisibility(View.GONE);
            holder.mIvLeft.setVisibility(View.GONE);
        }
        holder.itemView.setTag(position);
        // The listener is set even while the icon is GONE; a GONE view gets no taps, so clicks
        // only arrive in edit mode.
        holder.mIvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(patternData);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return mData == null ? 0 : mData.size();
    }

    public void setLeftIconOnClickListener(LFIAdapterOnClickListener listener) {
        mOnClickListener = listener;
    }

   /**
    * Not the same as the package-level LFIAdapterOnClickListener: this one receives the row's text
    * instead of a position.
    */
   public interface LFIAdapterOnClickListener {

        void onClick(String string);
    }

    class PatternViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;

        private ImageView mIvRight;

        private ImageView mIvLeft;

        public PatternViewHolder(View itemView) {
            super(itemView);

            mTvContent= (TextView) itemView.findViewById(R.id.id_tv_content);
            mIvRight = (ImageView) itemView.findViewById(R.id.id_iv_right);
            mIvLeft = (ImageView) itemView.findViewById(R.id.id_iv_left);
        }
    }
}
