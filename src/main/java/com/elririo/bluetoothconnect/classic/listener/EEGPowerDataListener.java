package com.elririo.bluetoothconnect.classic.listener;

import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.bean.Gravity;

import java.util.ArrayList;

/** Receives the parsed packets of a headset, each with the headset's MAC address. */
public interface EEGPowerDataListener {

    void onBrainWavedata(String mac, BrainWave brainWave);

    void onRawData(String mac, int raw);

    void onGravity(String mac, Gravity gravity);

    void onRR(String mac, ArrayList<Integer> rr);
}
