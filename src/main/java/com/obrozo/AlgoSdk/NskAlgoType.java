package com.obrozo.AlgoSdk;

/** Algorithm types; each value is one bit, so a sum of them selects several algorithms. */
public enum NskAlgoType {

    NSK_ALGO_TYPE_ME(1),
    NSK_ALGO_TYPE_F(2);

    /**
     * Values are powers of two: ME + F = 3 selects both, and a new type would need 4.
     */
    public int value;

    NskAlgoType(int value) {
        this.value = value;
    }
}
