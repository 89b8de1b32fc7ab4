/*
 * Fills a selection list with one row per CardProjectBean, showing only its name. getView hands
 * the name to the static nameView, which the project selection adapter also calls, so both lists
 * share the project list row layout and its ViewHolder.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
        return nameView(ctx, convertView, viewGroup, getItem(position).getName());
    }

    /**
     * 只显示名称的一行（项目列表的行布局），ProjSelListAdapter 共用。
     */
    static View nameView(Context ctx, View convertView, ViewGroup viewGroup, String name) {
        ProjectListAdapter.ViewHolder mHolder;
        if (convertView == null) {
            // The row is inflated without attaching to the parent because the list adds it itself.
            // The holder is kept as the view's tag, so recycled rows skip the view lookups.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_project, viewGroup, false);
            mHolder = new ProjectListAdapter.ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ProjectListAdapter.ViewHolder) convertView.getTag();
        }
        mHolder.mTvItemTitle.setText(name);
        return convertView;
    }
}
