// Stand-in for MPAndroidChart's LineChart: axes, zoom, tap selection, and drawing of LineData through its renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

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

public class LineChart extends Chart<LineData> implements LineDataProvider {

    protected LineChartRenderer mRenderer;
    protected Highlight[] mIndicesToHighlight;
    private Highlight mLastHighlighted;
    private OnChartValueSelectedListener mSelectionListener;

    private XAxis mXAxis;
    private YAxis mAxisLeft;
    private YAxis mAxisRight;
    private Transformer mLeftAxisTransformer;
    private Transformer mRightAxisTransformer;

    private boolean mDrawGridBackground;
    private boolean mScaleXEnabled;
    private boolean mScaleYEnabled;
    private boolean mDoubleTapToZoomEnabled;
    private boolean mHighlightPerDragEnabled;
    private boolean mHighLightPerTapEnabled;
    private float mMaxHighlightDistance;

    private Paint mGridBackgroundPaint;
    private Paint mAxisLinePaint;
    private Paint mAxisLabelPaint;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mScaleXEnabled = true;
        mScaleYEnabled = true;
        mDoubleTapToZoomEnabled = true;
        mHighlightPerDragEnabled = true;
        mHighLightPerTapEnabled = true;
        mMaxHighlightDistance = dp(50f);
        mGridBackgroundPaint = new Paint();
        mGridBackgroundPaint.setColor(Color.LTGRAY);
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

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public LineChartRenderer getRenderer() {
        return mRenderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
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
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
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
        return Math.min(mAxisLeft.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && mIndicesToHighlight[0] != null;
    }

    /**
     * Selects the entry of the highlight (null clears the selection) and, if asked, tells the
     * listener.
     */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = null;
        if (high != null && mData != null) {
            ILineDataSet set = mData.getDataSetByIndex(high.getDataSetIndex());
            e = set == null ? null : set.getEntryForXValue(high.getX(), high.getY());
        }
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        invalidate();
        if (callListener && mSelectionListener != null) {
            if (valuesToHighlight())
                mSelectionListener.onValueSelected(e, high);
            else
                mSelectionListener.onNothingSelected();
        }
    }

    /**
     * The entry drawn nearest to the touched pixel (within the highlight distance), or null.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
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
     * A drag scrolls a zoomed chart. A tap selects the nearest entry; a tap on the entry already
     * selected, or away from every entry, clears the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null)
            return super.onTouchEvent(event);
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop) {
                    mDragging = true;
                    mViewPortHandler.translate(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mHighLightPerTapEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h == null || h.equalTo(mLastHighlighted)) {
                        h = null;
                    }
                    mLastHighlighted = h;
                    highlightValue(h, true);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mData != null) {
            prepare();
        }
    }

    /**
     * Works out axis ranges and labels from the data, the content area from the label sizes, and
     * the value-to-pixel mapping.
     */
    protected void prepare() {
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        float pad = dp(5f);
        float left = pad + yAxisWidth(mAxisLeft);
        float right = pad + yAxisWidth(mAxisRight);
        float labelHeight = mXAxis.isEnabled() ? labelPaint(mXAxis).getFontSpacing() + pad : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mViewPortHandler.restrainViewPort(left, pad + (bottom ? 0f : labelHeight), right, pad + (bottom ? labelHeight : 0f));

        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange, mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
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
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        drawXAxis(canvas);
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);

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
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? mViewPortHandler.contentBottom() : mViewPortHandler.contentTop();
        Paint paint = labelPaint(mXAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        float textY = bottom ? lineY + paint.getFontSpacing() : lineY - dp(5f);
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

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled())
            return;
        Transformer trans = getTransformer(axis.getAxisDependency());
        float lineX = left ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
        Paint paint = labelPaint(axis);
        paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = left ? lineX - dp(5f) : lineX + dp(5f);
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
