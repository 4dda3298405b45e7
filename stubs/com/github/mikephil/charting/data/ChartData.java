// Stand-in for MPAndroidChart 2.x's ChartData: only what this app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** The data sets; labels and values are not written on the stand-in chart. */
public class ChartData<T> {
    private final List<T> dataSets;

    /**
     * xVals are dropped here; MPAndroidChart 2.x keeps them as the x labels.
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter f) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
