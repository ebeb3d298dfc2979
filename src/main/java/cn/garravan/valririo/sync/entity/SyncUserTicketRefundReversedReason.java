package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A reason the store offers for refunding or reversing a ticket (enable 1: offered). */
public class SyncUserTicketRefundReversedReason implements Serializable {
    private long uid;
    private String content;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
