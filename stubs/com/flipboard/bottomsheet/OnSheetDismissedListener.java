// Stand-in for Flipboard bottomsheet's OnSheetDismissedListener: only what this app calls.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
