/*
 * Settings object passed to NskAlgoSdk.NskAlgoSetConfig: an output interval, a BCQ threshold code
 * and a BCQ window, plus the enum that supplies threshold codes and readable labels.
 */
package com.obrozo.AlgoSdk;

public class NskAlgoConfig {

    public int outputInterval;
    public int BCQThreshold;
    public int BCQWindow;


    /**
     * Leaves BCQThreshold and BCQWindow at the int default 0, which is the same code as
     * NSK_ALGO_BCQ_THRESHOLD_LIGHT.
     */
    public NskAlgoConfig(int interval) {
        this.outputInterval = interval;
    }

    public NskAlgoConfig(int interval, NskAlgoBCQThreshold threshold, int window) {
        this.outputInterval = interval;
        // Stores the enum's numeric code, not the enum, so a null threshold fails here with
        // NullPointerException.
        this.BCQThreshold = threshold.value;
        this.BCQWindow = window;
    }

    public enum NskAlgoBCQThreshold {

        NSK_ALGO_BCQ_THRESHOLD_LIGHT(0),
        NSK_ALGO_BCQ_THRESHOLD_MEDIUM(1),
        NSK_ALGO_BCQ_THRESHOLD_HIGH(2);

        public int value;

        NskAlgoBCQThreshold(int value) {
            this.value = value;
        }

        @Override
        public String toString() {
            switch (this) {
                case NSK_ALGO_BCQ_THRESHOLD_LIGHT:
                    return "BCQ Threshold Light";
                case NSK_ALGO_BCQ_THRESHOLD_MEDIUM:
                    return "BCQ Threshold Medium";
                case NSK_ALGO_BCQ_THRESHOLD_HIGH:
                    return "BCQ Threshold High";
            }
            return "UNKNOWN";
        }
    }
}
