// Stand-in for MPAndroidChart's LineChartRenderer: draws the lines, fills and highlight lines of a LineChart.
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;

public class LineChartRenderer {

    protected LineDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;

    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;
    protected Paint mCirclePaintInner;

    /**
     * Off-screen bitmap (chart sized) that subclasses draw into, and its canvas.
     */
    protected WeakReference<Bitmap> mDrawBitmap;
    /**
     * Never assigned in this stub, so it stays null unless a subclass sets it; the library
     * allocates the bitmap in drawData.
     */
    protected Canvas mBitmapCanvas;
    protected Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;

    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();

    protected XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;

        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);

        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.STROKE);

        mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaintInner.setStyle(Paint.Style.FILL);
        mCirclePaintInner.setColor(Color.WHITE);
    }

    /**
     * Draws every visible data set as straight segments onto the canvas.
     */
    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        for (ILineDataSet set : lineData.getDataSets()) {
            // Each set is drawn straight onto c as linear segments whatever its mode; the library
            // renders into its bitmap and picks the curve type by mode.
            if (set.isVisible() && set.getEntryCount() > 0)
                drawLinear(c, set);
        }
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (mXBounds.range < 1)
            return;
        float phaseY = mAnimator.getPhaseY();
        Path path = new Path();
        for (int j = mXBounds.min; j <= mXBounds.min + mXBounds.range; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            if (j == mXBounds.min)
                path.moveTo(e.getX(), e.getY() * phaseY);
            else
                path.lineTo(e.getX(), e.getY() * phaseY);
        }
        if (dataSet.isDrawFilledEnabled()) {
            drawCubicFill(c, dataSet, new Path(path), trans, mXBounds);
        }
        trans.pathValueToPixel(path);
        // Only the colour is set; unlike the library, the set's line width and dash effect are not
        // applied.
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        c.drawPath(path, mRenderPaint);
    }

    /**
     * A curve whose control points lie halfway between neighbours at their heights, drawn into the
     * off-screen bitmap.
     */
    protected void drawHorizontalBezier(ILineDataSet dataSet) {
        if (mBitmapCanvas == null)
            return;
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (mXBounds.range < 1)
            return;
        float phaseY = mAnimator.getPhaseY();
        cubicPath.reset();
        Entry prev = dataSet.getEntryForIndex(mXBounds.min);
        cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);
        for (int j = mXBounds.min + 1; j <= mXBounds.min + mXBounds.range; j++) {
            Entry cur = dataSet.getEntryForIndex(j);
            float cpx = prev.getX() + (cur.getX() - prev.getX()) / 2f;
            cubicPath.cubicTo(cpx, prev.getY() * phaseY, cpx, cur.getY() * phaseY, cur.getX(), cur.getY() * phaseY);
            prev = cur;
        }
        if (dataSet.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStyle(Paint.Style.STROKE);
        trans.pathValueToPixel(cubicPath);
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
    }

    /**
     * Closes the value-space spline down to the chart's lowest y and fills it.
     */
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, XBounds bounds) {
        if (bounds.range < 1)
            return;
        // Fills down to the chart's lowest y; the library asks the set's fill formatter for the
        // fill line.
        float fillMin = mChart.getYChartMin();
        spline.lineTo(dataSet.getEntryForIndex(bounds.min + bounds.range).getX(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(bounds.min).getX(), fillMin);
        spline.close();
        trans.pathValueToPixel(spline);
        drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        int color = (fillAlpha << 24) | (fillColor & 0xffffff);
        Paint.Style previous = mRenderPaint.getStyle();
        int previousColor = mRenderPaint.getColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor(color);
        c.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(previousColor);
        mRenderPaint.setStyle(previous);
    }

    /**
     * Highlight hook of the chart's draw pass; the project's renderer draws its own.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
    }

    protected void drawHighlightLines(Canvas c, float x, float y, ILineDataSet set) {
        mHighlightPaint.setColor(set.getHighLightColor());
        mHighlightPaint.setStrokeWidth(set.getHighlightLineWidth());
        if (set.isVerticalHighlightIndicatorEnabled()) {
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mHighlightPaint);
        }
        if (set.isHorizontalHighlightIndicatorEnabled()) {
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mHighlightPaint);
        }
    }

    /**
     * True when the entry is within the part of the set the x animation has revealed.
     */
    protected boolean isInBoundsX(Entry e, ILineDataSet set) {
        return e != null && set.getEntryIndex(e) < set.getEntryCount() * mAnimator.getPhaseX();
    }

    /**
     * Index range of the entries inside the visible x range (one more on each side, so lines reach
     * the edges): min, and range = (last - min) scaled by the x animation phase.
     */
    protected class XBounds {

        public int min;
        public int range;

        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            float low = chart.getLowestVisibleX();
            float high = chart.getHighestVisibleX();
            int count = dataSet.getEntryCount();
            int first = 0;
            while (first < count - 1 && dataSet.getEntryForIndex(first + 1).getX() <= low) {
                first++;
            }
            int last = count - 1;
            while (last > 0 && dataSet.getEntryForIndex(last - 1).getX() >= high) {
                last--;
            }
            min = first;
            // The phase is clamped to 0..1, which the library does not do, so the range cannot run
            // past the last entry.
            range = (int) ((Math.max(first, last) - min) * Math.max(0f, Math.min(1f, mAnimator.getPhaseX())));
        }
    }
}
