/*
 * Scans for headsets over Bluetooth LE, reporting each address once per scan, and keeps one Link
 * per MAC address, up to maxConnectSize of them. Each Link owns a LowBluetoothChatService. Its
 * main-looper handler passes state messages to onLinkMessage, and its bytes go one by one to that
 * link's own Parser3. Parser3 gets this manager as its DisconnectBlue, so it can drop a link by
 * MAC. The links map is shared by connecting, state handling, writing and closing. init must run
 * before startScan or connectDevice, because both read the stored Context.
 */
package com.elririo.bluetoothconnect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elririo.bluetoothconnect.ble.utils.LogUtil;
import com.elririo.bluetoothconnect.callback.ScanCallBack;
import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.classic.listener.OnConnectListener;
import com.elririo.bluetoothconnect.classic.listener.OnReceiveBytesListener;
import com.elririo.bluetoothconnect.dataAnalys.DisconnectBlue;
import com.elririo.bluetoothconnect.parSer.Parser3;
import com.elririo.bluetoothconnect.services.LowBluetoothChatService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's single entry: scans for headsets, connects them through LowBluetoothChatService,
 * feeds their bytes to a Parser3 and turns the link's state messages into OnConnectListener calls.
 */
public class LinkManager implements DisconnectBlue {
    private static final String TAG = "LinkManager";
    /** How long one scan runs, in milliseconds. */
    public static final long SCAN_PERIOD = 10000;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static LinkManager instance;

    /**
     * Set directly by the caller; while it is null, scan results and the scan's end are not
     * reported.
     */
    public ScanCallBack scanCallBack;

    private Context context;
    /**
     * Once links holds this many entries, connecting or connected, connectDevice turns down any
     * new address.
     */
    private int maxConnectSize = 1;
    private EEGPowerDataListener eegPowerDataListener;
    private OnConnectListener onConnectListener;
    private String appSoleCode;

    /**
     * Keyed by MAC address; insertion order is kept, so getConnectedDevice returns the
     * earliest-added link that is connected.
     */
    private final Map<String, Link> links = new LinkedHashMap<>();
    /**
     * Addresses already reported in the current scan; startScan empties it.
     */
    private final Set<String> found = new HashSet<>();
    private BluetoothLeScanner scanner;
    private Handler scanHandler;

    private final ScanCallback leScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // add returns false for an address already seen, so a headset that advertises many
            // times is reported only once per scan; the address is recorded even while
            // scanCallBack is null.
            if (found.add(result.getDevice().getAddress()) && scanCallBack != null) {
                scanCallBack.onScaningDeviceFound(new BlueConnectDevice(result.getDevice(), result.getRssi()));
            }
        }
    };

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            // The scanner is stopped before onScanFinish, so no result can arrive after the finish
            // call.
            stopScan();
            if (scanCallBack != null) {
                scanCallBack.onScanFinish();
            }
        }
    };

    /** One headset's link: its service, its parser and the device it was found as. */
    private class Link {
        final BlueConnectDevice device;
        final LowBluetoothChatService service;

        Link(BlueConnectDevice device) {
            this.device = device;
            // Built on the main looper, so onLinkMessage and its changes to links run on the main
            // thread.
            service = new LowBluetoothChatService(context, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    onLinkMessage(Link.this, msg);
                }
            });
            // One parser per link, given the device address so each packet it hands on carries
            // that MAC.
            final Parser3 parser = new Parser3(eegPowerDataListener, LinkManager.this, device.getAddress());
            service.bytesListener = new OnReceiveBytesListener() {
                @Override
                public void onReceive(byte[] data, int length) {
                    // Only the first length bytes are parsed; anything after them in data is
                    // ignored.
                    for (int i = 0; i < length; i++) {
                        parser.parseByte(data[i]);
                    }
                }
            };
        }
    }

    public static synchronized LinkManager getInstance() {
        if (instance == null) {
            instance = new LinkManager();
        }
        return instance;
    }

    /** Called where the app starts: the Context the Bluetooth adapter and the links use. */
    public void init(Context context) {
        // Only the application context is kept, so the singleton holds on to no Activity.
        this.context = context.getApplicationContext();
    }

    public void setMaxConnectSize(int maxConnectSize) {
        this.maxConnectSize = maxConnectSize;
    }

    public void setMultiEEGPowerDataListener(EEGPowerDataListener listener) {
        this.eegPowerDataListener = listener;
    }

    public void setOnConnectListener(OnConnectListener listener) {
        this.onConnectListener = listener;
    }

    public void setAppSoleCode(String appSoleCode) {
        this.appSoleCode = appSoleCode;
    }

    /** Scans for SCAN_PERIOD; each device goes once to scanCallBack, then onScanFinish. */
    public void startScan() {
        // Stopping first cancels a pending timeout and the previous scanner callback; clearing
        // found lets every device be reported again.
        stopScan();
        found.clear();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The scanner is null while Bluetooth is off: the scan ends at once.
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        scanHandler = new Handler(Looper.getMainLooper());
        if (scanner == null) {
            // Posted rather than run directly, so onScanFinish arrives after startScan has
            // returned.
            scanHandler.post(scanTimeout);
            return;
        }
        scanner.startScan(leScanCallback);
        // The scan ends itself after SCAN_PERIOD, which is 10000 ms.
        scanHandler.postDelayed(scanTimeout, SCAN_PERIOD);
    }

    private void stopScan() {
        // Safe to call with no scan running; scanner is nulled, so a second call does nothing.
        if (scanHandler != null) {
            scanHandler.removeCallbacks(scanTimeout);
        }
        if (scanner != null) {
            scanner.stopScan(leScanCallback);
            scanner = null;
        }
    }

    public void connectDevice(BlueConnectDevice device) {
        // Asking for an address that already has a link does nothing and fires no callback.
        if (links.containsKey(device.getAddress())) {
            return;
        }
        // Example: with maxConnectSize 1 and one link still connecting, a second address gets
        // onError "Already 1 device(s) connected".
        if (links.size() >= maxConnectSize) {
            if (onConnectListener != null) {
                onConnectListener.onError(new IllegalStateException("Already " + links.size() + " device(s) connected"));
            }
            return;
        }
        Link link = new Link(device);
        // Registered before connect, so the link counts towards the limit while it is still
        // connecting.
        links.put(device.getAddress(), link);
        if (onConnectListener != null) {
            onConnectListener.onConnectStart(device);
        }
        link.service.connect(device.getDevice());
    }

    private void onLinkMessage(Link link, Message msg) {
        // Only what == 1 carries a state in arg1; any other message is ignored.
        if (msg.what != 1) {
            return;
        }
        LogUtil.e(TAG, link.device.getAddress() + " state " + msg.arg1);
        // States 0, 4 and 5 end a link. Two-argument remove drops the entry only while it still
        // maps to this Link, so a newer Link for the same address is kept.
        if (msg.arg1 == 0 || msg.arg1 == 4 || msg.arg1 == 5) {
            links.remove(link.device.getAddress(), link);
        }
        // The link is removed even when no listener is set.
        if (onConnectListener == null) {
            return;
        }
        switch (msg.arg1) {
            case 2:
                onConnectListener.onConnectting(link.device);
                break;
            case 3:
                onConnectListener.onConnectSuccess(link.device);
                break;
            case 4:
                onConnectListener.onConnectFailed(link.device);
                break;
            case 5:
                onConnectListener.onConnectionLost(link.device);
                break;
            default:
                break;
        }
    }

    /** The first connected headset, or null. */
    public BlueConnectDevice getConnectedDevice() {
        for (Link link : links.values()) {
            // State 3 is the one reported as onConnectSuccess.
            if (link.service.getmState() == 3) {
                return link.device;
            }
        }
        return null;
    }

    /** Writes the text to each connected headset. */
    public void writeToBleDeviceWithValue(String value) {
        for (Link link : links.values()) {
            if (link.service.getmState() == 3) {
                // Links that are still connecting are skipped.
                link.service.writeToFirstDeviceWithValue(value);
            }
        }
    }

    /** Stops every link. */
    public void close() {
        // A copy is iterated, so a change to links during stop cannot break the loop.
        for (Link link : new ArrayList<>(links.values())) {
            link.service.stop();
        }
        links.clear();
    }

    @Override
    public void disconnectDeviceByMac(String mac) {
        // Removed before stopping; an unknown MAC changes nothing.
        Link link = links.remove(mac);
        if (link != null) {
            link.service.stop();
        }
    }
}
