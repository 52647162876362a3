package com.elririo.bluetoothconnect.utill;

/**
 * Tells a link that carries no real readings: attention, meditation and signal come back
 * unchanged packet after packet. A headset that is not worn sends attention and meditation 0,
 * which is a real state of the link, so those packets do not count.
 */
public class FakeConnectionUtil {
    /** Unchanged packets in a row (about one a second) that make a link fake. */
    public static final int SAME_PACKETS_LIMIT = 30;

    private int lastAtt = -1;
    private int lastMed = -1;
    private int lastSignal = -1;
    private int samePackets;

    public boolean isFakeConnection(int att, int med, int signal) {
        if (att == 0 && med == 0) {
            samePackets = 0;
        } else if (att == lastAtt && med == lastMed && signal == lastSignal) {
            samePackets++;
        } else {
            samePackets = 1;
        }
        lastAtt = att;
        lastMed = med;
        lastSignal = signal;
        return samePackets >= SAME_PACKETS_LIMIT;
    }
}
