// Stand-in for FastBle's BleManager (com.clj.fastble): a small BLE layer on Android's BluetoothGatt.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Connects, discovers the services, enables notifications through the CCCD descriptor, delivers
 * characteristic changes, writes and disconnects. Every callback runs on the main thread.
 */
public class BleManager {
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static BleManager instance;

    private Application context;
    private BluetoothAdapter adapter;
    private final Map<String, Link> links = new HashMap<>();

    /** One device's GATT connection and the callbacks waiting on it. */
    private class Link extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
        final Map<UUID, BleWriteCallback> writes = new HashMap<>();
        BluetoothGatt gatt;
        boolean connected;
        boolean activeDisconnect;

        Link(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!g.discoverServices()) {
                    fail(g, "discover services failed");
                }
                return;
            }
            if (newState != BluetoothProfile.STATE_DISCONNECTED || links.get(device.getMac()) != this) {
                return;
            }
            links.remove(device.getMac());
            g.close();
            if (connected) {
                connected = false;
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDisConnected(activeDisconnect, device, g, status);
                    }
                });
            } else {
                fail(null, "connect failed, status " + status);
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                fail(g, "discover services failed, status " + status);
                return;
            }
            connected = true;
            main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectSuccess(device, g, status);
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            final BleNotifyCallback notify = notifies.get(descriptor.getCharacteristic().getUuid());
            if (notify == null || !CCCD.equals(descriptor.getUuid())) {
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        notify.onNotifySuccess();
                    }
                });
            } else {
                post(notify, new BleException("descriptor write failed, status " + status));
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final BleNotifyCallback notify = notifies.get(characteristic.getUuid());
            byte[] value = characteristic.getValue();
            if (notify == null || value == null) {
                return;
            }
            final byte[] data = Arrays.copyOf(value, value.length);
            main().post(new Runnable() {
                @Override
                public void run() {
                    notify.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            final BleWriteCallback write = writes.remove(characteristic.getUuid());
            if (write == null) {
                return;
            }
            final byte[] data = characteristic.getValue();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                main().post(new Runnable() {
                    @Override
                    public void run() {
                        write.onWriteSuccess(1, 1, data);
                    }
                });
            } else {
                post(write, new BleException("write failed, status " + status));
            }
        }

        private void fail(BluetoothGatt g, String why) {
            links.remove(device.getMac());
            if (g != null) {
                g.disconnect();
                g.close();
            }
            final BleException e = new BleException(why);
            main().post(new Runnable() {
                @Override
                public void run() {
                    callback.onConnectFail(device, e);
                }
            });
        }
    }

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public void init(Application app) {
        context = app;
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public BluetoothGatt connect(BleDevice bleDevice, final BleGattCallback callback) {
        // This stub does not check whether Bluetooth is on and sets no connect timeout. FastBle's
        // connect fails at once through onConnectFail when Bluetooth is disabled, and it times a
        // pending connection out.
        callback.onStartConnect();
        Link link = new Link(bleDevice, callback);
        links.put(bleDevice.getMac(), link);
        link.gatt = bleDevice.getDevice().connectGatt(context, false, link);
        if (link.gatt == null) {
            link.fail(null, "connectGatt returned null");
        }
        return link.gatt;
    }

    public boolean isConnected(String mac) {
        Link link = links.get(mac);
        return link != null && link.connected;
    }

    public void notify(BleDevice bleDevice, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        Link link = links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, notifyUuid);
        if (characteristic == null) {
            post(callback, new BleException("no characteristic " + notifyUuid));
            return;
        }
        BluetoothGattDescriptor cccd = characteristic.getDescriptor(CCCD);
        if (!link.gatt.setCharacteristicNotification(characteristic, true) || cccd == null) {
            post(callback, new BleException("notification not supported by " + notifyUuid));
            return;
        }
        link.notifies.put(characteristic.getUuid(), callback);
        cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!link.gatt.writeDescriptor(cccd)) {
            link.notifies.remove(characteristic.getUuid());
            post(callback, new BleException("descriptor write failed"));
        }
    }

    public void write(BleDevice bleDevice, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        Link link = bleDevice == null ? null : links.get(bleDevice.getMac());
        BluetoothGattCharacteristic characteristic = characteristic(link, serviceUuid, writeUuid);
        if (characteristic == null) {
            post(callback, new BleException("no characteristic " + writeUuid));
            return;
        }
        link.writes.put(characteristic.getUuid(), callback);
        // This stub sends the whole array in one characteristic write and always reports packet 1
        // of 1 in onWriteSuccess. By default FastBle's write splits data longer than 20 bytes into
        // 20-byte packets and reports the current packet and the packet count.
        characteristic.setValue(data);
        if (!link.gatt.writeCharacteristic(characteristic)) {
            link.writes.remove(characteristic.getUuid());
            post(callback, new BleException("write failed"));
        }
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = links.get(bleDevice.getMac());
        if (link == null || link.gatt == null) {
            return;
        }
        link.activeDisconnect = true;
        if (!link.connected) {
            // a connection still pending is cancelled: no callback follows
            links.remove(bleDevice.getMac());
            link.gatt.disconnect();
            link.gatt.close();
            return;
        }
        link.gatt.disconnect();
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private BluetoothGattCharacteristic characteristic(Link link, String serviceUuid, String uuid) {
        if (link == null || !link.connected) {
            return null;
        }
        BluetoothGattService service = link.gatt.getService(UUID.fromString(serviceUuid));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuid));
    }

    private void post(final BleNotifyCallback callback, final BleException e) {
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onNotifyFailure(e);
            }
        });
    }

    private void post(final BleWriteCallback callback, final BleException e) {
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onWriteFailure(e);
            }
        });
    }
}
