package com.pelrinex.basecheckch;

import static com.pelrinex.basecheckch.AppRun.idle;
import static com.pelrinex.basecheckch.AppRun.wave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.github.mikephil.charting2.brainDetection.RawChartDialog;
import com.github.mikephil.charting2.brainDetection.TipDialog;
import com.github.mikephil.charting2.charts.LineChart;
import com.github.mikephil.charting2.data.Entry;
import com.github.mikephil.charting2.data.LineDataSet;
import com.pelrinex.basecheckch.host.DataServerStandIn;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The live test screen as the module opens it, fed by MyService's events from the headset. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest2ActivityTest {
    /**
     * The headset is expected to receive this three times in a row each time a mode popup closes.
     */
    private static final String RESTORE = "B01:0010;B01:0010;B01:0010;B01:0010;B01:0010";
    private AppRun run;
    private ActivityController<CheckTest2Activity> controller;
    private CheckTest2Activity screen;
    /**
     * Set only by the upload tests; close stops it when present.
     */
    private DataServerStandIn server;

    @Before
    public void open() {
        run = new AppRun().connect();
        // Stored before the screen is built so it is already in place when the activity starts.
        run.app.getSharedPreferences("basic_detection", Context.MODE_PRIVATE).edit().putBoolean("isLoaded", true).commit();
        run.module.startLiveClickWithToken("tok", "Morning");
        idle();
        // The screen is built from the intent the module actually started, so its token and
        // remarks extras are the ones the module set.
        controller = Robolectric.buildActivity(CheckTest2Activity.class, shadowOf(run.activity).getNextStartedActivity()).setup();
        screen = controller.get();
        // Drains the events raised during setup so that each test sees only its own.
        AppRun.events();
    }

    @After
    public void close() {
        if (server != null) {
            server.stop();
        }
        // The proxy properties are process-wide; left set, they would send later tests' HTTP to a
        // closed port.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        run.close();
    }

    private void send(int att, int med, int battery, double hardware, int heartRate) {
        run.headset.sendBrainWave(wave(att, med, battery, hardware, heartRate));
        // Lets the main-looper work triggered by the sample run before the caller asserts.
        idle();
    }

    private List<Float> values(int chart, int set) {
        List<Float> out = new ArrayList<>();
        LineDataSet data = ((LineChart) screen.findViewById(chart)).getLineData().getDataSetByIndex(set);
        for (Entry e : data.getEntries()) {
            out.add(e.getVal());
        }
        return out;
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** The popup of exactly that class over the screen, or null. */
    private <T extends View> T popup(Class<T> type) {
        // Searches only the decor view's direct children. The exact-class test keeps the content
        // view or a subclass from matching, and the first match wins.
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i).getClass() == type) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void dataPlotsAttentionMeditationBandsAndSyncAfterTenSamples() {
        for (int i = 0; i < 10; i++) {
            // Attention runs from 10 to 55 in steps of 5 and meditation from 20 to 47 in steps of
            // 3.
            send(10 + 5 * i, 20 + 3 * i, 80, 3.103, 72);
        }
        assertEquals(Arrays.asList(10f, 15f, 20f, 25f, 30f, 35f, 40f, 45f, 50f, 55f), values(R.id.lc_1, 0));
        // Meditation's tenth sample is 20 + 3 * 9 = 47.
        assertEquals(47f, values(R.id.lc_1, 1).get(9), 0);
        // nine zeros, then the trend-corrected correlation of the last ten mapped from -1..1 to
        // 0..100: two straight rises give 0.6 * 1 + 0.4 * 0.5 (each rises half its range on average)
        assertEquals(Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 90f), values(R.id.lc_1, 2));
        // band shares stacked from delta (1000 of 5200) upwards; the top line is 100
        assertEquals(100f, values(R.id.lc_2, 0).get(0), 0);
        // The bands total 1000 + 900 + ... + 300 = 5200. Set 6 stacks delta and theta, 1900 of
        // 5200, about 36.5.
        assertEquals(1900 / 52f, values(R.id.lc_2, 6).get(0), 0.01);
        // Set 7 is delta alone: 1000 of 5200, about 19.2.
        assertEquals(1000 / 52f, values(R.id.lc_2, 7).get(0), 0.01);
    }

    @Test
    public void extendedChartsUnlockForBlueType4AboveHardware2000Only() {
        int[] covers = {R.id.lc_12_cover, R.id.lc_13_cover, R.id.lc_17_cover, R.id.lc_18_cover, R.id.lc_19_cover};
        // Battery 0 or hardware 2.0 keeps every cover. Hardware 2.5 with a battery lifts them all
        // and shows the limit views, and a later battery-0 sample brings the cover back.
        send(50, 50, 0, 3.103, 72);
        send(50, 50, 80, 2.0, 72);
        for (int id : covers) {
            assertTrue(shown(id));
        }
        assertFalse(shown(R.id.lc_12_limit));
        send(50, 50, 80, 2.5, 72);
        for (int id : covers) {
            assertFalse(shown(id));
        }
        assertTrue(shown(R.id.lc_12_limit) && shown(R.id.lc_13_limit));
        assertTrue(shown(R.id.lc_20_limit) && !shown(R.id.lc_20_cover));
        // Only the one sample after unlocking is plotted in lc_19's third set; the earlier locked
        // samples are not.
        assertEquals(Arrays.asList(72f), values(R.id.lc_19, 2));
        send(50, 50, 0, 2.5, 72);
        assertTrue(shown(R.id.lc_12_cover) && !shown(R.id.lc_12_limit));
    }

    /** The dashed 60 and 100 lines hold 25 points from the start; the window follows the x values. */
    @Test
    public void heartRateChartShowsItsSamplesFromTheLeftEdge() {
        for (int i = 0; i < 5; i++) {
            send(50, 50, 80, 3.103, 72);
        }
        // With only five samples, the window starts at x 0 instead of scrolling to the newest.
        assertEquals(0f, ((LineChart) screen.findViewById(R.id.lc_19)).getLowestVisibleX(), 0);
    }

    @Test
    public void fifteenZeroHeartRatesShowFailureAndTheTapsExplainForTheHardware() {
        for (int i = 0; i < 14; i++) {
            send(50, 50, 80, 3.0, 0);
        }
        assertFalse(shown(R.id.lc_19_fail));
        send(50, 50, 80, 3.0, 0);
        assertTrue(shown(R.id.lc_19_fail));
        click(R.id.lc_19_fail);
        assertTrue(popup(HRVFailedView.class).isShow());
        // the covered HRV chart explains that firmware 3.000 to 3.102 cannot measure HRV
        click(R.id.lc_20_cover);
        assertTrue(popup(HRVFailedView3.class).isShow());
        // A single nonzero heart rate hides the failure view again.
        send(50, 50, 80, 3.0, 70);
        assertFalse(shown(R.id.lc_19_fail));
    }

    @Test
    public void hrvIntervalsGiveTheHrvPoint() {
        send(50, 50, 80, 3.103, 72);
        assertTrue(shown(R.id.lc_20_cover));
        // The intervals alone plot nothing; the HRV point appears with the next brain-wave sample.
        run.headset.sendHrv(800, 820, 840);
        idle();
        send(50, 50, 80, 3.103, 72);
        // The mean is 820 and the deviations are -20, 0 and 20, so the variance is 800 / 3 and the
        // SD about 16.3, plotted as 16.
        assertFalse(shown(R.id.lc_20_cover));
        // population SD of 800, 820, 840
        assertEquals(Arrays.asList(16f), values(R.id.lc_20, 0));
    }

    @Test
    public void pauseIgnoresDataAndResumeGoesOn() {
        send(40, 50, 80, 3.103, 72);
        // bt_begin toggles pause. The sample of 41 and the HRV intervals sent while paused leave
        // no trace, and the second click resumes.
        click(R.id.bt_begin);
        send(41, 50, 80, 3.103, 72);
        run.headset.sendHrv(800, 820, 840);
        idle();
        click(R.id.bt_begin);
        send(42, 50, 80, 3.103, 72);
        assertEquals(Arrays.asList(40f, 42f), values(R.id.lc_1, 0));
        assertTrue(values(R.id.lc_20, 0).isEmpty());
    }

    /** The timer's seconds so far: it logs each tick under "Time log". */
    private static long ticks() {
        // Counts only "Real time" messages, so other lines under the same tag do not inflate the
        // tick count.
        return ShadowLog.getLogsForTag("Time log").stream().filter(log -> log.msg.startsWith("Real time")).count();
    }

    @Test
    public void connectedStateRestartsTheTimerInASecondOnceAndNotWhilePaused() {
        long start = ticks();
        HashMap<String, Object> connected = new HashMap<>(Collections.singletonMap("state", true));
        // A connected event followed by 61 s of looper time gives 61 ticks, one per second.
        screen.sendEvent("BluetoothStateEvent", connected);
        AppRun.idleFor(61000);
        assertEquals(start + 61, ticks());
        screen.sendEvent("BluetoothStateEvent", new HashMap<>(Collections.singletonMap("state", false)));
        screen.sendEvent("BluetoothStateEvent", connected);
        AppRun.idleFor(1000);
        // A disconnect and reconnect add one tick in the next second, not two timers' worth. While
        // paused, a connected event starts nothing.
        assertEquals(start + 62, ticks());
        click(R.id.bt_begin);
        screen.sendEvent("BluetoothStateEvent", connected);
        AppRun.idleFor(61000);
        assertEquals(start + 62, ticks());
    }

    @Test
    public void closedScreenStopsItsTimerAndHearsNoMoreData() {
        // Snapshots every "Time log" line, not just ticks: after back and the full teardown, no
        // further line may appear, even with a new sample and 2 s of looper time.
        int logged = ShadowLog.getLogsForTag("Time log").size();
        screen.onBackPressed();
        controller.pause().stop().destroy();
        send(50, 50, 80, 3.103, 72);
        AppRun.idleFor(2000);
        assertEquals(logged, ShadowLog.getLogsForTag("Time log").size());
    }

    @Test
    public void backAsksBeforeClosing() {
        // The back view only asks; the screen finishes only after the positive button is clicked.
        click(R.id.back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.returnDialog), shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void legendTapShowsItsTip() {
        // Tapping the HRV legend shows a tip popup holding the HRV description.
        click(R.id.ll_hrv);
        TextView tip = popup(TipDialog.class).findViewById(R.id.tv_tip);
        assertEquals(screen.getString(R.string.hrvDesc), tip.getText().toString());
    }

    @Test
    public void signalViewOpensRawPopupWithTheSamples() {
        click(R.id.sv_signal);
        RawChartDialog raw = popup(RawChartDialog.class);
        for (int sample : new int[]{120, -80, 300}) {
            run.headset.sendRaw(sample);
        }
        // The raw popup's chart has its newest points last. Three samples, after one 20 ms
        // refresh, fill indexes 237 to 239 in order.
        AppRun.idleFor(20);
        List<Entry> shown = ((LineChart) raw.findViewById(R.id.mChart)).getLineData().getDataSetByIndex(0).getEntries();
        assertEquals(Arrays.asList(120f, -80f, 300f), Arrays.asList(shown.get(237).getVal(), shown.get(238).getVal(), shown.get(239).getVal()));
    }

    private static long threads(String name) {
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread.getName().equals(name)).count();
    }

    /** A tap outside the raw popup closes it: its 20 ms refresh and its thread stop with it. */
    @Test
    public void rawPopupClosedByATapOutsideStopsRefreshingAndItsThread() throws Exception {
        // Taken as a baseline so that only the popup's own thread is measured.
        long before = threads("rawchart");
        click(R.id.sv_signal);
        RawChartDialog raw = popup(RawChartDialog.class);
        assertEquals(before + 1, threads("rawchart"));
        // Clicking the popup view itself is the tap outside its chart that closes it.
        raw.performClick();
        assertNull(popup(RawChartDialog.class));
        Entry last = ((LineChart) raw.findViewById(R.id.mChart)).getLineData().getDataSetByIndex(0).getEntryForXIndex(239);
        // A value written by hand after closing survives a 20 ms idle, which shows no refresh ran.
        last.setVal(7f);
        AppRun.idleFor(20);
        assertEquals(7f, last.getVal(), 0);
        // The thread ends on its own schedule, so the test polls before counting.
        AppRun.await(() -> threads("rawchart") == before);
        assertEquals(before, threads("rawchart"));
    }

    /** A gesture with one finger per x given, all at y 50. */
    private static MotionEvent touch(int action, float... xs) {
        PointerProperties[] properties = new PointerProperties[xs.length];
        PointerCoords[] coords = new PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new PointerProperties();
            // Pointer ids equal their indexes, so the pointer-down and pointer-up actions address
            // the second finger as index 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 50;
        }
        // Times, meta and button state, device, edge flags, source and flags are 0; x and y
        // precision are 1.
        return MotionEvent.obtain(0, 0, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Spreads two fingers (x only scales), then drags one leftwards. */
    private static float pinchAndDrag(LineChart chart) {
        // Drawn once so the chart has rendered at its laid-out size before any touch arrives.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
        // The pointer index goes into the action's index bits, here 1 for the second finger.
        int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        // Fingers at 100 and 200 move to 50 and 250, doubling their spacing from 100 to 200 px.
        // The second finger then lifts and the first drags from 50 to 10.
        MotionEvent[] gesture = {touch(MotionEvent.ACTION_DOWN, 100), touch(secondDown, 100, 200), touch(MotionEvent.ACTION_MOVE, 50, 250),
                touch(secondUp, 50, 250), touch(MotionEvent.ACTION_MOVE, 10), touch(MotionEvent.ACTION_UP, 10)};
        for (MotionEvent event : gesture) {
            chart.dispatchTouchEvent(event);
        }
        return chart.getLowestVisibleX();
    }

    @Test
    public void pinchAndDragMoveTheRawPopupsWindowButNotTheLiveCharts() {
        for (int i = 0; i < 3; i++) {
            send(50, 50, 80, 3.103, 72);
        }
        // The live chart's lowest visible x stays at 0 after the gesture, while the raw popup's
        // window moves right of 0.
        assertEquals(0f, pinchAndDrag(screen.findViewById(R.id.lc_1)), 0);
        click(R.id.sv_signal);
        assertTrue(pinchAndDrag(popup(RawChartDialog.class).findViewById(R.id.mChart)) > 0);
    }

    @Test
    public void apAndGyroPopupsSwitchTheHeadsetModeAndRestoreIt() {
        send(50, 50, 80, 3.103, 72);
        assertTrue(shown(R.id.lc_12_limit));
        // ap_limit opens the AP popup. Its index 24 then holds the new sample's ap, which wave()
        // always sets to 2.
        click(R.id.ap_limit);
        send(50, 50, 80, 3.103, 72);
        RawChartDialog ap = popup(RawChartDialog.class);
        AppRun.idleFor(20);
        assertEquals(2f, ((LineChart) ap.findViewById(R.id.mChart)).getLineData().getDataSetByIndex(0).getEntryForXIndex(24).getVal(), 0);
        ap.findViewById(R.id.iv_close).performClick();
        assertNull(popup(RawChartDialog.class));
        click(R.id.gyro_limit);
        // The second reading, 190, appears in set 1 as 190 - 360 = -170.
        run.headset.sendGyro(10, 190, 30);
        send(50, 50, 80, 3.103, 72);
        AppRun.idleFor(20);
        LineChart gyro = popup(RawChartDialog.class).findViewById(R.id.mChart);
        assertEquals(-170f, gyro.getLineData().getDataSetByIndex(1).getEntryForXIndex(24).getVal(), 0);
        popup(RawChartDialog.class).findViewById(R.id.iv_close).performClick();
        // Each popup writes its own mode command once when it opens and RESTORE three times when
        // it closes, in that order.
        assertEquals(Arrays.asList("B01:1010;B01:1010;B01:1010;B01:1010;B01:1010;", RESTORE, RESTORE, RESTORE,
                "B01:0011;B01:0011;B01:0011;B01:0011;B01:0011;", RESTORE, RESTORE, RESTORE), run.headset.written());
    }

    @Test
    public void finishUploadsSignedDataAndTellsJs() throws Exception {
        server = new DataServerStandIn(0, "tok").proxy();
        send(61, 38, 80, 3.103, 72);
        send(65, 40, 80, 3.103, 74);
        // Drains the data events so that only the finish result remains.
        AppRun.events();
        click(R.id.bt_finish);
        AppRun.await(screen::isFinishing);
        assertTrue(screen.isFinishing());
        Map<String, String> upload = server.uploads().get(0);
        // Samples are uploaded as a list of lists: both attention samples sit in one inner list.
        assertEquals("[[61, 65]]", upload.get("attention"));
        assertEquals("[[38, 40]]", upload.get("meditation"));
        assertEquals("[[72, 74]]", upload.get("heartRate"));
        assertEquals("Morning", upload.get("remarks"));
        String signed = upload.get("token") + upload.get("nonce") + upload.get("timestamp");
        // The signature is the lowercase hex SHA-1 of token, nonce and timestamp concatenated in
        // that order.
        assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(signed.getBytes())), upload.get("signature"));
        List<String> events = AppRun.events();
        assertEquals(1, events.size());
        // Exactly one detail event is expected, with a 36-character trainIdKey of hex digits and
        // dashes.
        assertTrue(events.get(0), events.get(0).matches("BluetoothDetailEvent \\{item=\\{id=1, imageStatus=0, trainIdKey=[-0-9a-f]{36}\\}\\}"));
    }

    @Test
    public void refusedUploadKeepsTheScreenOpen() throws Exception {
        server = new DataServerStandIn(0, "other").proxy();
        send(61, 38, 80, 3.103, 72);
        click(R.id.bt_finish);
        // BaseActivity logs each answer under "####"
        AppRun.await(() -> !ShadowLog.getLogsForTag("####").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("####").get(0).msg.endsWith("{\"code\":1,\"msg\":\"unknown token\"}"));
        assertFalse(screen.isFinishing());
        assertTrue(server.uploads().isEmpty());
    }

    @Test
    public void unreachableServerShowsTheNetworkError() throws Exception {
        int closed;
        // Binding port 0 and closing it at once gives a port that nothing listens on, so the
        // proxied request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closed));
        click(R.id.bt_finish);
        AppRun.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // A network failure shows a toast and leaves the screen open.
        assertEquals(screen.getString(R.string.net_work_error), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
