package com.github.mikephil.charting2.components;

/** The chart's legend (its settings are stored; every caller keeps it disabled). */
public class Legend extends ComponentBase {
    public enum LegendForm { SQUARE }
    public enum LegendPosition { BELOW_CHART_CENTER }

    private LegendForm form = LegendForm.SQUARE;
    private LegendPosition position = LegendPosition.BELOW_CHART_CENTER;

    public void setForm(LegendForm form) { this.form = form; }
    public void setPosition(LegendPosition position) { this.position = position; }
}
