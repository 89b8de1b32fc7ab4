/*
 * Shows the chapter sessions of a live course as rows of an adapter-backed list. Each row shows a
 * title, start and end times cut to minute precision, course name and description. The state
 * string picks the status text, colours and play icon. A session starting today that is neither
 * over nor live is shown as today's live session.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.core.base.BaseAdapter;
import com.fenmefen.core.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LiveCourseSubListAdapter extends BaseAdapter<LiveCourseSubBean> {

    public LiveCourseSubListAdapter(Context ctx, List<LiveCourseSubBean> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveCourseSubBean dto = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_live_course_sub, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvItemTitle.setText(dto.getTitle());
        // Times longer than 16 characters are cut to their first 16, so a yyyy-MM-dd HH:mm:ss
        // value shows as yyyy-MM-dd HH:mm; shorter values are shown unchanged.
        holder.tvItemTimeStart.setText(String.format(Locale.getDefault(), "开始时间：%s",
                dto.getBegin().length() > 16 ? dto.getBegin().substring(0, 16) : dto.getBegin()));
        holder.tvItemTimeEnd.setText(String.format(Locale.getDefault(), "结束时间：%s",
                dto.getEnd().length() > 16 ? dto.getEnd().substring(0, 16) : dto.getEnd()));
        holder.tvItemCourse.setText(String.format(Locale.getDefault(), "课程名称：%s", dto.getCourseTitle()));
        holder.tvItemDesc.setText(String.format(Locale.getDefault(), "章节简介：%s", dto.getInfo()));

        // Defaults are a black title, gray status, black play icon and empty status text; a state
        // the switch does not match keeps them.
        int textColor = R.color.text_black;
        int color = R.color.text_gray;
        int iconRes = R.drawable.ic_course_play_black;
        String state = "";

        switch (dto.getState()) {
            case "NONE":
                state = "未开始";
                break;
            case "WAIT":
                state = "等待中";
                break;
            case "LIVING":
                state = "直播中";
                // Only LIVING colours both the title and the status with the primary colour.
                color = R.color.colorPrimary;
                textColor = R.color.colorPrimary;
                iconRes = R.drawable.ic_course_play_primary;
                break;
            case "PAUSE":
                state = "直播暂停";
                break;
            case "OVER":
                // OVER with no video address reads as ended; with one it reads as view replay,
                // with the replay icon and a primary status colour, while the title stays black.
                if (TextUtils.isEmpty(dto.getVideo())) {
                    state = "已结束";
                } else {
                    state = "查看回放";
                    iconRes = R.drawable.ic_live_callback;
                    color = R.color.colorPrimary;
                }
                break;
        }
        // A start time longer than 10 characters counts as today when its first 10 characters
        // equal today's date formatted as yyyy-MM-dd.
        boolean isToday = dto.getBegin().length() > 10 && DateUtils.date2String(new Date(), "yyyy-MM-dd").equals(dto.getBegin().substring(0, 10));
        // This overrides NONE, WAIT, PAUSE and unknown states, so a WAIT session starting today
        // shows today's live text in the primary colour; OVER and LIVING keep their own look.
        if (!"OVER".equals(dto.getState()) && !"LIVING".equals(dto.getState()) && isToday) {
            textColor = R.color.colorPrimary;
            color = R.color.colorPrimary;
            state = "今日直播";
            iconRes = R.drawable.ic_course_play_primary;
        }
        // Text, colours and icon are set on every call, so a recycled row never keeps an earlier
        // state.
        holder.tvItemState.setText(state);
        holder.tvItemTitle.setTextColor(ContextCompat.getColor(ctx, textColor));
        holder.ivItemPlayIcon.setImageResource(iconRes);
        holder.tvItemState.setTextColor(ContextCompat.getColor(ctx, color));
        return convertView;
    }

    static class ViewHolder {
        TextView tvItemTitle;
        TextView tvItemTimeStart;
        TextView tvItemTimeEnd;
        TextView tvItemCourse;
        TextView tvItemState;
        TextView tvItemDesc;
        ImageView ivItemPlayIcon;

        ViewHolder(View root) {
            tvItemTitle = root.findViewById(R.id.tv_item_title);
            tvItemTimeStart = root.findViewById(R.id.tv_item_time_start);
            tvItemTimeEnd = root.findViewById(R.id.tv_item_time_end);
            tvItemState = root.findViewById(R.id.tv_item_state);
            tvItemDesc = root.findViewById(R.id.tv_item_desc);
            ivItemPlayIcon = root.findViewById(R.id.iv_item_play_icon);
            tvItemCourse = root.findViewById(R.id.tv_item_course);
            // The course name line is made visible in every holder, so each row shows it.
            tvItemCourse.setVisibility(View.VISIBLE);
        }
    }

}
