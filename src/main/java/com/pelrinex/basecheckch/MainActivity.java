/*
 * Hosts the React Native app and relays MyService to it. bindService binds the service. Once it
 * connects, a SendListener is installed that forwards each service event to whichever of the two
 * listeners is set, and the service is asked to connect Bluetooth. scanDevice and
 * disconnectBluetooth pass straight to the binder and do nothing while no binding exists.
 * saveImageToGallery downloads an image on its own thread and has it indexed.
 */
package com.pelrinex.basecheckch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.facebook.react.ReactActivity;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * The activity that hosts the JS app. It binds MyService and forwards the service's events to the
 * Bluetooth module and to the live test screen.
 */
public class MainActivity extends ReactActivity {

    private MTBluetoothPlugin.BluetoothEventListener bluetoothListener;
    private MTBluetoothPlugin.BluetoothEventListener bluetoothListener2;
    private MyService.MyBinder binder;

    /**
     * Binding is asynchronous, so binder stays null until onServiceConnected has run.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MyService.MyBinder) service;
            // Both listener fields are read each time an event arrives, so a listener set after
            // binding still gets later events; resume events are dropped here.
            binder.setSendListener(new MyService.SendListener() {
                @Override
                public void sendEvent(String eventName, HashMap params) {
                    if (bluetoothListener != null) {
                        bluetoothListener.sendEvent(eventName, params);
                    }
                    if (bluetoothListener2 != null) {
                        bluetoothListener2.sendEvent(eventName, params);
                    }
                }

                @Override
                public void sendResumeEvent(String eventName, List<WritableMap> params) {
                }
            });
            // Runs on every successful connection to the service, including any after it was lost
            // and rebound.
            binder.connectBlueTooth();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's connection is lost; from then on, scan and disconnect
            // requests are ignored until it reconnects.
            binder = null;
        }
    };

    /**
     * Passing null stops forwarding to this slot; the second slot is independent.
     */
    public void setBluetoothListener(MTBluetoothPlugin.BluetoothEventListener listener) {
        bluetoothListener = listener;
    }

    public void setBluetoothListener2(MTBluetoothPlugin.BluetoothEventListener listener) {
        bluetoothListener2 = listener;
    }

    /**
     * BIND_AUTO_CREATE creates the service if it isn't running; the binder arrives later in
     * connection.
     */
    public void bindService() {
        bindService(new Intent(this, MyService.class), connection, BIND_AUTO_CREATE);
    }

    /**
     * Before the binding completes, this does nothing and reports nothing.
     */
    public void scanDevice() {
        if (binder != null) {
            binder.startScan();
        }
    }

    public void disconnectBluetooth() {
        if (binder != null) {
            binder.disconnectBluetooth();
        }
    }

    /**
     * Downloads the image into the public Pictures folder and has the media scanner add it to the
     * gallery.
     */
    public void saveImageToGallery(final String url) {
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Millisecond timestamp names give each save its own file unless two saves start in
            // the same millisecond.
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (InputStream in = new URL(url).openStream()) {
                // Runs only after the URL stream opened, so an unreachable URL creates no folder;
                // a folder that still can't be made shows up as an exception from
                // FileOutputStream.
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                // Without this scan, the new file would not appear in the gallery; the null mime
                // types let the scanner go by the .jpg extension.
                MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            } catch (Exception e) {
                // Failures are only logged; the caller gets no result in any case.
                Log.e("saveImage", "download failed", e);
            }
        }).start();
    }
}
