package com.elririo.bluetoothconnect.dataAnalys;

/** Drops the link of one headset. */
public interface DisconnectBlue {

    void disconnectDeviceByMac(String mac);
}
