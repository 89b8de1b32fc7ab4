/*
 * Shows a list of VerifySectionInfo items as timeline cards. Each row is titled by its position,
 * coloured by its status string and labelled with a time. getStatusStyle maps the status to a text
 * label plus five hex colours, and these colours are turned into new GradientDrawables on every
 * bind. The time label is the validate time when present; otherwise it is a start–end range
 * formatted by secToTime. setData swaps in the whole list and redraws every row.
 */
package com.fenmefen.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenmefen.android.R;
import com.fenmefen.android.entity.VerifySectionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 校验片段时间轴列表适配器。
 */
public class VerifySectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    /**
     * setData stores the caller's list itself, so later changes to that list show up after the
     * next notify; null becomes an empty list.
     */
    private List<VerifySectionInfo> mData = new ArrayList<>();

    public VerifySectionAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.recycleitem_verify_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list may hold null entries; a null item gets the unknown style and the no-time text.
        VerifySectionInfo item = mData.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        StatusStyle style = getStatusStyle(item == null ? null : item.getStatusEnum());

        // Numbering follows list order from 1, so position 0 shows "节点 1".
        viewHolder.mTvTitle.setText(String.format(Locale.getDefault(), "节点 %d", position + 1));
        viewHolder.mTvStatus.setText(style.statusText);
        viewHolder.mTvTime.setText(getSectionTimeText(item));
        viewHolder.mTvStatus.setTextColor(Color.parseColor(style.statusColor));
        viewHolder.mViewTrack.setBackgroundColor(Color.parseColor(style.mainColor));
        // New drawables are made on every bind, so recycled rows never share a drawable whose
        // colour was set for another status.
        viewHolder.mViewDotBg.setBackground(createOvalDrawable(style.dotBgColor));
        viewHolder.mViewDot.setBackground(createOvalDrawable(style.mainColor));
        viewHolder.mLlItem.setBackground(createCardDrawable(style.bgColor, style.borderColor));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setData(List<VerifySectionInfo> data) {
        mData = data == null ? new ArrayList<>() : data;
        // Every row is rebound, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    /**
     * Matching is exact and case-sensitive; any other value, including null or "pass", falls
     * through to the grey unknown style.
     */
    private StatusStyle getStatusStyle(String status) {
        if ("PASS".equals(status)) {
            return new StatusStyle("已通过", "#10B981", "#047857", "#F0FDF4",
                    "#B7E9CE", "#DDFBEA");
        }
        if ("NOPASS".equals(status)) {
            return new StatusStyle("不通过", "#DC2626", "#B91C1C", "#FEF2F2",
                    "#F4B6B6", "#FCE0E0");
        }
        if ("EXPIRE".equals(status)) {
            return new StatusStyle("过期", "#D97706", "#B45309", "#FFFBEB",
                    "#E9C877", "#FBECC3");
        }
        if ("TO_BE_VERIFIED".equals(status)) {
            return new StatusStyle("待校验", "#2563EB", "#1D4ED8", "#EFF6FF",
                    "#B7CCF8", "#DDE8FF");
        }
        return new StatusStyle("未知", "#94A3B8", "#64748B", "#FFFFFF",
                "#D9E1EA", "#EEF2F7");
    }

    private String getSectionTimeText(VerifySectionInfo item) {
        if (item == null) {
            return "暂无时间";
        }
        // A non-empty validate time takes precedence; the seconds range is used only when both
        // ends are non-null.
        if (!TextUtils.isEmpty(item.getValidateTime())) {
            return item.getValidateTime();
        }
        if (item.getStartSeconds() != null && item.getEndSeconds() != null) {
            return secToTime(item.getStartSeconds()) + " - " + secToTime(item.getEndSeconds());
        }
        return "暂无时间";
    }

    private GradientDrawable createCardDrawable(String bgColor, String borderColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(bgColor));
        drawable.setStroke(dp(1), Color.parseColor(borderColor));
        drawable.setCornerRadius(dp(6));
        return drawable;
    }

    private GradientDrawable createOvalDrawable(String color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor(color));
        return drawable;
    }

    /**
     * Rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25, which truncates
     * to 3.
     */
    private int dp(int value) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }

    /**
     * Splits seconds into hours, minutes and seconds, e.g. 3725 gives hour 1 with 125 left, then
     * minute 2 with 5 left, which is "01:02:05"; zero or negative input is "00:00:00", and hours
     * are not capped, so 360000 becomes "100:00:00".
     */
    private String secToTime(int time) {
        String timeStr;
        int hour;
        int minute;
        int second;
        if (time <= 0) {
            return "00:00:00";
        }
        hour = 0;
        minute = 0;
        second = 0;
        if (time >= 3600) {
            hour = time / 3600;
            time %= 3600;
        }
        if (time >= 60) {
            minute = time / 60;
            time %= 60;
        }
        second = time;
        timeStr = timeFormat(hour) + ":" + timeFormat(minute) + ":" + timeFormat(second);
        return timeStr;
    }

    private String timeFormat(int time) {
        // Only 0–9 gets a leading zero; negative values cannot reach here because secToTime
        // returns early for time <= 0.
        if (time >= 0 && time < 10) {
            return "0" + time;
        }
        return String.valueOf(time);
    }

    /**
     * Holds the row's views, looked up once when the holder is created and reused on every later
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlItem;
        View mViewTrack;
        FrameLayout mViewDotBg;
        View mViewDot;
        TextView mTvTitle;
        TextView mTvStatus;
        TextView mTvTime;

        ViewHolder(View itemView) {
            super(itemView);
            mLlItem = itemView.findViewById(R.id.ll_verify_section_item);
            mViewTrack = itemView.findViewById(R.id.view_verify_section_track);
            mViewDotBg = itemView.findViewById(R.id.view_verify_section_dot_bg);
            mViewDot = itemView.findViewById(R.id.view_verify_section_dot);
            mTvTitle = itemView.findViewById(R.id.tv_verify_section_title);
            mTvStatus = itemView.findViewById(R.id.tv_verify_section_status);
            mTvTime = itemView.findViewById(R.id.tv_verify_section_time);
        }
    }

    /**
     * mainColor fills both the track and the dot, statusColor colours the status text, bgColor and
     * borderColor make the card, and dotBgColor is the circle behind the dot.
     */
    static class StatusStyle {
        String statusText;
        String mainColor;
        String statusColor;
        String bgColor;
        String borderColor;
        String dotBgColor;

        StatusStyle(String statusText, String mainColor, String statusColor, String bgColor,
                    String borderColor, String dotBgColor) {
            this.statusText = statusText;
            this.mainColor = mainColor;
            this.statusColor = statusColor;
            this.bgColor = bgColor;
            this.borderColor = borderColor;
            this.dotBgColor = dotBgColor;
        }
    }
}
