package com.aldemex.weexframe.chart.custom.model;

import java.util.List;

/**
 * One bar: its x label and its blocks, stacked from the bottom: {"label": "Mon", "data": [...]}.
 */
public class SingleBarEntry {

    private String label;
    private List<SingleBlockData> data;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<SingleBlockData> getData() {
        return data;
    }

    public void setData(List<SingleBlockData> data) {
        this.data = data;
    }
}
