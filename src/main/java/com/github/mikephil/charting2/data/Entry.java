package com.github.mikephil.charting2.data;

/** One point of a data set: a value at an x index. */
public class Entry {
    private float val;
    /**
     * The x index is fixed at construction; only the value can change afterwards.
     */
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public void setVal(float val) {
        this.val = val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
