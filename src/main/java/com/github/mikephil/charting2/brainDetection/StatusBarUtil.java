/*
 * Colours an Activity's status bar: the window stops being translucent and draws system bar
 * backgrounds, which setStatusBarColor needs before its colour shows.
 */
package com.github.mikephil.charting2.brainDetection;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/** Status bar colouring for the brain-detection screens. */
public class StatusBarUtil {
    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
