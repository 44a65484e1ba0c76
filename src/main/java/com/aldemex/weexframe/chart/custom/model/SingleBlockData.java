package com.aldemex.weexframe.chart.custom.model;

import android.graphics.Color;

/**
 * One coloured block of a stacked bar: {"value": 12, "fillingColor": "#1ECDFF"}.
 */
public class SingleBlockData {

    private float value;
    private int fillingColor;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getFillingColor() {
        return fillingColor;
    }

    /**
     * "#RRGGBB" or "#AARRGGBB"; anything else makes the whole data set unreadable.
     */
    public void setFillingColor(String fillingColor) {
        this.fillingColor = Color.parseColor(fillingColor);
    }
}
