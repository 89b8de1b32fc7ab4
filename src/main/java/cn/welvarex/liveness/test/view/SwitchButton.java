/*
 * Draws a toggle entirely in onDraw from the checked state that CompoundButton keeps: a rounded
 * track colored by that state and a white circular thumb at one end. Clicks reach CompoundButton's
 * own toggling, and the setChecked override schedules the redraw.
 */
package cn.welvarex.liveness.test.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：圆角轨道加圆形滑块，点击切换选中状态，选中时滑块在右侧、轨道为绿色。
 * 选中状态与监听由 CompoundButton 提供。
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mTrackRect = new RectF();
    private final int mDefaultWidth;
    private final int mDefaultHeight;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Default size of 50 by 30 dp converted to pixels, e.g. 100 by 60 at density 2.
        // resolveSize in onMeasure uses it only where the parent's spec leaves the size open.
        mDefaultWidth = (int) (50 * density);
        mDefaultHeight = (int) (30 * density);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // 状态变化后重绘滑块位置
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(mDefaultWidth, widthMeasureSpec);
        int height = resolveSize(mDefaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the content height, so the track's ends are semicircles. With 100 by 60 content,
        // the radius is 30 and the thumb radius 28, and the thumb centre sits 30 from the left
        // when unchecked or 70 when checked.
        float radius = height / 2f;

        // 轨道
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        mTrackRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mTrackRect, radius, radius, mPaint);

        // 滑块
        float thumbRadius = radius - 2f;
        float cx = isChecked() ? left + width - radius : left + radius;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
