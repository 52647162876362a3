/*
 * Checks the LineChart helpers under Robolectric. A shared builder configures a chart and adds
 * labelled sets, and each test then drives addEntry or a formatter and compares what the chart
 * holds or draws. The first test reads back x labels and entries per set, the second renders a
 * bitmap and records which x indexes pass through the value formatter, and the third compares
 * formatted strings for a fixed list of labels.
 */
package com.github.mikephil.charting2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.github.mikephil.charting2.R;
import com.github.mikephil.charting2.charts.LineChart;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineData;
import com.github.mikephil.charting2.formatter.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineChartUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Three label calls leave only two sets, because "B" after "b" adds nothing; the tests rely on
     * indexes 0 and 1 only.
     */
    private LineChart chartWithTwoSets() {
        LineChart chart = new LineChart(activity, null);
        LineChartUtil.setLineChart(chart, 110, 0, 6, new LineChartUtil.MyYValueFormatter(activity, "a"));
        for (String label : new String[]{"a", "b", "B"}) {
            LineChartUtil.setLinChartSet(chart, activity, true, label, Color.RED, new int[]{Color.BLACK, Color.RED}, new float[]{0, 1});
        }
        return chart;
    }

    @Test
    public void addEntryLabelsTheTimeAndFeedsOneValuePerSetInOrder() {
        LineChart chart = chartWithTwoSets();
        LineData data = chart.getData();
        assertNull("a label already there adds no set", data.getDataSetByIndex(2));
        // 75 becomes the x label "01:05". The three values go to the sets in order, so set 0 gets
        // 1 and set 1 gets 2, and the third value, with no set left, is dropped.
        LineChartUtil.addEntry(chart, 75, 23, 50, 1f, 2f, 3f);
        LineChartUtil.addEntry(chart, -1, 23, 50, 4f, 5f);
        assertEquals(Arrays.asList("01:05", ""), data.getXVals());
        for (int set = 0; set < 2; set++) {
            for (int x = 0; x < 2; x++) {
                Entry e = data.getDataSetByIndex(set).getEntryForXIndex(x);
                // The expected value is 1 + set + 3x: set 0 holds 1 then 4, and set 1 holds 2 then
                // 5.
                assertEquals(1f + set + 3 * x, e.getVal(), 0);
            }
            assertEquals(2, data.getDataSetByIndex(set).getEntryCount());
        }
    }

    /** addEntry keeps the newest 15 steps in view; the chart draws their values through the set's formatter. */
    @Test
    public void chartDrawsTheValuesOfTheVisibleRangeThroughTheFormatter() {
        LineChart chart = chartWithTwoSets();
        final List<Integer> drawn = new ArrayList<>();
        // Only set 0 draws values, so only its formatter records x indexes.
        chart.getData().getDataSetByIndex(1).setDrawValues(false);
        chart.getData().getDataSetByIndex(0).setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                drawn.add(entry.getXIndex());
                return "";
            }
        });
        for (int i = 0; i < 20; i++) LineChartUtil.addEntry(chart, i, 8, 0, i, i);
        chart.layout(0, 0, 400, 200);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
        // Twenty entries at x 0 to 19 leave 4 to 19 in view: sixteen points spanning the newest 15
        // steps.
        assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), drawn);
    }

    @Test
    public void formattersShiftTheValuesOfOffsetLabels() {
        String[] labels = {activity.getString(R.string.raw), activity.getString(R.string.pitch), activity.getString(R.string.roll),
                activity.getString(R.string.mental), activity.getString(R.string.familiarity), "other"};
        String[] values = {"500", "1,020", "1,020", "1,100", "1,100", "1,200"};
        String[] axis = {"-799.5", "1,020.5", "1,020.5", "1,100.5", "1,100.5", "1,200.5"};
        for (int i = 0; i < labels.length; i++) {
            // Raw values lose 2000 (2500 gives 500), pitch and roll lose 180, mental and
            // familiarity lose 100, and any other label keeps 1200, printed with grouping commas.
            // The axis formatter applies the same offsets to 1200.5.
            assertEquals(values[i], new LineChartUtil.MyValueFormatter(labels[i], activity).getFormattedValue(i == 0 ? 2500 : 1200, null, 0, null));
            assertEquals(axis[i], new LineChartUtil.MyYValueFormatter(activity, labels[i]).getFormattedValue(1200.5f, null));
        }
    }
}
