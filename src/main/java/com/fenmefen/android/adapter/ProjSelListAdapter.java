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
 * 项目选择列表：每行显示名称。
 */
public class ProjSelListAdapter extends BaseAdapter<CardProjectBean.ProjectinfosBean> {

    public ProjSelListAdapter(Context ctx, List<CardProjectBean.ProjectinfosBean> datas) {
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
