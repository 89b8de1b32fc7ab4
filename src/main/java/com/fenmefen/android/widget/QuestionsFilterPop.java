/*
 * A popup menu of four text items that reports which one was tapped and marks it as the current
 * choice. init inflates the layout, wires all four items to one shared click listener, sizes the
 * window to a quarter of the screen width and measures the content once. showPop uses that
 * measured height to place the popup just above an anchor view. showPop toggles: it shows when
 * hidden and dismisses when shown. mTvSelect is the shared state holding the highlighted item,
 * starting with item 0; a tap turns the old one black, colors the new one and passes its index 0–3
 * to the listener.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;
import com.fenmefen.core.utils.DisplayUtils;

public class QuestionsFilterPop extends PopupWindow {

    private Context mContext;

    private OnPopClickListener mOnPopClickListener;

    private TextView mTvSelect;

    private int popupHeight;

    public QuestionsFilterPop(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    private View.OnClickListener itemClickListener = view -> {
        // With no listener set, taps do nothing: the highlight does not move and the popup stays
        // open.
        if (mOnPopClickListener == null) return;
        mTvSelect.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
        mTvSelect = (TextView) view;
        mTvSelect.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        // Ids other than the four items still move the highlight and dismiss, but report no index.
        switch (view.getId()) {
            case R.id.tv_pop_item_0:
                mOnPopClickListener.onPopClick(0);
                break;
            case R.id.tv_pop_item_1:
                mOnPopClickListener.onPopClick(1);
                break;
            case R.id.tv_pop_item_2:
                mOnPopClickListener.onPopClick(2);
                break;
            case R.id.tv_pop_item_3:
                mOnPopClickListener.onPopClick(3);
                break;
            default:
                break;
        }
        dismiss();
    };

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_question_filter, null);

        mTvSelect = view.findViewById(R.id.tv_pop_item_0);
        mTvSelect.setOnClickListener(itemClickListener);

        view.findViewById(R.id.tv_pop_item_1).setOnClickListener(itemClickListener);
        view.findViewById(R.id.tv_pop_item_2).setOnClickListener(itemClickListener);
        view.findViewById(R.id.tv_pop_item_3).setOnClickListener(itemClickListener);

        this.setContentView(view);
        this.setWidth(DisplayUtils.getScreenWidth() / 4);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window height is WRAP_CONTENT, so the content is measured unconstrained here to
        // learn the height that showPop needs before the popup has ever been shown.
        this.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        this.popupHeight = this.getContentView().getMeasuredHeight();

        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        // Color 0 is fully transparent, so the window background shows nothing behind the item
        // layout.
        this.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showPop(View view) {
        if (!isShowing()) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // Gravity 0 with x 0 puts the popup at the left screen edge, and its bottom sits 1dp
            // above the anchor's top; e.g. anchor top 800px, popupHeight 300px and 1dp = 3px give
            // y = 497.
            showAtLocation(view, 0, 0, location[1] - popupHeight - DisplayUtils.dp2px(mContext, 1.0F));
        } else {
            dismiss();
        }
    }

    public void setOnPopClickListener(OnPopClickListener onPopClickListener) {
        mOnPopClickListener = onPopClickListener;
    }

    public interface OnPopClickListener {
        void onPopClick(int index);
    }
}
