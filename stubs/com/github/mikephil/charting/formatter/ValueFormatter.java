// Stand-in for MPAndroidChart 2.x's ValueFormatter: only what this app calls.
package com.github.mikephil.charting.formatter;

/** Turns a drawn value into its text. */
public interface ValueFormatter {
    String getFormattedValue(float value);
}
