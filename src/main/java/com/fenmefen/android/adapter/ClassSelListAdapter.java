package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.CardProjectBean;
import com.fenmefen.core.base.BaseAdapter;

import java.util.List;

/**
 * 班级（培训种类）选择列表：每行显示名称。
 */
public class ClassSelListAdapter extends BaseAdapter<CardProjectBean> {

    public ClassSelListAdapter(Context ctx, List<CardProjectBean> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_project, viewGroup, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mTvItemTitle.setText(getItem(position).getName());
        return convertView;
    }

    static class ViewHolder {

        TextView mTvItemTitle;

        ViewHolder(View view) {
            mTvItemTitle = view.findViewById(R.id.tv_item_title);
        }
    }
}
