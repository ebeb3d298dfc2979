package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A stock flow sent to this store, kept on the device until it is confirmed (table sdksync):
 * its uid, type number, time, sending store and whether it is confirmed (1) yet.
 */
public class SdkSync implements Serializable, Cloneable {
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

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
