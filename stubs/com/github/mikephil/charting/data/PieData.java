// Stand-in for MPAndroidChart 2.x's PieData: only what this app calls.
package com.github.mikephil.charting.data;

import java.util.Collections;
import java.util.List;

/** A pie holds one data set. */
public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, Collections.singletonList(dataSet));
    }
}
