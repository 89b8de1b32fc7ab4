// Stand-in for the DanMu library (com.anbetter.danmuku), which no registry serves: a View that
// keeps the added DanMuModel items and draws their text (on the model's background, in the model's
// colour and size) moving from right to left across lanes, dropping each once it has left the view.
// prepare() starts drawing, forceSleep()/forceWake() pause and resume the movement,
// hideAllDanMuView(true) hides the items, release() drops them all.
package com.anbetter.danmuku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.anbetter.danmuku.model.DanMuModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DanMuView extends View {

    /** Movement speed, dp per second. */
    private static final float SPEED_DP_PER_SECOND = 120f;

    private final List<Item> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mSpeedPxPerMs;

    private boolean mPrepared;
    private boolean mSleeping;
    private boolean mHidden;
    private long mLastFrameTime;

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mSpeedPxPerMs = SPEED_DP_PER_SECOND * context.getResources().getDisplayMetrics().density / 1000f;
    }

    public void prepare() {
        mPrepared = true;
        mLastFrameTime = 0;
        invalidate();
    }

    public void add(DanMuModel model) {
        if (model == null) {
            return;
        }
        Item item = new Item(model);
        mPaint.setTextSize(model.textSize > 0 ? model.textSize : 14 * getResources().getDisplayMetrics().scaledDensity);
        item.textWidth = mPaint.measureText(model.text == null ? "" : model.text.toString());
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        item.textHeight = fm.descent - fm.ascent;
        synchronized (mItems) {
            mItems.add(item);
        }
        invalidate();
    }

    public void release() {
        synchronized (mItems) {
            mItems.clear();
        }
        mPrepared = false;
        invalidate();
    }

    public void forceSleep() {
        mSleeping = true;
    }

    public void forceWake() {
        mSleeping = false;
        mLastFrameTime = 0;
        invalidate();
    }

    public void hideAllDanMuView(boolean hide) {
        mHidden = hide;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPrepared) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long dt = mLastFrameTime == 0 ? 0 : now - mLastFrameTime;
        mLastFrameTime = now;
        int width = getWidth();
        boolean moving;
        synchronized (mItems) {
            float laneHeight = 0;
            for (Item item : mItems) {
                laneHeight = Math.max(laneHeight, item.height());
            }
            int lanes = laneHeight <= 0 ? 1 : Math.max(1, (int) (getHeight() / laneHeight));
            float[] laneEnd = new float[lanes];
            Iterator<Item> it = mItems.iterator();
            while (it.hasNext()) {
                Item item = it.next();
                if (!item.placed) {
                    // Enter at the right edge, in the lane with the most room left.
                    int best = 0;
                    for (int i = 1; i < lanes; i++) {
                        if (laneEnd[i] < laneEnd[best]) best = i;
                    }
                    item.lane = best;
                    item.x = Math.max(width, laneEnd[best]);
                    item.placed = true;
                } else if (!mSleeping) {
                    item.x -= mSpeedPxPerMs * dt;
                }
                if (item.x + item.width() < 0) {
                    it.remove();
                    continue;
                }
                int lane = Math.min(item.lane, lanes - 1);
                laneEnd[lane] = Math.max(laneEnd[lane], item.x + item.width() + item.model.marginLeft);
                if (!mHidden) {
                    drawItem(canvas, item, lane * laneHeight);
                }
            }
            moving = !mItems.isEmpty() && !mSleeping;
        }
        if (moving) {
            postInvalidateOnAnimation();
        }
    }

    private void drawItem(Canvas canvas, Item item, float top) {
        DanMuModel m = item.model;
        float left = item.x;
        if (m.textBackground != null) {
            m.textBackground.setBounds((int) left, (int) top, (int) (left + item.width()), (int) (top + item.height()));
            m.textBackground.draw(canvas);
        }
        mPaint.setTextSize(m.textSize > 0 ? m.textSize : 14 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setColor(m.textColor);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = top + m.textBackgroundPaddingTop - fm.ascent;
        // Only the text and its background are drawn, and the view handles no touches; the
        // library's items can also show avatar and level images and report taps on them.
        canvas.drawText(m.text == null ? "" : m.text.toString(), left + textInset(m), baseline, mPaint);
    }

    private static float textInset(DanMuModel m) {
        return Math.max(m.textMarginLeft, m.textBackgroundMarginLeft);
    }

    private static final class Item {
        final DanMuModel model;
        float textWidth;
        float textHeight;
        float x;
        int lane;
        boolean placed;

        Item(DanMuModel model) {
            this.model = model;
        }

        float width() {
            return textInset(model) + textWidth + model.textBackgroundPaddingRight;
        }

        float height() {
            return model.textBackgroundPaddingTop + textHeight + model.textBackgroundPaddingBottom;
        }
    }
}
