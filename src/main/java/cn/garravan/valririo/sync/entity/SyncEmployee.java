package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A store employee as synced: the cashier account and the guider they are, and whether they are enabled. */
public class SyncEmployee implements Serializable {
    private long uid;
    private long cashierUid;
    private long guiderUid;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
