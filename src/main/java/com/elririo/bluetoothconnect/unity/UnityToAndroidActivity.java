/*
 * Bridges device data to Unity: each BleListenerHandler pairs a device MAC with the name of a
 * Unity object. Its EEGPowerDataListener turns brain-wave, raw and gravity readings into text and
 * passes each one to a named method on that object through UnityPlayer.UnitySendMessage. The
 * listener does not use its own handler's fields; it searches the activity's shared handlers list,
 * so any handler's listener delivers to the first entry whose MAC matches. onCreate and init add
 * nothing beyond the superclass.
 */
package com.elririo.bluetoothconnect.unity;

import android.os.Bundle;
import android.text.TextUtils;

import com.elririo.bluetoothconnect.LinkManager;
import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.bean.Gravity;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class UnityToAndroidActivity extends UnityPlayerActivity {

    /**
     * Shared by every handler's listener, so the list order decides which entry receives data when
     * two entries have the same MAC.
     */
    private ArrayList<BleListenerHandler> handlers = new ArrayList<>();

    private LinkManager linkManager;

    /**
     * Declared as a non-static inner class so that its listener can reach the activity's handlers
     * list.
     */
    private class BleListenerHandler {
        String deviceMac;
        String objectName;
        /**
         * Returns a Boolean object rather than a primitive; the value is true once a MAC has been
         * assigned.
         */
        public Boolean hasMac() {
            return deviceMac != null;
        }

        // Forwards device data to the Unity object registered for the matching MAC
        EEGPowerDataListener eegPowerDataListener = new EEGPowerDataListener() {
            @Override
            public void onBrainWavedata(String mac, BrainWave brainWave) {
                // Linear search over all handlers; TextUtils.equals also counts two null MACs as a
                // match.
                for (BleListenerHandler handler : handlers) {
                    if (TextUtils.equals(handler.deviceMac, mac)) {
                        // Each value is turned into its text form by string concatenation, so an
                        // attention of 57 is sent as "57", since UnitySendMessage takes only a
                        // string argument.
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceivePoorSignal", brainWave.signal + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveAttention", brainWave.att + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveMeditation", brainWave.med + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveDelta", brainWave.delta + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveTheta", brainWave.theta + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveLowAlpha", brainWave.lowAlpha + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveHighAlpha", brainWave.highAlpha + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveLowBeta", brainWave.lowBeta + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveHighBeta", brainWave.highBeta + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveLowGamma", brainWave.lowGamma + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveHighGamma", brainWave.middleGamma + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveAp4_0", brainWave.ap + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveBatteryCapacity", brainWave.batteryCapacity + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveHardwareversion4_0", brainWave.hardwareversion + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveHeaetRate", brainWave.heartRate + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveTemperature", brainWave.temperature + "");
                        // Stops at the first match, so a later handler with the same MAC receives
                        // nothing.
                        break;
                    }
                }
            }

            @Override
            public void onRawData(String mac, int i) {
                for (BleListenerHandler handler : handlers) {
                    if (TextUtils.equals(handler.deviceMac, mac)) {
                        // One raw sample per call, sent as text to the matching object.
                        UnityPlayer.UnitySendMessage(handler.objectName, "receiveRaw", i + "");
                        break;
                    }
                }
            }

            @Override
            public void onGravity(String mac,Gravity gravity) {
                for (BleListenerHandler handler : handlers) {
                    if (TextUtils.equals(handler.deviceMac, mac)) {
                        // The three axes go out as three separate messages, in X, Y, Z order.
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveXValue", gravity.X + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveYValue", gravity.Y + "");
                        UnityPlayer.UnitySendMessage(handler.objectName, "ReceiveZValue", gravity.Z + "");
                        break;
                    }
                }
            }

            @Override
            public void onRR(String mac, ArrayList<Integer> tempRRsData) {

            }

            };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void init() {

    }
}
