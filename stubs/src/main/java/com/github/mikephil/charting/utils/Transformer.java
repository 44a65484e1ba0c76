// Stand-in for MPAndroidChart's Transformer: maps chart values to pixels of the content area (and back), zoom included.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXChartMin = 0f;
    private float mYChartMin = 0f;
    private float mDeltaX = 1f;
    private float mDeltaY = 1f;
    private final Matrix mPathMatrix = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * The value range that fills the content area: x from xChartMin over deltaX, y from yChartMin
     * over deltaY.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXChartMin = xChartMin;
        mYChartMin = yChartMin;
        mDeltaX = deltaX == 0 ? 1f : deltaX;
        mDeltaY = deltaY == 0 ? 1f : deltaY;
    }

    private float pixelsPerX() {
        return mViewPortHandler.contentWidth() / mDeltaX * mViewPortHandler.getScaleX();
    }

    private float pixelsPerY() {
        return mViewPortHandler.contentHeight() / mDeltaY * mViewPortHandler.getScaleY();
    }

    private float originX() {
        return mViewPortHandler.contentLeft() + mViewPortHandler.getTransX();
    }

    private float originY() {
        return mViewPortHandler.contentBottom() + mViewPortHandler.getTransY();
    }

    /**
     * Converts x/y value pairs in place into pixels.
     */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = originX() + (pts[i] - mXChartMin) * pixelsPerX();
            pts[i + 1] = originY() - (pts[i + 1] - mYChartMin) * pixelsPerY();
        }
    }

    /**
     * Converts a path in value coordinates in place into pixels.
     */
    public void pathValueToPixel(Path path) {
        mPathMatrix.setTranslate(-mXChartMin, -mYChartMin);
        mPathMatrix.postScale(pixelsPerX(), -pixelsPerY());
        mPathMatrix.postTranslate(originX(), originY());
        path.transform(mPathMatrix);
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = new float[]{x, y};
        pointValuesToPixel(pts);
        return new MPPointD(pts[0], pts[1]);
    }

    public MPPointD getValuesByTouchPoint(float x, float y) {
        return new MPPointD((x - originX()) / pixelsPerX() + mXChartMin,
                (originY() - y) / pixelsPerY() + mYChartMin);
    }
}
