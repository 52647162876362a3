package com.github.mikephil.charting2.animation;

import android.animation.TimeInterpolator;

/**
 * Interface for creating custom easing functions for chart-animations.
 */
public interface EasingFunction extends TimeInterpolator {
    @Override
    float getInterpolation(float input);
}
