/*
 * Mutable message body that names one line of one held order, with a flag and a serving time, each
 * behind a plain getter and setter.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/** One served line of a parked order, as told to the host till (flag 1: served). */
public class SocketHangServing implements Serializable {
    private long hangOrderUid;
    private long hangOrderItemUid;
    /**
     * An int, so a message that was never given a flag carries 0.
     */
    private int flag;
    /**
     * The time is plain text; no format is checked here.
     */
    private String servingTime;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getServingTime() {
        return servingTime;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }
}
