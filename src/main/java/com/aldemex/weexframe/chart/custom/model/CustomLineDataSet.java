package com.aldemex.weexframe.chart.custom.model;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * LineDataSet with the radius of the ring CustomLineChartRenderer draws on a highlighted point.
 */
public class CustomLineDataSet extends LineDataSet {

    private float emptyHoleCircleRadius = 4f;

    public CustomLineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public float getEmptyHoleCircleRadius() {
        return emptyHoleCircleRadius;
    }

    public void setEmptyHoleCircleRadius(float emptyHoleCircleRadius) {
        this.emptyHoleCircleRadius = emptyHoleCircleRadius;
    }
}
