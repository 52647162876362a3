package com.obrozo.AlgoSdk;

/** The kind of samples passed to NskAlgoSdk.NskAlgoDataStream. */
public enum NskAlgoDataType {

    NSK_ALGO_DATA_TYPE_EEG(1),
    NSK_ALGO_DATA_TYPE_PQ(2);

    /**
     * value is the native code and differs from ordinal(), which starts at 0.
     */
    public int value;

    NskAlgoDataType(int value) {
        this.value = value;
    }
}
