/*
 * Carries a delivery order's state and its distribution steps as a serializable bean with plain
 * getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery order with its progress (the distribution steps, oldest first). */
public class TakeoutDeliverOrderDetail implements Serializable {
    private Long uid;
    /**
     * Unlike in TakeoutDeliverOrder, status here is a primitive int, so it reads 0 when unset.
     */
    private int status;
    private String logisticsPlatform;
    private LogisticsOrderDistributionInfo[] distributionInfos;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made to it show in this object; it
     * is null when never set.
     */
    public LogisticsOrderDistributionInfo[] getDistributionInfos() {
        return distributionInfos;
    }

    public void setDistributionInfos(LogisticsOrderDistributionInfo[] distributionInfos) {
        this.distributionInfos = distributionInfos;
    }
}
