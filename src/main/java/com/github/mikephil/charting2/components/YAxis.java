package com.github.mikephil.charting2.components;

import com.github.mikephil.charting2.formatter.YAxisValueFormatter;

/** The y axis: its range (NaN: from the data), and labelCount labels through its formatter. */
public class YAxis extends ChartComponent {
    public enum AxisDependency { LEFT }

    private float axisMin = Float.NaN, axisMax = Float.NaN;
    private int labelCount;
    private YAxisValueFormatter valueFormatter;

    public void setAxisMinValue(float min) { axisMin = min; }
    public float getAxisMinValue() { return axisMin; }
    public void setAxisMaxValue(float max) { axisMax = max; }
    public float getAxisMaxValue() { return axisMax; }
    public void setLabelCount(int count, boolean force) { labelCount = count; }
    public int getLabelCount() { return labelCount; }
    public void setValueFormatter(YAxisValueFormatter f) { valueFormatter = f; }
    public YAxisValueFormatter getValueFormatter() { return valueFormatter; }

    // The range comes from the min and max set (or the data), and no grid or axis line is
    // drawn: these change nothing.
    public void setStartAtZero(boolean enabled) { }
    public void setDrawGridLines(boolean enabled) { }
    public void setGridLineWidth(float width) { }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { }
    public void setAxisLineColor(int color) { }
    public void setDrawSpecialLine(boolean enabled) { }
    public void setSpecialLinexIndex(int index) { }
}
