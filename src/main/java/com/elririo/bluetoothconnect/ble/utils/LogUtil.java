/*
 * Sends the SDK's log lines to Android's error log level.
 */
package com.elririo.bluetoothconnect.ble.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
