/*
 * Pull-to-refresh frame layout that sends mostly sideways touch moves through
 * dispatchTouchEventSupper instead of the normal PtrFrameLayout dispatch, so horizontal swipes in
 * its content are not taken as a pull. All other events use the superclass dispatch.
 */
package com.dranerel.commonbusinesslib.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class ApPtrFrameLayout extends PtrFrameLayout {
    public ApPtrFrameLayout(Context context) {
        super(context);
    }

    public ApPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ApPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float lastX = 0;
    private float lastY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The deltas measure the step since the previous event, because lastX and lastY
                // are updated on each move. For example, going from (10,10) to (40,15) gives
                // deltaX -30 and deltaY -5, so the move counts as horizontal.
                float deltaX = lastX - event.getX();
                float deltaY = lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    return dispatchTouchEventSupper(event);// 屏蔽横向滑动事件
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
