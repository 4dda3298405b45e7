/*
 * Turns touch events on the top card into a drag, a click or a fling, and reports each to a
 * FlingCardCallback. A drag starts once movement passes the system touch slop; after that the card
 * follows the finger and onScroll gets progress values. On release the card either flies off
 * through exit or animates back through reset. Once exit starts, the exiting flag stays set and
 * every later touch is swallowed, so one listener serves one card for one exit.
 */
package com.lordadex.android.template.product.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 卡片堆最上面一张卡的拖动：跟手移动并按水平距离旋转；松手时拖过卡宽的 1/4 就向那一侧飞出，
 * 否则回到原处；几乎没动的点按算点击。selectLeft/selectRight 用动画把卡片直接飞出
 */
public class FlingCardListener implements View.OnTouchListener {

    private static final int EXIT_DURATION_MS = 300;

    private final View frame;
    private final Object dataObject;
    private final float rotationFactor;
    private final FlingCardCallback callback;
    /**
     * Distance in pixels a finger must move on either axis before a touch counts as a drag instead
     * of a tap.
     */
    private final int touchSlop;

    private float downX;
    private float downY;
    private boolean moving;
    private boolean exiting;
    private boolean swipeEnabled = true;
    private boolean flingLocked;

    FlingCardListener(View frame, Object dataObject, float rotationFactor, FlingCardCallback callback) {
        this.frame = frame;
        this.dataObject = dataObject;
        this.rotationFactor = rotationFactor;
        this.callback = callback;
        this.touchSlop = ViewConfiguration.get(frame.getContext()).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 锁住时拖动后总是回到原处（不循环时的最后一张）
     */
    public void setFlingLocked(boolean flingLocked) {
        this.flingLocked = flingLocked;
    }

    public boolean isMoving() {
        return moving || exiting;
    }

    public void selectLeft() {
        exit(true);
    }

    public void selectRight() {
        exit(false);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (exiting) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moving = false;
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!moving && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moving = true;
                }
                if (moving && swipeEnabled) {
                    frame.setTranslationX(dx);
                    frame.setTranslationY(dy);
                    // At half the card width the rotation equals rotationFactor. Math.max(1, …)
                    // keeps a width or height of zero before layout from causing a division by
                    // zero.
                    frame.setRotation(rotationFactor * 2 * dx / Math.max(1, frame.getWidth()));
                    // yProgress is not clamped, unlike xProgress.
                    callback.onScroll(progress(dx), dy / Math.max(1, frame.getHeight()));
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float dx = event.getRawX() - downX;
                if (!moving) {
                    // A cancel without movement is neither a click nor a reset, since the card
                    // never moved.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        callback.onItemClicked(event, frame, dataObject);
                    }
                } else if (swipeEnabled && !flingLocked && Math.abs(dx) > frame.getWidth() / 4f) {
                    // The threshold is a quarter of the card width: on a 400 px card, a 101 px
                    // drag flies out and a 100 px drag returns. With swipe disabled the card was
                    // never translated, so the reset branch only reports zero progress.
                    exit(dx < 0);
                } else {
                    reset();
                }
                moving = false;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * 拖动进度，-1（左）到 1（右）
     */
    private float progress(float dx) {
        float half = Math.max(1, frame.getWidth() / 2f);
        // Example with a 400 px card: half is 200, so dx 100 gives 0.5 and dx 300 is clamped to 1.
        return Math.max(-1f, Math.min(1f, dx / half));
    }

    private void reset() {
        frame.animate().translationX(0).translationY(0).rotation(0).setDuration(EXIT_DURATION_MS / 2).start();
        callback.onScroll(0, 0);
    }

    private void exit(final boolean left) {
        if (exiting) {
            return;
        }
        exiting = true;
        // Parent width plus card width moves the card fully past the parent's edge from any start
        // position; without a parent, the card's own width is used instead.
        float distance = ((View) frame.getParent() == null ? frame.getWidth() : ((View) frame.getParent()).getWidth())
                + frame.getWidth();
        frame.animate().translationX(left ? -distance : distance).rotation(left ? -rotationFactor * 2 : rotationFactor * 2)
                .setDuration(EXIT_DURATION_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (left) {
                            callback.onLeftCardExit(dataObject);
                        } else {
                            callback.onRightCardExit(dataObject);
                        }
                        callback.onCardExited();
                    }
                }).start();
        // Reports full progress as the animation starts, before the card has left.
        callback.onScroll(left ? -1f : 1f, 0);
    }

    /**
     * 卡片的拖动、点击和飞出
     */
    public interface FlingCardCallback {
        void onScroll(float xProgress, float yProgress);

        void onCardExited();

        void onItemClicked(MotionEvent event, View view, Object dataObject);

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);
    }
}
