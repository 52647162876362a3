package com.elririo.bluetoothconnect.bean;

/** One gyro packet of the headset. */
public class Gravity {
    public int X;
    public int Y;
    public int Z;
}
