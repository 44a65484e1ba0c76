// Stand-in for MPAndroidChart's ViewPortHandler: the chart size, its content area and the zoom of it.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mChartWidth = 0f;
    private float mChartHeight = 0f;

    /**
     * Zoom factors and translation (pixels) of the content; 1, 1, 0, 0 shows all of it.
     */
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX = 0f;
    private float mTransY = 0f;

    /**
     * The content area follows at the next {@link #restrainViewPort}, which the chart calls before
     * it draws.
     */
    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTransAndScale();
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    /**
     * Zooms by the given factors keeping the pixel (x, y) in place.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mTransX = x - mContentRect.left + (mContentRect.left + mTransX - x) * scaleX;
        mTransY = y - mContentRect.bottom + (mContentRect.bottom + mTransY - y) * scaleY;
        mScaleX *= scaleX;
        mScaleY *= scaleY;
        limitTransAndScale();
    }

    /**
     * Resets all zooming and scrolling.
     */
    public void fitScreen() {
        mScaleX = 1f;
        mScaleY = 1f;
        mTransX = 0f;
        mTransY = 0f;
    }

    /**
     * Never zoomed out below the whole content, never scrolled beyond its edges.
     */
    private void limitTransAndScale() {
        mScaleX = Math.max(1f, mScaleX);
        mScaleY = Math.max(1f, mScaleY);
        mTransX = Math.min(0f, Math.max(-(mScaleX - 1f) * mContentRect.width(), mTransX));
        mTransY = Math.max(0f, Math.min((mScaleY - 1f) * mContentRect.height(), mTransY));
    }

    /**
     * Bounds checks of the content area, with one pixel of tolerance for rounding.
     */
    public boolean isInBoundsLeft(float x) {
        return mContentRect.left <= x + 1;
    }

    public boolean isInBoundsRight(float x) {
        return x - 1 <= mContentRect.right;
    }

    public boolean isInBoundsY(float y) {
        return mContentRect.top <= y + 1 && y - 1 <= mContentRect.bottom;
    }
}
