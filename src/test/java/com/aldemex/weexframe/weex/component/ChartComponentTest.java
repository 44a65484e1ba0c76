/*
 * Exercises the Weex bar, line, pie and ring chart components by feeding JSON strings to showChart
 * and reading back the chart view's data, axis entries and private fields. Selection answers
 * arrive through one shared callback that appends to answers, and lastIndex reads only the newest
 * one. Each view is measured, laid out and drawn at 1000 by 400 before it is tapped, because a
 * chart needs its size and transforms to map a touch to an entry. Private state is read by
 * reflection where no getter exists.
 */
package com.aldemex.weexframe.weex.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.aldemex.weexframe.chart.custom.renderer.CustomLineChartRenderer;
import com.aldemex.weexframe.chart.custom.widget.CustomLineChart;
import com.aldemex.weexframe.chart.custom.widget.RingProgressBarChart;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.utils.MPPointD;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.dom.WXDomObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChartComponentTest {

    /**
     * Rebuilt for each test in setUp and bound to a freshly set-up activity.
     */
    private WXSDKInstance instance;
    /**
     * Holds every answer from the select callback across a test; both invoke forms add to it in
     * the same way.
     */
    private final List<Object> answers = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        public void invoke(Object data) { answers.add(data); }
        public void invokeAndKeepAlive(Object data) { answers.add(data); }
    };

    @Before
    public void setUp() {
        instance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
    }

    /**
     * Exact specs force a 1000 by 400 size whatever the parent, and drawing on a real bitmap makes
     * the chart work out the layout and renderer state that taps and highlight checks rely on.
     */
    private static void draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 400);
        v.draw(new Canvas(Bitmap.createBitmap(1000, 400, Bitmap.Config.ARGB_8888)));
    }

    /**
     * A down and an up at the same point, 50 ms apart and sharing one down time, form a single tap
     * gesture.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Fails unless the newest answer has res 1, then returns its selectIndex; it throws if no
     * answer has arrived yet.
     */
    private int lastIndex() {
        JSONObject last = (JSONObject) answers.get(answers.size() - 1);
        assertEquals(1, last.getIntValue("res"));
        return last.getIntValue("selectIndex");
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found here.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void barChartDrawsAndReportsTappedBar() {
        WXBarChart component = new WXBarChart(instance, new WXDomObject(), null);
        View chart = component.getHostView();
        component.addSelectListener(callback);
        // Two labelled groups, a and b, each 200 pixels wide, on a y range of 0 to 100.
        component.showChart("{\"yAxisValues\":[0,50,100],\"yRange\":[0,100],\"itemWidth\":200,\"data\":["
                + "{\"label\":\"a\",\"data\":[{\"value\":60,\"fillingColor\":\"#1ECDFF\"},{\"value\":40,\"fillingColor\":\"#FF0000\"}]},"
                + "{\"label\":\"b\",\"data\":[{\"value\":100,\"fillingColor\":\"#00FF00\"}]}]}");
        draw(chart);
        // Taps at x 270 and 760 land on the first and second item and answer 0 and 1; a tap at
        // 500, between them, answers -1.
        tap(chart, 270, 200);
        assertEquals(0, lastIndex());
        tap(chart, 760, 200);
        assertEquals(1, lastIndex());
        tap(chart, 500, 200);
        assertEquals(-1, lastIndex());
        // unreadable input (bad JSON, bad colour, no y range) keeps the bars drawn before
        component.showChart("{oops");
        component.showChart("{\"yAxisValues\":[0],\"yRange\":[0,1],\"data\":[{\"label\":\"x\",\"data\":[{\"value\":1,\"fillingColor\":\"blue-ish\"}]}]}");
        component.showChart("{\"yAxisValues\":[0,1],\"data\":[]}");
        draw(chart);
        // After the three bad calls a tap on the second item still answers 1, so the earlier bars
        // are still in place.
        tap(chart, 760, 200);
        assertEquals(1, lastIndex());
    }

    @Test
    public void lineChartSetsAxesAndReportsSelection() throws Exception {
        WXLineChart component = new WXLineChart(instance, new WXDomObject(), null);
        CustomLineChart chart = component.getHostView();
        component.addSelectListener(callback);
        // A y range of 0 to 100 with yAxisCount 5 gives steps of 100 / 5 = 20; skip 2 blanks every
        // second x label, which also covers the null fourth label.
        component.showChart("{\"yRange\":[0,100],\"yAxisCount\":5,\"skip\":2,\"zoomX\":1,\"xLabel\":[\"a\",\"b\",\"c\",null],"
                + "\"dataList\":[{\"data\":[10,80,30,60],\"color\":\"#1ECDFF\"},{\"data\":[5,6,7,8],\"color\":\"#FF0000\"}]}");
        draw(chart);
        // the labels drawn: y from 0 to 100 in 5 steps, x by index with every second skipped
        assertArrayEquals(new float[]{0, 20, 40, 60, 80, 100}, chart.getAxisLeft().mEntries, 0f);
        String[] labels = new String[chart.getXAxis().mEntries.length];
        for (int i = 0; i < labels.length; i++) labels[i] = chart.getXAxis().getFormattedLabel(i);
        assertEquals(Arrays.asList("a", "", "c", ""), Arrays.asList(labels));
        assertEquals(2, chart.getData().getDataSetCount());
        // Entries take their index as x, so the third point of the second line sits at x 2.
        assertEquals(2f, chart.getData().getDataSetByIndex(1).getEntryForIndex(2).getX(), 0f);
        // The renderer lives in a private field of the library's LineChart, so reflection on that
        // class checks that the custom renderer replaced the default one.
        Field rendererField = com.github.mikephil.charting.charts.LineChart.class.getDeclaredField("mRenderer");
        rendererField.setAccessible(true);
        Object renderer = rendererField.get(chart);
        assertTrue(renderer instanceof CustomLineChartRenderer);

        // Converting the value pair (1, 80), the second point of the first line, to pixels gives a
        // tap that hits index 1 whatever the chart's padding.
        MPPointD p = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(1, 80);
        tap(chart, (float) p.x, (float) p.y);
        assertEquals(1, lastIndex());
        draw(chart);
        // drawCustomHighlighted drew a circle for each line at the selected x
        assertEquals(2, ((java.util.Map) field(renderer, "mHighlightImageCaches")).size());
        // A second tap on the same point clears the selection and answers -1.
        tap(chart, (float) p.x, (float) p.y);
        assertEquals(-1, lastIndex());

        // fewer units than labels asked: one label per unit
        component.showChart("{\"yRange\":[0,3],\"yAxisCount\":5,\"xLabel\":[],\"dataList\":[{\"data\":[1],\"color\":\"#FF0000\"}]}");
        draw(chart);
        assertEquals(4, chart.getAxisLeft().mEntries.length);
    }

    @Test
    public void showChartBeforeTheViewExistsSkipsTheRetry() {
        // The host view is still missing when the 100 ms retry runs: nothing is drawn, nothing fails.
        new WXBarChart(instance, new WXDomObject(), null).showChart("{\"yAxisValues\":[0,1],\"yRange\":[0,1],\"data\":["
                + "{\"label\":\"b\",\"data\":[{\"value\":1,\"fillingColor\":\"#00FF00\"}]}]}");
        new WXLineChart(instance, new WXDomObject(), null).showChart("{\"yRange\":[0,3],\"yAxisCount\":5,\"xLabel\":[],\"dataList\":[{\"data\":[1],\"color\":\"#FF0000\"}]}");
        // Idling 200 ms runs the retry posted 100 ms after each showChart; the test passes as long
        // as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @Test
    public void pieChartTakesColoursWithAlpha() {
        WXPieChart component = new WXPieChart(instance, new WXDomObject(), null);
        com.github.mikephil.charting.charts.PieChart chart = component.getHostView();
        // Alpha 0.5 gives 0.5 times 255 = 127.5, kept as 0x7F for the six-digit colours, while
        // 801ECDFF already has eight digits and keeps 0x80; only three of the four values become
        // slices, one per colour.
        component.showChart("{\"data\":[1,2,3,4],\"color\":[\"#1ECDFF\",\"801ECDFF\",\"FF0000\"],\"alpha\":0.5}");
        PieData data = chart.getData();
        assertEquals(3, data.getDataSet().getEntryCount());
        assertEquals(Arrays.asList(0x7F1ECDFF, 0x801ECDFF, 0x7FFF0000), Arrays.asList(
                data.getDataSet().getColor(0), data.getDataSet().getColor(1), data.getDataSet().getColor(2)));
        draw(chart);
        component.showChart("{\"data\":[1,2],\"color\":[\"#1ECDFF\",\"#FFF\"]}");
        // The second call, with a three-digit colour, is expected to leave the same PieData object
        // in place.
        assertSame(data, chart.getData());
    }

    @Test
    public void ringChartSetsSweepAndLabel() throws Exception {
        WXRingChart component = new WXRingChart(instance, new WXDomObject(), null);
        RingProgressBarChart chart = component.getHostView();
        // With no progressColor prop the arc is drawn opaque.
        assertEquals(0xff409eff, field(chart, "progressColor"));
        component.strokePercent(0.3f);
        // An unreadable text colour must not throw.
        component.textColor("nonsense");
        component.textSize(20);
        component.circleColor("#eeeeee");
        component.progressColor("bad");
        // After the unreadable value "bad" the arc colour is expected to be 0xff1ecdff, not the
        // opaque default checked above.
        assertEquals(0xff1ecdff, field(chart, "progressColor"));
        component.showChart("{\"progress\":1,\"max\":3}");
        // 1 of 3 gives 360 / 3 = 120 degrees and 33.33 percent, with two decimals.
        assertEquals(120f, (Float) field(chart, "sweepAngle"), 0.001f);
        assertEquals("33.33", field(chart, "progressPercent"));
        draw(chart);
        component.showChart("{\"progress\":1,\"max\":2}");
        // 1 of 2 gives 50, with no decimals shown.
        assertEquals("50", field(chart, "progressPercent"));
        // With no max the expected percent and sweep stay at 50 and 180 degrees, the values of 1
        // of 2 from the call before.
        component.showChart("{\"progress\":2}");
        assertEquals("50", field(chart, "progressPercent"));
        assertEquals(180f, (Float) field(chart, "sweepAngle"), 0.001f);
    }
}
