/*
 * Drives the headset SDK end to end under Robolectric. Before each test, connect grants the
 * Bluetooth permissions and records connect events, scan results and decoded data in lists. It
 * then scans for a HeadsetStandIn and connects to the first device found. After each test the link
 * is closed. Tests write packets from the headset, idle the main looper so callbacks run, and
 * check which values reached the listeners and whether the link dropped.
 */
package com.elririo.bluetoothconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.bean.Gravity;
import com.elririo.bluetoothconnect.callback.ScanCallBack;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.host.HeadsetStandIn;
import com.elririo.bluetoothconnect.utill.FakeConnectionUtil;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK as the app joins it: LinkManager, LowBluetoothChatService, FastBle, Parser3, the headset. */
@RunWith(RobolectricTestRunner.class)
public class LinkManagerTest {
    private static final String MAC = "C4:64:E3:11:22:33";
    /**
     * LinkManager is a singleton shared by every test, so connect installs fresh listeners on it
     * each time and close shuts the link after each test.
     */
    private final LinkManager link = LinkManager.getInstance();
    /**
     * Event strings are kept in arrival order, so a test can inspect the last one to see the
     * latest state change.
     */
    private final List<String> events = new ArrayList<>();
    private final List<BrainWave> waves = new ArrayList<>();
    /**
     * Raw samples arrive as Integers, gyro readings as three-element lists and RR intervals as
     * lists, all in one list, so a single equals check covers both content and order.
     */
    private final List<Object> others = new ArrayList<>();
    private final List<BlueConnectDevice> found = new ArrayList<>();
    private HeadsetStandIn headset;

    @Before
    public void connect() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        link.init(app);
        link.setMaxConnectSize(1);
        link.setMultiEEGPowerDataListener(new EEGPowerDataListener() {
            // The assertion inside the callback fails the test if a wave is reported for any other
            // device.
            public void onBrainWavedata(String mac, BrainWave w) { assertEquals(MAC, mac); waves.add(w); }
            public void onRawData(String mac, int raw) { others.add(raw); }
            public void onGravity(String mac, Gravity g) { others.add(Arrays.asList(g.X, g.Y, g.Z)); }
            public void onRR(String mac, ArrayList<Integer> rr) { others.add(rr); }
        });
        link.setOnConnectListener(new OnConnectListener() {
            public void onConnectStart(BlueConnectDevice d) { events.add("start " + d.getAddress()); }
            public void onConnectting(BlueConnectDevice d) { events.add("connecting"); }
            public void onConnectFailed(BlueConnectDevice d) { events.add("failed"); }
            public void onConnectSuccess(BlueConnectDevice d) { events.add("connected"); }
            public void onConnectionLost(BlueConnectDevice d) { events.add("lost"); }
            public void onError(Exception e) { events.add("error"); }
        });
        link.scanCallBack = new ScanCallBack() {
            public void onScaningDeviceFound(BlueConnectDevice d) {
                found.add(d);
                events.add("found " + d.getName() + " " + d.getAddress() + " " + d.rssi);
            }
            public void onScanFinish() { events.add("scan finished"); }
        };
        // appear() returns the headset, so it can be made discoverable and stored in one step
        // before the scan starts.
        headset = new HeadsetStandIn(MAC, "Headset", -61).appear();
        link.startScan();
        headset.appear(); // found again while the scan runs: reported once
        // Advances the main looper's clock by a whole scan period, so scan work due within it runs
        // before the connect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LinkManager.SCAN_PERIOD));
        // found.get(0) throws if the scan found nothing, which fails the setup before any test
        // body runs.
        link.connectDevice(found.get(0));
        // Runs the connection's pending main-looper work, so connect callbacks have fired before
        // the test body starts.
        idle();
    }

    @After
    public void close() {
        link.close();
        idle();
    }

    /**
     * Runs every task already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only attention, meditation and temperature vary between tests; the other fields are the same
     * in every packet built here.
     */
    private static BrainWave wave(int att, int med, float temperature) {
        BrainWave w = new BrainWave();
        w.delta = 0xABCDEF; w.theta = 400000; w.lowAlpha = 30000; w.highAlpha = 2000; w.lowBeta = 100;
        w.highBeta = 7; w.lowGamma = 0xFFFFFF; w.middleGamma = 65536;
        w.signal = 0; w.att = att; w.med = med; w.ap = 42; w.batteryCapacity = 87; w.grind = 3;
        w.hardwareversion = 3.105; w.temperature = temperature;
        return w;
    }

    /**
     * Asserts that the headset accepted the write, then idles so decoded data reaches the
     * listeners before the next step.
     */
    private void send(byte[] packet) {
        assertTrue(headset.send(packet));
        idle();
    }

    @Test
    public void rawSignGyroCrcAndChecksums() {
        send(HeadsetStandIn.rawPacket(-1234));
        send(HeadsetStandIn.rawPacket(1234));
        send(HeadsetStandIn.gyroPacket(-300, 16000, -32768));
        byte[] gyro = HeadsetStandIn.gyroPacket(1, 2, 3);
        // XOR with 1 flips only the lowest bit of the final byte.
        gyro[gyro.length - 1] ^= 1;
        send(gyro);
        byte[] raw = HeadsetStandIn.rawPacket(77);
        raw[raw.length - 1] ^= 1;
        send(raw);
        byte[] bw = HeadsetStandIn.brainWavePacket(wave(50, 50, 36f));
        bw[10] ^= 1;
        send(bw);
        // Three intervals in one HRV packet are reported as one list of three values.
        send(HeadsetStandIn.hrvPacket(812, 790, 1024));
        byte[] hrv = HeadsetStandIn.hrvPacket(700);
        hrv[hrv.length - 3] ^= 1;
        send(hrv);
        assertEquals(Arrays.asList(-1234, 1234, Arrays.asList(-300, 16000, -32768), Arrays.asList(812, 790, 1024)), others);
        assertTrue(waves.isEmpty());
    }

    /** A packet that ends before its AP/battery or version block: the byte after it starts the next packet. */
    @Test
    public void packetsEndingBeforeAnExtensionKeepTheNextPacket() {
        byte[] wave = HeadsetStandIn.brainWavePacket(wave(50, 50, 36f));
        byte[] raw = HeadsetStandIn.rawPacket(5);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Cuts the wave packet after 36 and after 40 bytes and follows each cut with a whole raw
        // packet; the asserts need both cut waves and both raw values of 5 to come through.
        for (int end : new int[] {36, 40}) {
            stream.write(wave, 0, end);
            stream.write(raw, 0, raw.length);
        }
        // All four pieces go in a single write, so the parser has to find the packet boundaries
        // within one buffer.
        send(stream.toByteArray());
        assertEquals(2, waves.size());
        assertEquals(Arrays.asList(5, 5), others);
    }

    @Test
    public void temperatureJumpsAboveThirtyEightAreFiltered() {
        // 39.0 lies above 38 and is replaced by the previous 36.5, while 38.0 is not above 38 and
        // is kept as it is.
        for (float t : new float[] {36.5f, 39.0f, 38.0f}) {
            send(HeadsetStandIn.brainWavePacket(wave(40, 60, t)));
        }
        assertEquals(36.5f, waves.get(1).temperature, 0);
        assertEquals(38.0f, waves.get(2).temperature, 0);
    }

    @Test
    public void unchangedReadingsDropTheLink() {
        send(HeadsetStandIn.brainWavePacket(wave(0, 0, 36f)));
        byte[] same = HeadsetStandIn.brainWavePacket(wave(55, 45, 36f));
        // SAME_PACKETS_LIMIT - 1 identical copies after a different first packet leave the link
        // up; the next copy, the limit-th, drops it.
        for (int i = 1; i < FakeConnectionUtil.SAME_PACKETS_LIMIT; i++) {
            send(same);
        }
        assertTrue(headset.connected());
        send(same);
        // The loss is reported as the last event, the headset side sees the link closed, and the
        // SDK no longer reports a connected device.
        assertEquals("lost", events.get(events.size() - 1));
        assertFalse(headset.connected());
        assertNull(link.getConnectedDevice());
    }
}
