package com.elririo.bluetoothconnect.utill;

public class CRC16Util {

    /**
     * CRC-16 with polynomial 0x1021 (initial value 0, no reflection) over the first length bytes,
     * returned as {high byte, low byte}.
     */
    public static int[] Crc16Calc1021(byte[] data, int length) {
        int crc = 0;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new int[]{(crc >> 8) & 0xFF, crc & 0xFF};
    }
}
