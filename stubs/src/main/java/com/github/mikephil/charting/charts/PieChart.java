// Stand-in for MPAndroidChart's PieChart: draws the data set's values as coloured slices of a ring.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

public class PieChart extends Chart<PieData> {

    private float mHoleRadiusPercent;
    private Paint mSlicePaint;
    private final RectF mCircleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        mHoleRadiusPercent = 50f;
        mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlicePaint.setStyle(Paint.Style.STROKE);
    }

    /*
     * The stand-in draws no values, labels or centre text and takes no touches: these settings
     * have nothing to change.
     */

    public void setUsePercentValues(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawCenterText(boolean enabled) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /**
     * Hole radius in percent of the pie radius.
     */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    /**
     * Slices run clockwise from 12 o'clock, each value's share of the sum (times the x animation
     * phase) of the circle, between the hole and the outer radius.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null)
            return;
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        if (sum <= 0 || set.getEntryCount() == 0)
            return;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(5f);
        if (radius <= 0)
            return;
        float hole = radius * mHoleRadiusPercent / 100f;
        float ringRadius = (radius + hole) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mCircleBox.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
        mSlicePaint.setStrokeWidth(radius - hole);
        float angle = 270f;
        float phaseX = mAnimator.getPhaseX();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getValue() / sum * 360f * phaseX;
            mSlicePaint.setColor(set.getColor(i));
            canvas.drawArc(mCircleBox, angle, sweep, false, mSlicePaint);
            angle += sweep;
        }
    }
}
