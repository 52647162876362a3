package com.obrozo.AlgoSdk;

/**
 * State codes the native library reports through NskAlgoSdk.NskAlgoSdkStateChangeListener.
 * None is 0: 0 is the state of a library that has reported nothing yet.
 */
public enum NskAlgoState {

    NSK_ALGO_STATE_COLLECTING_BASELINE_DATA(1),
    NSK_ALGO_STATE_RUNNING(2);

    /**
     * No constant has value 0, so a lookup by code 0 finds none.
     */
    public int value;

    NskAlgoState(int value) {
        this.value = value;
    }
}
