package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One tag the RFID reader saw: its EPC, the signal strength, how often it was read, and the
 * reader's extra value (the closeness shown as progress while looking for a tag).
 */
public class EPCInfo implements Serializable {
    public String EPC;
    public int rssi;
    public int count;
    public int extra_int;
}
