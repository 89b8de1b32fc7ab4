/*
 * Shows live course entries as rows of an adapter-backed list. Each row shows a title, presenter,
 * time and cover image. The organisation line appears only if the adapter was built with
 * showOrgan. Rows are recycled through a tag-stored holder, so every visible field is reset on
 * each call.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenmefen.android.R;
import com.fenmefen.android.entity.LiveCourseBean;
import com.fenmefen.core.base.BaseAdapter;

import java.util.List;
import java.util.Locale;

public class LiveCourseListAdapter extends BaseAdapter<LiveCourseBean> {

    /**
     * Fixed at construction; it decides for every row whether the organisation line is shown.
     */
    private boolean showOrgan;

    public LiveCourseListAdapter(Context ctx, List<LiveCourseBean> datas, boolean showOrgan) {
        super(ctx, datas);
        this.showOrgan = showOrgan;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveCourseBean dto = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when the list has none to recycle; the holder is stored in
            // the tag.
            convertView = LayoutInflater.from(ctx).inflate(R.layout.recycleitem_livecourse, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mTvItemTitle.setText(dto.getTitle());
        // Both branches set visibility because a recycled row may come from either setting.
        if (showOrgan) {
            holder.mTvItemOrgan.setVisibility(View.VISIBLE);
            // The organisation name is put after a fixed training-organisation label.
            holder.mTvItemOrgan.setText(String.format(Locale.getDefault(), "培训机构：%s", dto.getJgName()));
        } else {
            holder.mTvItemOrgan.setVisibility(View.GONE);
        }
        // The presenter name is put after a fixed presenter label.
        holder.mTvItemTeacher.setText(String.format(Locale.getDefault(), "主讲人：%s", dto.getTeacher()));
        holder.mTvItemTime.setText(dto.getCreateTime());
        // Glide loads the image address when there is one. With an empty one the cover view is
        // cleared so a recycled row does not keep an earlier cover.
        if (!TextUtils.isEmpty(dto.getImg())) {
            Glide.with(ctx)
                    .load(dto.getImg())
                    .into(holder.mIvItemCover);
        } else {
            Glide.with(ctx).clear(holder.mIvItemCover);
        }
        return convertView;
    }

    /**
     * Caches the five views of a row so a recycled row needs no further lookups.
     */
    static class ViewHolder {
        ImageView mIvItemCover;
        TextView mTvItemTitle;
        TextView mTvItemOrgan;
        TextView mTvItemTeacher;
        TextView mTvItemTime;

        ViewHolder(View root) {
            mIvItemCover = root.findViewById(R.id.iv_item_cover);
            mTvItemTitle = root.findViewById(R.id.tv_item_title);
            mTvItemOrgan = root.findViewById(R.id.tv_item_organ);
            mTvItemTeacher = root.findViewById(R.id.tv_item_teacher);
            mTvItemTime = root.findViewById(R.id.tv_item_time);
        }
    }

}
