package com.aldemex.weexframe.chart.custom.widget;

import android.content.Context;
import android.graphics.Canvas;

import com.aldemex.weexframe.chart.custom.renderer.CustomLineChartRenderer;
import com.github.mikephil.charting.charts.LineChart;

/**
 * LineChart drawn through CustomLineChartRenderer; its highlights are drawn by
 * drawCustomHighlighted after the data.
 */
public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new CustomLineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && valuesToHighlight()) {
            ((CustomLineChartRenderer) mRenderer).drawCustomHighlighted(canvas, mIndicesToHighlight);
        }
    }

    /**
     * Also drops the renderer's cached highlight circles of the old data sets.
     */
    @Override
    public void clear() {
        super.clear();
        ((CustomLineChartRenderer) mRenderer).clear();
    }
}
