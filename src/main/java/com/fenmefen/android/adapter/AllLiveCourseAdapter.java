/*
 * Binds live-course data to an expandable list: each group is a LiveCourseBean showing its title
 * and lecturer, and each child is a LiveCourseSubBean session. A session row shows its title,
 * trimmed start and end times and intro. It also shows a status label, colors and play icon chosen
 * from the session's state string and whether it begins today. All lookups read the shared
 * dataList; setData replaces it and appendData grows it, and both trigger a full refresh.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.LiveCourseBean;
import com.fenmefen.android.entity.LiveCourseSubBean;
import com.fenmefen.core.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AllLiveCourseAdapter extends BaseExpandableListAdapter {
    
    /**
     * Read by every count, group and child lookup. It may be null, and getGroupCount then reports
     * 0, but appendData and the positional lookups need a non-null list.
     */
    private List<LiveCourseBean> dataList;
    private LayoutInflater inflater;
    private Context context;

    public AllLiveCourseAdapter(Context context, List<LiveCourseBean> dataList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }
    
    @Override
    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose course list is null counts as having no children, so the list never asks
        // getChild for it.
        List<LiveCourseSubBean> subBeans = dataList.get(groupPosition).getCourses();
        return subBeans == null ? 0 : subBeans.size();
    }
    
    @Override
    public LiveCourseBean getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }
    
    @Override
    public LiveCourseSubBean getChild(int groupPosition, int childPosition) {
        // Indexes straight into the group's course list, so the positions must be ones the counts
        // above reported.
        return getGroup(groupPosition).getCourses().get(childPosition);
    }
    
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Caches the child row's views so recycled rows skip repeated findViewById lookups; it is
     * stored as the row view's tag.
     */
    static class ViewHolder {
        ViewHolder(View itemView) {
            tvItemTitle = itemView.findViewById(R.id.tv_item_title);
            tvItemTimeStart = itemView.findViewById(R.id.tv_item_time_start);
            tvItemTimeEnd = itemView.findViewById(R.id.tv_item_time_end);
            tvItemState = itemView.findViewById(R.id.tv_item_state);
            tvItemDesc = itemView.findViewById(R.id.tv_item_desc);
            ivItemPlayIcon = itemView.findViewById(R.id.iv_item_play_icon);
        }
        
        TextView tvItemTitle;
        TextView tvItemTimeStart;
        TextView tvItemTimeEnd;
        TextView tvItemState;
        TextView tvItemDesc;
        ImageView ivItemPlayIcon;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LiveCourseSubBean item = getChild(groupPosition, childPosition);
        LiveCourseSubBean bean = item;
        View view;
        ViewHolder viewHolder;
        // A fresh row is inflated and tagged with a new holder; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_live_course_sub, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        viewHolder.tvItemTitle.setText(bean.getTitle());
        
        // Begin and end strings longer than 16 characters are cut to their first 16, so a
        // timestamp with seconds keeps only date, hour and minute; shorter strings are shown
        // whole. A null string throws here.
        viewHolder.tvItemTimeStart.setText(String.format(Locale.getDefault(), "开始时间：%s",
                bean.getBegin().length() > 16 ? bean.getBegin().substring(0, 16) : bean.getBegin()));
        
        viewHolder.tvItemTimeEnd.setText(String.format(Locale.getDefault(), "结束时间：%s",
                bean.getEnd().length() > 16 ? bean.getEnd().substring(0, 16) : bean.getEnd()));
        
        viewHolder.tvItemDesc.setText(String.format(Locale.getDefault(), "章节简介：%s", bean.getInfo()));

        // 设置课程状态显示
        String state = "";
        // Defaults used by states that set only a label (NONE, WAIT, PAUSE) and by unknown states,
        // which keep an empty label.
        int stateColor = R.color.text_gray;
        int stateTxtColor = R.color.text_black;
        int playIcon = R.drawable.ic_course_play_black;
        String stateStr = bean.getState();
        
        // Switching on a null state throws NullPointerException.
        switch (stateStr) {
            case "LIVING": // 直播中
                state = "直播中";
                stateColor = R.color.colorPrimary;
                stateTxtColor = R.color.colorPrimary;
                playIcon = R.drawable.ic_course_play_primary;
                break;
            
            case "NONE": // 未开始
                state = "未开始";
                break;
            
            case "WAIT": // 等待中
                state = "等待中";
                break;
            
            case "OVER": // 已结束
                // A finished session with no video URL just reads as ended; with a video it offers
                // replay, with the replay icon and a primary-colored label while the title stays
                // black.
                if (TextUtils.isEmpty(bean.getVideo()))
                    state = "已结束";
                else {
                    state = "查看回放";
                    playIcon = R.drawable.ic_live_callback;
                    stateColor = R.color.colorPrimary;
                }
                break;
            
            case "PAUSE": // 直播暂停
                state = "直播暂停";
                break;
        }
        
        boolean today = false;
        // Compares the first 10 characters of the begin string with today's date in yyyy-MM-dd
        // form; strings of 10 characters or fewer never count as today.
        if (bean.getBegin().length() > 10) {
            today = DateUtils.date2String(new Date(), "yyyy-MM-dd")
                    .equals(bean.getBegin().substring(0, 10));
        }
        // Applied after the switch, so it overrides NONE, WAIT, PAUSE and unknown states: a WAIT
        // session starting today shows 今日直播 with primary title, label and icon.
        if (!"OVER".equals(bean.getState()) && !"LIVING".equals(bean.getState()) && today) {
            state = "今日直播";
            stateTxtColor = R.color.colorPrimary;
            stateColor = R.color.colorPrimary;
            playIcon = R.drawable.ic_course_play_primary;
        }
        
        viewHolder.tvItemState.setText(state);
        // Colors and icon are set on every bind, so a recycled row never keeps the look of its
        // earlier session.
        viewHolder.tvItemTitle.setTextColor(ContextCompat.getColor(context, stateTxtColor));
        viewHolder.ivItemPlayIcon.setImageResource(playIcon);
        viewHolder.tvItemState.setTextColor(ContextCompat.getColor(context, stateColor));
        return view;
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows keep no holder and look up their three views on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_group_live_course, parent, false);
        }
        
        TextView tvName = convertView.findViewById(R.id.name);
        ImageView ivArrow = convertView.findViewById(R.id.arrow);
        TextView tvTeacher = convertView.findViewById(R.id.tv_item_teacher);
        ImageView imageView = ivArrow;
        
        imageView.setImageResource(isExpanded ?
                R.drawable.ic_arrow_up_black : R.drawable.ic_arrow_down_black);
        
        tvName.setText(dataList.get(groupPosition).getTitle());
        tvTeacher.setText(String.format(Locale.getDefault(), "主讲人：%s", dataList.get(groupPosition)
                .getTeacher()));
        
        return convertView;
    }
    
    public void setData(List<LiveCourseBean> datas) {
        this.dataList = datas;
        notifyDataSetChanged();
    }
    
    /**
     * Adds to the current list in place, so setData or the constructor must have supplied a
     * non-null, modifiable list.
     */
    public void appendData(List<LiveCourseBean> datas) {
        dataList.addAll(datas);
        notifyDataSetChanged();
    }
}
