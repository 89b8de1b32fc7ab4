/*
 * Shows one name per ProjectinfosBean in a selection list, reusing ClassSelListAdapter.nameView so
 * its rows look and recycle like the class list.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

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
        // A recycled convertView must carry the holder tag that nameView set.
        return ClassSelListAdapter.nameView(ctx, convertView, viewGroup, getItem(position).getName());
    }
}
