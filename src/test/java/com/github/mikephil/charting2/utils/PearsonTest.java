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
        // r = 1; the trend term looks values up with indexOf(Integer), which a List<Double> never
        // holds, so each lookup is -1: ((4 * -1/3) + 10/3) / 10 = 0.2 for both lists.
        assertEquals(0.6 + 0.4 * 0.2,
                Pearson.pearson(Arrays.asList(0d, 1d, 2d, 3d), Arrays.asList(0d, 1d, 2d, 3d)), 1e-9);
        assertEquals(-1, Pearson.pearson(Arrays.asList(2d, 2d, 2d), Arrays.asList(1d, 2d, 3d)), 0);
    }
}
