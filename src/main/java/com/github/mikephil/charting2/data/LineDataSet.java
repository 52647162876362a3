package com.github.mikephil.charting2.data;

import android.graphics.Color;
import android.graphics.DashPathEffect;

import com.github.mikephil.charting2.components.YAxis;
import com.github.mikephil.charting2.formatter.ValueFormatter;
import com.github.mikephil.charting2.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of entries and how LineChart draws it. */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLACK, valueTextColor = Color.BLACK, fillAlpha = 255;
    private float lineWidth = 1f, valueTextSize = 9f;
    private boolean drawValues = true, drawFilled, drawGradientFilled;
    private int[] fillColors;
    private float[] fillColorPositions;
    private DashPathEffect dashPathEffect;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    public void addEntry(Entry e) { entries.add(e); }
    public int getEntryCount() { return entries.size(); }
    public List<Entry> getEntries() { return entries; }
    public String getLabel() { return label; }

    /** The entry at that x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) return e;
        }
        return null;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)}, phase);
    }

    public DashPathEffect getDashPathEffect() { return dashPathEffect; }
    public void setColor(int color) { this.color = color; }
    public int getColor() { return color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public int getValueTextColor() { return valueTextColor; }
    public void setValueTextSize(float sizeDp) { valueTextSize = sizeDp; }
    public float getValueTextSize() { return valueTextSize; }
    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
    public void setDrawFilled(boolean filled) { drawFilled = filled; }
    public boolean isDrawFilledEnabled() { return drawFilled; }
    public void setFillAlpha(int alpha) { fillAlpha = alpha; }
    public int getFillAlpha() { return fillAlpha; }
    public void setFillcolors(int[] colors) { fillColors = colors; }
    public int[] getFillColors() { return fillColors; }
    public void setFillColorPositions(float[] positions) { fillColorPositions = positions; }
    public float[] getFillColorPositions() { return fillColorPositions; }
    public void setDrawGradientFilled(boolean gradient) { drawGradientFilled = gradient; }
    public boolean isDrawGradientFilled() { return drawGradientFilled; }

    // The chart draws every set against the left axis, as straight lines with no circles or
    // highlights, and every value where values are on: these settings change nothing.
    public void setAxisDependency(YAxis.AxisDependency d) { }
    public void setHighlightEnabled(boolean enabled) { }
    public void setDrawCubic(boolean enabled) { }
    public void setDrawCircles(boolean enabled) { }
    public void setDrawCircleHole(boolean enabled) { }
    public void setCircleSize(float size) { }
    public void setCircleColorHole(int color) { }
    public void setCircleBlakGroundColor(int color) { }
    public void setValueSkipVisible(int skip) { }
    public void setMaxValueVisibleCount(int count) { }
    public void setCircleSkipVisible(int skip) { }
}
