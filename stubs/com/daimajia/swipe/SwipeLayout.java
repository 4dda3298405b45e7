// Stand-in for AndroidSwipeLayout's SwipeLayout: only what this app calls.
package com.daimajia.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * The last child is the surface; views added with addDrag sit at their edge under it and are
 * shown by sliding the surface away (by a swipe, or open/close).
 */
public class SwipeLayout extends FrameLayout {
    public enum DragEdge { Left, Top, Right, Bottom }

    public enum ShowMode { LayDown, PullOut }

    public enum Status { Middle, Open, Close }

    private final Map<DragEdge, View> dragViews = new EnumMap<>(DragEdge.class);
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge currentEdge;
    private float offset;
    private float downX, downY, downOffset;
    private boolean dragging;
    private ValueAnimator animator;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        applyOffset();
    }

    public void addDrag(DragEdge edge, View child) {
        // Only records the view, which must already be a child for onLayout to place it; the
        // library's addDrag adds the view to the layout itself.
        dragViews.put(edge, child);
        if (currentEdge == null) currentEdge = edge;
        requestLayout();
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public Status getOpenStatus() {
        if (offset <= 0f) return Status.Close;
        return offset >= dragSize(currentEdge) ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth) {
        moveTo(dragSize(currentEdge), smooth);
    }

    public void close(boolean smooth) {
        moveTo(0f, smooth);
    }

    private static boolean horizontal(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Right;
    }

    /** +1 when the surface moves right/down to reveal the edge, -1 when it moves left/up. */
    private static int sign(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Top ? 1 : -1;
    }

    private float dragSize(DragEdge edge) {
        View v = edge == null ? null : dragViews.get(edge);
        if (v == null) return 0f;
        return horizontal(edge) ? v.getMeasuredWidth() : v.getMeasuredHeight();
    }

    private void moveTo(float target, boolean smooth) {
        if (animator != null) animator.cancel();
        if (!smooth) {
            offset = target;
            applyOffset();
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            offset = (Float) a.getAnimatedValue();
            applyOffset();
        });
        animator.start();
    }

    /** Moves the surface by the open offset and, in PullOut mode, the drag view along with it. */
    private void applyOffset() {
        View surface = getSurfaceView();
        if (surface == null || currentEdge == null) return;
        float size = dragSize(currentEdge);
        if (offset > size) offset = size;
        setTranslation(surface, currentEdge, sign(currentEdge) * offset);
        for (Map.Entry<DragEdge, View> e : dragViews.entrySet()) {
            View v = e.getValue();
            boolean active = e.getKey() == currentEdge && offset > 0f;
            v.setVisibility(active ? VISIBLE : INVISIBLE);
            setTranslation(v, e.getKey(), showMode == ShowMode.PullOut ? -sign(e.getKey()) * (dragSize(e.getKey()) - (active ? offset : 0f)) : 0f);
        }
    }

    private static void setTranslation(View v, DragEdge edge, float value) {
        if (horizontal(edge)) {
            v.setTranslationX(value);
            v.setTranslationY(0f);
        } else {
            v.setTranslationY(value);
            v.setTranslationX(0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        for (Map.Entry<DragEdge, View> e : dragViews.entrySet()) {
            View v = e.getValue();
            if (v.getParent() != this) continue;
            int cw = v.getMeasuredWidth(), ch = v.getMeasuredHeight();
            switch (e.getKey()) {
                case Left: v.layout(0, 0, cw, ch); break;
                case Right: v.layout(w - cw, 0, w, ch); break;
                case Top: v.layout(0, 0, cw, ch); break;
                default: v.layout(0, h - ch, cw, h); break;
            }
        }
        applyOffset();
    }

    /** The edge a swipe would reveal, or null if it has no drag view. */
    private DragEdge edgeFor(float dx, float dy) {
        DragEdge edge = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? DragEdge.Right : DragEdge.Left) : (dy < 0 ? DragEdge.Bottom : DragEdge.Top);
        return dragViews.containsKey(edge) ? edge : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                if (Math.max(Math.abs(dx), Math.abs(dy)) < touchSlop) return false;
                if (offset > 0f) {
                    dragging = horizontal(currentEdge) == Math.abs(dx) >= Math.abs(dy);
                } else {
                    DragEdge edge = edgeFor(dx, dy);
                    if (edge != null) currentEdge = edge;
                    dragging = edge != null;
                }
                if (dragging) getParent().requestDisallowInterceptTouchEvent(true);
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !onInterceptTouchEvent(ev)) return true;
                float d = horizontal(currentEdge) ? ev.getX() - downX : ev.getY() - downY;
                offset = Math.max(0f, Math.min(dragSize(currentEdge), downOffset + sign(currentEdge) * d));
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A fixed halfway mark, where the library also weighs the release speed and
                    // uses a threshold that depends on whether the layout started open.
                    if (offset > dragSize(currentEdge) / 2) open(true);
                    else close(true);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
