package com.elririo.bluetoothconnect.bean;

/**
 * One brain-wave packet of the headset: the eight EEG powers, signal quality, attention and
 * meditation, and the AP, battery, version, temperature and heart-rate block.
 */
public class BrainWave {
    public int delta;
    public int theta;
    public int lowAlpha;
    public int highAlpha;
    public int lowBeta;
    public int highBeta;
    public int lowGamma;
    public int middleGamma;
    public int signal;
    public int att;
    public int med;
    public int ap;
    public int batteryCapacity;
    public int grind;
    public int heartRate;
    public double hardwareversion;
    public float temperature;
}
