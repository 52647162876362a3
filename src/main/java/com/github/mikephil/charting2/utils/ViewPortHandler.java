package com.github.mikephil.charting2.utils;

import android.graphics.RectF;

/** The chart's content area (where the lines are drawn), handed to value formatters. */
public class ViewPortHandler {
    /**
     * All edges are 0 until setContent is called.
     */
    private final RectF content = new RectF();

    public void setContent(float left, float top, float right, float bottom) {
        content.set(left, top, right, bottom);
    }

    /**
     * This returns the stored rectangle itself, so changing it changes the content area.
     */
    public RectF getContentRect() {
        return content;
    }
}
