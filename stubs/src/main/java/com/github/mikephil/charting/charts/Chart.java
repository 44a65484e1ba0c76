// Stand-in for MPAndroidChart's Chart: the base view of a chart (data, animator, viewport, legend); it draws no description or no-data text.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T> extends View implements ValueAnimator.AnimatorUpdateListener {

    protected T mData;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private Legend mLegend;

    public Chart(Context context) {
        super(context);
        init();
    }

    /**
     * Called once from the constructor; subclasses create their parts here (not in field
     * initializers, which would run after it).
     */
    protected void init() {
        mAnimator = new ChartAnimator(this);
        mLegend = new Legend();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /**
     * Drops the data; the chart shows the no-data text until new data is set.
     */
    public void clear() {
        mData = null;
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    /**
     * The callers turn the description off (null); the stand-in draws none.
     */
    public void setDescription(String description) {
    }

    /**
     * The callers turn the no-data text off (null); the stand-in draws none.
     */
    public void setNoDataText(String text) {
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
