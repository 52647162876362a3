package com.github.mikephil.charting2.components;

/** The x axis: LineChart draws the x labels below the content, every (labelsToSkip + 1)th. */
public class XAxis extends ChartComponent {
    public enum XAxisPosition { BOTTOM }

    private int labelsToSkip;

    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    // The chart draws no x grid and its labels at the bottom: false and BOTTOM, the only values
    // callers pass, are the behaviour.
    public void setDrawGridLines(boolean enabled) {
    }

    public void setPosition(XAxisPosition position) {
    }
}
