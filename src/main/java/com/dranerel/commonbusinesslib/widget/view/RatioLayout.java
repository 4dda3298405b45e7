/*
 * Sizes itself from one exact dimension and a ratio: with an exact width, height = content width /
 * ratio; with an exact height, width = content height × ratio. Children are measured to the
 * resulting size. With a ratio of 0, or when the chosen side is not exact, it measures as a plain
 * FrameLayout.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dranerel.commonbusinesslib.R;

public class RatioLayout extends FrameLayout {

    public final static int MODE_WIDTH = 0;
    public final static int MODE_HEIGHT = 1;

    /**
     * Width divided by height. It stays 0 when built from code without attributes, which turns the
     * ratio sizing off.
     */
    private float ratio;
    private int relativeMode = MODE_WIDTH;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioLayout);
        ratio = a.getFloat(R.styleable.RatioLayout_ratio, 0.0f);
        relativeMode = a.getInt(R.styleable.RatioLayout_relative, MODE_WIDTH);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wSpec = MeasureSpec.getSize(widthMeasureSpec);
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpec = MeasureSpec.getSize(heightMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (wMode == MeasureSpec.EXACTLY && ratio != 0f && relativeMode == MODE_WIDTH) {
            wSpec = wSpec - getPaddingLeft() - getPaddingRight();
            // Rounded to nearest: a content width of 1080 with ratio 1.5 gives a height of 720.
            // Padding is then added back for the measured height.
            hSpec = (int) (wSpec / ratio + 0.5f);
            this.measureChildren(MeasureSpec.makeMeasureSpec(wSpec + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hSpec + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), hSpec + getPaddingTop() + getPaddingBottom());
        } else if (hMode == MeasureSpec.EXACTLY && ratio != 0f && relativeMode == MODE_HEIGHT) {
            hSpec = hSpec - getPaddingTop() - getPaddingBottom();
            // A content height of 400 with ratio 1.5 gives a width of 600.
            wSpec = (int) (hSpec * ratio + 0.5f);
            this.measureChildren(MeasureSpec.makeMeasureSpec(wSpec + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(hSpec + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
            setMeasuredDimension(wSpec + getPaddingLeft() + getPaddingRight(), MeasureSpec.getSize(heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * The new ratio applies on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Values other than MODE_WIDTH and MODE_HEIGHT are ignored.
     */
    public void setRelative(int mode) {
        if (mode <= MODE_HEIGHT && mode >= MODE_WIDTH) {
            this.relativeMode = mode;
        }
    }
}
