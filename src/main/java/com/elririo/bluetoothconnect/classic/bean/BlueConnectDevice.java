package com.elririo.bluetoothconnect.classic.bean;

import android.bluetooth.BluetoothDevice;

/** A headset found by a scan, with the signal strength it was found at. */
public class BlueConnectDevice {
    public int rssi;
    private final BluetoothDevice device;
    private final String name;

    public BlueConnectDevice(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
        this.name = device.getName();
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
