/*
 * A Weex component hosting a MoreBarChart. Scripts pass JSON to showChart, which parses it into a
 * MoreBarDataSet and sets it on the chart. Scripts register a callback through addSelectListener,
 * and bar taps are forwarded to it. initComponentHostView assigns mBarChart and the tap listener.
 * dataSet keeps the last parsed data, so a delayed draw uses whatever is newest when it runs.
 */
package com.aldemex.weexframe.weex.component;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;
import com.aldemex.weexframe.chart.custom.model.MoreBarDataSet;
import com.aldemex.weexframe.chart.custom.widget.MoreBarChart;

public class WXBarChart extends WXComponent<MoreBarChart> {
    /**
     * The same object as the host view; it is null until initComponentHostView runs.
     */
    private MoreBarChart mBarChart;
    private JSCallback selectCallback;
    private MoreBarDataSet dataSet;
    /**
     * Created on the first delayed draw. new Handler() binds to the calling thread's looper, which
     * is the UI thread because showChart is marked uiThread = true.
     */
    private Handler handler;


    public WXBarChart(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected MoreBarChart initComponentHostView(@NonNull Context context) {
        mBarChart = new MoreBarChart(context);
        mBarChart.setOnBarClickListener(new MoreBarChart.OnBarClickListener() {
            @Override
            public void onBarClickListener(int selectIndex) {
                selectCallback(selectIndex);
            }
        });
        return mBarChart;
    }


    @JSMethod(uiThread = true)
    public void showChart(String json) {
        // When parse returns null, the method stops and nothing new is drawn.
        dataSet = MoreBarDataSet.parse(json);
        if(dataSet == null) {
            return;
        }
        // If the host view is not created yet, the draw is retried once after 100 ms, and skipped
        // if the view is still missing. showData reads the field at that moment, so the most
        // recent data is drawn.
        if (mBarChart == null) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBarChart != null)
                        showData();
                }
            }, 100);
        } else {
            showData();
        }
    }

    @JSMethod(uiThread = true)
    public void addSelectListener(JSCallback callback) {
        // Each call replaces the earlier callback, so only the most recent one receives taps.
        selectCallback = callback;
    }


    private void showData() {
        mBarChart.setData(dataSet);
    }

    /**
     * Builds {res: 1, selectIndex: n} for a tapped bar; without a registered callback the tap is
     * dropped.
     */
    private void selectCallback(int selectIndex) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("res", 1);
        jsonObject.put("selectIndex", selectIndex);
        if (selectCallback != null) {
            // invokeAndKeepAlive keeps the callback usable for every later tap, whereas invoke
            // would release it after one call.
            selectCallback.invokeAndKeepAlive(jsonObject);
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

}
