package com.fenmefen.core.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items. The items are copied into an own list, so a caller may
 * pass an unmodifiable list such as Collections.emptyList(). Subclasses only write getView.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context ctx;
    protected List<T> list;

    public BaseAdapter(Context ctx, List<T> list) {
        this.ctx = ctx;
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
    }

    /**
     * Replaces all items and refreshes the list.
     */
    public void setDatas(List<T> datas) {
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds the items after the present ones, e.g. the next page, and refreshes the list.
     */
    public void appendDatas(List<T> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void clearDatas() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
