/*
 * Reports the start and end of each touch gesture to one listener before passing the event on, so
 * an enclosing view can pause its own handling while this list is dragged. The reporting never
 * changes how the list scrolls, and with no listener set the events pass straight through.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向滑动的列表：手指按下时通知 onStart，手指离开屏幕时通知 onEnd，
 * 外层（如下拉刷新）可据此在拖动期间停用自己。
 */
public class FocusRecycleView extends RecyclerView {

    private OnFocusMoveListener moveListener;

    public FocusRecycleView(Context context) {
        super(context);
    }

    public FocusRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (moveListener != null) {
            // Only the first finger down and the final up or cancel are reported; moves and extra
            // pointers are ignored.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moveListener.onStart();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancel also counts as an end, so a gesture taken over by a parent still gets a
                // matching onEnd.
                case MotionEvent.ACTION_CANCEL:
                    moveListener.onEnd();
                    break;
            }
        }
        // Returning the superclass result keeps normal scrolling and child touch handling intact.
        return super.dispatchTouchEvent(event);
    }

    public void setOnMoveListener(OnFocusMoveListener listener) {
        this.moveListener = listener;
    }

    public interface OnFocusMoveListener {
        /** 手指按下 */
        void onStart();

        /** 手指离开屏幕 */
        void onEnd();
    }
}
