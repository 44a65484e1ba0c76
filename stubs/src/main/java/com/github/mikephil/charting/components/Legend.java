// Stand-in for MPAndroidChart's Legend: the legend settings a chart keeps (the stand-in charts draw no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE
    }

    public void setForm(LegendForm shape) {
    }
}
