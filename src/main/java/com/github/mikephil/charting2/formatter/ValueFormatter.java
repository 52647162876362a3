package com.github.mikephil.charting2.formatter;

import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.utils.ViewPortHandler;

/** Turns a drawn value of a data set into its text. */
public interface ValueFormatter {
    /**
     * entry is the point the value belongs to; viewPortHandler gives the content area.
     */
    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
