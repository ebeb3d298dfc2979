package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * The server's state of a stock flow sent to this store: the flow's uid (syncUid) and whether the
 * store has confirmed it (confirmed greater than 0).
 */
public class SyncStockFlow implements Serializable {
    private Long syncUid;
    private Integer confirmed;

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
