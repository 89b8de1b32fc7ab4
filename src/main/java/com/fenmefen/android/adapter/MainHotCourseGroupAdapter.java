/*
 * Builds a two-level list of hot courses: each group row shows a category title above a nested
 * three-column grid. The holder creates the inner grid and its MainHotCourseItemAdapter once. Each
 * bind gives that adapter the group's course list and a fresh click handler. Clicks inside the
 * grid reach the outer listener as the course, the group's position and the course's position
 * within the group.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.MainHotCourseDataBean;
import com.fenmefen.android.widget.HorizontalItemDecoration;
import com.fenmefen.android.widget.VerticalItemDecoration;

import java.util.Collections;
import java.util.List;

public class MainHotCourseGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MainHotCourseDataBean> groupDataBeanList;
    private IHotCourseListItemClickListener listItemClickListener;

    public MainHotCourseGroupAdapter(Context context, List<MainHotCourseDataBean> datas) {
        this.context = context;
        this.groupDataBeanList = datas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycleitem_main_hot_course_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MainHotCourseDataBean dto = groupDataBeanList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTvItemTitle.setText(dto.getCourseType());
        // setCourseList sends no notification, so the next line is needed; without it a recycled
        // group row would keep showing the previous group's courses.
        viewHolder.itemAdapter.setCourseList(dto.getCourseList());
        viewHolder.itemAdapter.notifyDataSetChanged();
        // The handler is replaced on each bind so the group position it captures matches the group
        // now shown.
        viewHolder.itemAdapter.setListItemClickListener((data, position1) -> {
            if (listItemClickListener != null) {
                // position is the outer group row; position1 is the course cell inside it.
                listItemClickListener.onHotCourseItemClick(data, position, position1);
            }
        });
    }

    @Override
    public int getItemCount() {
        // There is no null check, so the group list must never be null.
        return groupDataBeanList.size();
    }

    /**
     * No notification is sent; the caller must refresh the adapter after replacing the list.
     */
    public void setGroupDataBeanList(List<MainHotCourseDataBean> groupDataBeanList) {
        this.groupDataBeanList = groupDataBeanList;
    }

    public void setListItemClickListener(IHotCourseListItemClickListener listItemClickListener) {
        this.listItemClickListener = listItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvItemTitle;
        RecyclerView mRvItemListCourse;
        MainHotCourseItemAdapter itemAdapter;

        ViewHolder(View parent) {
            super(parent);
            mTvItemTitle = parent.findViewById(R.id.tv_item_title);
            mRvItemListCourse = parent.findViewById(R.id.recycle_view_item_list_course);
            // Three courses per row in the nested grid.
            GridLayoutManager layoutManager = new GridLayoutManager(parent.getContext(), 3);
            // The inner adapter starts with an empty list until the first bind supplies the real
            // one.
            itemAdapter = new MainHotCourseItemAdapter(parent.getContext(), Collections.emptyList());
            mRvItemListCourse.setLayoutManager(layoutManager);
            mRvItemListCourse.setAdapter(itemAdapter);
            // With nested scrolling off, the grid's movement is left to the outer list.
            mRvItemListCourse.setNestedScrollingEnabled(false);
            // Decorations are added once, in the constructor; adding them at bind time would stack
            // more spacing on each rebind.
            mRvItemListCourse.addItemDecoration(new HorizontalItemDecoration(8, parent.getContext()));
            mRvItemListCourse.addItemDecoration(new VerticalItemDecoration(16, parent.getContext()));
        }
    }

    public interface IHotCourseListItemClickListener {
        void onHotCourseItemClick(MainHotCourseDataBean.CourseListDTO data, int groupPosition, int position);
    }

}
