package com.github.mikephil.charting2.components;

import android.graphics.Color;

/** What the axes and the legend share: on/off and text colour. */
public abstract class ChartComponent {
    private boolean enabled = true;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
