/*
 * Extends the chart library's line renderer. Each frame it draws line data sets into a reused
 * offscreen bitmap in two passes, a fill pass and then a line pass, and copies that bitmap onto
 * the view canvas. Cubic-bezier sets are built as a value-space path: the fill pass copies it, and
 * the line pass converts it to pixels and strokes it. The library's drawHighlighted hook is empty,
 * so highlights appear only when drawCustomHighlighted is called. Highlight markers are circle
 * bitmaps cached per data set until clear recycles them. Fills use a vertical gradient to white
 * where the platform allows it.
 */
package com.aldemex.weexframe.chart.custom.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.aldemex.weexframe.chart.custom.model.CustomLineDataSet;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class CustomLineChartRenderer extends LineChartRenderer {

    /**
     * Scratch point reused by drawHighlightCircles: index 0 holds x and index 1 holds y, first in
     * values and then, after pointValuesToPixel, in pixels.
     */
    private float[] mCirclesBuffer = new float[2];
    /**
     * Reused path for ring-shaped markers; drawSingleCircleHole resets it before each use.
     */
    private Path mCirclePathBuffer = new Path();
    /**
     * Marker bitmap per data set, created lazily on the first highlight; emptied when the data set
     * count changes and recycled by clear.
     */
    private HashMap<IDataSet, Bitmap> mHighlightImageCaches = null;

    public CustomLineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawData(Canvas c) {

        // Chart size is truncated to whole pixels so it can be compared with the bitmap's integer
        // size.
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();

        // The offscreen bitmap is kept while the chart size stays the same and is recreated when
        // the size changes, so a resize costs one new allocation.
        if (mDrawBitmap == null
                || (mDrawBitmap.get().getWidth() != width)
                || (mDrawBitmap.get().getHeight() != height)) {

            // With a zero or negative side no bitmap can be created, so nothing is drawn this
            // frame.
            if (width > 0 && height > 0) {

                mDrawBitmap = new WeakReference<>(Bitmap.createBitmap(width, height, mBitmapConfig));
                mBitmapCanvas = new Canvas(mDrawBitmap.get());

            } else return;
        }

        // Clearing to transparent removes the last frame; otherwise old lines would remain under
        // the new ones.
        mDrawBitmap.get().eraseColor(Color.TRANSPARENT);

        LineData lineData = mChart.getLineData();

        // fills first, then lines on top
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible())
                drawDataSet(c, set, true);
        }

        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible())
                drawDataSet(c, set, false);
        }

        // Copies the finished offscreen image onto the view canvas in one call.
        c.drawBitmap(mDrawBitmap.get(), 0, 0, mRenderPaint);
    }

    /**
     * Only CUBIC_BEZIER splits its work by drawFill; the other modes draw fill and line together,
     * in the line pass only.
     */
    protected void drawDataSet(Canvas c, ILineDataSet dataSet, boolean drawFill) {

        // A set with no entries has no path to build.
        if (dataSet.getEntryCount() < 1)
            return;

        // Width and dash are set per data set on the shared paint; the dash is removed again after
        // drawing so it does not carry over to later drawing.
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());

        switch (dataSet.getMode()) {

            // Any mode not listed, such as stepped, falls through to the LINEAR case.
            default:
            case LINEAR:
                if (!drawFill)
                    drawLinear(c, dataSet);
                break;
            case CUBIC_BEZIER:
                drawCubicBezier(dataSet, drawFill);
                break;
            case HORIZONTAL_BEZIER:
                if (!drawFill)
                    drawHorizontalBezier(dataSet);
                break;
        }

        mRenderPaint.setPathEffect(null);
    }

    /**
     * Builds a cubic spline through the visible entries. Each segment from prev to cur uses two
     * control points taken from its neighbours: prev + (cur − prevPrev)·intensity and cur − (next
     * − prev)·intensity. With intensity 0.2 and x values 0, 1, 2, 3 for prevPrev, prev, cur, next,
     * the control x values are 1.4 and 1.6. Y values are scaled by the animator's phaseY so the
     * curve grows during animation.
     */
    protected void drawCubicBezier(ILineDataSet dataSet, boolean drawFill) {

        float phaseX = Math.max(0f, Math.min(1f, mAnimator.getPhaseX()));
        float phaseY = mAnimator.getPhaseY();

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        // Sets min and range to the indices of the entries inside the current viewport.
        mXBounds.set(mChart, dataSet);

        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        // At least two visible entries are needed for one segment; otherwise the path stays empty.
        if (mXBounds.range >= 1) {

            float prevDX = 0;
            float prevDY = 0;

            float curDX = 0;
            float curDY = 0;

            // let the spline start
            Entry prevPrev = dataSet.getEntryForIndex(Math.max(mXBounds.min + 1 - 2, 0));
            // Starts at the first visible entry, and at index 0 for prevPrev when min is 0, so the
            // first segment has a neighbour to use.
            Entry prev = dataSet.getEntryForIndex(Math.max(mXBounds.min + 1 - 1, 0));
            Entry cur = prev;
            if (prev == null) return;

            cubicPath.moveTo(prev.getX(), prev.getY() * phaseY);

            // Index of the last visible entry; the loop includes it.
            int entryCount = mXBounds.range + mXBounds.min;

            int cacheDataIndex = -1;
            for (int j = mXBounds.min + 1; j <= entryCount; j++) {

                // At the end of each step cur is set to next, so index j is fetched only when the
                // last step did not already load it.
                if (cacheDataIndex != j) {
                    cur = dataSet.getEntryForIndex(j);
                }

                // At the last entry, next is the entry itself, so the closing control point is cur
                // − (cur − prev)·intensity.
                if (j + 1 < dataSet.getEntryCount()) {
                    cacheDataIndex = j+1;
                } else {

                    cacheDataIndex = j;
                }

                Entry next = dataSet.getEntryForIndex(cacheDataIndex);

                prevDX = (cur.getX() - prevPrev.getX()) * intensity;
                prevDY = (cur.getY() - prevPrev.getY()) * intensity;

                curDX = (next.getX() - prev.getX()) * intensity;
                curDY = (next.getY() - prev.getY()) * intensity;

                // Y values are multiplied by phaseY after the offsets are added, so the control
                // points scale together with their endpoints.
                cubicPath.cubicTo(prev.getX() + prevDX, (prev.getY() + prevDY) * phaseY,
                        cur.getX() - curDX, (cur.getY() - curDY) * phaseY,
                        cur.getX(), cur.getY() * phaseY);

                prevPrev = prev;
                prev = cur;
                cur = next;
            }

        }

        if (drawFill) {

            if (dataSet.isDrawFilledEnabled()) {
                // The fill gets its own copy of the path, made while it is still in chart values;
                // the line pass changes cubicPath in place.
                cubicFillPath.reset();
                cubicFillPath.addPath(cubicPath);
                drawCubicFill(mBitmapCanvas, dataSet, cubicFillPath, trans, mXBounds);
            }
        } else {

            mRenderPaint.setColor(dataSet.getColor());
            mRenderPaint.setStyle(Paint.Style.STROKE);

            // Turns the path from chart values into pixels in place; the same path is rebuilt from
            // values on the next call.
            trans.pathValueToPixel(cubicPath);

            mBitmapCanvas.drawPath(cubicPath, mRenderPaint);

            mRenderPaint.setPathEffect(null);
        }


    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

    }

    /**
     * Draws, for each highlight, crosshair lines at its entry and then the marker circles. It must
     * be called by the owner because the drawHighlighted override draws nothing.
     */
    public void drawCustomHighlighted(Canvas c, Highlight[] indices) {

        LineData lineData = mChart.getLineData();

        for (Highlight high : indices) {

            ILineDataSet set = lineData.getDataSetByIndex(high.getDataSetIndex());

            // Highlights whose data set index does not resolve, or whose set has highlighting
            // turned off, are skipped.
            if (set == null || !set.isHighlightEnabled())
                continue;

            Entry e = set.getEntryForXValue(high.getX(), high.getY());

            if (!isInBoundsX(e, set))
                continue;

            // Y is scaled by phaseY so the crosshair follows the animated line and not the final
            // value.
            MPPointD pix = mChart.getTransformer(set.getAxisDependency()).getPixelForValues(e.getX(), e.getY() * mAnimator.getPhaseY());

            // Stores the pixel position on the Highlight so later users of it can place things at
            // the same point.
            high.setDraw((float) pix.x, (float) pix.y);

            // draw the lines
            drawHighlightLines(c, (float) pix.x, (float) pix.y, set);

            // Circles are drawn for every visible set at this highlight's x and y, not only for
            // the highlighted set.
            drawHighlightCircles(c, high);

        }
    }

    private void drawHighlightCircles(Canvas c, Highlight high) {

        // Sets the shared render paint to FILL; drawSingleCircleHole draws its circles with this
        // paint.
        mRenderPaint.setStyle(Paint.Style.FILL);

        LineData lineData = mChart.getLineData();
        final List<ILineDataSet> dataSets = lineData.getDataSets();
        if (dataSets == null || dataSets.size() == 0)
            return;
        float phaseY = mAnimator.getPhaseY();

        // Cache entries are keyed by data set. When the set count changes, the whole map is
        // emptied so bitmaps for removed sets are dropped.
        if (mHighlightImageCaches == null) {
            mHighlightImageCaches = new HashMap<>(dataSets.size());
        } else if (mHighlightImageCaches.size() != dataSets.size()) {
            mHighlightImageCaches.clear();
        }
        for (int i = 0; i < dataSets.size(); i++) {

            final ILineDataSet dataSet = dataSets.get(i);

            // Hidden sets, sets with circles turned off and empty sets get no marker.
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0)
                continue;

            Entry e = dataSet.getEntryForXValue(high.getX(), high.getY());
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            mCirclesBuffer[0] = e.getX();
            mCirclesBuffer[1] = e.getY() * phaseY;
            trans.pointValuesToPixel(mCirclesBuffer);

            // Markers whose pixel position falls outside the content area, on the right, left or
            // vertically, are skipped.
            if (!mViewPortHandler.isInBoundsRight(mCirclesBuffer[0])) {
                continue;
            }

            if (!mViewPortHandler.isInBoundsLeft(mCirclesBuffer[0])
                    || !mViewPortHandler.isInBoundsY(mCirclesBuffer[1]))
                continue;

            // circle bitmaps are cached per data set
            Bitmap highlightBitmap = mHighlightImageCaches.get(dataSet);
            // CustomLineDataSet supplies its own marker radius; other sets use their normal circle
            // radius.
            float circleRadius;
            if (dataSet instanceof CustomLineDataSet)
                circleRadius = ((CustomLineDataSet) dataSet).getEmptyHoleCircleRadius();
            else
                circleRadius = dataSet.getCircleRadius();
            float circleHoleRadius = dataSet.getCircleHoleRadius();
            if (highlightBitmap == null) {
                mCirclePaintInner.setColor(dataSet.getCircleHoleColor());

                mXBounds.set(mChart, dataSet);
                // The hole is drawn only when its radius is positive and smaller than the outer
                // radius, for example hole 3 and radius 6.
                boolean drawInnerCircle = circleHoleRadius < circleRadius && circleHoleRadius > 0.f;
                // A hole colour of COLOR_NONE means a see-through ring; any other colour fills the
                // hole with that colour.
                boolean drawCircleHole = drawInnerCircle &&
                        dataSet.getCircleHoleColor() == ColorTemplate.COLOR_NONE;
                // The marker takes the set's first circle colour, or white if the set has no
                // circle colours.
                highlightBitmap = drawSingleCircleHole(dataSet.getCircleColorCount() > 0 ? dataSet.getCircleColor(0) : Color.WHITE, circleRadius, circleHoleRadius, drawInnerCircle, drawCircleHole);
                mHighlightImageCaches.put(dataSet, highlightBitmap);
            }
            if (highlightBitmap != null) {
                // The bitmap's top-left corner is moved back by the radius so the circle centre,
                // drawn at (radius, radius), lands on the entry.
                c.drawBitmap(highlightBitmap, mCirclesBuffer[0] - circleRadius, mCirclesBuffer[1] - circleRadius, null);
            }

        }

    }

    /**
     * Renders one marker into a new ARGB_4444 bitmap. The circle is centred at (radius, radius).
     * The side is 2.1 × radius, truncated, so a radius of 10 gives 21 px and leaves room for
     * anti-aliased edges.
     */
    protected Bitmap drawSingleCircleHole(int color, float circleRadius, float circleHoleRadius, boolean drawInnerCircle, boolean drawHole) {

        int side = (int) (circleRadius * 2.1);
        Bitmap.Config conf = Bitmap.Config.ARGB_4444;
        Bitmap circle = Bitmap.createBitmap(side, side, conf);
        Canvas canvas = new Canvas(circle);
        mRenderPaint.setColor(color);

        // Set the path
        if (drawHole) {
            // An outer circle drawn clockwise and a hole drawn counter-clockwise cancel under the
            // path's winding fill. The centre stays transparent and only the ring is painted.
            mCirclePathBuffer.reset();
            mCirclePathBuffer.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CW);
            mCirclePathBuffer.addCircle(circleRadius, circleRadius, circleHoleRadius, Path.Direction.CCW);
            canvas.drawPath(mCirclePathBuffer, mRenderPaint);
        } else {

            // Solid disc in the marker colour; an inner disc in the hole colour may be painted
            // over it.
            canvas.drawCircle(circleRadius, circleRadius, circleRadius, mRenderPaint);
            if (drawInnerCircle) {
                canvas.drawCircle(circleRadius, circleRadius, circleHoleRadius, mCirclePaintInner);
            }
        }
        return circle;
    }

    @Override
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {

        // Puts fillAlpha in the top byte over the RGB of fillColor; for example alpha 0x55 with
        // 0xFF3366CC gives 0x553366CC.
        int color = (fillAlpha << 24) | (fillColor & 0xffffff);

        if (clipPathSupported()) {

            int save = c.save();
            Paint paint = new Paint();
            int height = (int) mViewPortHandler.getChartHeight();
            // The gradient goes from the fill colour at y 0 to white at two thirds of the chart
            // height. CLAMP keeps any part of the fill below that point white.
            Shader shader = new LinearGradient(0, 0, 0, height * 2 / 3, new int[]{color, Color.WHITE}, null, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            c.drawPath(filledPath, paint);
            c.restoreToCount(save);

        } else {
            // save Paint parameters
            Paint.Style previous = mRenderPaint.getStyle();
            // Style and colour of the shared paint are saved and then restored, so the fill does
            // not change how later lines are stroked.
            int previousColor = mRenderPaint.getColor();

            // set
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(color);

            c.drawPath(filledPath, mRenderPaint);

            // restore Paint parameters
            mRenderPaint.setColor(previousColor);
            mRenderPaint.setStyle(previous);
        }
    }

    private boolean clipPathSupported() {
        // JELLY_BEAN_MR2 is API level 18; older devices get the flat fill.
        return Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Recycles every cached marker bitmap and empties the map; the next drawHighlightCircles call
     * then renders new bitmaps.
     */
    public void clear() {
        if (mHighlightImageCaches != null) {
            for (IDataSet iDataSet : mHighlightImageCaches.keySet()) {
                Bitmap bitmap = mHighlightImageCaches.get(iDataSet);
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
            }
            mHighlightImageCaches.clear();
        }
    }

}
