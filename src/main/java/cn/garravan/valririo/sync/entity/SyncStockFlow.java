package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The server's state of a stock flow between stores: confirmed null or 0 while it waits,
 * 1 accepted, 2 refused, 3 accepted with the differences refused.
 */
public class SyncStockFlow implements Serializable {
    private Long uid;
    private Long syncUid;
    private Integer confirmed;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public Long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(Long syncUid) {
        this.syncUid = syncUid;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }
}
