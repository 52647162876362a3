package com.obrozo.AlgoSdk;

/** What a CR, AL or CP index reports; NskAlgoSdk maps the native codes 1, 2 and 3 onto these. */
public enum NskAlgoBCQType {

    NSK_ALGO_BCQ_TYPE_VALUE(1),
    NSK_ALGO_BCQ_TYPE_VALID(2),
    NSK_ALGO_BCQ_TYPE_BOTH(3);

    /**
     * value is the native code; match on it, not on ordinal(), which starts at 0.
     */
    public int value;

    NskAlgoBCQType(int value) {
        this.value = value;
    }
}
