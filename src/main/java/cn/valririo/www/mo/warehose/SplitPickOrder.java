/*
 * Holds one picking order of a split request as four strings, each read and written through a
 * plain getter and setter with no checks or conversion.
 */
package cn.valririo.www.mo.warehose;

import java.io.Serializable;

/**
 * One picking order a store's request was split into (its number, status and picking area).
 */
public class SplitPickOrder implements Serializable {
    private String pickingOrderNumber;
    /**
     * Status and area are kept as names, not codes, so they can be shown as they are.
     */
    private String pickingStatusName;
    private String pickingAreaName;
    /**
     * Left null unless a caller sets it.
     */
    private String remark;

    public String getPickingOrderNumber() {
        return pickingOrderNumber;
    }

    public void setPickingOrderNumber(String pickingOrderNumber) {
        this.pickingOrderNumber = pickingOrderNumber;
    }

    public String getPickingStatusName() {
        return pickingStatusName;
    }

    public void setPickingStatusName(String pickingStatusName) {
        this.pickingStatusName = pickingStatusName;
    }

    public String getPickingAreaName() {
        return pickingAreaName;
    }

    public void setPickingAreaName(String pickingAreaName) {
        this.pickingAreaName = pickingAreaName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
