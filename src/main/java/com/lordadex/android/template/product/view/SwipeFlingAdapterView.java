/*
 * Lays out adapter items as a stack of overlapping cards, where adapter item 0 is on top and up to
 * maxVisible items are shown. Each card behind the top is shifted by stackOffset and narrowed by
 * SCALE_STEP for each level of depth. onLayout rebuilds the stack whenever the adapter's data
 * changes, and it keeps the existing top card if it is still attached. The top card gets a
 * FlingCardListener that handles drag and fling. That listener's scroll progress pulls the cards
 * behind it toward their next slot, and its exit events are passed to the FlingListener. The host
 * supplies this FlingListener and removes the swiped item from the adapter.
 */
package com.lordadex.android.template.product.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.lordadex.android.R;
import com.nineoldandroids.view.ViewHelper;

import java.util.Objects;

public class SwipeFlingAdapterView extends BaseFlingAdapterView {

    private static final float SCALE_STEP = 0.02f;
    private int maxVisible = 4;
    /**
     * Holds the negated dimension from the styled attributes. A positive dimension therefore moves
     * each deeper card upward by that many pixels per level.
     */
    private int stackOffset;
    private int minStackInAdapter = 5;

    private Adapter adapter;
    private int topIndex = 0;
    private int initialLeft;
    private int initialTop;
    private float rotationFactor = 2;
    private boolean inLayout = false;
    private View topView = null;
    private FlingListener flingListener;
    private AdapterDataObserver observer;
    private FlingCardListener topCardListener;
    private ItemClickListener itemClickListener;
    public boolean isNeedSwipe = true;
    /**
     * When this is false, the last remaining card cannot be flung, and onAdapterAlmostEmpty is not
     * reported.
     */
    public boolean isNeedLoop = true;

    public interface FlingListener {
        void onCardRemoved();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAlmostEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent, float x);
    }

    public interface ItemClickListener {
        void onItemClicked(MotionEvent event, View view, Object dataObject);
    }

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeFlingAdapterView, defStyle, 0);
        // Reads the styleable entries by their index. The defaults come from the field values
        // above.
        maxVisible = a.getInt(0, maxVisible);
        minStackInAdapter = a.getInt(1, minStackInAdapter);
        rotationFactor = a.getFloat(2, rotationFactor);
        stackOffset = -a.getDimensionPixelOffset(3, 0);
        // Keeps the almost-empty threshold above the visible count. For example, maxVisible 4 with
        // a configured 2 becomes 5.
        if (minStackInAdapter < maxVisible) {
            minStackInAdapter = maxVisible + 1;
        }
        a.recycle();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public View getSelectedView() {
        return topView;
    }

    /**
     * Throws a NullPointerException until a layout pass has created a top card with a
     * FlingListener set. isTopCardMoving and both swipe methods inherit this.
     */
    public FlingCardListener getTopCardListener() throws NullPointerException {
        Objects.requireNonNull(topCardListener, "flingCardListener is null");
        return topCardListener;
    }

    public boolean isTopCardMoving() {
        return getTopCardListener().isMoving();
    }

    public void swipeTopLeft() {
        getTopCardListener().selectLeft();
    }

    public void swipeTopRight() {
        getTopCardListener().selectRight();
    }

    /**
     * 不循环时，卡堆只剩最上面这一张
     */
    public boolean isAtLastItem() {
        // True only when looping is off and the adapter holds at most one item.
        return !isNeedLoop && adapter != null && adapter.getCount() <= 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        inLayout = true;
        final int adapterCount = adapter.getCount();
        if (adapterCount == 0) {
            removeAllViewsInLayout();
        } else {
            final View topCard = getChildAt(topIndex);
            // When the top child is still the same view, a drag or fling in progress keeps its
            // touch listener. Only the cards behind it are removed, and they are refilled from
            // adapter position 1.
            if (topView != null && topCard != null && topCard == topView) {
                removeViewsInLayout(0, topIndex);
                fillStack(1, adapterCount);
            } else {
                // Otherwise the whole stack is rebuilt, and a new FlingCardListener is attached to
                // the new top card.
                removeAllViewsInLayout();
                fillStack(0, adapterCount);
                setTopView(adapterCount == 1);
            }
        }
        inLayout = false;
        // 记录顶部卡片的初始位置
        if (initialTop == 0 && initialLeft == 0 && topView != null) {
            initialTop = topView.getTop();
            initialLeft = topView.getLeft();
        }
        // Reported on every layout pass while the adapter count is at or below the threshold. With
        // the default of 5, it fires for counts of 5 and fewer.
        if (adapterCount <= minStackInAdapter && isNeedLoop && flingListener != null) {
            flingListener.onAdapterAlmostEmpty(adapterCount);
        }
    }

    /**
     * The parameter is the card's depth, and it shadows the field with the same name. For example,
     * depth 2 with a field of -10 moves the card 20 px up and gives scaleX 0.96. Depths outside 0
     * to maxVisible-1 are left unstyled.
     */
    private void applyStackStyle(View child, int stackOffset) {
        if (stackOffset <= -1 || stackOffset >= maxVisible) {
            return;
        }
        if (stackOffset > maxVisible - 1) {
            stackOffset = maxVisible - 1;
        }
        child.offsetTopAndBottom(this.stackOffset * stackOffset);
        float newScale = 1 - SCALE_STEP * stackOffset;
        ViewHelper.setScaleX(child, newScale);
    }

    @Override
    public void requestLayout() {
        // Requests raised while onLayout adds or removes children are dropped, so rebuilding the
        // stack does not schedule another layout pass.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregisters the observer from the old adapter so that adapter no longer triggers
        // relayouts. The new adapter gets its own observer, whose change and invalidate callbacks
        // both call requestLayout.
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
            observer = null;
        }
        this.adapter = adapter;
        if (this.adapter != null && observer == null) {
            observer = new AdapterDataObserver();
            this.adapter.registerDataSetObserver(observer);
        }
    }

    private void setTopView(boolean lastItemFlag) {
        if (getChildCount() > 0) {
            topView = getChildAt(topIndex);
            if (topView != null && flingListener != null) {
                // The card's data object is always adapter item 0, which matches the top of the
                // stack. No listener is attached while flingListener is null.
                topCardListener = new FlingCardListener(topView, adapter.getItem(0), rotationFactor, new FlingCardListener.FlingCardCallback() {
                    @Override
                    public void onScroll(float xProgress, float yProgress) {
                        updateStackForProgress(xProgress);
                        flingListener.onScroll(xProgress, yProgress);
                    }

                    @Override
                    public void onCardExited() {
                        // Clearing topView makes the next onLayout take the full-rebuild branch,
                        // which picks a new top card.
                        topView = null;
                        flingListener.onCardRemoved();
                    }

                    @Override
                    public void onItemClicked(MotionEvent event, View view, Object dataObject) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClicked(event, view, dataObject);
                        }
                    }

                    @Override
                    public void onLeftCardExit(Object dataObject) {
                        flingListener.onLeftCardExit(dataObject);
                    }

                    @Override
                    public void onRightCardExit(Object dataObject) {
                        flingListener.onRightCardExit(dataObject);
                    }
                });
                topCardListener.setSwipeEnabled(isNeedSwipe);
                // Locks flinging only when this is the single remaining card and looping is off.
                topCardListener.setFlingLocked(lastItemFlag && !isNeedLoop);
                topView.setOnTouchListener(topCardListener);
            }
        }
    }

    /**
     * Moves each card behind the top part of the way to its next slot by |progress|. For example,
     * with maxVisible 4 and topIndex 3, children 0, 1 and 2 get depths 3, 2 and 1. At depth 1,
     * with stackOffset -10 and progress 0.5, a card sits 5 px above initialTop and has scaleX
     * 0.99.
     */
    private void updateStackForProgress(float progress) {
        int currentStackSize = getChildCount();
        int startScaleIndex = 1;
        if (currentStackSize > 1) {
            int startStackIndex;
            if (currentStackSize == 2) {
                startStackIndex = topIndex - 1;
            } else {
                startStackIndex = Math.max(topIndex - (maxVisible - 1), 0);
                startScaleIndex = topIndex - startStackIndex;
            }
            float percentToNextStackIndex = Math.abs(progress);
            for (int i = startStackIndex, j = startScaleIndex; i < topIndex; i++, j--) {
                View child = getChildAt(i);
                int finalY = initialTop + (int) (stackOffset * (j - percentToNextStackIndex)) - child.getTop();
                child.offsetTopAndBottom(finalY);
                float newScale = 1 - SCALE_STEP * j + SCALE_STEP * percentToNextStackIndex;
                ViewHelper.setScaleX(child, newScale);
            }
        }
    }

    private void fillStack(int startIndex, int stack) {
        View view;
        // Adds at most maxVisible cards. A view that is GONE is skipped and not added, and
        // topIndex ends at the adapter position of the last card added.
        for (int i = startIndex, n = Math.min(stack, maxVisible); i < n; i++) {
            view = adapter.getView(i, null, this);
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            addAndLayoutView(view, i);
            topIndex = i;
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void addAndLayoutView(View child, int index) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
        // Inserting at child index 0 puts each later adapter item behind the cards already added.
        // This is why the highest child index holds the top card.
        addViewInLayout(child, 0, layoutParams, true);
        // Measures only when the child asks for it, using this view's specs minus padding and
        // margins. Otherwise only its layout state is cleared.
        final boolean needToMeasure = child.isLayoutRequested();
        if (needToMeasure) {
            int childWidthSpec = getChildMeasureSpec(getWidthMeasureSpec(),
                    getPaddingLeft() + getPaddingRight() + layoutParams.leftMargin + layoutParams.rightMargin,
                    layoutParams.width);
            int childHeightSpec = getChildMeasureSpec(getHeightMeasureSpec(),
                    getPaddingTop() + getPaddingBottom() + layoutParams.topMargin + layoutParams.bottomMargin,
                    layoutParams.height);
            child.measure(childWidthSpec, childHeightSpec);
        } else {
            cleanupLayoutState(child);
        }
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        int gravity = layoutParams.gravity;
        // A gravity of -1 means none was set, so the card falls back to top-start like a plain
        // FrameLayout child.
        if (gravity == -1) {
            gravity = Gravity.TOP | Gravity.START;
        }
        int layoutDirection = 0;
        // Layout direction is read only above API 16. Below that, 0 is used when resolving start
        // and end into left and right.
        if (Build.VERSION.SDK_INT > 16) {
            layoutDirection = getLayoutDirection();
        }
        final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int childLeft;
        int childTop;
        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.CENTER_HORIZONTAL:
                childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - w) / 2 + layoutParams.leftMargin - layoutParams.rightMargin;
                break;
            case Gravity.RIGHT:
                childLeft = getWidth() + getPaddingRight() - w - layoutParams.rightMargin;
                break;
            case Gravity.START:
            default:
                childLeft = getPaddingLeft() + layoutParams.leftMargin;
                break;
        }
        switch (verticalGravity) {
            case Gravity.CENTER_VERTICAL:
                childTop = (getHeight() + getPaddingTop() - getPaddingBottom() - h) / 2 + layoutParams.topMargin - layoutParams.bottomMargin;
                break;
            case Gravity.BOTTOM:
                childTop = getHeight() - getPaddingBottom() - h - layoutParams.bottomMargin;
                break;
            case Gravity.TOP:
            default:
                childTop = getPaddingTop() + layoutParams.topMargin;
                break;
        }
        child.layout(childLeft, childTop, childLeft + w, childTop + h);
        // Uses the adapter position as the depth, so the card at position 0 keeps full size and no
        // offset.
        applyStackStyle(child, index);
    }

    public void setFlingListener(FlingListener flingListener) {
        this.flingListener = flingListener;
    }

    public void setIsNeedSwipe(boolean isNeedSwipe) {
        this.isNeedSwipe = isNeedSwipe;
    }

    public void setIsNeedLoop(boolean needLoop) {
        isNeedLoop = needLoop;
    }

    public void setMaxVisible(int MAX_VISIBLE) {
        this.maxVisible = MAX_VISIBLE;
    }

    public void setMinStackInAdapter(int minAdapterStack) {
        this.minStackInAdapter = minAdapterStack;
    }

    public void setOnItemClickListener(ItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * The context must implement FlingListener, or a RuntimeException is thrown. ItemClickListener
     * is optional.
     */
    public void initialize(Context context, Adapter adapter) {
        if (context instanceof FlingListener) {
            this.flingListener = (FlingListener) context;
        } else {
            throw new RuntimeException("Activity does not implement SwipeFlingAdapterView.onFlingListener");
        }
        if (context instanceof ItemClickListener) {
            this.itemClickListener = (ItemClickListener) context;
        }
        setAdapter(adapter);
    }

    private class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    }

}
