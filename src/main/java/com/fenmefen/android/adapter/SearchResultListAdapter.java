/*
 * Lists question search results as rows of stem text, optionally drawn in one of several fonts
 * stored in assets. Each bind derives a font file from the result's nonceStr and sets the
 * processed stem text. Row taps are forwarded, with the bean and the bound position, to the
 * INormalListItemClickListener set through setmOnRvItemClickListener. setData swaps the list and
 * redraws every row, and getData returns the list reference currently held.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.QuestionSearchResultBean;
import com.fenmefen.android.interfaces.INormalListItemClickListener;
import com.fenmefen.android.utils.JrUtils;
import com.fenmefen.core.utils.HtmlUtils;

import java.util.List;
import java.util.Locale;

public class SearchResultListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private INormalListItemClickListener<QuestionSearchResultBean> mOnRvItemClickListener;

    public List<QuestionSearchResultBean> getData() {
        return mData;
    }

    private List<QuestionSearchResultBean> mData;
    private Context mContext;

    public SearchResultListAdapter(Context context, List<QuestionSearchResultBean> data) {
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.recycleitem_question_search_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        QuestionSearchResultBean bean = mData.get(position);
        Typeface typeface = null;
        if(!TextUtils.isEmpty(bean.getNonceStr())) {
            // 按 nonceStr 选取 assets 中对应的字体
            int textFont_num = Integer.parseInt(bean.getNonceStr());
            // The folder number is the value modulo 100, then modulo 11, plus 1. For example,
            // nonceStr 1234 gives 34, then 1, then font2/sfont.ttf. Non-negative values always
            // land in folders 1 to 11.
            String textFont = String.format(Locale.getDefault(),"font%d/sfont.ttf",textFont_num % 100 % 11 + 1);
            // The asset is read on every bind, and createFromAsset throws if no file exists at the
            // built path.
            typeface = Typeface.createFromAsset(mContext.getAssets(),textFont);
        }

        ViewHolder holder_ = (ViewHolder)holder;
        // With an empty nonceStr no typeface is set, so the text view keeps the typeface it
        // already had.
        if(typeface != null) {
            holder_.mTvItemTitle.setTypeface(typeface);
        }
        // The stem goes through HtmlUtils.replaceImgText first, and that result through
        // JrUtils.iconFontUnescape, before it is shown.
        holder_.mTvItemTitle.setText(JrUtils.iconFontUnescape(HtmlUtils.replaceImgText(bean.getStnr())));
        // The listener is read at tap time, so one set after binding still works, and a null
        // listener makes taps do nothing.
        holder_.itemView.setOnClickListener(v -> {
            if(mOnRvItemClickListener == null) return;
            mOnRvItemClickListener.onListItemClick(bean, position);
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<QuestionSearchResultBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void setmOnRvItemClickListener(INormalListItemClickListener<QuestionSearchResultBean> OnRvItemClickListener) {
        this.mOnRvItemClickListener = OnRvItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle;
        ViewHolder(View view) {
            super(view);
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
        }
    }
}
