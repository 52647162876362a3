/*
 * Calls the static callback entry points directly and checks that each reaches the listener
 * registered on the instance, with its BCQ type code turned into a named type. Each listener
 * records its call as a string, so one list comparison covers both order and content across the
 * three index kinds.
 */
package com.obrozo.AlgoSdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Index callbacks as the native library makes them: static calls that reach the listeners set on an instance. */
@RunWith(RobolectricTestRunner.class)
public class NskAlgoSdkTest {
    private final List<String> calls = new ArrayList<>();
    private NskAlgoSdk sdk;

    @Before
    public void setUp() {
        sdk = new NskAlgoSdk(); // loads libNskAlgo.so: the class cannot initialise without it
        sdk.setOnCRAlgoIndexListener((type, value, valid) -> calls.add("cr " + type + " " + value + " " + valid));
        sdk.setOnALAlgoIndexListener((type, value, valid) -> calls.add("al " + type + " " + value + " " + valid));
        sdk.setOnCPAlgoIndexListener((type, value, valid) -> calls.add("cp " + type + " " + value + " " + valid));
    }

    @Test
    public void bcqTypeCodesMapToTypesWithValueAsFallback() {
        for (int code : new int[] {1, 2, 3, 0}) {
            // The valid flag passes through unchanged; only the CR call with code 2 carries true.
            NskAlgoSdk.NskAlgoCRAlgoIndexListener(code, code, code == 2);
            NskAlgoSdk.NskAlgoALAlgoIndexListener(code, code, false);
            NskAlgoSdk.NskAlgoCPAlgoIndexListener(code, code, true);
        }
        // Codes 1, 2 and 3 give VALUE, VALID and BOTH, and 0 falls back to VALUE.
        String[] types = {"VALUE", "VALID", "BOTH", "VALUE"};
        float[] values = {1, 2, 3, 0};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            String t = "NSK_ALGO_BCQ_TYPE_" + types[i] + " " + values[i];
            expected.addAll(Arrays.asList("cr " + t + " " + (i == 1), "al " + t + " false", "cp " + t + " true"));
        }
        assertEquals(expected, calls);
    }
}
