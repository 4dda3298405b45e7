// Stand-in for Flipboard bottomsheet's BottomSheetLayout: only what this app calls.
package com.flipboard.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame over the screen's content that slides a sheet view up from the bottom over a dimmed
 * backdrop; tapping the backdrop dismisses it (or, with peek on dismiss, first lowers an expanded
 * tall sheet to half the layout's height).
 */
public class BottomSheetLayout extends FrameLayout {
    public enum State { HIDDEN, PREPARING, PEEKED, EXPANDED }

    public interface OnSheetStateChangeListener {
        void onSheetStateChanged(State state);
    }

    private final List<OnSheetDismissedListener> dismissedListeners = new ArrayList<>();
    private final List<OnSheetStateChangeListener> stateListeners = new ArrayList<>();
    private final View dimView;
    private View sheetView;
    private State state = State.HIDDEN;
    private boolean peekOnDismiss;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimView = new View(context);
        dimView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        dimView.setOnClickListener(v -> onBackdropTapped());
    }

    public void setPeekOnDismiss(boolean peekOnDismiss) {
        this.peekOnDismiss = peekOnDismiss;
    }

    public void addOnSheetDismissedListener(OnSheetDismissedListener listener) {
        dismissedListeners.add(listener);
    }

    public void addOnSheetStateChangeListener(OnSheetStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public boolean isSheetShowing() {
        return state != State.HIDDEN;
    }

    public void showWithSheetView(View sheet) {
        if (sheetView != null) removeView(sheetView);
        if (dimView.getParent() == null) addView(dimView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        sheetView = sheet;
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        if (sheet.getLayoutParams() != null) lp.height = sheet.getLayoutParams().height;
        addView(sheet, lp);
        setState(State.PREPARING);
        sheet.setTranslationY(getHeight());
        sheet.animate().translationY(0f).setDuration(200).withEndAction(() -> {
            // Always ends EXPANDED and the sheet can't be dragged, where the library first peeks a
            // sheet taller than its peek height and lets the user drag it.
            if (sheetView == sheet && state == State.PREPARING) setState(State.EXPANDED);
        }).start();
    }

    public void dismissSheet() {
        if (sheetView == null) return;
        // Removes the sheet at once, where the library first slides it down and calls the
        // dismissed listeners when that ends.
        sheetView.animate().cancel();
        removeView(sheetView);
        removeView(dimView);
        sheetView = null;
        setState(State.HIDDEN);
        for (OnSheetDismissedListener l : new ArrayList<>(dismissedListeners)) l.onDismissed(this);
    }

    private void onBackdropTapped() {
        int peekHeight = getHeight() / 2;
        if (peekOnDismiss && state == State.EXPANDED && sheetView.getHeight() > peekHeight) {
            sheetView.animate().translationY(sheetView.getHeight() - peekHeight).setDuration(200).start();
            setState(State.PEEKED);
        } else {
            dismissSheet();
        }
    }

    private void setState(State newState) {
        if (state == newState) return;
        state = newState;
        for (OnSheetStateChangeListener l : new ArrayList<>(stateListeners)) l.onSheetStateChanged(newState);
    }
}
