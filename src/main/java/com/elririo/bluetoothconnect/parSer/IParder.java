package com.elririo.bluetoothconnect.parSer;

/** A parser of the byte stream of one headset. */
public interface IParder {

    void parseBytes(byte[] bytes);

    int parseByte(byte data);

    void setMac(String mac);
}
