package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * The service's check of one pass product of a member: whether it can be used now and how often it was used since its count started.
 */
public class ValidateCustomerPassProduct implements Serializable {

    private long customerPassproductUid;
    private int canUse;
    private String countStartTime;
    private Integer useTimesFromCountStartTime;

    public long getCustomerPassproductUid() {
        return customerPassproductUid;
    }

    public void setCustomerPassproductUid(long customerPassproductUid) {
        this.customerPassproductUid = customerPassproductUid;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
