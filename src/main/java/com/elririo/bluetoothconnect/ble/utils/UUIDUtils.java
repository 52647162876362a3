package com.elririo.bluetoothconnect.ble.utils;

import java.util.UUID;

/** The headset's GATT service, its notify (read) characteristic and its write characteristic. */
public class UUIDUtils {
    public static final UUID CMD_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_READ_CHARACTERISTIC = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_WRITE_CHARACTERISTIC = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
}
