// Stand-in for MPAndroidChart's LineChart: x axis and left y axis, zoom, tap selection, and drawing of LineData through its renderer; no touch gestures beyond the tap.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

/**
 * Lays out an x axis and a left y axis around the content area, hands the lines to its renderer
 * and turns a touch that ends into a selection; unlike MPAndroidChart, it never draws the legend
 * that getLegend returns.
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {

    protected LineChartRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    private Highlight mLastHighlighted;
    private OnChartValueSelectedListener mSelectionListener;

    private XAxis mXAxis;
    private YAxis mAxisLeft;
    private YAxis mAxisRight;
    private Transformer mLeftAxisTransformer;

    private float mMaxHighlightDistance;

    private Paint mAxisLinePaint;
    private Paint mAxisLabelPaint;

    public LineChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis();
        mAxisRight = new YAxis();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        // The library's default maximum highlight distance is 500 dp; here a tap more than 50 dp
        // from the nearest drawn entry selects nothing.
        mMaxHighlightDistance = dp(50f);
        mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    /** The callers turn it off; the stand-in draws no right axis. */
    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /*
     * The stand-in draws no grid background and takes no zoom or drag gestures: these settings
     * have nothing to change.
     */

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    @Override
    public void setData(LineData data) {
        mIndicesToHighlight = null;
        mLastHighlighted = null;
        super.setData(data);
    }

    @Override
    public void clear() {
        mIndicesToHighlight = null;
        mLastHighlighted = null;
        super.clear();
    }

    /**
     * Shows all of the data again.
     */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /**
     * Zooms by the factors, keeping the point of the given values in place.
     */
    public void zoom(float scaleX, float scaleY, float xValue, float yValue, YAxis.AxisDependency axis) {
        MPPointD p = getTransformer(axis).getPixelForValues(xValue, yValue);
        mViewPortHandler.zoom(scaleX, scaleY, (float) p.x, (float) p.y);
        invalidate();
    }

    @Override
    public LineData getLineData() {
        return mData;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        // This returns the left-axis transformer for every data set, whatever axis it depends on;
        // the library gives right-axis sets a transformer of their own.
        return mLeftAxisTransformer;
    }

    @Override
    public float getLowestVisibleX() {
        double x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom()).x;
        return (float) Math.max(mXAxis.mAxisMinimum, x);
    }

    @Override
    public float getHighestVisibleX() {
        double x = mLeftAxisTransformer.getValuesByTouchPoint(mViewPortHandler.contentRight(), mViewPortHandler.contentBottom()).x;
        return (float) Math.min(mXAxis.mAxisMaximum, x);
    }

    @Override
    public float getYChartMin() {
        return mAxisLeft.mAxisMinimum;
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && mIndicesToHighlight[0] != null;
    }

    /**
     * Selects the entry of the highlight (null clears the selection) and tells the listener.
     */
    private void highlightValue(Highlight high) {
        Entry e = null;
        if (high != null && mData != null) {
            ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
            e = set == null ? null : set.getEntryForXValue(high.getX(), high.getY());
        }
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        invalidate();
        if (mSelectionListener != null) {
            if (valuesToHighlight())
                mSelectionListener.onValueSelected(e, high);
            else
                mSelectionListener.onNothingSelected();
        }
    }

    /**
     * The entry drawn nearest to the touched pixel (within the highlight distance), or null.
     */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null)
            return null;
        Highlight closest = null;
        float closestDistance = mMaxHighlightDistance;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (!set.isVisible() || !set.isHighlightEnabled() || set.getEntryCount() == 0)
                continue;
            Transformer trans = getTransformer(set.getAxisDependency());
            Entry e = set.getEntryForXValue((float) trans.getValuesByTouchPoint(x, y).x, Float.NaN);
            MPPointD pix = trans.getPixelForValues(e.getX(), e.getY());
            float distance = (float) Math.hypot(pix.x - x, pix.y - y);
            if (distance <= closestDistance) {
                closestDistance = distance;
                closest = new Highlight(e.getX(), e.getY(), i);
            }
        }
        return closest;
    }

    /**
     * A tap selects the nearest entry; a tap on the entry already selected, or away from every
     * entry, clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null)
            return super.onTouchEvent(event);
        // Every ACTION_UP counts as a tap, so the end of a drag or a long press also selects or
        // clears; the library takes its taps from a gesture detector instead.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            if (h == null || h.equalTo(mLastHighlighted)) {
                h = null;
            }
            mLastHighlighted = h;
            highlightValue(h);
        }
        return true;
    }

    /**
     * Works out axis ranges and labels from the data, the content area from the label sizes, and
     * the value-to-pixel mapping.
     */
    protected void prepare() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());

        float pad = dp(5f);
        float left = pad + yAxisWidth(mAxisLeft);
        float labelHeight = mXAxis.isEnabled() ? labelPaint(mXAxis).getFontSpacing() + pad : 0f;
        mViewPortHandler.restrainViewPort(left, pad, pad, pad + labelHeight);

        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
    }

    private Paint labelPaint(AxisBase axis) {
        mAxisLabelPaint.setTextSize(dp(axis.getTextSize()));
        mAxisLabelPaint.setColor(axis.getTextColor());
        return mAxisLabelPaint;
    }

    private float yAxisWidth(YAxis axis) {
        if (!axis.isEnabled())
            return 0f;
        float max = 0f;
        Paint paint = labelPaint(axis);
        for (int i = 0; i < axis.mEntries.length; i++) {
            max = Math.max(max, paint.measureText(axis.getFormattedLabel(i)));
        }
        return max + dp(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null)
            return;
        prepare();
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft);

        int save = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        canvas.restoreToCount(save);

        if (valuesToHighlight()) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled())
            return;
        float lineY = mViewPortHandler.contentBottom();
        Paint paint = labelPaint(mXAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = lineY + paint.getFontSpacing();
        float[] pos = new float[2];
        mAxisLinePaint.setColor(Color.GRAY);
        for (int i = 0; i < mXAxis.mEntries.length; i++) {
            pos[0] = mXAxis.mEntries[i];
            pos[1] = 0f;
            mLeftAxisTransformer.pointValuesToPixel(pos);
            if (!mViewPortHandler.isInBoundsLeft(pos[0]) || !mViewPortHandler.isInBoundsRight(pos[0]))
                continue;
            canvas.drawText(mXAxis.getFormattedLabel(i), pos[0], textY, paint);
            if (mXAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(pos[0], mViewPortHandler.contentTop(), pos[0], mViewPortHandler.contentBottom(), mAxisLinePaint);
            }
        }
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
            canvas.drawLine(mViewPortHandler.contentLeft(), lineY, mViewPortHandler.contentRight(), lineY, mAxisLinePaint);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis) {
        if (!axis.isEnabled())
            return;
        Transformer trans = mLeftAxisTransformer;
        float lineX = mViewPortHandler.contentLeft();
        Paint paint = labelPaint(axis);
        paint.setTextAlign(Paint.Align.RIGHT);
        float textX = lineX - dp(5f);
        float[] pos = new float[2];
        mAxisLinePaint.setColor(Color.GRAY);
        for (int i = 0; i < axis.mEntries.length; i++) {
            pos[0] = 0f;
            pos[1] = axis.mEntries[i];
            trans.pointValuesToPixel(pos);
            canvas.drawText(axis.getFormattedLabel(i), textX, pos[1] + paint.getTextSize() / 3f, paint);
            if (axis.isDrawGridLinesEnabled()) {
                canvas.drawLine(mViewPortHandler.contentLeft(), pos[1], mViewPortHandler.contentRight(), pos[1], mAxisLinePaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            mAxisLinePaint.setStrokeWidth(axis.getAxisLineWidth());
            canvas.drawLine(lineX, mViewPortHandler.contentTop(), lineX, mViewPortHandler.contentBottom(), mAxisLinePaint);
        }
    }
}
