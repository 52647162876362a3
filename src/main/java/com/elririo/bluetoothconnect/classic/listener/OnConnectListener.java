package com.elririo.bluetoothconnect.classic.listener;

import com.elririo.bluetoothconnect.classic.bean.BlueConnectDevice;

/** The connection states of a headset, as LinkManager reports them. */
public interface OnConnectListener {

    void onConnectStart(BlueConnectDevice device);

    void onConnectting(BlueConnectDevice device);

    void onConnectFailed(BlueConnectDevice device);

    void onConnectSuccess(BlueConnectDevice device);

    void onConnectionLost(BlueConnectDevice device);

    void onError(Exception e);
}
