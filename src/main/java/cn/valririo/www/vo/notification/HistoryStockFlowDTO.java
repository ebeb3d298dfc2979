package cn.valririo.www.vo.notification;

import java.io.Serializable;

/**
 * A stock flow of the history the server sends to this store (uid, type number, time, the sending
 * store's user id, confirmed 1 once the store took it in).
 */
public class HistoryStockFlowDTO implements Serializable {
    private long uid;
    private Integer syncTypeNumber;
    private String datetime;
    private Integer confirmed;
    private long userId;
    private String remarks;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public void setSyncTypeNumber(Integer syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public Integer getConfirmed() {
        return confirmed;
    }

    public void setConfirmed(Integer confirmed) {
        this.confirmed = confirmed;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
