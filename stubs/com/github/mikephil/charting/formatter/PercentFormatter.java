// Stand-in for MPAndroidChart 2.x's PercentFormatter: only what this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Writes a value as a percent with one decimal, e.g. 12.5 -> "12.5 %". */
public class PercentFormatter implements ValueFormatter {
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    @Override
    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
