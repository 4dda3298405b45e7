/*
 * Pull-to-refresh frame that, once disableWhenHorizontalMove(true) has been called, decides for
 * each gesture whether the finger moves sideways or up and down. DOWN records the start point, and
 * each MOVE compares the distance from it against the paging touch slop until one direction wins.
 * Sideways and undecided events go to the base class's dispatchTouchEventSupper, while vertical
 * ones take the normal pull-to-refresh dispatch. UP and CANCEL clear the decision for the next
 * gesture. With the flag off, every event passes straight to the base dispatch.
 */
package com.dranerel.commonbusinesslib.widget.main_moudle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class MPtrClassicFrameLayout extends PtrFrameLayout {
    private float  downY;
    private float  downX;
    /**
     * Stays 0 until disableWhenHorizontalMove(true) sets it, and only this path turns on the
     * direction check.
     */
    private int    touchSlop;
    private boolean intercepted;        // 是否中拦截此次的滑动处理
    private boolean disableHorizontalMove;      // 是否需允许左右移动刷新
    private boolean directionDecided;           // 是否已确认了方向，不再作垂直 、 水平的判断

    /****************************
     ******* 构造 + 初始化  ********
     ***************************/
    public MPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!disableHorizontalMove) {
            return super.dispatchTouchEvent(event);
        }
        // getAction is compared whole, so pointer-down and pointer-up actions of a second finger
        // match no case and keep the current decision.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                intercepted = false;
                directionDecided = false;
                break;
            case MotionEvent.ACTION_CANCEL: {
                intercepted = false;
                directionDecided = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!directionDecided) {
                    // Set before the check, so MOVE events that have not yet passed the slop are
                    // still routed as sideways.
                    intercepted = true;
                    float curY = event.getY();
                    float absMoveX = Math.abs(event.getX() - downX);
                    float absMoveY = Math.abs(curY - downY);
                    if (absMoveX != absMoveY) {  // 两个绝对值相等时，什么都不做
                        // Example with a slop of 20: a move of dx 30, dy 10 decides sideways; dx
                        // 5, dy 25 decides vertical; dx 10, dy 5 passes neither test and stays
                        // undecided until a later MOVE.
                        if (absMoveX > touchSlop && absMoveX > absMoveY) {
                            intercepted = true;     // 左右滑动时，intercepted = true
                            directionDecided = true;
                        } else if (absMoveY > touchSlop) {
                            intercepted = false;    // 上下滑动时，intercepted = false
                            directionDecided = true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Cleared before the routing below, so the UP that ends a sideways gesture is
                // still sent through the normal dispatch.
                intercepted = false;
                directionDecided = false;
                break;
            }
        }
        if (intercepted) {
            return dispatchTouchEventSupper(event);     // 左右滑动时
        } else {
            return super.dispatchTouchEvent(event);     // 上下滑动时，直接执行父类的 dispatchTouchEvent 方法
        }
    }

    @Override
    public void disableWhenHorizontalMove(boolean disableHorizontalMove) {
        // The flag is passed on to the base class and also kept here, because dispatchTouchEvent
        // reads the local copy.
        super.disableWhenHorizontalMove(disableHorizontalMove);
        this.disableHorizontalMove = disableHorizontalMove;
        if (!disableHorizontalMove) {
            return;
        }
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The paging slop is Android's threshold for swipe-between-pages gestures, so a short
        // sideways jitter does not count as a horizontal drag.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }
}
