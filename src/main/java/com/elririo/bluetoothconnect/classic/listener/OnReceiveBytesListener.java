package com.elririo.bluetoothconnect.classic.listener;

/** Receives the bytes of each notification of the link. */
public interface OnReceiveBytesListener {

    void onReceive(byte[] data, int length);
}
