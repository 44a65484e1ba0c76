/*
 * Wraps a ring-shaped progress view as a Weex component. The stroke percent, text colour, text
 * size, circle colour and progress colour props map straight to view setters. showChart reads
 * progress and max from a JSON model and passes them to setProgress. Colour props that fail to
 * parse fall back to a fixed colour instead of throwing.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.aldemex.weexframe.chart.custom.widget.RingProgressBarChart;

public class WXRingChart extends WXComponent<RingProgressBarChart> {

    /**
     * Assigned in initComponentHostView; the prop setters call it directly.
     */
    private RingProgressBarChart mRingChart;
    private Handler handler;

    public WXRingChart(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected RingProgressBarChart initComponentHostView(@NonNull Context context) {
        mRingChart = new RingProgressBarChart(context);
        // Text drawing is enabled on a white background before any props arrive.
        mRingChart.setDrawTextEnable(true);
        mRingChart.setBackgroundColor(Color.WHITE);
        return mRingChart;
    }

    @WXComponentProp(name = "strokePercent")
    public void strokePercent(float value) {
        mRingChart.setStrokePercent(value);
    }

    @WXComponentProp(name = "textColor")
    public void textColor(String colorStr) {
        int textColor;
        try {
            // Color.parseColor throws on an unrecognised string, and that case falls back to
            // black.
            textColor = Color.parseColor(colorStr);
        } catch (Exception e) {
            textColor = Color.BLACK;
        }
        mRingChart.setDrawTextColor(textColor);
    }

    @WXComponentProp(name = "textSize")
    public void textSize(int size) {
        mRingChart.setDrawTextSize(size);
    }

    @WXComponentProp(name = "circleColor")
    public void circleColor(String colorStr) {
        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparseable circle colour is logged and replaced with a fixed default.
            color = 0xffe8faff;
        }
        mRingChart.setCircleColor(color);
    }

    @WXComponentProp(name = "progressColor")
    public void progressColor(String colorStr) {
        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            e.printStackTrace();
            // An unparseable progress colour is logged and replaced with a different fixed
            // default.
            color = 0xff1ecdff;
        }
        mRingChart.setProgressColor(color);
    }

    @JSMethod(uiThread = true)
    public void showChart(String model) {
        try {
            JSONObject json = JSON.parseObject(model);
            // A missing key makes unboxing fail, and the catch below then leaves the ring
            // unchanged.
            final float progress = json.getFloat("progress");
            final float max = json.getFloat("max");
            // If the view is missing, setProgress is deferred once by 100 ms.
            if (null == mRingChart) {
                if (null == handler) {
                    handler = new Handler();
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRingChart.setProgress(progress, max);
                    }
                }, 100);
            } else {
                mRingChart.setProgress(progress, max);
            }
        } catch (Exception e) {
            // Parse errors are only printed, so the ring keeps its last progress.
            e.printStackTrace();
        }

    }


    @Override
    public void onActivityDestroy() {
        // Does no cleanup of its own.
        super.onActivityDestroy();
    }
}
