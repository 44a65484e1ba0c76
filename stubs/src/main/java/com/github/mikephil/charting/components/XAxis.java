// Stand-in for MPAndroidChart's XAxis: the horizontal axis, its labels drawn below the chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    /** Labels are always drawn below the chart, where the callers put them. */
    public void setPosition(XAxisPosition pos) {
    }
}
