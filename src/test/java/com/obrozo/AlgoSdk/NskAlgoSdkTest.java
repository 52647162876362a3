package com.obrozo.AlgoSdk;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Callbacks as the native library makes them: static calls that reach the listener set on any instance. */
@RunWith(RobolectricTestRunner.class)
public class NskAlgoSdkTest {
    private final List<String> calls = new ArrayList<>();
    private NskAlgoSdk sdk;

    @Before
    public void setUp() {
        sdk = new NskAlgoSdk(); // loads libNskAlgo.so: the class cannot initialise without it
        sdk.setOnStateChangeListener((state, reason) -> calls.add("state " + state + " " + reason));
        sdk.setOnMEAlgoIndexListener((a, b, c, d) -> calls.add("me " + a + " " + b + " " + c + " " + d));
        sdk.setOnFAlgoIndexListener((a, b, c, d) -> calls.add("f " + a + " " + b + " " + c + " " + d));
        sdk.setOnCRAlgoIndexListener((type, value, valid) -> calls.add("cr " + type + " " + value + " " + valid));
        sdk.setOnALAlgoIndexListener((type, value, valid) -> calls.add("al " + type + " " + value + " " + valid));
        sdk.setOnCPAlgoIndexListener((type, value, valid) -> calls.add("cp " + type + " " + value + " " + valid));
    }

    @Test
    public void callbacksReachListenersSetThroughAnyInstance() {
        NskAlgoSdk.NskAlgoSdkStateChangeListener(2, 5);
        NskAlgoSdk.NskAlgoMEAlgoIndexListener(1f, 2f, 3f, 4f);
        NskAlgoSdk.NskAlgoFAlgoIndexListener(5f, 6f, 7f, 8f);
        new NskAlgoSdk().setOnStateChangeListener((state, reason) -> calls.add("second " + state));
        NskAlgoSdk.NskAlgoSdkStateChangeListener(1, 0);
        assertEquals(Arrays.asList("state 2 5", "me 1.0 2.0 3.0 4.0", "f 5.0 6.0 7.0 8.0", "second 1"), calls);
    }

    @Test
    public void bcqTypeCodesMapToTypesWithValueAsFallback() {
        for (int code : new int[] {1, 2, 3, 0}) {
            NskAlgoSdk.NskAlgoCRAlgoIndexListener(code, code, code == 2);
            NskAlgoSdk.NskAlgoALAlgoIndexListener(code, code, false);
            NskAlgoSdk.NskAlgoCPAlgoIndexListener(code, code, true);
        }
        String[] types = {"VALUE", "VALID", "BOTH", "VALUE"};
        float[] values = {1, 2, 3, 0};
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            String t = "NSK_ALGO_BCQ_TYPE_" + types[i] + " " + values[i];
            expected.addAll(Arrays.asList("cr " + t + " " + (i == 1), "al " + t + " false", "cp " + t + " true"));
        }
        assertEquals(expected, calls);
    }

    @Test
    public void nothingHappensWhileNoListenerIsSet() {
        sdk.setOnStateChangeListener(null);
        sdk.setOnMEAlgoIndexListener(null);
        sdk.setOnFAlgoIndexListener(null);
        sdk.setOnCRAlgoIndexListener(null);
        sdk.setOnALAlgoIndexListener(null);
        sdk.setOnCPAlgoIndexListener(null);
        NskAlgoSdk.NskAlgoSdkStateChangeListener(2, 0);
        NskAlgoSdk.NskAlgoMEAlgoIndexListener(1f, 2f, 3f, 4f);
        NskAlgoSdk.NskAlgoFAlgoIndexListener(1f, 2f, 3f, 4f);
        NskAlgoSdk.NskAlgoCRAlgoIndexListener(1, 1f, true);
        NskAlgoSdk.NskAlgoALAlgoIndexListener(2, 1f, true);
        NskAlgoSdk.NskAlgoCPAlgoIndexListener(3, 1f, true);
        assertEquals(new ArrayList<String>(), calls);
    }
}
