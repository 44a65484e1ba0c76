package com.aldemex.weexframe.chart.custom.model;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Data of MoreBarChart as JS sends it:
 * {"yAxisValues": [0, 50, 100], "yRange": [0, 100], "itemWidth": 16, "data": [SingleBarEntry...]}.
 * itemWidth is in dp; 0 or missing takes the default bar width.
 */
public class MoreBarDataSet {

    private float[] yAxisValues;
    private float itemWidth;
    private List<SingleBarEntry> data;
    private float[] yRange;

    /**
     * Returns null for JSON it cannot read, and for data without y labels or a y range, which the
     * chart cannot draw.
     */
    public static MoreBarDataSet parse(String json) {
        try {
            MoreBarDataSet set = JSON.parseObject(json, MoreBarDataSet.class);
            if (set == null || set.yAxisValues == null || set.yRange == null || set.yRange.length < 2) {
                return null;
            }
            return set;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float[] getYAxisValues() {
        return yAxisValues;
    }

    public void setYAxisValues(float[] yAxisValues) {
        this.yAxisValues = yAxisValues;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(float itemWidth) {
        this.itemWidth = itemWidth;
    }

    public List<SingleBarEntry> getData() {
        return data;
    }

    public void setData(List<SingleBarEntry> data) {
        this.data = data;
    }

    public float[] getYRange() {
        return yRange;
    }

    public void setYRange(float[] yRange) {
        this.yRange = yRange;
    }
}
