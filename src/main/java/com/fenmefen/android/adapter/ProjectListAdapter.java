/*
 * Fills a ListView with projects whose titles carry colored status suffixes. getView reuses rows
 * through a holder kept in the view tag. It builds the title as an HTML string from the bean's
 * expired, state, checkpass and apid fields plus a VR check, then renders it with Html.fromHtml.
 * setCurrentApid picks which non-expired project is drawn in the primary color.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ProjectBean;
import com.fenmefen.android.utils.VrTrainingUtils;
import com.fenmefen.core.base.BaseAdapter;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter<ProjectBean> {

    /**
     * Apid of the project highlighted in the primary color. It stays 0 until setCurrentApid is
     * called, so until then only a project with apid 0 is highlighted.
     */
    private int currentApid;

    public ProjectListAdapter(Context ctx, List<ProjectBean> datas) {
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

        String title = getItem(position).getProjectname();
        // An expired project is always gray and gets only the expired marker, preceded by the
        // trial marker when state is 2. checkpass is not read in this branch.
        if ("yes".equals(getItem(position).getExpired())) // 已过期
        {
            mHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(ctx, R.color.text_gray));

            // 试用
            if ("2".equals(getItem(position).getState())) {
                title += " " + "<font color='#F95E5E'>(试用)(已过期)</font>";
            } else {
                title += " " + "<font color='#F95E5E'>(已过期)</font>";
            }
        } else {
            // 无论有没有审核，当前APID始终优先展示
            if(currentApid == getItem(position).getApid()) {
                mHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary));
            } else {
                mHolder.mTvItemTitle.setTextColor(ContextCompat.getColor(ctx, R.color.text_black));
            }

            // Both markers can appear together: a non-expired project with state 2 and checkpass 1
            // gets the trial marker followed by the pending-review marker.
            if ("2".equals(getItem(position).getState())) {
                title += " " + "<font color='#F95E5E'>(试用)</font>";
            }
            if ("1".equals(getItem(position).getCheckpass())) {
                title += " " + "<font color='#F95E5E'>(待审核)</font>";
            }
        }

        // vr
        if (VrTrainingUtils.isVrProject(getItem(position))) {
            title += " " + "<font color='#E76D33'>(VR)</font>";
        }

        // The suffixes are font tags, so the string must go through Html.fromHtml for the colors
        // to apply instead of showing as raw tags.
        mHolder.mTvItemTitle.setText(Html.fromHtml(title));

        return convertView;
    }

    static class ViewHolder {

        TextView mTvItemTitle;

        ViewHolder(View view) {

            mTvItemTitle = view.findViewById(R.id.tv_item_title);
        }
    }

    /**
     * 当前APID
     * @param currentApid apid
     */
    public void setCurrentApid(int currentApid) {
        this.currentApid = currentApid;
    }
}
