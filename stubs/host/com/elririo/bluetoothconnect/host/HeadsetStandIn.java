// Stand-in for the brain-wave headset: a BLE device played through Robolectric's Bluetooth shadows.
package com.elririo.bluetoothconnect.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.ble.utils.UUIDUtils;
import com.elririo.bluetoothconnect.utill.CRC16Util;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The headset: it shows up in BLE scans with its name and RSSI, answers a connection request on the
 * main looper, offers the UUIDUtils service (notify characteristic with its CCCD, write
 * characteristic), sends packets in the format Parser3 reads once notifications are on (in 20-byte
 * notifications, as a default-MTU link does) and records the text written to it.
 */
public class HeadsetStandIn {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int NOTIFY_SIZE = 20;

    private final BluetoothDevice device;
    private final int rssi;
    private final List<String> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback client;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattDescriptor cccd;

    public HeadsetStandIn(String mac, String name, int rssi) {
        device = ShadowBluetoothDevice.newInstance(mac);
        shadowOf(device).setName(name);
        this.rssi = rssi;
    }

    /**
     * Turns the phone's Bluetooth on (the host's part), puts the headset in range for scans that
     * start later and those already running, and makes it answer connection requests.
     */
    public HeadsetStandIn appear() {
        Context app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        ScanResult result = new ScanResult(device, null, rssi, 0L);
        shadowOf(scanner).addScanResult(result);
        for (ScanCallback callback : shadowOf(scanner).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        return this;
    }

    public boolean connected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** The texts written to the write characteristic, in order. */
    public List<String> written() {
        return written;
    }

    /** Notifies the bytes; false (nothing sent) unless connected with notifications on. */
    public boolean send(byte[] bytes) {
        if (!connected() || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            return false;
        }
        for (int i = 0; i < bytes.length; i += NOTIFY_SIZE) {
            notifyCharacteristic.setValue(Arrays.copyOfRange(bytes, i, Math.min(bytes.length, i + NOTIFY_SIZE)));
            client.onCharacteristicChanged(gatt, notifyCharacteristic);
        }
        return true;
    }

    public boolean sendBrainWave(BrainWave w) {
        return send(brainWavePacket(w));
    }

    public boolean sendRaw(int sample) {
        return send(rawPacket(sample));
    }

    public boolean sendGyro(int x, int y, int z) {
        return send(gyroPacket(x, y, z));
    }

    public boolean sendHrv(int... rr) {
        return send(hrvPacket(rr));
    }

    /**
     * AA AA 32, the 32-byte payload (signal, the eight 3-byte EEG powers, attention, meditation),
     * its checksum, then AP, battery and the version/grind/temperature/heart-rate block (the heart
     * rate marked valid with 0x55). The hardware version is sent to three decimals, the
     * temperature to one.
     */
    public static byte[] brainWavePacket(BrainWave w) {
        int[] powers = {w.delta, w.theta, w.lowAlpha, w.highAlpha, w.lowBeta, w.highBeta, w.lowGamma, w.middleGamma};
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(0x02);
        payload.write(w.signal);
        payload.write(0x83);
        payload.write(24);
        for (int p : powers) {
            payload.write(p >> 16);
            payload.write(p >> 8);
            payload.write(p);
        }
        payload.write(0x04);
        payload.write(w.att);
        payload.write(0x05);
        payload.write(w.med);
        ByteArrayOutputStream out = checksummed(payload.toByteArray());
        int version = (int) Math.round(w.hardwareversion * 1000);
        int rest = version % 100;
        int tenths = Math.round(w.temperature * 10);
        int[] block = {0x06, w.ap, 0x07, w.batteryCapacity,
                0x08, version / 1000 * 16 + version / 100 % 10, w.grind, rest / 10 * 16 + rest % 10, tenths / 10, tenths % 10, w.heartRate, 0x55, 0, 0};
        for (int b : block) {
            out.write(b);
        }
        return out.toByteArray();
    }

    /** AA AA 04 80 02, the sample as two signed bytes, checksum. */
    public static byte[] rawPacket(int sample) {
        return checksummed(new byte[]{(byte) 0x80, 2, (byte) (sample >> 8), (byte) sample}).toByteArray();
    }

    /** AA AA 07 03, Y, X, Z as signed 16-bit values, then the CRC16 of the 7 payload bytes. */
    public static byte[] gyroPacket(int x, int y, int z) {
        byte[] payload = {3, (byte) (y >> 8), (byte) y, (byte) (x >> 8), (byte) x, (byte) (z >> 8), (byte) z};
        int[] crc = CRC16Util.Crc16Calc1021(payload, payload.length);
        ByteArrayOutputStream out = header(0xAA, payload.length);
        out.write(payload, 0, payload.length);
        out.write(crc[0]);
        out.write(crc[1]);
        return out.toByteArray();
    }

    /**
     * AA BB length, the RR intervals as 16-bit values, 00 00, the checksum (length plus every
     * RR byte), then two '#' fill bytes.
     */
    public static byte[] hrvPacket(int... rr) {
        int length = rr.length * 2 + 5;
        int sum = length;
        ByteArrayOutputStream out = header(0xBB, length);
        for (int v : rr) {
            out.write(v >> 8);
            out.write(v);
            sum += (v >> 8 & 0xFF) + (v & 0xFF);
        }
        for (int b : new int[]{0, 0, sum & 0xFF, 0x23, 0x23}) {
            out.write(b);
        }
        return out.toByteArray();
    }

    private static ByteArrayOutputStream header(int second, int length) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xAA);
        out.write(second);
        out.write(length);
        return out;
    }

    /** AA AA length, the payload and the inverted low byte of its sum. */
    private static ByteArrayOutputStream checksummed(byte[] payload) {
        ByteArrayOutputStream out = header(0xAA, payload.length);
        int sum = 0;
        for (byte b : payload) {
            sum += b & 0xFF;
        }
        out.write(payload, 0, payload.length);
        out.write(~sum);
        return out;
    }

    /** A connection request: offer the service, then answer on the main looper. */
    private void accept(BluetoothGatt requested) {
        gatt = requested;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        client = shadow.getGattCallback();
        shadow.setGattCallback(new Recorder(client));
        BluetoothGattService service = new BluetoothGattService(UUIDUtils.CMD_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyCharacteristic = new BluetoothGattCharacteristic(UUIDUtils.CMD_READ_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        cccd = new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notifyCharacteristic.addDescriptor(cccd);
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUIDUtils.CMD_WRITE_CHARACTERISTIC,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        new Handler(Looper.getMainLooper()).post(requested::connect);
    }

    /** Passes the client's callbacks on and records what reaches the write characteristic. */
    private class Recorder extends BluetoothGattCallback {
        private final BluetoothGattCallback client;

        Recorder(BluetoothGattCallback client) {
            this.client = client;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            client.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            client.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            client.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (UUIDUtils.CMD_WRITE_CHARACTERISTIC.equals(c.getUuid())) {
                written.add(new String(c.getValue(), StandardCharsets.UTF_8));
            }
            client.onCharacteristicWrite(g, c, status);
        }
    }
}
