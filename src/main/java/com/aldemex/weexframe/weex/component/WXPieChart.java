/*
 * Shows a donut chart as a Weex component. The host view is styled once with percent values, a
 * hole radius of 75, and no legend, labels or tap highlight. showChart parses a JSON model into a
 * data set with one coloured slice per value and then hands it to the chart. Parsing and drawing
 * share the pieDataSet field, which is reset before each parse. A failed parse therefore leaves
 * nothing new to draw, and the chart keeps its previous data.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.ArrayList;

/**
 * 圆环图标
 */
public class WXPieChart extends WXComponent<PieChart> {

    private PieChart mPieChart;
    /**
     * Set only when parseData finishes without throwing.
     */
    private PieDataSet pieDataSet;
    private Handler handler;

    public WXPieChart(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected PieChart initComponentHostView(@NonNull Context context) {
        mPieChart = new PieChart(context);
        mPieChart.animateX(500);
        mPieChart.setUsePercentValues(true);
        mPieChart.getLegend().setEnabled(false);
        mPieChart.setDescription(null);
        mPieChart.setRotationEnabled(false);
        mPieChart.setDrawCenterText(false);
        mPieChart.setDrawEntryLabels(false);
        mPieChart.setNoDataText(null);
        mPieChart.setHighlightPerTapEnabled(false);
        mPieChart.setHoleRadius(75);
        return mPieChart;
    }

    @JSMethod(uiThread = true)
    public void showChart(String model) {
        // Reset first so that any parse error caught below skips drawing.
        pieDataSet = null;
        try {
            JSONObject json = JSON.parseObject(model);
            parseData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == pieDataSet) {
            return;
        }
        // If the host view is missing, drawing is retried once after 100 ms, the same way as in
        // the line chart.
        if (null == mPieChart) {
            if (null == handler) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showData();
                }
            }, 100);
        } else {
            showData();
        }
    }

    /**
     * Alpha is optional and falls back to 1 when it is absent or unreadable.
     */
    private void parseData(JSONObject json) throws Exception {
        float alpha;
        if (json.containsKey("alpha")) {
            try {
                alpha = json.getFloatValue("alpha");
            } catch (Exception e) {
                alpha = 1;
            }
        } else {
            alpha = 1;
        }
        JSONArray data = json.getJSONArray("data");
        JSONArray colors = json.getJSONArray("color");
        // Slices are limited to whichever array is shorter, so 4 values with 3 colours give 3
        // slices.
        int size = Math.min(data.size(), colors.size());
        int[] color = new int[size];
        for (int i = 0; i < size; i++) {
            String colorStr = colors.getString(i);
            if (colorStr.charAt(0) == '#') {
                colorStr = colorStr.substring(1);
            }
            if (colorStr.length() == 6) {
                // A 6-digit colour gets an alpha byte of 255*alpha, truncated: alpha 0.5 puts 127
                // in the top byte. The model alpha is not applied to 8-digit colours.
                color[i] = ((int) (255 * alpha)) << 24 | Integer.parseInt(colorStr, 16);
            } else if (colorStr.length() == 8) {
                // Parsed as long: "FF1ECDFF" is above Integer.MAX_VALUE.
                color[i] = (int) Long.parseLong(colorStr, 16);
            } else {
                // Any other length aborts the whole parse, so no slices from this model are drawn.
                throw new Exception("color format is wrong--" + colors.getString(i));
            }
        }
        ArrayList<PieEntry> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(new PieEntry(data.getFloatValue(i)));
        }
        // The label is not shown because both the legend and the entry labels are disabled.
        pieDataSet = new PieDataSet(list, "收入");
        pieDataSet.setColors(color);
    }

    private void showData() {
        // A text size is set, but slice values are not drawn.
        PieData pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(15);
        pieData.setDrawValues(false);
        mPieChart.setData(pieData);
        mPieChart.invalidate();
    }


    @Override
    public void onActivityDestroy() {
        // Does no cleanup of its own.
        super.onActivityDestroy();
    }
}
