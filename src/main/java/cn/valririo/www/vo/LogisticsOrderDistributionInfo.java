package cn.valririo.www.vo;

import java.io.Serializable;

/** One step of a delivery: its status (1 waiting for a rider, 2 waiting again, 5 waiting for pick-up, 10 delivering, 100 delivered, 101 failed, -1 cancelled), text, rider and time. */
public class LogisticsOrderDistributionInfo implements Serializable {
    private Integer currentStatus;
    private String content;
    private String deliverName;
    private String deliverTel;
    private String updateTime;

    public Integer getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(Integer currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDeliverName() {
        return deliverName;
    }

    public void setDeliverName(String deliverName) {
        this.deliverName = deliverName;
    }

    public String getDeliverTel() {
        return deliverTel;
    }

    public void setDeliverTel(String deliverTel) {
        this.deliverTel = deliverTel;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
