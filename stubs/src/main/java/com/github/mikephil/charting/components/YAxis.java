// Stand-in for MPAndroidChart's YAxis: a vertical axis; every data set of the callers is drawn against the left one.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
