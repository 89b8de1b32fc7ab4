/*
 * Turns exam history records into rows of an adapter-backed list. getView takes the record for the
 * position from the base adapter, reuses or inflates the row, and then fills in the exam name with
 * its number, the exam date and the score. A holder kept in the row's tag caches the three text
 * views.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.ExamHistoryBean;
import com.fenmefen.core.base.BaseAdapter;

import java.util.List;
import java.util.Locale;

public class ExamHistoryListAdapter extends BaseAdapter<ExamHistoryBean> {

    public ExamHistoryListAdapter(Context ctx, List<ExamHistoryBean> datas) {
        super(ctx, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamHistoryBean dto = getItem(position);
        ViewHolder holder;
        // A row is inflated only when the list has none to recycle; the holder is stored as the
        // tag so later calls can recover it without new lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.listitem_exam_history, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name and number are wrapped in 《》, so a name of X with number 3 shows as 《X-3》; %d
        // needs an integer argument, which is why the number is passed as an Integer.
        holder.tvItemExamName.setText(String.format(Locale.getDefault(), "《%s-%d》", dto.getZyzl_mc(), Integer.valueOf(dto.getXh())));
        holder.tvItemExamTime.setText(dto.getExam_date());
        holder.tvItemExamScore.setText(String.format(Locale.getDefault(), "得分：%s", dto.getScoreStr()));
        return convertView;
    }

    /**
     * Looks up the three text views once per inflated row, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvItemExamName;
        TextView tvItemExamTime;
        TextView tvItemExamScore;

        ViewHolder(View root) {
            tvItemExamName = root.findViewById(R.id.tv_item_exam_name);
            tvItemExamTime = root.findViewById(R.id.tv_item_exam_time);
            tvItemExamScore = root.findViewById(R.id.tv_item_exam_score);
        }
    }

}
