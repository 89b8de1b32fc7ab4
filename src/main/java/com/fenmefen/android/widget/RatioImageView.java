/*
 * An image view whose height is always derived from its measured width and a width:height ratio,
 * 16:9 unless XML attributes or setRatio change it, with content center-cropped to fill the box.
 */
package com.fenmefen.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.fenmefen.android.R;

public class RatioImageView extends AppCompatImageView {

    private float widthRatio = 16;
    private float heightRatio = 9;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ratio);
        // Both attributes are read as integers, so a ratio such as 4:3 is given as two whole
        // numbers; missing attributes keep 16:9.
        widthRatio = typedArray.getInteger(R.styleable.Ratio_widthRatio, 16);
        heightRatio = typedArray.getInteger(R.styleable.Ratio_heightRatio, 9);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height = width × heightRatio / widthRatio, truncated; e.g. 1080px wide at 16:9 gives
        // 607.5, stored as 607.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() * heightRatio / widthRatio));
        setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Takes width divided by height as one number: ratio 2 gives 100:50, so a 1000px width
     * measures 500px tall; it applies at the next measure pass, which this method does not
     * request.
     */
    public void setRatio(float ratio) {
        this.widthRatio = 100;
        this.heightRatio = 100 / ratio;
    }
}
