/*
 * Treats a gesture as a tap when the finger never strays beyond the touch slop from where it went
 * down, and calls the listener's onClick on release. The down position and moved flag are reset on
 * each ACTION_DOWN and carried through the gesture. Scrolling itself is left entirely to the
 * superclass.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向的图片列表：横向拖动照常滚动，点一下（没有移动）则通知 OnMoveListener.onClick，
 * 让整条列表像一个可点击的条目。
 */
public class HorizontalRecycleView extends RecyclerView {

    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;
    private OnMoveListener moveListener;

    public HorizontalRecycleView(Context context) {
        this(context, null);
    }

    public HorizontalRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is the system distance in pixels that a finger may wander before a touch counts
        // as a drag, already scaled for this screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Either axis counts: with a slop of 16, a move of 10 across and 20 down sets
                // moved. Once set, the flag stays true until the next down.
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // 没有移动过才算一次点击
                if (!moved && moveListener != null) {
                    moveListener.onClick();
                }
                break;
        }
        // Events are always passed on, so a tap both fires onClick and reaches the rows
        // underneath.
        return super.dispatchTouchEvent(event);
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.moveListener = listener;
    }

    public interface OnMoveListener {
        void onClick();
    }
}
