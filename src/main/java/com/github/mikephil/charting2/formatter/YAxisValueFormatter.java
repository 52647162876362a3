package com.github.mikephil.charting2.formatter;

import com.github.mikephil.charting2.components.YAxis;

/** Turns a y axis label value into its text. */
public interface YAxisValueFormatter {
    /**
     * yAxis is the axis being labelled, so one formatter can serve several axes.
     */
    String getFormattedValue(float value, YAxis yAxis);
}
