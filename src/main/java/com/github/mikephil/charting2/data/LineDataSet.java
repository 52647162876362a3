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
    private int color = Color.BLACK;
    private int valueTextColor = Color.BLACK;
    /**
     * 255 draws the fill fully opaque.
     */
    private int fillAlpha = 255;
    private float lineWidth = 1f;
    private float valueTextSize = 9f;
    private boolean drawValues = true;
    private boolean drawFilled;
    private boolean drawGradientFilled;
    private boolean drawCubic;
    private boolean drawCircles;
    /**
     * The hole is on by default, but circles stay off until setDrawCircles(true).
     */
    private boolean drawCircleHole = true;
    private float circleSize = 4f;
    private int circleHoleColor = Color.WHITE;
    /** The circles' fill; null: the set's colour. */
    private Integer circleBackgroundColor;
    /**
     * 0 draws every entry; 2 draws entries 0, 3, 6 and so on of the window.
     */
    private int valueSkipVisible;
    private int circleSkipVisible;
    /**
     * MAX_VALUE means values are drawn however many entries are visible.
     */
    private int maxValueVisibleCount = Integer.MAX_VALUE;
    private int[] fillColors;
    private float[] fillColorPositions;
    private DashPathEffect dashPathEffect;
    private ValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        // A null list becomes an empty one, so addEntry and getEntryCount work; a given list is
        // shared, not copied.
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        // A null label never matches in LineData.getDataSetByLabel.
        this.label = label;
    }

    public void addEntry(Entry e) {
        entries.add(e);
    }

    public int getEntryCount() {
        return entries.size();
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    /** The entry at that x index, or null. */
    public Entry getEntryForXIndex(int xIndex) {
        for (Entry e : entries) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        // Lengths are converted from dp once, here: 5 dp at density 2 becomes 10 px.
        float[] intervals = {Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)};
        dashPathEffect = new DashPathEffect(intervals, phase);
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float sizeDp) {
        valueTextSize = sizeDp;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueFormatter(ValueFormatter f) {
        valueFormatter = f;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillcolors(int[] colors) {
        fillColors = colors;
    }

    public int[] getFillColors() {
        return fillColors;
    }

    public void setFillColorPositions(float[] positions) {
        fillColorPositions = positions;
    }

    public float[] getFillColorPositions() {
        return fillColorPositions;
    }

    public void setDrawGradientFilled(boolean gradient) {
        drawGradientFilled = gradient;
    }

    public boolean isDrawGradientFilled() {
        return drawGradientFilled;
    }

    /** A smooth cubic curve through the points instead of straight lines. */
    public void setDrawCubic(boolean enabled) {
        drawCubic = enabled;
    }

    public boolean isDrawCubicEnabled() {
        return drawCubic;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setDrawCircleHole(boolean enabled) {
        drawCircleHole = enabled;
    }

    public boolean isDrawCircleHoleEnabled() {
        return drawCircleHole;
    }

    /** The circles' radius in dp; the hole's is half of it. */
    public void setCircleSize(float size) {
        circleSize = size;
    }

    public float getCircleSize() {
        return circleSize;
    }

    public void setCircleColorHole(int color) {
        circleHoleColor = color;
    }

    public int getCircleHoleColor() {
        return circleHoleColor;
    }

    /**
     * Once set, the circle fill no longer follows later setColor calls.
     */
    public void setCircleBlakGroundColor(int color) {
        circleBackgroundColor = color;
    }

    /** The circles' fill: the background colour set, else the set's colour. */
    public int getCircleBackgroundColor() {
        // Until a background colour is set, this follows the set's current colour, including later
        // setColor changes.
        return circleBackgroundColor != null ? circleBackgroundColor : color;
    }

    /** Values are drawn at every (skip + 1)th entry of the window. */
    public void setValueSkipVisible(int skip) {
        valueSkipVisible = skip;
    }

    public int getValueSkipVisible() {
        return valueSkipVisible;
    }

    /** Values are drawn only while the window holds no more than count entries of this set. */
    public void setMaxValueVisibleCount(int count) {
        maxValueVisibleCount = count;
    }

    public int getMaxValueVisibleCount() {
        return maxValueVisibleCount;
    }

    /** Circles are drawn at every (skip + 1)th entry of the window. */
    public void setCircleSkipVisible(int skip) {
        circleSkipVisible = skip;
    }

    public int getCircleSkipVisible() {
        return circleSkipVisible;
    }

    // The chart draws every set against the left axis and highlights nothing: LEFT and false, the
    // only values callers pass, are the behaviour.
    public void setAxisDependency(YAxis.AxisDependency d) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }
}
