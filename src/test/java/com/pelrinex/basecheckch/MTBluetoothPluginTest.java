/*
 * Exercises the React module through a fresh AppRun for each test. It covers scan, connect, data
 * and disconnect events; permission and Bluetooth state reports; the screen, settings and feedback
 * intents; file downloads from a local HTTP server; and MyService's handling of raw samples and
 * gyro data. Each test calls module methods as the JS side would and reads the emitted events back
 * as flattened strings, so payload keys appear sorted.
 */
package com.pelrinex.basecheckch;

import static com.pelrinex.basecheckch.AppRun.events;
import static com.pelrinex.basecheckch.AppRun.idle;
import static com.pelrinex.basecheckch.AppRun.wave;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The React module as MainActivity joins it to MyService, LinkManager and the headset. */
@RunWith(RobolectricTestRunner.class)
public class MTBluetoothPluginTest {
    private static final String FOUND = "BluetoothFoundEvent {address=" + AppRun.MAC + ", name=Headset, rssi=-61}";
    private AppRun run;

    @Before
    public void launch() {
        run = new AppRun();
    }

    @After
    public void close() {
        run.close();
    }

    @Test
    public void scanFindsTheHeadsetThenConnectStreamsDataAndDisconnects() {
        // Before any link exists, the connected-device event has an empty payload.
        run.module.getConnectedDevice();
        assertEquals(Arrays.asList("BluetoothConnectedDeviceEvent {}"), events());
        run.connect();
        run.module.getDeviceList();
        // Connecting yields found, finish and state true; getDeviceList then lists the same
        // headset.
        assertEquals(Arrays.asList(FOUND, "BluetoothFinishEvent {}", "BluetoothStateEvent {state=true}",
                "BluetoothDeviceListEvent [{address=" + AppRun.MAC + ", name=Headset, rssi=-61}]"), events());
        run.headset.sendBrainWave(wave(61, 38, 80, 3.103, 72));
        idle();
        // Temperature 36.5 arrives as 365, battery 80 as electric, and a link that reports battery
        // as blueType 4.
        assertEquals(Arrays.asList("BluetoothDataEvent {BlueData={ap=2, attention=61, blueType=4, delta=1000, electric=80, "
                + "hardwareVersion=3.103, heartRate=72, highAlpha=700, highBeta=500, lowAlpha=800, lowBeta=600, lowGamma=400, "
                + "meditation=38, middleGamma=300, signal=0, temperature=365, theta=900}}"), events());
        run.module.getConnectedDevice();
        assertEquals(Arrays.asList("BluetoothConnectedDeviceEvent {address=" + AppRun.MAC + ", name=Headset, rssi=-61}"), events());
        run.module.disconnectDevice();
        idle();
        // Disconnecting reports only state false.
        assertEquals(Arrays.asList("BluetoothStateEvent {state=false}"), events());
    }

    @Test
    public void bluetoothStateBitsPermissionRequestAndBluetoothOff() {
        LocationManager location = (LocationManager) run.activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        run.module.getBluetoothState();
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        run.module.getBluetoothState();
        run.module.requestPermission();
        shadowOf(run.app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        run.module.getBluetoothState();
        run.module.requestPermission();
        // Each getBluetoothState call emits one permission event: 6 with GPS off, 7 once it is on,
        // and 3 after BLUETOOTH_SCAN is denied. Neither requestPermission call adds an event.
        assertEquals(Arrays.asList("BluetoothPermissionEvent {state=6}", "BluetoothPermissionEvent {state=7}",
                "BluetoothPermissionEvent {state=3}"), events());
        ShadowActivity.PermissionsRequest request = shadowOf(run.activity).getLastRequestedPermission();
        // The request made after the denial goes to the activity with request code 1922 and
        // includes BLUETOOTH_SCAN.
        assertEquals(1922, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.BLUETOOTH_SCAN));

        shadowOf(run.app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        run.connect();
        events();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        run.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        idle();
        // Turning the adapter off and broadcasting the change emits permission state 5, then state
        // false.
        assertEquals(Arrays.asList("BluetoothPermissionEvent {state=5}", "BluetoothStateEvent {state=false}"), events());
    }

    @Test
    public void screensAndSettingsOpen() {
        run.module.startLiveClickWithToken("tok", "Morning");
        Intent live = shadowOf(run.activity).getNextStartedActivity();
        assertEquals(CheckTest2Activity.class.getName(), live.getComponent().getClassName());
        // The remarks also serve as the title extra.
        assertEquals(Arrays.asList("tok", "Morning", "Morning"), Arrays.asList(live.getStringExtra("token"),
                live.getStringExtra("remarks"), live.getStringExtra("title")));
        run.module.openAndroidBluetoothSetting();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(run.activity).getNextStartedActivity().getAction());
        run.module.showFeedback("<p>hi</p>");
        assertEquals("<p>hi</p>", shadowOf(run.activity).getNextStartedActivity().getStringExtra("body"));
    }

    @Test
    public void downloadsApkToInstallerAndImageToGallery() throws Exception {
        // A body of 20000 bytes of 7, so each saved copy can be compared byte for byte.
        byte[] body = new byte[20000];
        Arrays.fill(body, (byte) 7);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
        try {
            run.module.downloadApk(url, false);
            // The download finishes off the main thread, so the test polls for the install intent.
            AppRun.await(() -> shadowOf(run.activity).peekNextStartedActivity() != null);
            Intent install = shadowOf(run.activity).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The APK is saved as update.apk in the app's external downloads folder.
            File apk = new File(run.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
            assertArrayEquals(body, Files.readAllBytes(apk.toPath()));

            run.module.downloadAIImage(url);
            File gallery = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Waits until the pictures folder holds exactly one file of full length, so a partly
            // written file is not read.
            AppRun.await(() -> gallery.list() != null && gallery.list().length == 1 && gallery.listFiles()[0].length() == body.length);
            assertArrayEquals(body, Files.readAllBytes(gallery.listFiles()[0].toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void serviceRules() {
        run.connect();
        events();
        // the algorithm library refuses the licence, so it never runs: every raw sample reaches JS,
        // none is buffered for the algorithm
        for (int i = 0; i < 513; i++) {
            // Samples run from -256 to 256, 513 in all, one event each.
            run.headset.sendRaw(i - 256);
        }
        idle();
        // raw_data_index staying at 0 shows that nothing was buffered.
        assertEquals(0, run.service.raw_data_index);
        List<String> raw = events();
        assertEquals(513, raw.size());
        // The raw events carry an empty payload map.
        assertEquals("BluetoothRawEvent {}", raw.get(0));

        // gravity goes out with the next data event only; no battery means a type-3 link
        run.headset.sendGyro(10, 20, 30);
        // Battery 0 makes both samples blueType 3; only the first carries the gyro values.
        run.headset.sendBrainWave(wave(50, 50, 0, 1.5, 0));
        run.headset.sendBrainWave(wave(50, 50, 0, 1.5, 0));
        idle();
        List<String> data = events();
        assertTrue(data.get(0), data.get(0).contains("blueType=3") && data.get(0).contains("xValue=10, yValue=20, zValue=30"));
        assertTrue(data.get(1), data.get(1).contains("blueType=3") && !data.get(1).contains("xValue"));
    }
}
