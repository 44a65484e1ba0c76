// Stand-in for MPAndroidChart's ChartAnimator: the x/y drawing phases (0..1); only x is animated.
package com.github.mikephil.charting.animation;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

public class ChartAnimator {

    private final ValueAnimator.AnimatorUpdateListener mListener;
    protected float mPhaseX = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Runs phaseX from 0 to 1 over the given time, telling the chart on every frame.
     */
    public void animateX(int durationMillis) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "phaseX", 0f, 1f);
        animatorX.setDuration(durationMillis);
        animatorX.addUpdateListener(mListener);
        animatorX.start();
    }

    /** Set by the animator of {@link #animateX}, by name. */
    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return 1f;
    }
}
