package com.aldemex.weexframe.chart.custom.model;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Model of WXLineChart as JS sends it:
 * {"yRange": [0, 100], "yAxisCount": 5, "skip": 2, "xLabel": ["1", "2", ...], "zoomX": 1,
 * "dataList": [{"data": [1.5, 3, ...], "color": "#1ECDFF"}, ...]}.
 */
public class LineChartModule {

    private float[] yRange;
    private int yAxisCount;
    private int skip;
    private String[] xLabel;
    private List<SingleLineModule> dataList;
    private float zoomX;

    /**
     * Returns null for JSON it cannot read, and for a model without y range or x labels, which
     * the chart cannot draw.
     */
    public static LineChartModule parse(String json) {
        try {
            LineChartModule module = JSON.parseObject(json, LineChartModule.class);
            if (module == null || module.yRange == null || module.yRange.length < 2 || module.xLabel == null) {
                return null;
            }
            return module;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public float[] getYRange() {
        return yRange;
    }

    public void setYRange(float[] yRange) {
        this.yRange = yRange;
    }

    public int getYAxisCount() {
        return yAxisCount;
    }

    public void setYAxisCount(int yAxisCount) {
        this.yAxisCount = yAxisCount;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    public String[] getXLabel() {
        return xLabel;
    }

    public void setXLabel(String[] xLabel) {
        this.xLabel = xLabel;
    }

    public List<SingleLineModule> getDataList() {
        return dataList;
    }

    public void setDataList(List<SingleLineModule> dataList) {
        this.dataList = dataList;
    }

    public float getZoomX() {
        return zoomX;
    }

    public void setZoomX(float zoomX) {
        this.zoomX = zoomX;
    }

    /**
     * One line: its y values (x is the index) and its colour.
     */
    public static class SingleLineModule {

        private List<Float> data;
        private int color;

        public List<Float> getData() {
            return data;
        }

        public void setData(List<Float> data) {
            this.data = data;
        }

        public int getColor() {
            return color;
        }

        /**
         * "#RRGGBB" or "#AARRGGBB"; anything else makes the model unreadable.
         */
        public void setColor(String color) {
            this.color = Color.parseColor(color);
        }
    }
}
