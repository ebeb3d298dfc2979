/*
 * Carries one delivery order as a serializable bean with plain getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A delivery order placed with a logistics platform for a take-out order. */
public class TakeoutDeliverOrder implements Serializable {
    /**
     * All fields are boxed, so each reads null when the server leaves it out or it was never set.
     */
    private Long uid;
    private String orderNo;
    private String logisticsPlatform;
    /**
     * This is a boxed Integer, so unboxing it into an int throws NullPointerException when it is
     * null.
     */
    private Integer status;

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getLogisticsPlatform() {
        return logisticsPlatform;
    }

    public void setLogisticsPlatform(String logisticsPlatform) {
        this.logisticsPlatform = logisticsPlatform;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
