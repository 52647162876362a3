/*
 * Manages one BLE link through the FastBle BleManager singleton and reports its progress to the
 * Handler passed in by the caller. connect stores the target as currentDevice, and the GATT
 * callbacks change the integer mState and post messages to the Handler. Once the link is up,
 * notifyDevice subscribes to the read characteristic, and its incoming bytes go to bytesListener.
 * writeToFirstDeviceWithValue sends strings to the write characteristic. Each state change goes
 * through updateUserInterfaceTitle, which reads currentDevice, so connect has to set it first.
 */
package com.elririo.bluetoothconnect.services;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elririo.bluetoothconnect.ble.utils.UUIDUtils;
import com.elririo.bluetoothconnect.classic.listener.OnReceiveBytesListener;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public class LowBluetoothChatService {

    private BleManager bleManager;
    private Context mContext;
    private BleDevice currentDevice;
    /**
     * Connection state as a plain int, read through getmState and posted to the Handler; the code
     * sets only 0, 2, 3, 4 and 5.
     */
    private int mState;
    /**
     * Copy of mState taken in updateUserInterfaceTitle just before it is posted.
     */
    private int mNewState;

    private Handler mHandler;
    /**
     * Public and may be null; assign it to receive the notified bytes.
     */
    public OnReceiveBytesListener bytesListener;

    public LowBluetoothChatService(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        bleManager = BleManager.getInstance();
        // BleManager is a process-wide singleton, so it is initialized only while it has no
        // adapter, always with the Application; a Context that is neither an Application nor an
        // Activity skips init.
        if (bleManager.getBluetoothAdapter() == null) {
            if (context instanceof Application) {
                bleManager.init((Application) context);
            } else if (context instanceof Activity) {
                bleManager.init(((Activity) context).getApplication());
            }
        }
        mState = 0;
        mNewState = 0;
    }

    public synchronized int getmState() {
        return mState;
    }

    public void connect(BluetoothDevice device) {
        currentDevice = new BleDevice(device);
        // State 2 is set and posted before the connect call, so the Handler learns of the attempt
        // before any callback runs.
        mState = 2;
        updateUserInterfaceTitle();
        bleManager.connect(currentDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // Posts message 5 with a toast text, then moves to state 4.
                if (currentDevice != null) {
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("device_target", currentDevice.getDevice());
                    bundle.putString("toast", "Unable to connect device");
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                    mState = 4;
                    updateUserInterfaceTitle();
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // The state is not changed here; it becomes 3 only once the notify subscription
                // succeeds, while message 4 with the name and device is posted at once.
                notifyDevice(bleDevice);
                Message msg = mHandler.obtainMessage(4);
                Bundle bundle = new Bundle();
                bundle.putString("device_name", bleDevice.getName());
                bundle.putParcelable("device_target", bleDevice.getDevice());
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                Message msg = mHandler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_target", bleDevice
                        .getDevice());
                bundle.putString("toast", "Device connection was lost");
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                // A lost link posts message 5 and sets state 5, which is distinct from the
                // failed-connect state 4.
                mState = 5;
                updateUserInterfaceTitle();
            }
        });


    }

    public boolean isConnected(BluetoothDevice device) {
        if (device == null) {
            return false;
        }
        // Looks the link up by MAC address, so any BluetoothDevice object with the same address
        // gives the same answer.
        return bleManager.isConnected(device.getAddress());
    }

    private void notifyDevice(BleDevice bleDevice) {
        // Subscribes to the read characteristic of the command service, passing both UUIDs as
        // strings.
        bleManager.notify(bleDevice, UUIDUtils.CMD_SERVICE.toString(), UUIDUtils.CMD_READ_CHARACTERISTIC.toString(), new BleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                mState = 3;
                updateUserInterfaceTitle();
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Message msg = mHandler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putParcelable("device_target", currentDevice.getDevice());
                bundle.putString("toast", "Unable to connect device");
                msg.setData(bundle);
                mHandler.sendMessage(msg);
                // A failed subscription posts message 5 and then resets the state to 0.
                mState = 0;
                updateUserInterfaceTitle();
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                if (bytesListener != null) {
                    // The whole notification is passed along with its length; for example, a
                    // 20-byte packet gives onReceive(data, 20).
                    bytesListener.onReceive(data, data.length);
                }
            }
        });
    }

    public void writeToFirstDeviceWithValue(String s) {
        // getBytes uses the platform default charset, so "AT" is sent as 2 bytes.
        bleManager.write(currentDevice, UUIDUtils.CMD_SERVICE.toString(), UUIDUtils.CMD_WRITE_CHARACTERISTIC.toString(), s.getBytes(), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {

            }

            @Override
            public void onWriteFailure(BleException exception) {

            }
        });
    }

    private synchronized void updateUserInterfaceTitle() {
        mNewState = mState;
        // Message 1 carries the state in arg1 and -1 in arg2.
        Message msg = mHandler.obtainMessage(1, mNewState, -1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("device_target", currentDevice.getDevice());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void stop() {
        // Does nothing if connect was never called, since there is then no device to disconnect.
        if (currentDevice != null) {
            bleManager.disconnect(currentDevice);
            mState = 0;
            updateUserInterfaceTitle();
        }
    }
}
