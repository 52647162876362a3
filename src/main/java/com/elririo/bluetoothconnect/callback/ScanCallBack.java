package com.elririo.bluetoothconnect.callback;

import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;

/** Receives each headset a scan finds, once, and the end of the scan. */
public interface ScanCallBack {

    void onScaningDeviceFound(BlueConnectDevice device);

    void onScanFinish();
}
