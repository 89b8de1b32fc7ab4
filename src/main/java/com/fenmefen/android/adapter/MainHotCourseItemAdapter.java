/*
 * Fills the cells of the nested hot course grid. Each cell shows a course name, tag, teacher and a
 * cover image loaded by Glide, with a default cover while loading and when loading fails. Clicks
 * pass the course and its bound position to an optional listener. The group adapter supplies the
 * list and listener on each bind and sends the refresh.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.fenmefen.android.R;
import com.fenmefen.android.entity.MainHotCourseDataBean;
import com.fenmefen.android.interfaces.INormalListItemClickListener;

import java.util.List;

public class MainHotCourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Starts as whatever the constructor receives (an empty list from the group adapter) and is
     * swapped on each group bind.
     */
    private List<MainHotCourseDataBean.CourseListDTO> courseList;
    private INormalListItemClickListener<MainHotCourseDataBean.CourseListDTO> listItemClickListener;

    public MainHotCourseItemAdapter(Context context, List<MainHotCourseDataBean.CourseListDTO> courseList) {
        this.context = context;
        this.courseList = courseList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycleitem_main_hot_course_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainHotCourseDataBean.CourseListDTO dto = courseList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.mTvItemTitle.setText(dto.getCourseName());
        viewHolder.mTvItemTag.setText(dto.getCourseTag());
        viewHolder.mTvItemTeacher.setText(dto.getTeacher());

        // The default cover is shown while loading and stays if loading fails, so a recycled cell
        // does not keep another course's image.
        Glide.with(context)
                .load(dto.getCourseImg())
                .placeholder(R.drawable.img_course_default_cover)
                .error(R.drawable.img_course_default_cover)
                .into(viewHolder.mIvItemCover);
        viewHolder.itemView.setOnClickListener(v -> {
            // The listener is read at click time; while it is null, clicks do nothing.
            if (listItemClickListener != null) {
                listItemClickListener.onListItemClick(dto, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the course list must not be null.
        return courseList.size();
    }

    /**
     * No notification is sent; the group adapter calls notifyDataSetChanged right after this.
     */
    public void setCourseList(List<MainHotCourseDataBean.CourseListDTO> courseList) {
        this.courseList = courseList;
    }

    /**
     * The group adapter calls this on every bind so clicks carry the current group position.
     */
    public void setListItemClickListener(INormalListItemClickListener<MainHotCourseDataBean.CourseListDTO> listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle;
        TextView mTvItemTag;
        TextView mTvItemTeacher;
        /**
         * The cover view is the Material ShapeableImageView type, which matches the view declared
         * in the layout.
         */
        ShapeableImageView mIvItemCover;

        ViewHolder(View parent) {
            super(parent);
            mTvItemTitle = parent.findViewById(R.id.tv_item_title);
            mTvItemTag = parent.findViewById(R.id.tv_item_tag);
            mTvItemTeacher = parent.findViewById(R.id.tv_item_teacher);
            mIvItemCover = parent.findViewById(R.id.iv_item_cover);
        }
    }

}
