// Stand-in for MPAndroidChart 2.x's PieDataSet: only what this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;

    /** The label names the set in MPAndroidChart's legend; this pie's legend shows the x labels. */
    public PieDataSet(List<Entry> yVals, String label) {
        this.entries = yVals == null ? new ArrayList<Entry>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getEntries() {
        return entries;
    }

    /** Gap between slices, in dp. */
    public void setSliceSpace(float space) {
        sliceSpace = Math.max(0f, Math.min(space, 20f));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    /** How far a highlighted slice moves out, in dp. */
    public void setSelectionShift(float shift) {
        selectionShift = shift;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are fewer colours than entries. */
    public int getColor(int index) {
        // An empty colour list gives gray here; in MPAndroidChart the index modulo a size of zero
        // throws ArithmeticException.
        return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size());
    }

    public float getYValueSum() {
        float sum = 0f;
        for (Entry e : entries) sum += Math.abs(e.getVal());
        return sum;
    }
}
