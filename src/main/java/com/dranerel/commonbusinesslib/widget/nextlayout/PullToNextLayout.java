/*
 * Moves between pages by scrolling the container itself rather than moving its children. Each page
 * sits one container height below the previous one, and scrollY is set to the page index times the
 * height. onInterceptTouchEvent takes over a gesture only at the current page's scroll edge;
 * onTouchEvent then drags the pages and, on release, calls moveTo, which animates scrollY and
 * reports the new page. onLayout re-aligns scrollY only when neither a drag nor the animator owns
 * it.
 */
package com.dranerel.commonbusinesslib.widget.nextlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;

import adapter.NextPageAdapter;

/**
 * 上拉翻到下一页、下拉回到上一页的容器（商品详情：上面是商品信息，上拉看图文详情）。
 * 各页从上到下排列，每次显示一页；当前页滚到底再上拉、或滚到顶再下拉，拉过一段距离松手即翻页。
 * 第一页以后的各页顶部让出 mAnimationOffset 的高度（标题栏的位置）。
 */
public class PullToNextLayout extends ViewGroup {

    private static final int DURATION_MS = 300;

    private NextPageAdapter adapter;
    private OnItemSelectListener itemSelectListener;
    /**
     * Index of the page shown or being animated to; moveTo sets it before its animation starts.
     */
    private int currentIndex;
    private int mAnimationOffset;

    private final int touchSlop;
    private float downY;
    private boolean dragging;
    private ValueAnimator animator;

    public PullToNextLayout(Context context) {
        this(context, null);
    }

    public PullToNextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(NextPageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getView(i);
            // A view that still has a parent cannot be added again, so pages reused by the adapter
            // are detached first.
            ViewParent parent = page.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(page);
            }
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Clamps the kept index to the new page count. With no pages, min gives -1 and max raises
        // it to 0.
        currentIndex = Math.max(0, Math.min(currentIndex, adapter.getCount() - 1));
        requestLayout();
    }

    /**
     * 第一页以后各页顶部让出的高度（标题栏高度）
     */
    public void setmAnimationOffset(int offset) {
        this.mAnimationOffset = offset;
        requestLayout();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * 翻到下一页（有动画）
     */
    public void showNext() {
        if (currentIndex < getChildCount() - 1) {
            moveTo(currentIndex + 1);
        }
    }

    /**
     * 回到上一页（有动画）
     */
    public void showPrevious() {
        if (currentIndex > 0) {
            moveTo(currentIndex - 1);
        }
    }

    /**
     * 不加动画地回到第一页
     */
    public void reset() {
        // Cancelling first stops a pending animation from reporting its page later. A move back is
        // reported only when the index was not already 0.
        if (animator != null) {
            animator.cancel();
        }
        int oldIndex = currentIndex;
        currentIndex = 0;
        scrollTo(0, 0);
        if (oldIndex != 0) {
            notifyPageChanged(false);
        }
    }

    private int pageTop(int index) {
        return index * getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            // Later pages lose mAnimationOffset of height, clamped at 0, because they start that
            // far below their slot.
            int pageHeight = i == 0 ? height : Math.max(height - mAnimationOffset, 0);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            // Example: with a height of 1000 and an offset of 100, page 1 is laid out from 1100 to
            // 2000, while pageTop(1) is 1000, so the top 100 px stay free.
            int top = i * height + (i == 0 ? 0 : mAnimationOffset);
            page.layout(0, top, page.getMeasuredWidth(), top + page.getMeasuredHeight());
        }
        // Snapping during a drag or an animation would fight the finger or the animator; otherwise
        // it keeps the current page aligned, for example after a resize.
        if (!dragging && (animator == null || !animator.isRunning())) {
            scrollTo(0, pageTop(currentIndex));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two pages there is nowhere to go, and during an animation all touches
        // are left to the children.
        if (getChildCount() < 2 || (animator != null && animator.isRunning())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is negative when the finger moves up, which asks for the next page.
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    View page = getChildAt(currentIndex);
                    // 当前页滚到底再上拉，或滚到顶再下拉，才由本容器接手
                    if (dy < 0 && currentIndex < getChildCount() - 1 && !page.canScrollVertically(1)) {
                        dragging = true;
                    } else if (dy > 0 && currentIndex > 0 && !page.canScrollVertically(-1)) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Restarting from here makes the drag begin at zero offset instead of
                        // jumping by the slop distance.
                        downY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true makes the framework send the children a cancel and route the rest of the
        // gesture to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Claiming the down event keeps the rest of the gesture coming here when no child
                // took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return true;
                }
                // 跟手移动手指距离的一半，最多到相邻一页
                int target = pageTop(currentIndex) - (int) ((ev.getY() - downY) / 2);
                // min and max are the neighbouring pages, or the current page at either end.
                // Example: on page 0 with a height of 1000 and the finger moved 300 up, target is
                // 0 + 150 = 150, which stays within 0 to 1000.
                int min = pageTop(Math.max(currentIndex - 1, 0));
                int max = pageTop(Math.min(currentIndex + 1, getChildCount() - 1));
                scrollTo(0, Math.max(min, Math.min(max, target)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // The move clamp stops at the current page when there is no neighbour, so
                    // moved can only pass the threshold toward a page that exists.
                    int moved = getScrollY() - pageTop(currentIndex);
                    // 拉过五分之一屏高松手才翻页，否则弹回
                    int threshold = getHeight() / 5;
                    // With a height of 1000 the threshold is 200: a pull of 250 px turns the page,
                    // and a pull of 150 px snaps back.
                    if (moved > threshold) {
                        moveTo(currentIndex + 1);
                    } else if (moved < -threshold) {
                        moveTo(currentIndex - 1);
                    } else {
                        moveTo(currentIndex);
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void moveTo(final int index) {
        // A running animation is cancelled so that two animators never write scrollY at once.
        if (animator != null) {
            animator.cancel();
        }
        final int oldIndex = currentIndex;
        currentIndex = index;
        animator = ValueAnimator.ofInt(getScrollY(), pageTop(index));
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel as well. This per-animation
            // flag keeps a move that was cancelled by a newer move or by reset from reporting a
            // page change.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && index != oldIndex) {
                    notifyPageChanged(index > oldIndex);
                }
            }
        });
        animator.start();
    }

    private void notifyPageChanged(boolean hasNext) {
        if (itemSelectListener != null) {
            itemSelectListener.onPageChanged(hasNext, currentIndex);
            itemSelectListener.onPageShow(currentIndex, getChildAt(currentIndex));
        }
    }
}
