package cn.valririo.www.mo;

import java.io.Serializable;

/** A self-service order paid together with a held order: its id and order number. */
public class SelfServiceOrderSimpleInfo implements Serializable {
    private long selfServiceOrderId;
    private String selfOrderNo;

    public SelfServiceOrderSimpleInfo(long selfServiceOrderId, String selfOrderNo) {
        this.selfServiceOrderId = selfServiceOrderId;
        this.selfOrderNo = selfOrderNo;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }
}
