package com.github.mikephil.charting2.components;

import com.github.mikephil.charting2.formatter.YAxisValueFormatter;

/** The y axis: its range (NaN: from the data), and labelCount labels through its formatter. */
public class YAxis extends ComponentBase {
    public enum AxisDependency { LEFT }

    private float axisMin = Float.NaN, axisMax = Float.NaN;
    private int labelCount = 6;
    private YAxisValueFormatter valueFormatter;
    // stored only
    private boolean startAtZero = true, drawGridLines = true, forceLabels, drawSpecialLine;
    private float gridLineWidth = 1f;
    private float[] gridDash;
    private int axisLineColor, specialLineIndex;

    public void setAxisMinValue(float min) { axisMin = min; }
    public float getAxisMinValue() { return axisMin; }
    public void setAxisMaxValue(float max) { axisMax = max; }
    public float getAxisMaxValue() { return axisMax; }
    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }
    public int getLabelCount() { return labelCount; }
    public void setValueFormatter(YAxisValueFormatter f) { valueFormatter = f; }
    public YAxisValueFormatter getValueFormatter() { return valueFormatter; }

    public void setStartAtZero(boolean enabled) { startAtZero = enabled; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setGridLineWidth(float width) { gridLineWidth = width; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[]{lineLength, spaceLength, phase}; }
    public void setAxisLineColor(int color) { axisLineColor = color; }
    public void setDrawSpecialLine(boolean enabled) { drawSpecialLine = enabled; }
    public void setSpecialLinexIndex(int index) { specialLineIndex = index; }
}
