package com.pelrinex.basecheckch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host (README: ./build.sh test -Dtest=Start): with the
 * headset stand-in in range it launches MainActivity, calls connectBluetooth and connectDevice as
 * the JS side does, lets the headset stream for a few seconds and prints each event that reached
 * the JS side. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        AppRun run = new AppRun().connect();
        for (int second = 0; second < 3; second++) {
            // Raw samples -120, -80 and -40, one per pass.
            run.headset.sendRaw(-120 + 40 * second);
            run.headset.sendBrainWave(AppRun.wave(55 + second, 40 - second, 80, 3.103, 70 + second));
            AppRun.idleFor(1000);
        }
        for (String event : AppRun.events()) {
            System.out.println("JS <- " + event);
        }
        run.close();
        // The second pass prints only what close() itself produced.
        for (String event : AppRun.events()) {
            System.out.println("JS <- " + event);
        }
    }
}
