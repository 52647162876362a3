package com.elririo.bluetoothconnect.classic.listener;

import java.util.ArrayList;

/**
 * <p>Description: 接收生理参数监听器<p/>
 */

public interface HRVEEGPowerDataListener extends EEGPowerDataListener {

    /**
     * 得到心率变异值
     *
     * @param source 设备号
     * @param ecg    心率变异值
     */
    void onHrv(String source, ArrayList<Integer> ecg);
}
