package com.github.mikephil.charting2.utils;

import android.content.res.Resources;

/** Unit conversion for the chart library. */
public class Utils {
    /**
     * This uses the system display density, not a view's: 6 dp at density 2 gives 12 px.
     */
    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
