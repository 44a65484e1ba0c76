/*
 * Hosts a line chart as a Weex component. The host view is created and styled once. The JS method
 * showChart then parses a model string and redraws the x-axis labels, the y-axis range and one
 * line per data series. The parsed model stays in a field, and the axis formatters read it each
 * time the chart renders, so every showChart call changes what the labels show. Taps on points go
 * to the one callback registered through addSelectListener, and that callback is cleared when the
 * activity is destroyed.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.DefaultAxisValueFormatter;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.aldemex.plugin.update.util.KLog;
import com.aldemex.weexframe.chart.custom.model.CustomLineDataSet;
import com.aldemex.weexframe.chart.custom.model.LineChartModule;
import com.aldemex.weexframe.chart.custom.widget.CustomLineChart;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 */
public class WXLineChart extends WXComponent<CustomLineChart> {
    /**
     * Assigned in initComponentHostView and null before that; showChart checks it to decide
     * whether to draw now or defer.
     */
    private CustomLineChart mLineChart;
    /**
     * Replaced on every showChart call; the x-axis formatter reads it at render time, not when the
     * formatter is installed.
     */
    private LineChartModule chartModule;
    /**
     * Both axis fields are taken from the chart in initChartView, so showXAxis and showYAxis rely
     * on that having run first.
     */
    private XAxis xAxis;
    private YAxis leftYAxis;
    /**
     * Created on the first deferred draw and reused for later ones.
     */
    private Handler handler;
    /**
     * Holds only one listener, so a later addSelectListener replaces the earlier callback.
     */
    private JSCallback selectCallback;

    public WXLineChart(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected CustomLineChart initComponentHostView(@NonNull Context context) {
        mLineChart = new CustomLineChart(context);
        initChartView();
        return mLineChart;
    }

    @JSMethod(uiThread = true)
    public void showChart(String model) {
        // Nothing is drawn when parsing yields null.
        chartModule = LineChartModule.parse(model);
        if (null == chartModule)
            return;
        // The host view may not exist yet. In that case drawing is retried once after 100 ms on
        // the handler for the current (UI) thread, and skipped if the view is still missing.
        if (null == mLineChart) {
            if (null == handler) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mLineChart)
                        showLine();
                }
            }, 100);
        } else {
            showLine();
        }
    }

    @JSMethod(uiThread = true)
    public void addSelectListener(JSCallback callback) {
        // Invoked through invokeAndKeepAlive in selectCallback, so the same callback fires for
        // every selection.
        selectCallback = callback;
    }

    /**
     * Both formatters are installed before showData sets the data and invalidates, so the redraw
     * uses the new labels and range.
     */
    private void showLine() {
        showXAxis();
        showYAxis();
        showData();
    }

    private void initChartView() {
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDescription(null);
        // Scaling is turned off on both axes and then turned back on for X only, which leaves
        // horizontal pinch zoom as the only zoom.
        mLineChart.setScaleEnabled(false);
        mLineChart.setScaleXEnabled(true);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setHighlightPerDragEnabled(false);
        mLineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Entry x values are the point indices assigned in getSingleLine, so truncating x
                // gives the tapped point's position in its series.
                int pos = (int) e.getX();
                selectCallback(pos);
            }

            @Override
            public void onNothingSelected() {
                // -1 tells JS that the selection was cleared.
                selectCallback(-1);
            }
        });
        xAxis = mLineChart.getXAxis();
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setAxisLineWidth(1);
        // A granularity of 1 keeps x-axis steps on whole numbers, so the x formatter receives
        // integer indices.
        xAxis.setGranularity(1f);
        leftYAxis = mLineChart.getAxisLeft();
        leftYAxis.setDrawGridLines(false);
        leftYAxis.setDrawAxisLine(false);
        mLineChart.getAxisRight().setEnabled(false);
        // The legend shows no form. Each data set is created with an empty label in
        // getSingleLineDataSet.
        mLineChart.getLegend().setForm(Legend.LegendForm.NONE);
        mLineChart.getLegend().setTextColor(Color.parseColor("#ffffff"));
    }

    private void showYAxis() {
        leftYAxis.setAxisMinimum(chartModule.getYRange()[0]);
        leftYAxis.setAxisMaximum(chartModule.getYRange()[1]);
        // Labels are forced to evenly spaced positions. With range [0,100] and yAxisCount 5, 100 >
        // 5 gives 6 labels: 0, 20, ..., 100. With a maximum of 3 and a count of 5, it gives 4
        // labels, 0 to 3, one per unit.
        if (chartModule.getYRange()[1] > chartModule.getYAxisCount()) {
            leftYAxis.setLabelCount(chartModule.getYAxisCount() + 1, true);
        } else {
            leftYAxis.setLabelCount((int) chartModule.getYRange()[1] + 1, true);
        }
        // Whole values print without a decimal point, so 20.0 becomes "20". Other values go
        // through a formatter set to zero decimal digits.
        final DefaultAxisValueFormatter formatter = new DefaultAxisValueFormatter(0);
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int intVal = (int) value;
                if (intVal == value) {
                    return String.valueOf(intVal);
                } else {
                    return formatter.getFormattedValue(value, axis);
                }
            }
        });
    }

    private void showXAxis() {
        KLog.i("marvin", "showXAxis:" + xAxis);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // With 7 labels and skip 2, indices 0, 2, 4 and 6 show their labels and 1, 3 and 5
                // show "". A skip of 0 shows every label. Indices outside the array and null
                // labels give "".
                int iValue = (int) value;
                int skip = chartModule.getSkip();
                if (iValue < chartModule.getXLabel().length && iValue >= 0) {
                    if (skip == 0 || iValue % skip == 0) {
                        return chartModule.getXLabel()[iValue] == null ? "" : chartModule.getXLabel()[iValue];
                    } else {
                        return "";
                    }
                } else {
                    return "";
                }
            }
        });
        // The count is not forced, so the library may draw fewer labels than there are entries.
        xAxis.setLabelCount(chartModule.getXLabel().length, false);
    }

    private void showData() {
        // The previous data is cleared first, so a model with no data list leaves the chart empty.
        mLineChart.clear();
        List<LineChartModule.SingleLineModule> lineList = chartModule.getDataList();
        if (null == lineList)
            return;
        List<ILineDataSet> data = new ArrayList<>(lineList.size());
        // Each series becomes its own data set with its own colour, all sharing the same x
        // indices.
        for (LineChartModule.SingleLineModule module : lineList) {
            CustomLineDataSet set = getSingleLineDataSet(module.getData());
            initLineDataSet(set, module.getColor());
            data.add(set);
        }
        LineData lineData = new LineData(data);
        // zoom is relative to the current scale, so fitScreen resets the viewport first. Without
        // that reset, repeated showChart calls would compound the zoom. A zoomX below 1 just
        // resets to the full view.
        if (chartModule.getZoomX() >= 1) {
            mLineChart.fitScreen();
            mLineChart.zoom(chartModule.getZoomX(), 1, 0, 0, YAxis.AxisDependency.LEFT);
        } else {
            mLineChart.fitScreen();
        }
        mLineChart.setData(lineData);
        mLineChart.invalidate();
    }

    /**
     * Applies the same style to every series: cubic Bézier curves, a filled area, hidden values,
     * no horizontal highlight line, and solid circles of radius 2.
     */
    private void initLineDataSet(CustomLineDataSet set, int color) {
        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(1.3f);
        set.setCircleRadius(2f);
        set.setCircleHoleRadius(2f);
        set.setEmptyHoleCircleRadius(4f);
        set.setDrawCircleHole(false);
        set.setValueTextSize(10f);
        set.setDrawFilled(true);
        set.setFormLineWidth(1f);
        set.setFormSize(15f);
        set.setDrawValues(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
    }

    public CustomLineDataSet getSingleLineDataSet(List<Float> data) {
        return new CustomLineDataSet(getSingleLine(data), "");
    }

    /**
     * Each value's list position becomes its x, so [3.5, 7] gives the entries (0, 3.5) and (1, 7).
     */
    private List<Entry> getSingleLine(List<Float> data) {
        int count = data.size();
        List<Entry> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new Entry(i, data.get(i)));
        }
        return list;
    }

    /**
     * Sends {"res":1,"selectIndex":pos} to JS. Nothing is sent when no listener has been
     * registered.
     */
    private void selectCallback(int pos) {
        JSONObject result = new JSONObject();
        result.put("res", 1);
        result.put("selectIndex", pos);
        if (null != selectCallback) {
            selectCallback.invokeAndKeepAlive(result);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // With the callback cleared, selection events after destroy send nothing.
        selectCallback = null;
    }
}
