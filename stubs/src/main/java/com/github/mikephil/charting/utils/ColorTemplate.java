// Stand-in for MPAndroidChart's ColorTemplate: the "no colour" marker value.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    /**
     * Marks a colour that is not to be painted (a fully transparent value no caller paints with).
     */
    public static final int COLOR_NONE = 0x00123456;
}
