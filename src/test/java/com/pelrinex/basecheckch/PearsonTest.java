/*
 * Checks that Pearson.pearson on two exactly inverse lists returns 0.6 times the correlation plus
 * 0.4 times the trend term, and that a list with no spread gives -1.
 */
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
        ArrayList<Integer> x = new ArrayList<>(Arrays.asList(2, 4, 6, 8));
        // r = -1; trend: x's values normalised (0, 1/3, 2/3, 1) less its first (0) sum to 2, y's
        // (1, 2/3, 1/3, 0) less its first (1) to -2; (0.2 + -0.8) / 2 = -0.3.
        assertEquals(0.6 * -1 + 0.4 * -0.3, Pearson.pearson(x, new ArrayList<>(Arrays.asList(8, 6, 4, 2))), 1e-9);
        // A constant list (5, 5, 5) against x must give exactly -1, with zero tolerance.
        assertEquals(-1, Pearson.pearson(new ArrayList<>(Arrays.asList(5, 5, 5)), x), 0);
    }
}
