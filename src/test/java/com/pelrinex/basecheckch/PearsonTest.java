package com.pelrinex.basecheckch;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PearsonTest {
    @Test
    public void trendCorrectedCorrelationAndConstantList() {
        ArrayList<Integer> x = new ArrayList<>(Arrays.asList(0, 1, 2, 3));
        // r = 1; trend: positions 0..3 over the range 3 in integer division sum to 1, so 0.1 each.
        assertEquals(0.6 + 0.4 * 0.1, Pearson.pearson(x, new ArrayList<>(x)), 1e-9);
        assertEquals(-1, Pearson.pearson(new ArrayList<>(Arrays.asList(5, 5, 5)), x), 0);
    }
}
