// Stand-in for PullZoomRecyclerView's PullZoomBaseView: only what this app calls.
package com.dinuscxj.pullzoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Wraps a scrolling view; pulling down while it is at its top grows the header container and
 * scales the zoom view, and releasing springs both back.
 */
public abstract class PullZoomBaseView<T extends View> extends FrameLayout {
    public interface OnPullZoomListener {
        void onPullStart();

        void onPullZooming(float offset);

        void onPullZoomEnd(float offset);
    }

    protected final T mWrapperView;
    private final int touchSlop;
    private View zoomView;
    private ViewGroup headerContainer;
    private OnPullZoomListener listener;
    private float downY, pullOffset;
    private int headerHeight, headerLpHeight;
    private boolean pulling;

    public PullZoomBaseView(Context context) {
        this(context, null);
    }

    public PullZoomBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mWrapperView = createWrapperView(context, attrs);
        addView(mWrapperView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createWrapperView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its top, so a pull down zooms instead of scrolling. */
    protected abstract boolean isReadyZoom();

    public void setZoomView(View zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
    }

    public void setOnPullZoomListener(OnPullZoomListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && headerContainer != null && headerContainer.getLayoutParams() != null && ev.getY() - downY > touchSlop && isReadyZoom()) {
                    pulling = true;
                    downY = ev.getY();
                    headerHeight = headerContainer.getHeight();
                    headerLpHeight = headerContainer.getLayoutParams().height;
                    pullOffset = 0f;
                    if (listener != null) listener.onPullStart();
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, so the header feels heavy.
                pullOffset = Math.max(0f, (ev.getY() - downY) / 2f);
                applyPull(pullOffset);
                if (listener != null) listener.onPullZooming(pullOffset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (listener != null) listener.onPullZoomEnd(pullOffset);
                ValueAnimator back = ValueAnimator.ofFloat(pullOffset, 0f);
                back.setDuration(200);
                back.addUpdateListener(a -> applyPull((Float) a.getAnimatedValue()));
                back.start();
                pullOffset = 0f;
                return true;
            default:
                return true;
        }
    }

    private void applyPull(float offset) {
        if (headerContainer == null || headerHeight <= 0) return;
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        lp.height = offset > 0f ? headerHeight + (int) offset : headerLpHeight;
        headerContainer.setLayoutParams(lp);
        if (zoomView != null) {
            float scale = 1f + offset / headerHeight;
            zoomView.setScaleX(scale);
            zoomView.setScaleY(scale);
        }
    }
}
