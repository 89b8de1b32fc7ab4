/*
 * Draws a ring progress indicator in onDraw with three paints: a grey full circle, a round-capped
 * arc whose sweep is the progress share of 360 degrees, and optional centred text. setProgress,
 * setText and setmProgressColor only store values and call invalidate, so each change shows on the
 * next frame. The arc and the text always share one colour.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenmefen.android.R;

/**
 * 圆形进度条：灰色底环上按进度（0～100）画一段彩色圆弧，中间显示一行文字（如 "45%"）。
 */
public class CircularProgressBar extends View {

    private static final int BACKGROUND_COLOR = Color.parseColor("#E5E5E5");

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private float mProgress;//进度 0～100
    private String mText = "";
    private int mProgressColor;
    private final float mStrokeWidth;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // 3dp in pixels, used for both rings; at density 2 this is 6px.
        mStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mProgressColor = ContextCompat.getColor(context, R.color.colorPrimary);

        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mStrokeWidth);
        mBgPaint.setColor(BACKGROUND_COLOR);

        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(mProgressColor);

        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(mProgressColor);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    /**
     * 设置进度，超出 0～100 的值按边界处理。
     */
    public void setProgress(float progress) {
        // Clamped here so the sweep below stays within 0 to 360 degrees: setProgress(130) stores
        // 100 and setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    /**
     * 设置进度圆弧和文字的颜色
     */
    public void setmProgressColor(int color) {
        mProgressColor = color;
        mProgressPaint.setColor(color);
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle fits the smaller side of the padded content area and is centred in that area,
        // so a wide view gets a centred ring with space on both sides.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is centred on the radius, so taking off one stroke width keeps it inside the
        // view: size 100 and stroke 6 give radius 47 and an outer edge at 50.
        float radius = (size - mStrokeWidth) / 2f;
        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        canvas.drawCircle(cx, cy, radius, mBgPaint);
        // 从12点钟方向顺时针画进度
        canvas.drawArc(mArcRect, -90, 360 * mProgress / 100f, false, mProgressPaint);

        if (mText.length() > 0) {
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            // ascent is negative, so this centres the glyphs on cy: ascent -20 and descent 5 give
            // a baseline at cy + 7.5.
            float baseline = cy - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mText, cx, baseline, mTextPaint);
        }
    }
}
