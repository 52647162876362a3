package com.github.mikephil.charting2.components;

/** The chart's legend (not drawn; every caller keeps it disabled). */
public class Legend extends ChartComponent {
    public enum LegendForm { SQUARE }

    public enum LegendPosition { BELOW_CHART_CENTER }

    // The chart draws no legend: form and position change nothing.
    public void setForm(LegendForm form) {
    }

    public void setPosition(LegendPosition position) {
    }
}
