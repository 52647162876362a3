package com.github.mikephil.charting2.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels of a line chart and the data sets drawn over them. */
public class LineData {
    private final List<String> xVals;
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public LineData() {
        this(new ArrayList<String>());
    }

    /**
     * The list is stored as given, so addXValue also grows the caller's list.
     */
    public LineData(List<String> xVals) {
        this.xVals = xVals;
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    /** The set at index, or null past the end. */
    public LineDataSet getDataSetByIndex(int index) {
        // A negative index also returns null.
        if (index >= 0 && index < dataSets.size()) {
            return dataSets.get(index);
        }
        return null;
    }

    /** The first set with that label, or null. */
    public LineDataSet getDataSetByLabel(String label, boolean ignoreCase) {
        for (LineDataSet set : dataSets) {
            // label must not be null; a set whose own label is null never matches.
            boolean same = ignoreCase ? label.equalsIgnoreCase(set.getLabel()) : label.equals(set.getLabel());
            if (same) {
                return set;
            }
        }
        return null;
    }

    /**
     * Only sets present now are changed; sets added later keep their own text colour.
     */
    public void setValueTextColor(int color) {
        for (LineDataSet set : dataSets) {
            set.setValueTextColor(color);
        }
    }
}
