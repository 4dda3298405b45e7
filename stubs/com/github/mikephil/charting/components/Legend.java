// Stand-in for MPAndroidChart 2.x's Legend: only what this app calls.
package com.github.mikephil.charting.components;

/** Where and how the chart lists its labels; the app turns it off, so the stand-in draws none. */
public class Legend {
    public enum LegendPosition { RIGHT_OF_CHART, BELOW_CHART_LEFT }

    /**
     * Ignored in this stub; in MPAndroidChart this flag decides whether the legend is drawn.
     */
    public void setEnabled(boolean enabled) {
    }

    public void setPosition(LegendPosition position) {
    }

    public void setXEntrySpace(float space) {
    }

    public void setYEntrySpace(float space) {
    }

    public void setYOffset(float offset) {
    }
}
