// Stand-in for MPAndroidChart 2.x's Entry: only what this app calls.
package com.github.mikephil.charting.data;

/** One value; in a pie its position in the data set picks its colour and x label. */
public class Entry {
    private final float val;

    /**
     * xIndex is dropped here; MPAndroidChart keeps it in the entry.
     */
    public Entry(float val, int xIndex) {
        this.val = val;
    }

    public float getVal() {
        return val;
    }
}
