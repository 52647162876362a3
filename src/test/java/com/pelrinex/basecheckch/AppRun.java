package com.pelrinex.basecheckch;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import com.elririo.bluetoothconnect.LinkManager;
import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.host.HeadsetStandIn;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.Event;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app as its host runs it under Robolectric: permissions granted, the headset in range,
 * MainActivity launched (which creates the React module), and MyService created for the
 * activity's bind, as Android would. Calls on {@link #module} are the JS side's calls.
 */
public class AppRun {
    public static final String MAC = "C4:64:E3:11:22:33";
    public final HeadsetStandIn headset = new HeadsetStandIn(MAC, "Headset", -61);
    public final Application app = RuntimeEnvironment.getApplication();
    public final MainActivity activity;
    public final MTBluetoothPlugin module;
    public final MyService service;
    private final ServiceController<MyService> serviceController;

    public AppRun() {
        // The static instance left by an earlier test is unregistered from EventBus and cleared.
        // getInstance() then returns the module this MainActivity creates, and the old one hears
        // no events.
        if (MTBluetoothPlugin.instance != null) {
            EventBus.getDefault().unregister(MTBluetoothPlugin.instance);
            MTBluetoothPlugin.instance = null;
        }
        // Permissions are granted before any start, so the scan and connect paths are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The headset must be in range before connectBluetooth scans.
        headset.appear();
        // The service is created first and its binder registered, so the activity's bindService
        // connects to this instance.
        serviceController = Robolectric.buildService(MyService.class).create();
        service = serviceController.get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
                service.onBind(new Intent(app, MyService.class)));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        module = MTBluetoothPlugin.getInstance();
        // Drains the startup events, so events() returns only what follows.
        RCTDeviceEventEmitter.takeEvents();
    }

    /** connectBluetooth and connectDevice as the JS side calls them: the headset is linked. */
    public AppRun connect() {
        module.connectBluetooth();
        // Waits out the scan period so the headset is found before connectDevice.
        idleFor(LinkManager.SCAN_PERIOD);
        module.connectDevice(MAC);
        idle();
        return this;
    }

    public void close() {
        // The link is closed and its callbacks run before the service is destroyed.
        LinkManager.getInstance().close();
        idle();
        serviceController.destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (work on other threads), 5 s at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 × 20 ms gives 5 s. It returns silently when time runs out; callers assert
        // afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /** The events that reached the JS side since the last call, by name; payload maps flattened. */
    public static List<String> events() {
        List<String> out = new ArrayList<>();
        // takeEvents() empties the queue, so each call sees only newer events.
        for (Event e : RCTDeviceEventEmitter.takeEvents()) {
            out.add(e.name + " " + flat(e.data));
        }
        return out;
    }

    /** Payload maps as sorted plain maps, arrays as plain lists. */
    private static Object flat(Object data) {
        if (data instanceof WritableArray) {
            List<Object> list = ((WritableArray) data).toArrayList();
            // Nested arrays and maps are flattened too.
            list.replaceAll(AppRun::flat);
            return list;
        }
        if (!(data instanceof WritableMap)) {
            return data;
        }
        // A TreeMap sorts keys, so the printed payload order is stable for string matching.
        Map<String, Object> map = new TreeMap<>(((WritableMap) data).toHashMap());
        map.replaceAll((k, v) -> flat(v));
        return map;
    }

    public static BrainWave wave(int att, int med, int battery, double hardware, int heartRate) {
        BrainWave w = new BrainWave();
        // The eight bands sum to 5200, so delta's share is 1000 / 5200.
        w.delta = 1000; w.theta = 900; w.lowAlpha = 800; w.highAlpha = 700; w.lowBeta = 600;
        w.highBeta = 500; w.lowGamma = 400; w.middleGamma = 300;
        // ap 2 is the value the AP popup test expects to see plotted.
        w.att = att; w.med = med; w.ap = 2; w.batteryCapacity = battery;
        w.hardwareversion = hardware; w.temperature = 36.5f; w.heartRate = heartRate;
        return w;
    }
}
