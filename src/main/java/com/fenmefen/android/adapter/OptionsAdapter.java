/*
 * Shows a question's answer options as rows, each with an index badge, optional images and rich
 * text, and tracks which options are picked. The pick state lives in each OptionBean's select
 * flag, and selectedOption remembers the last pick so single-choice mode can clear it on the next
 * tap. Callers choose the mode with setChoiceMode and can lock taps with setReadOnly. A saved
 * answer is restored with setSelectedByAnswer, and getAnswer reads the picked indices back.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.droidlover.xrichtext.XRichText;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.OptionBean;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.core.utils.DisplayUtils;

import java.util.Iterator;
import java.util.List;

public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 上下文
    private Context mContext;
    // 列表数据
    private List<OptionBean> mDatas;

    // ItemClickListener
    public interface OnOptionsItemClickListener {
        void OnOptionsItemClick(OptionBean optionBean, int position);
    }

    // 是否仅供查看，不可用点击事件
    private boolean readOnly;

    // 是否单选
    private boolean singleChoice;

    /**
     * Last option tapped or restored as selected. In single-choice mode its flag is cleared before
     * the next tap toggles the new option, and setDatas resets it whenever a new list is loaded.
     */
    private OptionBean selectedOption;

    // ItemClick监听
    private OnOptionsItemClickListener onOptionsItemClickListener;

    /**
     * 设置 ItemClick回调
     *
     * @param onItemClickListener ItemClickListener
     */
    public void setOnOptionsItemClickListener(OnOptionsItemClickListener onItemClickListener) {
        this.onOptionsItemClickListener = onItemClickListener;
    }

    public OptionsAdapter(Context context, List<OptionBean> datas) {
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_option, parent, false); // 选项Item布局
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        OptionBean optionBean = mDatas.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        // 序号
        mHolder.mTvItemIndex.setText(optionBean.getEnIndex());
        // 清除原有图片
        if (mHolder.mLlContent.getChildCount() > 1) { // 保留 TextView 自身，因为下面文字不是图片时还会用到
            // Holders are recycled, so images added for an earlier option are removed here,
            // keeping only child 0. createImgsToView then appends this option's images, sized
            // WRAP_CONTENT and 60dp.
            mHolder.mLlContent.removeViews(1, mHolder.mLlContent.getChildCount() - 1);
        }
        // 有图时，创建图片并添加至 LinearLayout
        JrUtils
                .createImgsToView(mContext, optionBean.getImgs(), mHolder.mLlContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                        DisplayUtils.dp2px(mContext, 60));

        // 选项为图片 (仅有一张图片，没有文字描述)，则不展示 options 文字
        if (optionBean.getImgs() != null && optionBean.getImgs().size() == 1) {
            // Exactly one image hides the text. Null, zero, or two or more images make it visible
            // again, which a recycled row needs if it was hidden before.
            mHolder.mTvItemOption.setVisibility(View.GONE);
        } else {
            mHolder.mTvItemOption.setVisibility(View.VISIBLE);
        }

        // 选项
        mHolder.mTvItemOption.setText(optionBean.getOption());

        mHolder.itemView.setOnClickListener(view -> {
            if (readOnly) return;
            // beforeIndex stays -1 unless a previous single-choice pick must also be redrawn.
            int beforeIndex = -1;
            // 单选，取消上一个选择
            if (singleChoice && selectedOption != null) {
                selectedOption.setSelect(false);
                // In single mode with option A selected (numbIndex 0), tapping C clears A, sets C,
                // and refreshes C's row and row 0. Tapping the option that is already selected
                // clears it here, then the toggle below sets it again, so it stays selected.
                beforeIndex = selectedOption.getNumbIndex();
            }
            // 点中项反选
            optionBean.setSelect(!optionBean.isSelect());
            // selectedOption becomes the tapped option even when the tap turned it off, so in
            // multi-choice mode it only records the last tap.
            selectedOption = optionBean;

            // The refresh uses the holder's current adapter position, while the listener below
            // receives the position captured at bind time.
            notifyItemChanged(mHolder.getAdapterPosition());
            if (beforeIndex != -1) {
                notifyItemChanged(beforeIndex);
            }

            if (onOptionsItemClickListener != null) {
                onOptionsItemClickListener.OnOptionsItemClick(optionBean, position);
            }
        });

        // Badge and text colors follow the select flag on every bind, which is how a toggle shows
        // up once notifyItemChanged rebinds the row.
        if (optionBean.isSelect()) {
            mHolder.mTvItemIndex.setBackgroundResource(R.drawable.bg_circle_blue_solid);
            mHolder.mTvItemIndex.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            mHolder.mTvItemOption.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            mHolder.mTvItemIndex.setBackgroundResource(R.drawable.bg_circle_blue_stroke);
            mHolder.mTvItemIndex.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            mHolder.mTvItemOption.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setDatas(List<OptionBean> datas) {
        this.mDatas = datas;
        // The first option already flagged as selected becomes selectedOption, so in single-choice
        // mode a later tap can clear a preselected option; with none flagged it stays null.
        selectedOption = null;

        if (datas != null) {
            Iterator<OptionBean> iterator = datas.iterator();
            while (iterator.hasNext()) {
                OptionBean optionBean = iterator.next();
                if (optionBean.isSelect()) {
                    selectedOption = optionBean;
                    break;
                }
            }
        }

        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        // 选项序号
        TextView mTvItemIndex;
        // 选项文字
        XRichText mTvItemOption;
        // 选项图片/选项(包含了图片或文字)
        LinearLayout mLlContent;

        ViewHolder(View view) {
            super(view);
            mTvItemIndex = view.findViewById(R.id.tv_item_index);
            mLlContent = view.findViewById(R.id.ll_content);
            mTvItemOption = view.findViewById(R.id.tv_item_option);
        }
    }

    /**
     * 选项模式 (单选或多选)
     *
     * @param mode   0/1 单选, 2多选, 4由答案长度决定
     * @param answer 答案
     */
    public void setChoiceMode(String mode, String answer) {

        // An empty or null mode, or any value other than 0, 1, 2 or 4, leaves singleChoice as it
        // was, which is false by default.
        if (TextUtils.isEmpty(mode)) return;
        switch (mode) {

            case "0":
            case "1":
                singleChoice = true;
                break;
            case "2":
                singleChoice = false;
                break;
            case "4": {

                // 答案长度 >1  则多选
                singleChoice = TextUtils.isEmpty(answer) || answer.length() <= 1;
            }
            break;
        }
    }

    /**
     * 获取选中的答案
     *
     * @return 选中的答案
     */
    public String getAnswer() {

        // Joins the enIndex of each selected option in list order; for example, picking B and D
        // gives BD. With nothing picked the result is empty. mDatas must not be null here.
        String answer = "";

        for (OptionBean optionBean : mDatas) {
            if (optionBean.isSelect()) {
                answer += optionBean.getEnIndex();
            }
        }

        return answer;
    }

    /**
     * is 单选
     *
     * @return boolean 单选为true ，多选为false
     */
    public boolean isSingleChoice() {
        return singleChoice;
    }

    /**
     * 是否仅供查看，不可用点击事件
     *
     * @param readOnly 查看为true，可点击为false
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Selects each option whose enIndex appears anywhere inside answer, so AC selects A and C and
     * leaves selectedOption on C, the last match in list order. All flags are cleared first, so an
     * empty or null answer leaves nothing selected, and the full refresh redraws every row.
     */
    public void setSelectedByAnswer(String answer){
        for(OptionBean option: mDatas){
            option.setSelect(false);
        }
        if(!TextUtils.isEmpty(answer)){
            for(OptionBean option: mDatas){
                option.setSelect(answer.contains(option.getEnIndex()));

                if(answer.contains(option.getEnIndex())){
                    selectedOption = option;
                }
            }
        }
        notifyDataSetChanged();
    }
}
