/*
 * Lays out a row of three tappable study-progress options, each with a colored bottom bar, above a
 * centered empty-state message. The whole view stays hidden until update is called with visible
 * true. Taps only report the chosen filter value through OnFilterChangeListener, and the highlight
 * changes only when the caller passes a filter back into update. The options and indicators arrays
 * are indexed by filter value rather than by position in the row, so update can compare each index
 * directly with the normalized selection.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.android.utils.CourseStudyFilter;
import com.fenmefen.core.utils.DisplayUtils;

/** Compact selector for course study progress. */
public class CourseStudyFilterView extends LinearLayout {

    public interface OnFilterChangeListener {
        void onFilterChange(int filter);
    }

    /**
     * Slot i holds the view for filter value i, not the i-th option on screen.
     */
    private final TextView[] options = new TextView[3];
    private final View[] indicators = new View[3];
    private final TextView emptyView;
    private OnFilterChangeListener listener;
    private boolean darkMode;

    public CourseStudyFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        String[] labels = {"全部", "未学", "已学"};
        // filter values: 0 = all, 1 = studied, 2 = unstudied
        int[] values = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            int filter = values[i];
            TextView text = new TextView(context);
            text.setText(labels[i]);
            text.setTextSize(14);
            text.setGravity(Gravity.CENTER);
            text.setFocusable(true);

            FrameLayout optionView = new FrameLayout(context);
            optionView.addView(text, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

            View indicator = new View(context);
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
            shape.setCornerRadius(DisplayUtils.dp2px(context, 2));
            indicator.setBackground(shape);
            // The indicator spans the option's full width and sits 3 dp tall at the bottom of the
            // frame; update switches it between VISIBLE and INVISIBLE, so it keeps its space
            // either way.
            optionView.addView(indicator, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(context, 3), Gravity.BOTTOM));
            indicators[filter] = indicator;

            // Clicking does not move the highlight here; the filter captured for this option goes
            // to the listener, and the highlight moves only when update is called.
            text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onFilterChange(filter);
                }
            });
            // Equal weights split the row into three equal cells, each 48 dp tall.
            row.addView(optionView, new LayoutParams(0, DisplayUtils.dp2px(context, 48), 1));
            options[filter] = text;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        emptyView = new TextView(context);
        emptyView.setTextSize(14);
        emptyView.setGravity(Gravity.CENTER);
        int vertical = DisplayUtils.dp2px(context, 24);
        emptyView.setPadding(0, vertical, 0, vertical);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * The value is only stored; new colors take effect on the next update call.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Applies visibility, selection and empty state in one pass; if the normalized value is
     * outside 0..2, no option is highlighted and the generic empty message is shown.
     */
    public void update(boolean visible, int filter, boolean empty) {
        setVisibility(visible ? VISIBLE : GONE);
        int selected = CourseStudyFilter.normalize(filter);
        // Unselected labels and the empty message share this color: a fixed light gray in dark
        // mode, otherwise the text_gray resource.
        int defaultColor = darkMode ? 0xFFCCCCCC : ContextCompat.getColor(getContext(), R.color.text_gray);
        for (int i = 0; i < options.length; i++) {
            boolean active = i == selected;
            options[i].setSelected(active);
            indicators[i].setVisibility(active ? VISIBLE : INVISIBLE);
            options[i].setTextColor(active ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : defaultColor);
            options[i].setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
        }
        emptyView.setTextColor(defaultColor);
        emptyView.setText(selected == 1 ? "暂无已学课件"
                : selected == 2 ? "暂无未学课件" : "暂无课件");
        // Depends only on empty, not on visible; because the message sits inside this view, it is
        // hidden anyway whenever the view is GONE.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
