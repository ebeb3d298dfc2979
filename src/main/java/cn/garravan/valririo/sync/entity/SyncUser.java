package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * A store of the same company (a stock flow's target); isReturnOut 1 when flows to it are returns.
 */
public class SyncUser implements Serializable {
    private long uid;
    private String company;
    private Integer isReturnOut;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Integer getIsReturnOut() {
        return isReturnOut;
    }

    public void setIsReturnOut(Integer isReturnOut) {
        this.isReturnOut = isReturnOut;
    }
}
