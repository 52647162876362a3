package com.pelrinex.basecheckch;

import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;

/**
 * Asks MyService to connect the headset that JS picked.
 */
public class ConnectDeviceEvent {

    /**
     * The scan result JS chose; MyService connects to this device.
     */
    public BlueConnectDevice device;

    public ConnectDeviceEvent(BlueConnectDevice device) {
        this.device = device;
    }
}
