package com.github.mikephil.charting2.components;

/** The x axis: LineChart draws the x labels below the content, every (labelsToSkip + 1)th. */
public class XAxis extends ComponentBase {
    public enum XAxisPosition { BOTTOM }

    private int labelsToSkip;
    // stored only
    private boolean drawGridLines = true;
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setLabelsToSkip(int count) { labelsToSkip = Math.max(0, count); }
    public int getLabelsToSkip() { return labelsToSkip; }
    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public void setPosition(XAxisPosition position) { this.position = position; }
}
