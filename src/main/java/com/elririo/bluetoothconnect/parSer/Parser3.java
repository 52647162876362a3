/*
 * Turns a byte stream from one headset into listener callbacks through a state machine that takes
 * one byte at a time. parseBytes feeds each byte to parseByte, which waits for two 0xAA sync bytes
 * (or 0xAA then 0xBB for heart-rate-variability frames) and reads a length byte. It then buffers
 * the payload into the shared payload array and checks it with a one-byte inverted sum or two CRC
 * bytes, depending on the length. A 32-byte frame may be followed by blocks starting with codes 6
 * and 8, which are appended after its checksum. Finished frames go to parsePacketPayload, which
 * reports raw samples, gravity axes or a full BrainWave record and may ask DisconnectBlue to drop
 * the device; HRV frames go to parseHRVPacketPayload. All progress lives in instance fields, so
 * one instance must serve exactly one stream.
 */
package com.elririo.bluetoothconnect.parSer;

import android.util.Log;

import com.elririo.bluetoothconnect.bean.BrainWave;
import com.elririo.bluetoothconnect.bean.Gravity;
import com.elririo.bluetoothconnect.ble.utils.LogUtil;
import com.elririo.bluetoothconnect.classic.listener.EEGPowerDataListener;
import com.elririo.bluetoothconnect.dataAnalys.DisconnectBlue;
import com.elririo.bluetoothconnect.utill.CRC16Util;
import com.elririo.bluetoothconnect.utill.FakeConnectionUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 收集EEG功率数据包中的数据
 * This parser assumes that it will be used to parse packets from a single, autonomous source.
 * For this reason, it should not be used to parse data streams from multiple sources. Doing so
 * may result in unexpected behavior.
 */
public class Parser3 implements IParder {


    private static final String TAG = "parser_3.0";

    // 解析器状态
    private static final int PARSER_STATE_SYNC = 1;
    /**
     * The state values are only compared with each other; their numbers do not follow the order in
     * which parseByte visits the states.
     */
    private static final int PARSER_STATE_SYNC_CHECK = 2;
    private static final int PARSER_STATE_EXTENDED_PAYLOAD = 7;
    private static final int PARSER_STATE_GLIND = 8;
    private static final int PARSER_STATE_CHKSUM2 = 6;
    private static final int PARSER_STATE_PAYLOAD_LENGTH = 3;
    private static final int PARSER_STATE_PAYLOAD = 4;
    private static final int PARSER_STATE_CHKSUM = 5;

    // 脑波环心率变异性
    private static final int PARSER_STATE_HRV_LENGTH = 9;
    private static final int PARSER_STATE_HRV = 10;
    /**
     * PARSER_HRV_BYTE (0xBB) in place of the second sync byte routes the frame to the HRV states;
     * PARSER_EXCODE_BYTE must follow the heart rate in a code-8 block, or that heart rate is
     * reported as 0.
     */
    private static final int PARSER_HRV_BYTE = 187;
    private static final int PARSER_EXCODE_BYTE = 85;

    /**
     * 0xAA; two in a row start a normal frame.
     */
    private static final int PARSER_SYNC_BYTE = 170;

    /**
     * Status values returned by parseByte; a finished HRV frame returns -1, which is none of
     * these.
     */
    public static final int PST_NOT_YET_COMPLETE_PACKET = 0;
    public static final int PST_PACKET_PARSED_SUCCESS = 1;
    public static final int PST_PACKET_CHECKSUM_FAILED = -2;

    public static final int PARSER_CODE_POOR_SIGNAL = 2;
    /**
     * GRAVITY and HEARTRATE share the value 3: parsePacketPayload treats 3 as gravity only in a
     * 7-byte payload and as heart rate in payloads of 32 bytes or more.
     */
    public static final int PARSER_CODE_GRAVITY = 3;
    public static final int PARSER_CODE_HEARTRATE = 3;
    public static final int PARSER_CODE_ATTENTION = 4;
    public static final int PARSER_CODE_MEDITATION = 5;
    public static final int PARSER_CODE_PRE = 6;
    public static final int PARSER_CODE_ELC = 7;
    public static final int PARSER_CODE_GLIND = 8;

    /**
     * Codes above MULTI_BYTE_CODE_THRESHOLD are followed by their own length byte; lower codes
     * carry a single value byte.
     */
    public static final int PARSER_CODE_RAW = 0x80;
    public static final int PARSER_CODE_EEG_POWER = 0x83;
    public static final int PARSER_CODE_DEBUG_ONE = 0x84;
    public static final int PARSER_CODE_DEBUG_TWO = 0x85;

    private static final int MULTI_BYTE_CODE_THRESHOLD = 0x7F;

    /**
     * Shared by both frame kinds and zero-filled after each BrainWave callback; 1024 bytes holds
     * the largest length byte (255) plus the appended blocks.
     */
    private byte[] payload = new byte[1024];

    /**
     * Grows by one for each appended block byte, so parsePacketPayload's loop also covers those
     * blocks.
     */
    private int payloadLength;
    private int payloadBytesReceived;
    /**
     * High CRC byte, held between the CHKSUM and CHKSUM2 states.
     */
    private int higCRC;
    private int lowCRC;
    private int checksum;
    private int payloadSum;
    private int parserStatus = PARSER_STATE_SYNC;
    private EEGPowerDataListener mEEGPowerDataListener;
    private String mac;


    // 脑波环心率变异性
    private int hrvLength;
    private static final int RAW_DATA_BYTE_LENGTH = 2;
    private static final int EEG_DEBUG_ONE_BYTE_LENGTH = 5;
    private static final int EEG_DEBUG_TWO_BYTE_LENGTH = 3;

    public static final int MESSAGE_READ_RAW_DATA_PACKET = 17; // 原始数据数据包
    public static final int MESSAGE_READ_DIGEST_DATA_PACKET = 18; // 聚合数据数据包

    //过滤体温传感器异常数据
    private float preTemperature;
    /**
     * Consulted after each BrainWave callback with attention, meditation and signal; a true result
     * disconnects the device by mac.
     */
    private FakeConnectionUtil mFakeConnectionUtil;

    // 用于分析眼电波的数据
    private int eyeData;
    private int eyeValue;
    private int eyeSampleCount;
    private DisconnectBlue mDisconnectBlue;

    /**
     * mac stays null until setMac is called, so callbacks report a null mac until then.
     */
    public Parser3(EEGPowerDataListener listener, DisconnectBlue disconnectBlue) {
        this(listener, disconnectBlue, null);
    }

    public Parser3(EEGPowerDataListener listener, DisconnectBlue disconnectBlue, String mac) {

        this.mEEGPowerDataListener = listener;
        this.mDisconnectBlue = disconnectBlue;
        this.mac = mac;
        parserStatus = PARSER_STATE_SYNC;
        preTemperature = 0f;

        mFakeConnectionUtil = new FakeConnectionUtil();

        eyeData = 0;
        eyeValue = 0;
        eyeSampleCount = 0;

    }


    /**
     * Drops any partly received frame; the counters are reset when the next length byte arrives,
     * so nothing else needs clearing.
     */
    public void resetStatus(){
        parserStatus =PARSER_STATE_SYNC;
    }

    /**
     * Feeds the bytes in order and ignores the status each byte returns; the whole chunk is logged
     * at error level afterwards.
     */
    @Override
    public void parseBytes(byte[] bytes) {

        Log.e("LinkManager", "------------------");
        ArrayList<Byte> bytes1 = new ArrayList<>();
        for (int i = 0; i < bytes.length; i++) {
            parseByte(bytes[i]);
            bytes1.add(bytes[i]);
        }
        Log.e("LinkManager", bytes1.toString());
    }

    /**
     * Parses a single byte of the data stream and rapidly notifies
     * the installed listener if a full data packet was receieved.
     * <p>
     * Returns a status code that reflects the metadata for the resultant packet
     * or 0 if no complete packet was obtained.
     */
    @Override
    public synchronized int parseByte(byte data) {
        // Each call advances at most one state, except when a byte that ends an extended frame is
        // fed through again.
        switch (parserStatus) {
            case PARSER_STATE_SYNC:
                //if data==170, status =PARSER_STATE_SYNC_CHECK,可以说是校验帧同步
                if ((data & 0xFF) == PARSER_SYNC_BYTE) {
                    parserStatus = PARSER_STATE_SYNC_CHECK;
                }
                break;
            case PARSER_STATE_SYNC_CHECK: //校验第二个同步字节
                // A second 0xAA starts a normal frame and 0xBB starts an HRV frame; any other byte
                // falls back to waiting. For example, 0xAA 0x01 0xAA 0xAA still syncs on the last
                // two bytes.
                if ((data & 0xFF) == PARSER_SYNC_BYTE) {
                    parserStatus = PARSER_STATE_PAYLOAD_LENGTH;
                } else if ((data & 0xFF) == PARSER_HRV_BYTE) {//心率变异性
                    parserStatus = PARSER_STATE_HRV_LENGTH;
                } else {
                    parserStatus = PARSER_STATE_SYNC;
                }
                break;
            case PARSER_STATE_PAYLOAD_LENGTH: //读取长度
                // Unsigned, so the length ranges from 0 to 255.
                payloadLength = data & 0xFF;
                payloadBytesReceived = 0;
                payloadSum = 0;
                parserStatus = PARSER_STATE_PAYLOAD;
                break;
            case PARSER_STATE_PAYLOAD: //接收数据并累加校验和
            {
                payload[payloadBytesReceived++] = data;
                // The sum keeps growing past one byte; only its low byte is compared later.
                payloadSum += data & 0xFF;
                if (payloadBytesReceived >= payloadLength) {
                    parserStatus = PARSER_STATE_CHKSUM;
                }
                break;
            }
            case PARSER_STATE_CHKSUM:
                // The length picks the check: 7 uses two CRC bytes, 4 and 32 use one inverted-sum
                // byte, and any other length drops the frame without reporting a failure.
                if (payloadLength == 7) {
                    higCRC = data & 0xFF;
                    parserStatus = PARSER_STATE_CHKSUM2;
                    break;
                } else if (payloadLength == 32 || payloadLength == 4) {
                    checksum = (data & 0xFF);
                    // Example: payload bytes summing to 0x1F3 need a checksum byte of ~0x1F3 &
                    // 0xFF = 0x0C.
                    if (checksum != ((~payloadSum) & 0xFF)) {
                        parserStatus = PARSER_STATE_SYNC;
                        return PST_PACKET_CHECKSUM_FAILED;
                    }
                    if (payloadLength == 4) {
                        parserStatus = PARSER_STATE_SYNC;
                        parsePacketPayload();
                        return PST_PACKET_PARSED_SUCCESS;
                    } else {
                        // A 32-byte frame is not parsed yet, because the next byte decides whether
                        // a block follows.
                        parserStatus = PARSER_STATE_EXTENDED_PAYLOAD;
                        break;
                    }
                } else {
                    parserStatus = PARSER_STATE_SYNC;
                    break;

                }
            case PARSER_STATE_CHKSUM2:
                parserStatus = PARSER_STATE_SYNC;
                // The state is reset before the comparison, so a match and a mismatch both resync
                // on the next byte.
                int[] crcValue = CRC16Util.Crc16Calc1021(payload, payloadLength);
                if (crcValue[0] != higCRC || crcValue[1] != (data & 0xFF)) {
                    return PST_PACKET_CHECKSUM_FAILED;
                }
                parsePacketPayload();
                return PST_PACKET_PARSED_SUCCESS;
            case PARSER_STATE_EXTENDED_PAYLOAD:
                // Only the first byte after the 32 checked bytes is tested; anything other than
                // code 6 closes the frame, and the byte is then parsed in SYNC state.
                if (payloadBytesReceived == 32 && ((data & 0xFF) != PARSER_CODE_PRE)) {
                    parserStatus = PARSER_STATE_SYNC;
                    parsePacketPayload();
                    // the byte that ended the packet may start the next one
                    parseByte(data);
                    return PST_PACKET_PARSED_SUCCESS;
                } else {
                    // Once a code-6 block starts, its bytes are appended unconditionally until 36
                    // bytes are held (32 plus a 4-byte block).
                    payloadLength = payloadLength + 1;
                    payload[payloadBytesReceived++] = data;
                    if (payloadBytesReceived >= 32 + 4)
                    {
                        parserStatus = PARSER_STATE_GLIND;
                    }
                }
                break;
            case PARSER_STATE_GLIND:
                // The same test at 36 bytes with code 8; a code-8 block runs 10 bytes to 46, and
                // the frame is parsed at once without waiting for another byte.
                if (payloadBytesReceived == 32 + 4 && ((data & 0xFF) != PARSER_CODE_GLIND)) {
                    parserStatus = PARSER_STATE_SYNC;
                    parsePacketPayload();
                    parseByte(data);
                    return PST_PACKET_PARSED_SUCCESS;
                } else {
                    payloadLength = payloadLength + 1;
                    payload[payloadBytesReceived++] = data;
                    if (payloadBytesReceived >= 32 + 4 + 6 + 4)
                    {
                        parserStatus = PARSER_STATE_SYNC;
                        parsePacketPayload();
                        return PST_PACKET_PARSED_SUCCESS;
                    }
                }
                break;
            case PARSER_STATE_HRV_LENGTH:
                // HRV frames have no separate checksum state; the check happens inside
                // parseHRVPacketPayload.
                payloadLength = data & 0xFF;
                payloadBytesReceived = 0;
                parserStatus = PARSER_STATE_HRV;
                break;
            case PARSER_STATE_HRV:
                payload[payloadBytesReceived++] = data;
                if (payloadBytesReceived >= payloadLength) {
                    parserStatus = PARSER_STATE_SYNC;
                    parseHRVPacketPayload();
                    // Returns -1 whether or not the HRV data passes its check.
                    return -1;
                }
                break;
            default:
                break;
        }

        return 0;
    }

    @Override
    public void setMac(String mac){
        this.mac = mac;
    }


    /**
     * Walks payload as code/value entries up to payloadLength. 4- and 7-byte payloads are single
     * records that return early, while longer ones collect fields into the locals and emit one
     * BrainWave when the cursor reaches the end. Fields absent from the frame stay 0.
     */
    private void parsePacketPayload() {

        int parseCount = 0;

        int delta = 0;
        int theta = 0;
        int lowAlpha = 0;
        int highAlpha = 0;
        int lowBeta = 0;
        int highBeta = 0;
        int lowGamma = 0;
        int middleGamma = 0;

        int attReading = 0;
        int medReading = 0;
        int signal = 0;
        int heartRate = 0;
        int ap = 0;

        int battery = 0;
        int grind = 0;
        double hardwareversion = 0;
        float temperature = 0;

        while (parseCount < this.payloadLength) {
            int code = payload[parseCount++] & 0xFF;

            // 短数据包：原始数据或陀螺仪数据
            if (payloadLength < 32) {
                if (payloadLength == 4 && code == PARSER_CODE_RAW) {
                    int rawLength = payload[parseCount++] & 0xFF;
                    if (rawLength == RAW_DATA_BYTE_LENGTH) {
                        // The two value bytes form a signed big-endian sample, for example 0xFF
                        // 0x38 gives -200.
                        int rawValue = getRawWaveValue(payload[parseCount],
                                payload[parseCount + 1]);
                        if (rawValue > 32768) {
                            rawValue = rawValue - 65536;
                        }

                        if (mEEGPowerDataListener != null) {

                            mEEGPowerDataListener.onRawData(mac, rawValue);
                            parserStatus = PARSER_STATE_SYNC;
                            return;
                        }
                    }
                    // Reached without a listener or with a length other than 2; it skips the value
                    // bytes.
                    parseCount = parseCount + rawLength;
                } else if (payloadLength == 7 && code == PARSER_CODE_GRAVITY) {
                    // 陀螺仪数据
                    short Y = (short) (((payload[1] & 0xff) << 8) | (payload[2] & 0xff));
                    short X = (short) (((payload[3] & 0xff) << 8) | (payload[4] & 0xff));
                    short Z = (short) (((payload[5] & 0xff) << 8) | (payload[6] & 0xff));

                    Gravity g = new Gravity();
                    g.X = X;
                    g.Y = Y;
                    g.Z = Z;

                    if (null != mEEGPowerDataListener) {
                        mEEGPowerDataListener.onGravity(mac, g);
                        parserStatus = PARSER_STATE_SYNC;
                    }
                    return;
                }
                continue;
            }

            int exCodeLength = 1;
            // For multi-byte codes this length byte decides how far the cursor jumps.
            if (code > MULTI_BYTE_CODE_THRESHOLD) {
                exCodeLength = payload[parseCount++] & 0xFF;
            }

            switch (code) {
                case PARSER_CODE_POOR_SIGNAL:
                    signal = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_HEARTRATE:
                    heartRate = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_ATTENTION:
                    attReading = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_MEDITATION:
                    medReading = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_PRE:
                    ap = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_ELC:
                    battery = payload[parseCount++] & 0xFF;
                    break;
                case PARSER_CODE_GLIND:
                {
                    int version = payload[parseCount++] & 0xFF;
                    // The high nibble is the integer part, and the low nibble adds tenths through
                    // integer division: 0x23 (35) gives 2 + 3/10.0 = 2.3. The BCD byte then adds
                    // thousandths, so 0x45 makes it 2.345.
                    hardwareversion = version / 16 + (version % 16) / 10.0;
                    grind = payload[parseCount++] & 0xFF;
                    double hardwareversion2 = getBCDValue(payload[parseCount++] & 0xFF);
                    hardwareversion = hardwareversion + hardwareversion2 / 1000.0;
                    // An integer byte and a tenths byte: 0x24 0x05 gives 36 + 0.5 = 36.5.
                    temperature = (payload[parseCount++] & 0xFF) + (payload[parseCount++] & 0xFF) / 10.0f;

                    // preTemperature 0 means no earlier reading. A reading of 38 or more that
                    // jumps 2 degrees or more is replaced by the last accepted one: after 36.5, a
                    // 39.0 reports 36.5 and keeps 36.5 as the reference.
                    if (preTemperature == 0) {
                        preTemperature = temperature;
                    } else {
                        if (temperature >= 38 && Math.abs(preTemperature - temperature) >= 2.0f) {
                            temperature = preTemperature;
                        } else {
                            preTemperature = temperature;
                        }
                    }

                    heartRate = payload[parseCount++] & 0xFF;
                    int exCode = payload[parseCount++] & 0xFF;
                    // 0xFF becomes -1, and a missing 0x55 marker zeroes the value; either way this
                    // replaces any heart rate read earlier from code 3.
                    if (heartRate == 0xFF) {
                        heartRate = -1;
                    } else {
                        if (exCode != PARSER_EXCODE_BYTE) {
                            heartRate = 0;
                        }
                    }

                    // steps over the first of the two unused bytes after the marker
                    parseCount++;
                    break;

                }
                case PARSER_CODE_EEG_POWER:
                    // 24 bytes hold eight big-endian 3-byte band powers; other lengths are skipped
                    // whole.
                    if (exCodeLength == 24) {
                        delta = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);
                        theta = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);
                        lowAlpha = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                        highAlpha = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                        lowBeta = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                        highBeta = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                        lowGamma = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                        middleGamma = getEEGPower(payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF,
                                payload[parseCount++] & 0xFF);

                    } else {
                        parseCount = parseCount + exCodeLength;

                    }
                    break;
                case PARSER_CODE_DEBUG_ONE:
                    // Debug blocks carry nothing used here and are skipped only when they have the
                    // expected length.
                    if (exCodeLength == EEG_DEBUG_ONE_BYTE_LENGTH) {

                        parseCount = parseCount + exCodeLength;
                    }
                    break;
                case PARSER_CODE_DEBUG_TWO:
                    if (exCodeLength == EEG_DEBUG_TWO_BYTE_LENGTH) {
                        parseCount = parseCount + exCodeLength;
                    }
                    break;
                default:
                    break;
            }

            // Emission waits until the cursor reaches payloadLength; the callback, the state
            // reset, the buffer clearing and the fake-connection check all need a listener.
            if (parseCount >= this.payloadLength) {
                if (mEEGPowerDataListener != null) {
                    BrainWave brainWave = new BrainWave();
                    brainWave.delta = delta;
                    brainWave.theta = theta;
                    brainWave.lowAlpha = lowAlpha;
                    brainWave.highAlpha = highAlpha;
                    brainWave.lowBeta = lowBeta;
                    brainWave.highBeta = highBeta;
                    brainWave.lowGamma = lowGamma;
                    brainWave.middleGamma = middleGamma;
                    brainWave.signal = signal;
                    brainWave.att = attReading;
                    brainWave.med = medReading;
                    brainWave.ap = ap;
                    brainWave.batteryCapacity = battery;
                    brainWave.hardwareversion = hardwareversion;
                    brainWave.grind = grind;
                    brainWave.heartRate = heartRate;
                    brainWave.temperature = temperature;
                    mEEGPowerDataListener.onBrainWavedata(mac, brainWave);
                    parserStatus = PARSER_STATE_SYNC;

                    //清空
                    Arrays.fill(payload, (byte) 0);

                    //校验假连接
                    if (mFakeConnectionUtil.isFakeConnection(attReading, medReading, signal) && mDisconnectBlue != null) {
                        LogUtil.e("test", "假连接");
                        mDisconnectBlue.disconnectDeviceByMac(mac);
                    }
                }
            }
        }

    }

    private void parseHRVPacketPayload() {
        // Frames shorter than 3 bytes cannot hold the check byte read below.
        if (payloadLength < 3) {
            return;
        }
        int s = payloadLength;
        int hi;
        int lov;

        //心率变异性数据透传
        ArrayList<Integer> heartrate = new ArrayList<>();
        //1.透传心率变异性数据
        int j = 0;
        // Reads big-endian pairs until payloadLength or a 0x0000 pair. s starts at payloadLength
        // and adds every byte read, and a pair is kept only when neither byte is 0x23; for example
        // 0x03 0x20 gives 800.
        while (j < payloadLength) {
            hi = payload[j++] & 0xFF;
            lov = payload[j++] & 0xFF;
            s = s + hi + lov;
            if (hi == 0x00 && lov == 0x00) {
                break;
            }

            if (hi != 0x23 && lov != 0x23) {
                heartrate.add(hi << 8 | lov);
            }
        }

        // The check byte sits 3 bytes before the end; nothing is reported unless at least one
        // value was kept and the low byte of s equals it.
        int sum = payload[payloadLength - 3] & 0xFF;
        if (heartrate.size() > 0 && (s & 0xFF) == sum) {
            //透传心率变异性数据
            if (null != mEEGPowerDataListener) {
                mEEGPowerDataListener.onRR(mac, heartrate);
                parserStatus = PARSER_STATE_SYNC;
            }
        }

    }

    //-----------------------------------------private-----------------------------------------------

    private void eye(int value) {

        eyeSampleCount++;

        if ((eyeData < value && eyeData >= 0) || (eyeData > value && eyeData <= 0)) {
            eyeData = value;
        }

        // 每80个采样取一次峰值并换算为0~100
        if (eyeSampleCount % 80 == 0) {
            if (eyeData < 0) {
                eyeData = eyeData * (-1);
            }
            if (eyeData > 2500) {
                eyeData = 2500;
            }
            eyeValue = (eyeData * 100) / 2500;
            eyeData = 0;
            eyeSampleCount = 0;
        }
    }

    /**
     * Joins three unsigned bytes big-endian into a 24-bit value; 0x01 0x02 0x03 gives 66051.
     */
    private int getEEGPower(int hi, int mid, int lov) {
        int intValue = 0;
        intValue = ((hi) << 16) | ((mid) << 8) | (lov);
        intValue = 0x00FFFFFF & intValue;
        return intValue;
    }

    /**
     * hi is sign-extended by the shift, so the result already lies in -32768..32767 without
     * further conversion.
     */
    private int getRawWaveValue(byte hi, byte lo) {
        int value = hi << 8 | (lo & 0xFF);
        return value;
    }

    /**
     * Reads a byte as two decimal digits, one per nibble: 0x45 (69) gives 4 * 10 + 5 = 45.
     */
    private double getBCDValue(int bcd) {
        int n = bcd / 16;
        int r = bcd % 16;
        int value = n * 10 + r;
        return value;
    }

}
