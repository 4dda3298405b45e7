/*
 * A toggle drawn entirely in onDraw from one boolean: a rounded pill in the on or off colour, with
 * a white knob at the right or left end. A click flips the boolean, redraws and reports the new
 * state to the listener. setOpened changes and redraws without reporting, so code can set the
 * initial state without firing callbacks.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dranerel.lib.base.utils.DensityUtil;

/**
 * 开关：点一下切换开/关并通知 OnStateChangedListener；setOpened 只改状态，不通知。
 */
public class SwitchView extends View {

    /**
     * Fill colours for the track in the on and off states.
     */
    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean opened;
    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认 51dp x 31dp
        int width = resolveSize(DensityUtil.dip2px(getContext(), 51), widthMeasureSpec);
        // resolveSize keeps the default unless the parent gives an exact size, or caps the default
        // at an AT_MOST limit.
        int height = resolveSize(DensityUtil.dip2px(getContext(), 31), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Half the height makes the ends fully round; a height of 31px gives a radius of 15.5.
        float radius = height / 2;
        // 底色
        paint.setColor(opened ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆钮：开在右，关在左
        float gap = height * 0.06f;
        // The knob centre sits one radius in from the chosen end, at the vertical middle.
        float cx = opened ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, radius - gap, paint);
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so isOpened already returns the new value
        // inside the callback.
        opened = !opened;
        invalidate();
        if (listener != null) {
            if (opened) {
                listener.toggleToOn(this);
            } else {
                listener.toggleToOff(this);
            }
        }
        // The superclass call still runs any OnClickListener and sends the accessibility click
        // event.
        return super.performClick();
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }
}
