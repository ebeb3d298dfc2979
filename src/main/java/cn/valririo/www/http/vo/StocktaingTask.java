package cn.valririo.www.http.vo;

import java.io.Serializable;

/**
 * A stall check task: a count of one store area (stall), received by a cashier. status: 0 not
 * received, 1 received, 2 counting, 3 cancelled.
 */
public class StocktaingTask implements Serializable {
    private long id;
    private String markName;
    private long areaUid;
    private String areaName;
    private int status;
    private Long cashierUid;
    private String createdDatetime;

    public long getId() {
        return id;
    }

    public String getMarkName() {
        return markName;
    }

    public long getAreaUid() {
        return areaUid;
    }

    public String getAreaName() {
        return areaName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getCashierUid() {
        return cashierUid;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }
}
