package com.github.mikephil.charting2.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PearsonTest {
    @Test
    public void trendCorrectedCorrelationAndConstantList() {
        // r = -1; trend: x's values normalised (0, 1/3, 2/3, 1) less its first (0) sum to 2, y's
        // (1, 2/3, 1/3, 0) less its first (1) to -2; (0.2 + -0.8) / 2 = -0.3.
        assertEquals(0.6 * -1 + 0.4 * -0.3,
                Pearson.pearson(Arrays.asList(2d, 4d, 6d, 8d), Arrays.asList(8d, 6d, 4d, 2d)), 1e-9);
        // A constant x has zero variance; pearson returns exactly -1 for it.
        assertEquals(-1, Pearson.pearson(Arrays.asList(2d, 2d, 2d), Arrays.asList(1d, 2d, 3d)), 0);
    }
}
