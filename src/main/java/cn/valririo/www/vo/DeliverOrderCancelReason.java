package cn.valririo.www.vo;

import java.io.Serializable;

/** A reason a logistics platform accepts for cancelling a delivery. */
public class DeliverOrderCancelReason implements Serializable {
    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
