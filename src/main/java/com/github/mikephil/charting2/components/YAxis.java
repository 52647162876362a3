package com.github.mikephil.charting2.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting2.formatter.YAxisValueFormatter;
import com.github.mikephil.charting2.utils.Utils;

/**
 * The y axis: its range (NaN: from the data), labelCount labels through its formatter, and where
 * switched on a grid line at each label.
 */
public class YAxis extends ChartComponent {
    public enum AxisDependency { LEFT }

    /**
     * NaN means unset: the range then comes from the data rather than from this bound.
     */
    private float axisMin = Float.NaN;
    private float axisMax = Float.NaN;
    private int labelCount;
    private YAxisValueFormatter valueFormatter;
    private boolean drawGridLines;
    private float gridLineWidth = 1f;
    private DashPathEffect gridDashPathEffect;
    private int axisLineColor = Color.GRAY;
    private boolean drawSpecialLine;
    /**
     * -1 matches no label index, since labels count from 0, so no line is special until an index
     * is set.
     */
    private int specialLinexIndex = -1;

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public float getAxisMinValue() {
        return axisMin;
    }

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    public float getAxisMaxValue() {
        return axisMax;
    }

    /**
     * Only count is stored; the force flag has no effect on what getLabelCount returns.
     */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(YAxisValueFormatter f) {
        valueFormatter = f;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** A horizontal grid line at each label. */
    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** The grid lines' width in dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    /**
     * Lengths are given in dp and turned into pixels once, here: at density 3, 4 dp becomes 12 px.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        float[] intervals = {Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)};
        gridDashPathEffect = new DashPathEffect(intervals, phase);
    }

    public DashPathEffect getGridDashPathEffect() {
        return gridDashPathEffect;
    }

    /** The grid lines' colour. */
    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    /** The grid line of the special label is drawn solid. */
    public void setDrawSpecialLine(boolean enabled) {
        drawSpecialLine = enabled;
    }

    public boolean isDrawSpecialLineEnabled() {
        return drawSpecialLine;
    }

    /** The index of the special label, 0 at the axis minimum. */
    public void setSpecialLinexIndex(int index) {
        specialLinexIndex = index;
    }

    public int getSpecialLinexIndex() {
        return specialLinexIndex;
    }

    // The range comes from the min and max set (or the data): false, the only value callers
    // pass, is the behaviour.
    public void setStartAtZero(boolean enabled) {
    }
}
